package com.talbedor.magicjoy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.snail.base.util.ToastUtils;
import com.talbedor.magicjoy.module.home.ipc.FFmpegService;
import com.talbedor.magicjoy.util.UnityPlayerManager;
import com.unity3d.player.UnityPlayer;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as the device does here and plays the parts around it: the user answering
 * the permission screens, the phone's two cameras, FFmpegService bound through Robolectric's
 * service binding, Unity's callbacks, and fingers on the capture button. A test class holds it as
 * its @Rule: it is set up before each test and the screen is destroyed after it.
 */
public final class MainScreen extends ExternalResource {

    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    private int messagesBefore;

    @Override
    protected void before() throws Exception {
        Backend.server();
        // Statics live as long as the test JVM; each test starts as a fresh process would.
        UnityPlayerManager.isUnitInited = false;
        UnityPlayerManager.isUnitIniting = false;
        MainActivity.fontFile = null;
        newToast();
        messagesBefore = UnityPlayer.getSentMessages().size();
        // Numbered as phones do: back camera 0, front camera 1.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // bindService gets the service's own binder, created as the system would.
        Intent intent = new Intent(app, FFmpegService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FFmpegService.class),
                Robolectric.buildService(FFmpegService.class, intent).create().get().onBind(intent));
    }

    /**
     * ToastUtils keeps one Toast for the process, and Robolectric's toast has no view to take new
     * text: the next ToastUtils toast is made afresh, so its text can be read.
     */
    public static void newToast() {
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
    }

    /** Files saved to the gallery with this suffix, oldest first. */
    public static List<File> gallery(String suffix) {
        List<File> found = new ArrayList<>();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(suffix)) {
                    found.add(file);
                }
            }
        }
        return found;
    }

    /** Taps a platform in the share dialog just opened. */
    public static void shareTo(int platformId) {
        click(ShadowDialog.getLatestDialog().findViewById(platformId));
    }

    /** What the system chooser the app opened offers to send, once it has opened one. */
    public Intent chooser() throws Exception {
        assertTrue("chooser", Backend.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                while ((next = shadowOf(app).peekNextStartedActivity()) != null
                        && !Intent.ACTION_CHOOSER.equals(next.getAction())) {
                    shadowOf(app).getNextStartedActivity();
                }
                return next != null;
            }
        }, 10000));
        return (Intent) shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The user has allowed every permission the app asks for. */
    public MainScreen granted() throws Exception {
        allowAll();
        return this;
    }

    public static void allowAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Launches and shows the screen; Unity's scene reports Init once its view is attached. */
    public MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Waits for copyUnityAssets, which runs on an io thread. */
    public MainScreen assetsCopied() throws Exception {
        assertTrue("assets copied", Backend.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.fontFile != null && MainActivity.fontFile.length() > 0
                        && MainActivity.watermarkFile.length() > 0;
            }
        }, 10000));
        return this;
    }

    public void finish() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Override
    protected void after() {
        finish();
    }

    /**
     * Answers the permission screens AndPermission opens, in turn, as the user would; returns
     * the permission groups asked for, in order.
     */
    public List<List<String>> answerPermissions(boolean allow) {
        List<List<String>> asked = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null
                    || !PermissionActivity.class.getName().equals(next.getComponent().getClassName())) {
                continue;
            }
            PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            if (request == null) {
                continue; // the rationale step, which passes straight on to the request
            }
            asked.add(Arrays.asList(request.requestedPermissions));
            int[] results = new int[request.requestedPermissions.length];
            if (allow) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        return asked;
    }

    /** Messages sent to Unity since this test began. */
    public List<String> unityMessages() {
        List<String> all = UnityPlayer.getSentMessages();
        List<String> mine = new ArrayList<>();
        for (String m : all.subList(messagesBefore, all.size())) {
            mine.add(m.replace("GameManager.message(", "").replaceAll("\\)$", ""));
        }
        return mine;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, e.g. past the click guard or a delayed post. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    public static void click(View view) {
        idleFor(600); // OnSingleClickListener drops taps closer than 500 ms
        assertTrue("clicked " + view, view.performClick());
        idle();
    }

    public static void tap(View button) {
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        idleFor(500); // a single tap is confirmed once no second tap can follow
    }

    /** Holds the finger down long enough for a long press. */
    public static void press(View button) {
        touch(button, MotionEvent.ACTION_DOWN);
        idleFor(1000);
    }

    public static void release(View button) {
        touch(button, MotionEvent.ACTION_UP);
        idle();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A short test clip made by Debian's ffmpeg, standing in for a Unity recording. */
    public static File video(File file, String size) throws Exception {
        file.getParentFile().mkdirs();
        ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=" + size + ":rate=10", "-pix_fmt", "yuv420p",
                file.getAbsolutePath());
        return file;
    }

    /** A one-colour picture made by ffmpeg, e.g. a photo Unity saved. */
    public static File image(File file, String color, String size) throws Exception {
        file.getParentFile().mkdirs();
        ffmpeg("-y", "-f", "lavfi", "-i", "color=c=" + color + ":s=" + size, "-frames:v", "1",
                file.getAbsolutePath());
        return file;
    }

    public static void ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-v");
        command.add("error");
        java.util.Collections.addAll(command, args);
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertTrue("ffmpeg " + command, process.waitFor() == 0);
    }

    /** Width and height of a video's first stream, as ffprobe reads them: "64,64". */
    public static String videoSize(File file) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height", "-of", "csv=p=0", file.getAbsolutePath()).start();
        String out = new String(readAll(process.getInputStream()), "UTF-8").trim();
        process.waitFor();
        return out;
    }

    public static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
