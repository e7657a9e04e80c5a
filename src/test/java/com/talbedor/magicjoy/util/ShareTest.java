/*
 * Robolectric tests of sharing from MainActivity's preview screens. The Unity callbacks
 * OnTakePicture and OnRecorderVideoPath open PreviewFragment or PreviewVideoFragment, whose share
 * button opens a dialog of platform icons. A photo goes to a platform through OnekeyShare with a
 * toast for each outcome, and a successful share reports the selected sticker's uuid to
 * material/picShare; the more icon sends an ACTION_SEND through the system chooser. A video is
 * first uploaded through UploadManger and the backend's link to it is shared, while a failed
 * upload keeps the dialog open. Taps wait 600 ms first and may leave the main looper unrun so the
 * test can step in mid-share.
 */
package com.talbedor.magicjoy.util;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talbedor.magicjoy.Backend;
import com.talbedor.magicjoy.MainScreen;
import com.talbedor.magicjoy.MainActivity;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.sticker.data.model.vo.SelectedStickerVo;
import com.talbedor.magicjoy.module.upload.UploadManger;
import com.talbedor.magicjoy.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import cn.sharesdk.onekeyshare.OnekeyShare;
import rx.subjects.BehaviorSubject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Puts an empty SelectedStickerVo back under key 144, so a sticker set by one test does
        // not carry into the next.
        DataManager.getInstance().putSubject(144, BehaviorSubject.create(new SelectedStickerVo()));
    }

    @Before
    public void setUp() throws Exception {
        server = Backend.server();
        MainScreen.newToast();
        // Each test starts with a reset upload manager.
        UploadManger.getInstance().reset();
        MainScreen.allowAll();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Start-up work runs before started activities are cleared.
        shadowOf(Looper.getMainLooper()).idle();
        // Only what the share starts is looked at.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Unity took a photo; its preview shares to each platform with the outcome's toast, or to the chooser. */
    @Test
    public void photoSharesToEachPlatformOrTheChooser() throws Exception {
        // A sticker is on, as StickerFragment records it: a successful share is reported for it.
        SelectedStickerVo sticker = new SelectedStickerVo();
        sticker.StickerId = 7;
        sticker.uuid = "m-7";
        // Stored under 144, where the share reads the sticker it reports.
        DataManager.getInstance().putSubject(144, BehaviorSubject.create(sticker));
        // Reports made before this test are skipped by counting from here.
        int reported = server.reportCount("material/picShare");
        File photo = new File(app.getExternalCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 48 JPEG is enough for a photo to share.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.OnTakePicture(true, photo.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        View share = fragment("PreviewFragment").getView().findViewById(R.id.img_share);

        Dialog dialog = open(share);
        tap(dialog, R.id.img_webo);
        assertEquals("分享成功", toast());
        assertFalse(dialog.isShowing());
        assertTrue(Backend.idleUntil(() -> server.reportCount("material/picShare") == reported + 1, 5000));
        // The report at index reported is this share's, and it carries the sticker's uuid m-7.
        assertTrue(server.reports("material/picShare").get(reported).contains("m-7"));

        tap(open(share), R.id.img_wechart);
        assertEquals("分享失败", toast());

        // No idle, so the QQ share stays open until pressBack cancels it.
        tap(open(share), R.id.img_qq, false);
        OnekeyShare.pressBack();
        assertEquals("取消分享", toast());

        tap(open(share), R.id.img_more);
        // The chooser starts asynchronously; up to 5 s is allowed.
        assertTrue(Backend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Intent send = chosen("image/jpeg");
        // The shared stream points at a non-empty file.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        // Unchanged count: a chooser share is not reported.
        assertEquals(reported + 1, server.reportCount("material/picShare"));
    }

    /** A GIF goes to the chooser as it is. */
    @Test
    public void gifGoesToTheChooserAsItIs() throws Exception {
        final File gif = new File(app.getExternalCacheDir(), "share.gif");
        Files.write(gif.toPath(), "GIF89a".getBytes("US-ASCII"));
        // Only onOpenIntentShare acts, handing the file to shareGif.
        Dialog dialog = new ShareHelper().with(activity).imagePath(gif.getPath()).show(3, new ShareHelper.OnShareListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onOpenIntentShare() {
                ShareUtil.shareGif(activity, gif.getPath());
            }
        });
        tap(dialog, R.id.img_more);
        // The stream is the GIF file's own URI.
        assertEquals(Uri.fromFile(gif), chosen("image/*").getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(dialog.isShowing());
    }

    /** Unity recorded a video; sharing uploads it first and shares the backend's link to it. */
    @Test
    public void videoIsUploadedAndItsLinkShared() throws Exception {
        File video = recorded();
        View share = fragment("PreviewVideoFragment").getView().findViewById(R.id.img_share);
        Dialog dialog = open(share);
        tap(dialog, R.id.img_wechart);
        assertEquals("微信未安装或版本过低", ShadowToast.getTextOfLatestToast());
        // The WeChat refusal keeps the dialog open for another platform.
        assertTrue(dialog.isShowing());

        // Clears the log so the first OnekeyShare entry is this share's.
        ShadowLog.clear();
        // No idle; the upload runs in the background and the dialog closes when the share is done,
        // within 10 s.
        tap(dialog, R.id.img_webo, false);
        assertTrue(Backend.idleUntil(() -> !dialog.isShowing(), 10000));
        assertEquals("分享成功", toast());
        BackendServer.Upload upload = server.uploads().get(server.uploads().size() - 1);
        assertArrayEquals(Files.readAllBytes(video.toPath()), upload.bytes);
        // The link is built from the upload's videoId with channel=5.
        String link = server.baseUrl() + "share?videoid=" + upload.videoId + "&channel=5";
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("url=" + link));
        try (InputStream in = new URL(link).openStream()) {
            byte[] played = new byte[upload.bytes.length];
            // The link serves as many bytes as were uploaded.
            assertEquals(played.length, in.read(played));
        }

        // The uploaded video is not sent again; "more" hands the file to the chooser.
        tap(open(share), R.id.img_more);
        assertEquals(Uri.fromFile(video), chosen("video/*").getParcelableExtra(Intent.EXTRA_STREAM));
        // The last upload is unchanged, so the video was not sent again.
        assertEquals(upload, server.uploads().get(server.uploads().size() - 1));
    }

    /** A file gone before its upload: the failure toast, and the dialog stays for another try. */
    @Test
    public void failedUploadKeepsTheDialog() throws Exception {
        File video = recorded();
        Dialog dialog = open(fragment("PreviewVideoFragment").getView().findViewById(R.id.img_share));
        tap(dialog, R.id.img_webo, false);
        // Deleted right after the tap, before the looper runs the upload.
        assertTrue(video.delete());
        View progress = dialog.findViewById(R.id.pb_webo);
        // pb_webo shows while the upload is under way.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(Backend.idleUntil(() -> progress.getVisibility() != View.VISIBLE, 10000));
        assertEquals("视频上传失败，请稍后重试！", toast());
        assertTrue(dialog.isShowing());
    }

    /** No upload credentials, for an empty file or from a backend out of service: the same failure. */
    @Test
    public void uploadWithoutCredentialsFails() throws Exception {
        File video = recorded();
        // The video is emptied before the upload.
        Files.write(video.toPath(), new byte[0]);
        UploadManger uploads = UploadManger.getInstance();
        // Each upload's own client, at once.
        assertNotSame(uploads.uploadVideo(video, null), uploads.uploadVideo(video, null));
        Dialog dialog = open(fragment("PreviewVideoFragment").getView().findViewById(R.id.img_share));
        View progress = dialog.findViewById(R.id.pb_webo);
        try {
            // A null route fails nothing, leaving the empty file as the cause; "/app/video" makes
            // that backend route fail.
            for (String failing : new String[]{null, "/app/video"}) {
                server.setFailing(failing);
                tap(dialog, R.id.img_webo, false);
                assertTrue(Backend.idleUntil(() -> progress.getVisibility() != View.VISIBLE, 10000));
                assertEquals("视频上传失败，请稍后重试！", toast());
            }
        } finally {
            // Failing is switched off even if an assertion throws.
            server.setFailing(null);
        }
        assertTrue(dialog.isShowing());
    }

    /** Unity reports a full-screen recording; the video preview opens on it. */
    private File recorded() throws Exception {
        // 4096 bytes, each 7.
        File video = new File(app.getExternalCacheDir(), "record.mp4");
        byte[] bytes = new byte[4096];
        Arrays.fill(bytes, (byte) 7);
        Files.write(video.toPath(), bytes);
        activity.OnRecorderVideoPath(video.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        return video;
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static Dialog open(View share) {
        // 600 ms pass first, so a click right after an earlier one is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        share.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int icon) {
        tap(dialog, icon, true);
    }

    /**
     * With idle false the looper is not run after the click, so the test can act before the share
     * proceeds.
     */
    private static void tap(Dialog dialog, int icon, boolean idle) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        dialog.findViewById(icon).performClick();
        if (idle) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The latest toast; the next one gets a new toast. */
    private static String toast() {
        // Runs the looper first so a pending toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String text = ShadowToast.getTextOfLatestToast();
        MainScreen.newToast();
        return text;
    }

    private Intent chosen(String type) {
        // The next started activity must be a chooser wrapping an ACTION_SEND of the given type,
        // which is returned.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send;
    }
}
