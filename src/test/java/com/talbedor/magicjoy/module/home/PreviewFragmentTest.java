/*
 * Takes a generated blue photo through the preview screen of MainActivity, started with
 * permissions granted through the MainScreen rule: saving it to the gallery, sharing it through
 * the system chooser, and closing. The saved copy is decoded to check that the watermark drew in
 * the bottom-right corner while the rest kept its colour.
 */
package com.talbedor.magicjoy.module.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.talbedor.magicjoy.MainActivity;
import com.talbedor.magicjoy.MainScreen;
import com.talbedor.magicjoy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewFragmentTest {

    @Rule
    public final MainScreen screen = new MainScreen();

    @Test
    public void thePhotoPreviewSavesTheWatermarkedPhotoSharesItAndCloses() throws Exception {
        MainActivity activity = screen.granted().start();
        screen.assetsCopied();
        File photo = MainScreen.image(new File(MainActivity.photoDir, "shot.jpg"), "blue", "200x150");
        // Hands the generated 200x150 file to the activity as a taken picture, which adds the
        // preview fragment under its tag.
        activity.OnTakePicture(true, photo.getPath());
        PreviewFragment preview = (PreviewFragment) activity.getSupportFragmentManager().findFragmentByTag("PreviewFragment");

        // Saved to the gallery with the app's watermark (no one signed in), 10 px from the corner.
        MainScreen.click(preview.imgDownload);
        List<File> saved = MainScreen.gallery(".jpg");
        assertEquals(1, saved.size());
        Bitmap copy = BitmapFactory.decodeFile(saved.get(0).getPath());
        assertEquals(200, copy.getWidth());
        assertTrue(isBlue(copy.getPixel(20, 20)));
        // (142, 124), from 200 and 150 less the 10 px margin and a further 48 and 16, lies in the
        // watermarked corner and must not be blue, while (20, 20) stays blue.
        assertFalse(isBlue(copy.getPixel(200 - 10 - 48, 150 - 10 - 16)));
        // The broadcast for the saved file is the last one sent and carries its file Uri.
        assertEquals(Uri.fromFile(saved.get(0)), last(shadowOf(screen.app).getBroadcastIntents()).getData());
        assertEquals(activity.getString(R.string.hint_preview_save_dcim_successful), ShadowToast.getTextOfLatestToast());

        // "More" hands a watermarked copy to the system's share sheet.
        MainScreen.click(preview.imgShare);
        MainScreen.shareTo(R.id.img_more);
        Intent send = screen.chooser();
        assertEquals("image/jpeg", send.getType());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        MainScreen.click(preview.imgFinish);
        assertTrue(preview.isHidden());
        // Closing hides the preview and deletes the taken photo.
        assertFalse(photo.exists());
    }

    static boolean isBlue(int pixel) {
        // Thresholds rather than exact values, because JPEG encoding shifts the colours slightly.
        return Color.blue(pixel) > 200 && Color.red(pixel) < 50 && Color.green(pixel) < 50;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
