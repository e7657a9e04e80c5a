/*
 * Robolectric tests of the GIF preview, driven the way a user would drive it. setUp starts
 * MainActivity with permissions granted, marks the assets as copied and switches to GIF mode.
 * record() then passes a 64x112 test recording to the activity and returns the PreviewGifFragment
 * that opens. The tests press its speed, save, share and finish buttons, then check files at
 * FolderUtil paths, the gallery and the messages sent to Unity. saved() is how a test waits for a
 * background build: it polls until the gallery holds the expected number of GIFs.
 */
package com.talbedor.magicjoy.module.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.talbedor.magicjoy.Backend;
import com.talbedor.magicjoy.MainActivity;
import com.talbedor.magicjoy.MainScreen;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.home.ipc.FFmpegService;
import com.talbedor.magicjoy.util.FolderUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewGifFragmentTest {

    @Rule
    public final MainScreen screen = new MainScreen();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The screen must be started before its views can be looked up below.
        activity = screen.granted().start();
        screen.assetsCopied();
        // GIF mode must be on before record() runs, or the fragment it finds would not be a
        // PreviewGifFragment and the cast there would fail.
        MainScreen.click(activity.findViewById(R.id.img_gif));
    }

    @Test
    public void aGifIsCroppedPreviewedBuiltWithItsCaptionSavedSharedAndClosed() throws Exception {
        // In GIF mode the recording lasts while the finger stays down.
        MainScreen.press(activity.findViewById(R.id.iv_capture));
        MainScreen.release(activity.findViewById(R.id.iv_capture));
        // containsAll rather than equals, because other messages to Unity may sit between and
        // around these two.
        assertTrue(screen.unityMessages().containsAll(Arrays.asList("FunctionName=RecorderScene|Recorder=StartRecorder",
                "FunctionName=RecorderScene|Recorder=StopRecorder")));
        PreviewGifFragment preview = record();
        // The 64x112 recording is cropped to a square as wide as it is, so "64,64".
        assertEquals("64,64", MainScreen.videoSize(new File(FolderUtil.cropVideoPath)));
        // A palette with any content counts as made.
        assertTrue(new File(FolderUtil.tempPalettePng).length() > 0);

        // The crop plays at normal speed, and twice as fast once "fast" is chosen.
        SimpleExoPlayer player = preview.playerHelper.getPlayer();
        // idleFor advances the clock 1000 ms, so at normal speed the position moves by exactly
        // 1000 and at fast speed by 2000.
        long start = player.getCurrentPosition();
        MainScreen.idleFor(1000);
        assertEquals(1000, player.getCurrentPosition() - start);
        MainScreen.click(preview.btnFast);
        start = preview.playerHelper.getPlayer().getCurrentPosition();
        MainScreen.idleFor(1000);
        assertEquals(2000, preview.playerHelper.getPlayer().getCurrentPosition() - start);

        // Save builds the fast GIF with FFmpeg and copies it to the gallery.
        MainScreen.click(preview.imgDownload);
        // saved(1) blocks until the first GIF reaches the gallery, so the fast build has finished
        // before its bytes are read.
        byte[] plain = saved(1);
        // The first six bytes of a GIF file are its ASCII signature.
        assertEquals("GIF89a", new String(plain, 0, 6, "US-ASCII"));
        assertEquals(activity.getString(R.string.hint_preview_save_dcim_successful), ShadowToast.getTextOfLatestToast());

        // A new caption makes it build again, with the words drawn in.
        preview.editDesc.setText("Hi you");
        MainScreen.click(preview.imgDownload);
        byte[] captioned = saved(2);
        // The captioned build must differ from the plain one, which shows the caption changed the
        // output.
        assertFalse(Arrays.equals(plain, captioned));
        // The gallery copy matches the file at previewFastGifPath, so the rebuild overwrote the
        // fast GIF in place.
        assertArrayEquals(captioned, Files.readAllBytes(new File(FolderUtil.previewFastGifPath).toPath()));

        // Share: built already, so a copy goes straight to the share sheet.
        MainScreen.click(preview.imgShare);
        // img_more picks the generic share target, whose chooser intent is inspected below.
        MainScreen.shareTo(R.id.img_more);
        Intent send = screen.chooser();
        assertEquals("image/*", send.getType());
        // The shared stream's file holds the same bytes as the saved captioned GIF, so sharing
        // reused the existing build.
        assertArrayEquals(captioned, Files.readAllBytes(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()));

        MainScreen.click(preview.imgFinish);
        // Finishing removes the fragment, deletes the crop and the built GIF, and ends by sending
        // a volume of 1.0 to Unity.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.preview_video_content));
        assertFalse(new File(FolderUtil.cropVideoPath).exists());
        assertFalse(new File(FolderUtil.previewFastGifPath).exists());
        assertEquals("FunctionName=AudioVolume|Value=1.0", screen.unityMessages().get(screen.unityMessages().size() - 1));
    }

    @Test
    public void aFailedBuildSaysSoAndLetsTheUserTryAgain() throws Exception {
        final PreviewGifFragment preview = record();
        // With its input gone the build can only fail.
        new File(FolderUtil.cropVideoPath).delete();
        MainScreen.click(preview.imgDownload);
        // Polls for up to 10000 ms until imgDownload is enabled again, which is how the end of the
        // build shows.
        assertTrue(Backend.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preview.imgDownload.isEnabled();
            }
        }, 10000));
        assertEquals(activity.getString(R.string.error_create_gif_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.imgShare.isEnabled());
        // A failed build leaves nothing in the gallery.
        assertTrue(MainScreen.gallery(".gif").isEmpty());
    }

    @Test
    public void theNormalGifBuiltForSharingIsSavedWhenChosenAfterTheFastOne() throws Exception {
        PreviewGifFragment preview = record();
        // Sharing at normal speed builds the normal GIF; the wait lets that build finish before
        // the speed changes.
        MainScreen.click(preview.imgShare);
        assertTrue(Backend.idleUntil(() -> preview.imgDownload.isEnabled(), 10000));
        MainScreen.click(preview.btnFast);
        MainScreen.click(preview.imgDownload);
        byte[] fast = saved(1);
        MainScreen.click(preview.btnNormal);
        MainScreen.click(preview.imgDownload);
        // After switching back to normal, the fast file is unchanged, so the second save built
        // nothing new.
        assertArrayEquals(fast, Files.readAllBytes(new File(FolderUtil.previewFastGifPath).toPath()));
        // The second gallery GIF is the normal GIF made earlier for sharing.
        assertArrayEquals(Files.readAllBytes(new File(FolderUtil.previewGifPath).toPath()), saved(2));
    }

    /** The FFmpeg service's process has gone: the build fails as any failed build does. */
    @Test
    public void aBuildWithTheServiceGoneFailsAndSaysSo() throws Exception {
        PreviewGifFragment preview = record();
        // Calling onServiceDisconnected on every bound connection acts out the service's process
        // dying.
        for (ServiceConnection connection : shadowOf(screen.app).getBoundServiceConnections()) {
            connection.onServiceDisconnected(new ComponentName(screen.app, FFmpegService.class));
        }
        MainScreen.click(preview.imgDownload);
        // Checked straight after the click without polling, so the failure is reported with no
        // background build to wait for.
        assertEquals(activity.getString(R.string.error_create_gif_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.imgDownload.isEnabled());
    }

    /** Unity hands over its recording; FFmpegService crops it and makes the palette. */
    private PreviewGifFragment record() throws Exception {
        // A 64x112 video written into the folder the activity reads recordings from.
        File recording = MainScreen.video(new File(MainActivity.videoDir, "rec.mp4"), "64x112");
        // The same callback Unity calls when a recording is done.
        activity.OnRecorderVideoPath(recording.getPath());
        // Lets the crop and the fragment transaction finish before the fragment is looked up.
        MainScreen.idle();
        return (PreviewGifFragment) activity.getSupportFragmentManager().findFragmentById(R.id.preview_video_content);
    }

    /** Waits for the count-th GIF in the gallery and reads it. */
    private static byte[] saved(final int count) throws Exception {
        // Fails the test if the gallery does not reach count GIFs within 10000 ms.
        assertTrue(Backend.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainScreen.gallery(".gif").size() == count;
            }
        }, 10000));
        List<File> gifs = MainScreen.gallery(".gif");
        // Index count - 1 relies on gallery listing the files oldest first, so the newest one is
        // the last.
        return Files.readAllBytes(gifs.get(count - 1).toPath());
    }
}
