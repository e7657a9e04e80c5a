/*
 * Drives MainActivity under Robolectric through the MainScreen rule, which resets statics,
 * registers a back camera 0 and a front camera 1, and binds FFmpegService before each test, then
 * destroys the screen after it. Each test starts the screen, mostly with every permission already
 * granted, acts through clicks, taps, long presses or direct calls to the activity's Unity
 * callbacks, and then checks views, fragments, stored preferences, opened camera ids and the
 * messages sent to Unity. unityMessages counts only this test's messages, so indexes and sublists
 * start from the test's own beginning. Work that finishes on background threads is awaited with
 * Backend.idleUntil against a real-time deadline.
 */
package com.talbedor.magicjoy;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.snail.base.constant.C;
import com.snail.base.util.AppUtil;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.SecurePreferences;
import com.talbedor.magicjoy.module.home.FeedbackFragmentNew;
import com.talbedor.magicjoy.module.home.PermissionFragment;
import com.talbedor.magicjoy.module.home.PreviewFragment;
import com.talbedor.magicjoy.module.home.model.NativeImageData;
import com.talbedor.magicjoy.util.CameraHelper;
import com.talbedor.magicjoy.util.UnityPlayerManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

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

    /**
     * Runs before and after every test: the fresh statics, cameras and service binding, then the
     * destroyed controller.
     */
    @Rule
    public final MainScreen screen = new MainScreen();

    @Test
    public void startAsksPermissionsInTurnThenStartsUnityOnceBehindTheSplash() throws Exception {
        // Only create and start are run, so the permission screens can be answered before the
        // activity resumes and before Unity's view is shown.
        screen.controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity activity = screen.controller.get();
        FragmentManager fm = activity.getSupportFragmentManager();

        // The user allows each group the app asks for, in the order asked.
        assertEquals(asList(asList(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), asList(CAMERA), asList(RECORD_AUDIO)),
                screen.answerPermissions(true));
        // The expected flag comes from AppUtil.isDebuggable, so the check holds in both debuggable
        // and release builds.
        String debugLog = "FunctionName=DebugLog|Bool=" + AppUtil.isDebuggable();
        assertEquals(asList(debugLog, "FunctionName=InitUnityWebCam|Bool=true"), screen.unityMessages());
        // Unity has not loaded its scene yet, so the splash stays in place.
        assertNotNull(fm.findFragmentByTag("SplashFragment"));

        // Unity's scene loads once its view is shown, and reports Init.
        screen.controller.resume().visible();
        MainScreen.idle();
        assertNull(fm.findFragmentByTag("SplashFragment"));
        // Only the first five messages are compared exactly; the sixth carries eye and face values
        // that are checked by their prefix alone.
        assertEquals(asList(debugLog, "FunctionName=InitUnityWebCam|Bool=true", debugLog,
                "FunctionName=CameraFilter|Context=Rosy", "FunctionName=FaceLevel|Value=3.0"),
                screen.unityMessages().subList(0, 5));
        assertTrue(screen.unityMessages().get(5).startsWith("FunctionName=SysEyeFace|Value="));

        // The asset copy runs on an io thread, so the font file can only be compared once it has a
        // length.
        screen.assetsCopied();
        assertEquals(MainScreen.readAll(activity.getAssets().open("fzhtjt.TTF")).length, MainActivity.fontFile.length());

        // The front camera's NV21 frames reach Unity as I420 planes.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        int w = CameraHelper.getInstance().pre_w;
        int h = CameraHelper.getInstance().pre_h;
        // NV21 holds a full Y plane of w*h bytes followed by w*h/2 bytes of interleaved V,U pairs.
        // For w=4 and h=2 that is 12 bytes: 8 of Y, then V U V U, so each I420 chroma plane gets
        // w*h/4 = 2 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, 0, w * h, (byte) 100);
        for (int i = w * h; i < nv21.length; i += 2) {
            nv21[i] = (byte) 30;     // V
            nv21[i + 1] = (byte) 20; // U
        }
        activity.onPreviewFrame(nv21, null);
        NativeImageData frame = activity.getI420Data();
        assertEquals(w, frame.width);
        // The front camera is reported to Unity as 1; after a switch the back camera is reported
        // as 2.
        assertEquals(1, frame.camera);
        assertEquals("1", frame.screenSize);
        assertArrayEquals(Arrays.copyOf(nv21, w * h), frame.dataY);
        byte[] u = new byte[w * h / 4];
        Arrays.fill(u, (byte) 20);
        // One buffer serves both checks: it is filled with 20 to compare with U, then with 30 to
        // compare with V.
        assertArrayEquals(u, frame.dataU);
        Arrays.fill(u, (byte) 30);
        assertArrayEquals(u, frame.dataV);

        // Back on the screen the permissions are checked again, but Unity is not started twice.
        screen.controller.pause().stop().restart().resume();
        MainScreen.idle();
        assertEquals(1, Collections.frequency(screen.unityMessages(), "FunctionName=InitUnityWebCam|Bool=true"));

        // The update check runs 10 s after Unity was started.
        assertNull(fm.findFragmentByTag("UpdateDialogFragment"));
        // This moves the looper clock past the 10 s delay. The dialog waits on the backend's
        // answer, which is posted back from a background thread, so the looper is then polled for
        // up to 10 s of real time.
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
        // Permissions are not granted in advance here, so the app opens its permission screens,
        // and each one is refused.
        MainActivity activity = screen.start();
        screen.answerPermissions(false);
        MainScreen.idle();
        PermissionFragment dialog = (PermissionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("PermissionFragment");
        assertTrue(dialog.isAdded());
        assertFalse(dialog.isCancelable());

        // click first lets 600 ms pass, so the single-click guard does not drop the tap.
        MainScreen.click(dialog.getView().findViewById(R.id.tv_permission_set));
        Intent settings = shadowOf(screen.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.app.getPackageName(), settings.getDataString());
        // Opening the settings also dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theFirstRunHintShowsOverTheCaptureButtonOnTheFirstStartOnly() throws Exception {
        MainActivity activity = screen.granted().start();
        assertTrue(activity.hintPopWin.isShowing());
        assertEquals(activity.getString(R.string.hint_home_popwin_record_video),
                ((TextView) activity.hintPopWin.getContentView().findViewById(R.id.text_hint)).getText().toString());
        // After 2 s on the looper clock the hint has hidden itself.
        MainScreen.idleFor(2000);
        assertFalse(activity.hintPopWin.isShowing());
        screen.finish();

        // A second start in the same test, once the first screen is destroyed, creates no hint
        // popup at all.
        assertNull(screen.start().hintPopWin);
    }

    @Test
    public void switchCameraTurnsBetweenTheFrontAndTheBackCamera() throws Exception {
        MainActivity activity = screen.granted().start();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        MainScreen.click(activity.findViewById(R.id.img_rotate));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // A zero-filled frame of the preview size is enough, since only the camera field is read.
        activity.onPreviewFrame(new byte[CameraHelper.getInstance().pre_w * CameraHelper.getInstance().pre_h * 3 / 2], null);
        // Once the back camera is opened, frames are tagged 2.
        assertEquals(2, activity.getI420Data().camera);

        MainScreen.click(activity.findViewById(R.id.img_rotate));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, CameraHelper.getInstance().cammera);
    }

    @Test
    public void switchCameraTurnsToTheBackCameraWhereTheFrontOneIsNumberedFirst() throws Exception {
        // Ids 0 and 1 are registered again with their facings swapped, so the front camera is now
        // number 0.
        MainScreen.addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        MainScreen.addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
        MainActivity activity = screen.granted().start();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        MainScreen.click(activity.findViewById(R.id.img_rotate));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The code stores 2 for the back camera even though its id is 1, so the value follows the
        // facing and not the id.
        assertEquals(2, CameraHelper.getInstance().cammera);
    }

    /** In a language that writes 0,5 the levels still reach Unity as two numbers. */
    @Test
    @Config(qualifiers = "de")
    public void eyeAndFaceLevelsReachUnityWithDecimalPoints() throws Exception {
        // With German as the locale, formatting that follows the locale would write 1,90,0,10. The
        // values must still reach Unity with decimal points.
        screen.granted().start();
        UnityPlayerManager.changeSystemEyeFace(100, 50);
        UnityPlayerManager.changeStickerEyeFace(50, 100);
        // Only the last two messages matter; the earlier ones come from the start-up.
        List<String> sent = screen.unityMessages();
        assertEquals(asList("FunctionName=SysEyeFace|Value=1.90,0.10", "FunctionName=StickerEyeFace|Value=0.95,0.20"),
                sent.subList(sent.size() - 2, sent.size()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theAspectPopupSetsTheBarsThePreviewSizeAndTellsUnity() throws Exception {
        // 360x640 dp at xxhdpi (3x) is 1080x1920 px, which the bar heights below are worked from.
        MainActivity activity = screen.granted().start();
        View top = activity.findViewById(R.id.container_unity_top);
        View bottom = activity.findViewById(R.id.container_unity_bottom);
        MainScreen.click(activity.findViewById(R.id.img_aspect));
        PopupWindow popup = shadowOf(screen.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // 3:4 on 1080x1920: the bottom bar takes 1920 - 1440.
        popup.getContentView().findViewById(R.id.rb_aspect_rectangle).performClick();
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // At 3:4 the 1080 px width gives a 1440 px preview, so 1920 - 1440 = 480 px is left for
        // the bottom bar.
        assertEquals(480, bottom.getLayoutParams().height);
        assertEquals(640, CameraHelper.getInstance().pre_w);
        assertEquals("2", SecurePreferences.getInstance().getString("screenSize"));
        // No new frame is passed in here, so the size stored in the frame data itself has already
        // changed.
        assertEquals("2", activity.getI420Data().screenSize); // frames carry the new size

        // Square: a 48dp (144 px) top bar, the rest under the square.
        popup.getContentView().findViewById(R.id.rb_aspect_square).performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(144, top.getLayoutParams().height);
        // 1920 - 1080 square - 144 top bar = 696 px for the bottom bar.
        assertEquals(1920 - 1080 - 144, bottom.getLayoutParams().height);
        assertEquals("3", SecurePreferences.getInstance().getString("screenSize"));

        // Full screen: the bars go once Unity has changed its panel.
        popup.getContentView().findViewById(R.id.rb_aspect_full_screen).performClick();
        assertEquals(1280, CameraHelper.getInstance().pre_w);
        // The bars stay while Unity swaps its panel. Calling RemovePanel here stands in for
        // Unity's callback that finishes the change.
        assertEquals(View.VISIBLE, bottom.getVisibility());
        activity.RemovePanel();
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        // The Context values follow the stored screenSize: 2 for 3:4, 3 for square, 1 for full
        // screen.
        assertEquals(asList("FunctionName=ChangeResolution|Context=2", "FunctionName=ChangeResolution|Context=3",
                "FunctionName=ChangeResolution|Context=1"), messagesStartingWith("FunctionName=ChangeResolution"));
    }

    @Test
    public void theMenuStoresItsSwitchesAndOpensRegisterSettingsAndFeedback() throws Exception {
        MainActivity activity = screen.granted().start();
        View menuButton = activity.findViewById(R.id.img_menu);
        MainScreen.click(menuButton);
        View menu = activity.menuPopWin.getContentView();
        CheckedTextView microphone = (CheckedTextView) menu.findViewById(R.id.cb_microphone);
        // The microphone starts switched on.
        assertTrue(microphone.isChecked());

        // Switching it off both stores false and mutes the system microphone.
        MainScreen.click(microphone);
        assertFalse(SecurePreferences.getInstance().getBoolean("microphone_switch"));
        assertTrue(((AudioManager) screen.app.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
        MainScreen.click(menu.findViewById(R.id.cb_countdown));
        assertTrue(SecurePreferences.getInstance().getBoolean(C.preference.countdown_switch));

        // Earlier starts are cleared so that the next started intent is the one opened from the
        // menu.
        shadowOf(screen.app).clearNextStartedActivities();
        MainScreen.click(menu.findViewById(R.id.img_settings));
        // With no token stored, the settings button leads to registration instead of the settings.
        assertEquals("com.talbedor.magicjoy.ACTION_REGISTER", shadowOf(screen.app).getNextStartedActivity().getAction());
        assertFalse(activity.menuPopWin.isShowing());
        SecurePreferences.getInstance().put("token", "t1");
        // Opening a screen closed the menu, so it has to be opened again before each use.
        MainScreen.click(menuButton);
        MainScreen.click(menu.findViewById(R.id.img_settings));
        assertEquals("com.talbedor.magicjoy.ACTION_SETTINGS", shadowOf(screen.app).getNextStartedActivity().getAction());

        MainScreen.click(menuButton);
        MainScreen.click(menu.findViewById(R.id.img_feedback));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.preview_content) instanceof FeedbackFragmentNew);
    }

    @Test
    public void gifModeRecordsSquareAndLeavingRestoresTheAspect() throws Exception {
        MainActivity activity = screen.granted().start();
        View aspect = activity.findViewById(R.id.img_aspect);
        // The first-run hint would otherwise still be showing when GIF mode is entered.
        MainScreen.idleFor(2000); // the first-run hint has gone
        MainScreen.click(activity.findViewById(R.id.img_gif));
        assertEquals(View.GONE, aspect.getVisibility());
        // GIF mode hides the aspect button and switches the stored size to square, "3".
        assertEquals("3", SecurePreferences.getInstance().getString("screenSize"));
        // A tap in GIF mode only tells how to record one.
        MainScreen.tap(activity.findViewById(R.id.iv_capture));
        assertEquals(activity.getString(R.string.hint_home_popwin_record_gif),
                ((TextView) activity.hintPopWin.getContentView().findViewById(R.id.text_hint)).getText().toString());
        assertFalse(screen.unityMessages().contains("FunctionName=TakePicture"));

        MainScreen.click(activity.findViewById(R.id.img_gif));
        assertEquals(View.VISIBLE, aspect.getVisibility());
        // Leaving GIF mode stores the full-screen size again and shows the aspect button.
        assertEquals("1", SecurePreferences.getInstance().getString("screenSize"));
        assertEquals(asList("FunctionName=ChangeResolution|Context=3", "FunctionName=ChangeResolution|Context=1"),
                messagesStartingWith("FunctionName=ChangeResolution"));
    }

    @Test
    public void takePhotoAsksUnityNowOrAfterTheCountdownThenShowsThePreviewOrTheError() throws Exception {
        MainActivity activity = screen.granted().start();
        View capture = activity.findViewById(R.id.iv_capture);
        MainScreen.tap(capture);
        assertEquals(asList("FunctionName=TakePicture"), messagesStartingWith("FunctionName=TakePicture"));
        // The button stays disabled until Unity reports the result through OnTakePicture.
        assertFalse(capture.isEnabled());
        // A failed picture enables the button again and shows the error toast.
        activity.OnTakePicture(false, "");
        assertTrue(capture.isEnabled());
        assertEquals(activity.getString(R.string.app_error_take_photo), ShadowToast.getTextOfLatestToast());

        // With the countdown on, Unity is asked after 3, 2, 1.
        SecurePreferences.getInstance().put(C.preference.countdown_switch, true);
        MainScreen.tap(capture);
        TextView delay = (TextView) activity.findViewById(R.id.tv_delay_time);
        // The countdown shows 3 at once, and Unity has not been asked yet.
        assertEquals("3", delay.getText().toString());
        assertEquals(1, messagesStartingWith("FunctionName=TakePicture").size());
        // The looper is idled over and over, for at most 6 s of real time, until a second
        // TakePicture has been sent.
        assertTrue(Backend.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messagesStartingWith("FunctionName=TakePicture").size() == 2;
            }
        }, 6000));
        assertEquals(View.GONE, delay.getVisibility());

        // ffmpeg writes a real JPEG under the app's Photo folder, standing in for the file Unity
        // saves.
        File photo = MainScreen.image(new File(activity.getFilePath(), "Photo/shot.jpg"), "blue", "200x150");
        activity.OnTakePicture(true, photo.getPath());
        Fragment preview = activity.getSupportFragmentManager().findFragmentById(R.id.preview_content);
        assertTrue(preview instanceof PreviewFragment);
        assertTrue(preview.isVisible());
        assertFalse(capture.isEnabled()); // no capture while the preview is shown
    }

    @Test
    public void aLongPressDuringAVideoRecordingStartsItsTimerAgain() throws Exception {
        MainActivity activity = screen.granted().start();
        View capture = activity.findViewById(R.id.iv_capture);
        TestScheduler clock = new TestScheduler();
        // The test clock replaces the computation scheduler, so the recording timers move only
        // when advanceTimeBy is called.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            MainScreen.press(capture);
            MainScreen.release(capture);
            // 450 ticks of 100 ms give 45 s. The second long press comes after tick 50, about 5.1
            // s in, so its 30 s limit falls near 35 s. Had the first timer kept running, it would
            // have stopped a recording near 30 s as well, and two StopRecorder messages would have
            // been sent.
            for (int tick = 0; tick < 450; tick++) { // 100 ms each, as the main thread takes them
                clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
                // Each tick's timer output is delivered on the main looper, so that looper is
                // idled before the next tick.
                MainScreen.idle();
                if (tick == 50) {
                    MainScreen.press(capture);
                    MainScreen.release(capture);
                }
            }
        } finally {
            // The hook is cleared even when the test fails, so later tests get the real
            // computation scheduler.
            RxJavaHooks.setOnComputationScheduler(null);
        }
        // Only the second recording's 30 s limit stops it.
        assertEquals(1, messagesStartingWith("FunctionName=RecorderScene|Recorder=StopRecorder").size());
    }

    @Test
    public void unityShowsAndHidesThePromptIconsExceptOverAPreview() throws Exception {
        MainActivity activity = screen.granted().start();
        View prompt = activity.findViewById(R.id.img_prompt);
        View prompt2 = activity.findViewById(R.id.img_prompt_2);
        // icon_face_eye_disable drives the second prompt; other names set the first prompt's
        // drawable by resource name.
        activity.OnShowHideIcon("icon_face_eye_disable", true);
        assertEquals(View.VISIBLE, prompt2.getVisibility());
        // Full screen: the prompts are centred on the screen height.
        assertEquals(CommonUtil.getDeviceHeight() / 2 - prompt2.getHeight() / 2,
                ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.fl_prompt).getLayoutParams()).topMargin);
        activity.OnShowHideIcon("icon_face_eye_disable", false);
        assertEquals(View.GONE, prompt2.getVisibility());
        activity.OnShowHideIcon("track_icon", true);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(R.drawable.track_icon, shadowOf(((ImageView) prompt).getDrawable()).getCreatedFromResId());
        activity.OnShowHideIcon("track_icon", false);
        assertEquals(View.GONE, prompt.getVisibility());
        // No drawable by that name: the icon is left as it is.
        activity.OnShowHideIcon("no_such_icon", true);
        assertEquals(View.GONE, prompt2.getVisibility());

        // With a photo preview shown, the same call leaves the icon hidden.
        activity.OnTakePicture(true, MainScreen.image(new File(activity.getFilePath(), "Photo/p.jpg"), "red", "64x64").getPath());
        activity.OnShowHideIcon("icon_face_eye_disable", true);
        assertEquals(View.GONE, prompt2.getVisibility());
    }

    @Test
    public void backClosesThePreviewsAndTheFeedbackFirstThenAsksBeforeLeaving() throws Exception {
        MainActivity activity = screen.granted().start();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The io-thread asset copy is awaited before any preview is opened.
        screen.assetsCopied();
        activity.OnTakePicture(true, MainScreen.image(new File(activity.getFilePath(), "Photo/p.jpg"), "red", "64x64").getPath());
        activity.onBackPressed();
        // Back only hides the photo preview, so its fragment is still found by tag.
        assertTrue(fm.findFragmentByTag("PreviewFragment").isHidden());

        MainScreen.click(activity.findViewById(R.id.img_menu));
        MainScreen.click(activity.menuPopWin.getContentView().findViewById(R.id.img_feedback));
        Fragment feedback = fm.findFragmentByTag("FeedbackFragmentNew");
        activity.onBackPressed();
        assertFalse(feedback.isAdded());
        // Closing the feedback resets Unity's audio volume to 1.0 as its last message.
        assertEquals("FunctionName=AudioVolume|Value=1.0", last(screen.unityMessages()));

        activity.OnRecorderVideoPath(MainScreen.video(new File(MainActivity.videoDir, "v.mp4"), "64x112").getPath());
        assertNotNull(fm.findFragmentByTag("PreviewVideoFragment"));
        activity.onBackPressed();
        assertNull(fm.findFragmentByTag("PreviewVideoFragment"));
        // Each preview closed so far was closed without the exit toast.
        assertNull(ShadowToast.getLatestToast());

        // With nothing left open, back shows the exit prompt and keeps the activity running.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * Keeps the order in which the messages were sent and sees only this test's messages, so
     * counts and sequences are per test.
     */
    private List<String> messagesStartingWith(String prefix) {
        List<String> found = new ArrayList<>();
        for (String message : screen.unityMessages()) {
            if (message.startsWith(prefix)) {
                found.add(message);
            }
        }
        return found;
    }

    /**
     * Throws on an empty list; callers use it only after messages have been sent.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
