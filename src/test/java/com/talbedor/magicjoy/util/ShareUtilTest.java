/*
 * Checks under Robolectric that ShareUtil.generateWaterMarkImage stamps a 200x150 blue photo
 * according to the watermark choice stored in SecurePreferences. Each step writes the choice, and
 * for a user picture its path, before decoding the result. It then reads the pixel where a mark
 * would sit.
 */
package com.talbedor.magicjoy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.snail.base.common.UserManager;
import com.snail.base.constant.C;
import com.snail.base.util.SecurePreferences;
import com.talbedor.magicjoy.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    /** A signed-in user chooses no watermark (-1), the app's (0) or their own picture (stored under the token). */
    @Test
    public void theWatermarkFollowsTheSignedInUsersChoice() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String photo = MainScreen.image(new File(dir, "photo.jpg"), "blue", "200x150").getPath();
        UserManager.getInstance().clearUser();
        // The token value "t1" is also the key under which the user's picture path is stored
        // further down.
        SecurePreferences.getInstance().put("token", "t1");
        // The centre of the app's 96x32 mark, and of the user's 40x20 mark, 10 px from the right.
        int appMarkX = 200 - 10 - 48, appMarkY = 150 - 10 - 16, userMarkX = 200 - 10 - 20, userMarkY = 150 - 20 - 10;

        SecurePreferences.getInstance().put(C.auth.user_watermark_select_id, "-1");
        // With -1 the app mark's centre, (142, 124), keeps the photo's blue, so no mark is drawn
        // there.
        assertEquals(Color.BLUE, dominant(marked(photo), appMarkX, appMarkY));

        SecurePreferences.getInstance().put(C.auth.user_watermark_select_id, "0");
        assertEquals(Color.RED | Color.GREEN, dominant(marked(photo), appMarkX, appMarkY)); // amber

        // Unlike -1 and 0, this value makes ShareUtil use the picture stored under the token, so
        // that path must be stored before marked() runs.
        SecurePreferences.getInstance().put(C.auth.user_watermark_select_id, "7");
        SecurePreferences.getInstance().put("t1", MainScreen.image(new File(dir, "mark.png"), "lime", "40x20").getPath());
        Bitmap own = marked(photo);
        assertEquals(Color.GREEN, dominant(own, userMarkX, userMarkY));
        // Ten pixels above the app mark's centre, (142, 114), still falls inside its 96x32 box
        // (rows 108 to 140), so blue there means the app's mark is not drawn beside the user's.
        assertEquals(Color.BLUE, dominant(own, appMarkX, appMarkY - 10));
    }

    private static Bitmap marked(String photo) {
        return BitmapFactory.decodeFile(ShareUtil.generateWaterMarkImage(RuntimeEnvironment.getApplication(), photo));
    }

    /** The pixel's colour reduced to its strong channels, e.g. Color.BLUE. */
    private static int dominant(Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        // A pixel of (200, 30, 250) becomes (255, 0, 255); exactly 128 counts as weak.
        return Color.rgb(Color.red(pixel) > 128 ? 255 : 0, Color.green(pixel) > 128 ? 255 : 0, Color.blue(pixel) > 128 ? 255 : 0);
    }
}
