package com.talbedor.magicjoy;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.snail.base.util.AppUtil;
import com.talbedor.magicjoy.module.home.PermissionFragment;
import com.talbedor.magicjoy.module.home.model.NativeImageData;
import com.talbedor.magicjoy.util.CameraHelper;
import com.talbedor.magicjoy.util.UnityPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainScreen screen;

    @Before
    public void setUp() throws Exception {
        screen = new MainScreen();
    }

    @After
    public void tearDown() {
        screen.finish();
    }

    @Test
    public void startAsksPermissionsInTurnThenStartsUnityOnceBehindTheSplash() throws Exception {
        screen.controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity activity = screen.controller.get();
        FragmentManager fm = activity.getSupportFragmentManager();

        // The user allows each group the app asks for, in the order asked.
        assertEquals(asList(asList(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), asList(CAMERA), asList(RECORD_AUDIO)),
                screen.answerPermissions(true));
        String debugLog = "FunctionName=DebugLog|Bool=" + AppUtil.isDebuggable();
        assertEquals(asList(debugLog, "FunctionName=InitUnityWebCam|Bool=true"), screen.unityMessages());
        assertNotNull(fm.findFragmentByTag("SplashFragment"));

        // Unity's scene loads once its view is shown, and reports Init.
        screen.controller.resume().visible();
        MainScreen.idle();
        assertNull(fm.findFragmentByTag("SplashFragment"));
        assertEquals(asList(debugLog, "FunctionName=InitUnityWebCam|Bool=true", debugLog,
                "FunctionName=CameraFilter|Context=Rosy", "FunctionName=FaceLevel|Value=3.0"),
                screen.unityMessages().subList(0, 5));
        assertTrue(screen.unityMessages().get(5).startsWith("FunctionName=SysEyeFace|Value="));

        screen.assetsCopied();
        assertEquals(new File(activity.getFilePath()), MainActivity.fontFile.getParentFile());
        assertEquals(activity.getAssets().open("fzhtjt.TTF").available(), MainActivity.fontFile.length());

        // The front camera's NV21 frames reach Unity as I420 planes.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        int w = CameraHelper.getInstance().pre_w;
        int h = CameraHelper.getInstance().pre_h;
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, 0, w * h, (byte) 100);
        for (int i = w * h; i < nv21.length; i += 2) {
            nv21[i] = (byte) 30;     // V
            nv21[i + 1] = (byte) 20; // U
        }
        activity.onPreviewFrame(nv21, null);
        NativeImageData frame = activity.getI420Data();
        assertEquals(w, frame.width);
        assertEquals(1, frame.camera);
        assertEquals("1", frame.screenSize);
        assertArrayEquals(Arrays.copyOf(nv21, w * h), frame.dataY);
        byte[] u = new byte[w * h / 4];
        Arrays.fill(u, (byte) 20);
        assertArrayEquals(u, frame.dataU);
        Arrays.fill(u, (byte) 30);
        assertArrayEquals(u, frame.dataV);

        // Back on the screen the permissions are checked again, but Unity is not started twice.
        screen.controller.pause().stop().restart().resume();
        MainScreen.idle();
        assertEquals(1, Collections.frequency(screen.unityMessages(), "FunctionName=InitUnityWebCam|Bool=true"));

        // The update check runs 10 s after Unity was started.
        assertNull(fm.findFragmentByTag("UpdateDialogFragment"));
        MainScreen.idleFor(10000);
        assertTrue(Backend.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fm.findFragmentByTag("UpdateDialogFragment") != null;
            }
        }, 10000));
    }

    @Test
    public void aRefusedPermissionShowsTheDialogWhoseButtonOpensTheSettings() throws Exception {
        MainActivity activity = screen.start();
        screen.answerPermissions(false);
        MainScreen.idle();
        PermissionFragment dialog = (PermissionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("PermissionFragment");
        assertTrue(dialog.isAdded());
        assertFalse(dialog.isCancelable());

        MainScreen.click(dialog.getView().findViewById(R.id.tv_permission_set));
        Intent settings = shadowOf(screen.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.app.getPackageName(), settings.getDataString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theFirstRunHintShowsOverTheCaptureButtonOnTheFirstStartOnly() throws Exception {
        MainActivity activity = screen.granted().start();
        assertTrue(activity.hintPopWin.isShowing());
        assertEquals(activity.getString(R.string.hint_home_popwin_record_video),
                ((TextView) activity.hintPopWin.getContentView().findViewById(R.id.text_hint)).getText().toString());
        MainScreen.idleFor(2000);
        assertFalse(activity.hintPopWin.isShowing());
        screen.finish();

        assertNull(screen.start().hintPopWin);
    }
}
