/*
 * Checks that TestActivity, once set up, sets all five immersive full-screen system UI flags on
 * its decor view and paints the root of its layout with the app's black colour.
 */
package com.talbedor.magicjoy;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void testActivityShowsItsLayoutFullScreen() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        int immersive = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masking with immersive checks that all five flags are set while ignoring any other
        // flags.
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
        // The first child of android.R.id.content is the root of the inflated layout; the cast
        // below fails if its background is not a ColorDrawable.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getResources().getColor(R.color.black), ((ColorDrawable) content.getBackground()).getColor());
    }
}
