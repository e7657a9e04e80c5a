/*
 * Robolectric tests of PreviewVideoFragment and of the crop step used for square recordings. Each
 * test starts MainActivity with permissions granted and assets copied. It then writes a 64x112
 * test video and passes its path to OnRecorderVideoPath, as Unity does, and idles so a fragment
 * lands in preview_video_content. The first test follows one recording through capture, preview,
 * saving, a QQ share with an upload to the test backend, and finish. The others cover a square
 * crop, a missing file, and a call that comes from a thread other than the test's.
 */
package com.talbedor.magicjoy.module.home;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.talbedor.magicjoy.Backend;
import com.talbedor.magicjoy.MainActivity;
import com.talbedor.magicjoy.MainScreen;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.server.BackendServer;
import com.talbedor.magicjoy.util.FolderUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewVideoFragmentTest {

    @Rule
    public final MainScreen screen = new MainScreen();

    @Test
    public void aRecordedVideoIsPreviewedSavedSharedAndClosed() throws Exception {
        MainActivity activity = screen.granted().start();
        screen.assetsCopied();
        View capture = activity.findViewById(R.id.iv_capture);
        View top = activity.findViewById(R.id.layout_top);
        MainScreen.press(capture);
        MainScreen.release(capture);
        // After press and release the top bar stays hidden. The later tap brings it back.
        assertEquals(View.GONE, top.getVisibility());
        MainScreen.tap(capture);
        assertEquals(View.VISIBLE, top.getVisibility());
        // assertEquals on the filtered list proves exactly one StartRecorder and one StopRecorder
        // went to Unity.
        assertEquals(Arrays.asList("FunctionName=RecorderScene|Recorder=StartRecorder",
                "FunctionName=RecorderScene|Recorder=StopRecorder"), recorderMessages());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // progress, until the preview opens

        // Full screen: Unity's recording is previewed as it is.
        File recording = MainScreen.video(new File(MainActivity.videoDir, "rec.mp4"), "64x112");
        activity.OnRecorderVideoPath(recording.getPath());
        MainScreen.idle();
        PreviewVideoFragment preview = (PreviewVideoFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.preview_video_content);
        // In full screen the preview plays the recording's own path; nothing is cropped.
        assertEquals(recording.getPath(), preview.getArguments().getString("args_path"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // While the preview is open, Unity's audio volume is set to 0.0; finishing sets it back to
        // 1.0.
        assertEquals("FunctionName=AudioVolume|Value=0.0", last(screen.unityMessages()));

        MainScreen.click(preview.imgDownload);
        List<File> saved = MainScreen.gallery(".mp4");
        assertEquals(1, saved.size());
        // The saved MP4 is a byte-for-byte copy of the recording.
        assertArrayEquals(Files.readAllBytes(recording.toPath()), Files.readAllBytes(saved.get(0).toPath()));
        assertEquals(activity.getString(R.string.hint_preview_save_dcim_successful), ShadowToast.getTextOfLatestToast());

        // Shared to QQ: the video is uploaded first and its link shared.
        final BackendServer server = Backend.server();
        // The upload count is taken first, so the later +1 check holds whatever earlier tests
        // uploaded.
        final int uploads = server.uploads().size();
        MainScreen.newToast();
        MainScreen.click(preview.imgShare);
        MainScreen.shareTo(R.id.img_qq);
        // The share runs in the background, so the test polls up to 10000 ms for the toast reading
        // 分享成功.
        assertTrue(Backend.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "分享成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000));
        // The most recent upload carries the recording's exact bytes.
        assertArrayEquals(Files.readAllBytes(recording.toPath()), last(server.uploads()).bytes);
        assertEquals(uploads + 1, server.uploads().size());

        MainScreen.click(preview.imgFinish);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.preview_video_content));
        // Finishing deletes the recording file itself.
        assertFalse(recording.exists());
        assertEquals("FunctionName=AudioVolume|Value=1.0", last(screen.unityMessages()));
    }

    /** Square recordings go through FFmpegService, which crops the square under the top bar. */
    @Test
    public void aSquareRecordingIsCroppedByFFmpegFirstAndAFailedCropOnlyEndsTheWait() throws Exception {
        MainActivity activity = screen.granted().start();
        screen.assetsCopied();
        FragmentManager fm = activity.getSupportFragmentManager();
        MainScreen.click(activity.findViewById(R.id.img_aspect));
        // Square aspect is chosen through the radio button in the popup that img_aspect opens.
        shadowOf(screen.app).getLatestPopupWindow().getContentView().findViewById(R.id.rb_aspect_square).performClick();

        // The progress dialog is shown here so the test can check that a failed crop dismisses it.
        activity.showProgressDialog(); // as stopping a recording does
        Dialog progress = ShadowDialog.getLatestDialog();
        // lost.mp4 is never written, so the crop fails. It must close the progress dialog and open
        // no preview.
        activity.OnRecorderVideoPath(new File(MainActivity.videoDir, "lost.mp4").getPath());
        MainScreen.idle();
        assertFalse(progress.isShowing());
        assertNull(fm.findFragmentById(R.id.preview_video_content));

        File recording = MainScreen.video(new File(MainActivity.videoDir, "rec.mp4"), "64x112");
        activity.OnRecorderVideoPath(recording.getPath());
        MainScreen.idle();
        Fragment preview = fm.findFragmentById(R.id.preview_video_content);
        // A cropped recording is previewed from the crop, and the original path travels along as
        // src_path.
        assertEquals(FolderUtil.cropVideoPath, preview.getArguments().getString("args_path"));
        assertEquals(recording.getPath(), preview.getArguments().getString("src_path"));
        // 64x112 becomes a 64-by-64 square.
        assertEquals("64,64", MainScreen.videoSize(new File(FolderUtil.cropVideoPath)));
    }

    /** Unity reports a full-screen recording from its own thread. */
    @Test
    public void aRecordingReportedFromUnitysThreadIsPreviewed() throws Exception {
        MainActivity activity = screen.granted().start();
        screen.assetsCopied();
        String recording = MainScreen.video(new File(MainActivity.videoDir, "rec.mp4"), "64x112").getPath();
        // get() waits until the call has run on the executor's thread. The idle that follows runs
        // whatever that call posted to the main thread.
        Executors.newSingleThreadExecutor().submit(() -> activity.OnRecorderVideoPath(recording)).get();
        MainScreen.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.preview_video_content) instanceof PreviewVideoFragment);
    }

    /**
     * Keeps only the RecorderScene messages, so the test above can compare them exactly even
     * though other messages go to Unity.
     */
    private List<String> recorderMessages() {
        List<String> found = new java.util.ArrayList<>();
        for (String message : screen.unityMessages()) {
            if (message.startsWith("FunctionName=RecorderScene")) {
                found.add(message);
            }
        }
        return found;
    }

    /**
     * Throws on an empty list; callers use it only after messages or uploads are known to exist.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
