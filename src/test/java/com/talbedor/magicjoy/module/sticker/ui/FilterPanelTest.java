/*
 * Robolectric tests of FilterFragment, the panel that img_filter opens. setUp resets sticker data
 * and records in mark how many messages Unity had received. It then launches MainActivity, opens
 * the panel and finds it by its tag. Tests tap list items or move sliders, compare the messages
 * sent since a count taken beforehand with PREFIX-formatted strings, and poll the test backend's
 * report counts. idle and slide come from StickerPanelTest. tearDown takes the activity through
 * pause, stop and destroy, so the next test's launch starts fresh.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.snail.base.util.SecurePreferences;
import com.talbedor.magicjoy.Backend;
import com.talbedor.magicjoy.MainActivity;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.sticker.Stickers;
import com.talbedor.magicjoy.module.sticker.data.model.vo.SelectedStickerVo;
import com.talbedor.magicjoy.server.BackendServer;
import com.talbedor.magicjoy.util.DataManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import rx.subjects.BehaviorSubject;

import static com.talbedor.magicjoy.module.sticker.ui.StickerPanelTest.idle;
import static com.talbedor.magicjoy.module.sticker.ui.StickerPanelTest.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The filter panel behind the home screen's filter button: filters, beauty levels, face and eye sliders. */
@RunWith(RobolectricTestRunner.class)
public class FilterPanelTest {

    /**
     * Every message recorded by UnityPlayer starts with this, followed by the function name, its
     * arguments and ")".
     */
    private static final String PREFIX = "GameManager.message(FunctionName=";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FilterFragment panel;
    /**
     * The count of messages Unity had before launch; Stickers.sentAfter(mark) returns everything
     * sent since.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        Stickers.reset();
        mark = UnityPlayer.getSentMessages().size();
        controller = Stickers.launchMain();
        activity = controller.get();
        activity.findViewById(R.id.img_filter).performClick();
        idle();
        panel = (FilterFragment) activity.getSupportFragmentManager().findFragmentByTag("FilterFragment");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Job 11: a tapped filter goes to Unity by its Unity name and is reported by its own; the current one again does nothing. */
    @Test
    public void choosingFilterSendsAndReportsIt() throws Exception {
        // Launching and opening the panel have sent the Rosy filter to Unity.
        assertTrue(Stickers.sentAfter(mark).contains(PREFIX + "CameraFilter|Context=Rosy)"));
        // Opening the panel hides the bottom bar.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bottom).getVisibility());
        assertEquals(2, activity.currentShowFragment);
        BackendServer server = Backend.server();
        // The count is taken before tapping, so the +1 check holds whatever earlier tests
        // reported.
        int reports = server.reportCount("filter/useFilter");
        int sent = UnityPlayer.getSentMessages().size();

        View lolita = item(panel.recyclerViewFilter, "可爱");
        lolita.performClick();
        idle();
        // The item is looked up again after idle rather than reusing lolita. This second tap hits
        // the filter already chosen.
        item(panel.recyclerViewFilter, "可爱").performClick();
        idle();

        // Exactly one message: the second tap sent nothing, and the filter goes out as Lolita
        // although its list name is 可爱.
        assertEquals(Arrays.asList(PREFIX + "CameraFilter|Context=Lolita)"), Stickers.sentAfter(sent));
        // The chosen filter's item is disabled; the others stay enabled.
        assertFalse(item(panel.recyclerViewFilter, "可爱").findViewById(R.id.fl_item_filter).isEnabled());
        assertTrue(item(panel.recyclerViewFilter, "浪漫").findViewById(R.id.fl_item_filter).isEnabled());
        assertTrue(Backend.idleUntil(() -> server.reportCount("filter/useFilter") == reports + 1, 3000));
        List<String> bodies = server.reports("filter/useFilter");
        // The report names the filter by its list name, not by its Unity name.
        assertTrue(bodies.get(bodies.size() - 1).contains("可爱"));
    }

    /** Job 12: a beauty level goes to Unity as FaceLevel and is reported. */
    @Test
    public void beautyLevelSendsAndReportsIt() throws Exception {
        BackendServer server = Backend.server();
        int reports = server.reportCount("filter/beauty");
        panel.flBeauty.performClick();
        idle();
        assertEquals(View.VISIBLE, panel.recyclerViewBeauty.getVisibility());
        int sent = UnityPlayer.getSentMessages().size();

        // The child at index 5 sends level 5.0.
        panel.recyclerViewBeauty.getChildAt(5).performClick();
        // A second level tapped before the list is laid out again is ignored.
        panel.recyclerViewBeauty.getChildAt(4).performClick();
        idle();

        assertEquals(Arrays.asList(PREFIX + "FaceLevel|Value=5.0)"), Stickers.sentAfter(sent));
        // The chosen level is disabled, so it can't be sent twice; other levels stay enabled.
        assertFalse(panel.recyclerViewBeauty.getChildAt(5).findViewById(R.id.iv_item_beauty).isEnabled());
        assertTrue(panel.recyclerViewBeauty.getChildAt(3).findViewById(R.id.iv_item_beauty).isEnabled());
        assertTrue(Backend.idleUntil(() -> server.reportCount("filter/beauty") == reports + 1, 3000));
        List<String> bodies = server.reports("filter/beauty");
        // Spaces are stripped so the check does not depend on how the JSON body is spaced.
        assertTrue(bodies.get(bodies.size() - 1).replace(" ", "").contains("\"beautyLevel\":5.0"));
    }

    /** Job 13: the face and eye sliders store and send their levels, and are shut while a sticker is on. */
    @Test
    public void systemSlidersStoreLevelsAndShutWhileStickerIsOn() throws Exception {
        panel.flEyeFace.performClick();
        idle();
        assertEquals(View.VISIBLE, panel.llEyeFaceContent.getVisibility());
        int sent = UnityPlayer.getSentMessages().size();

        // Face at 100 stores "100" and sends 1.90 as the first value. Eye at 50 then stores "50"
        // and changes only the second value, from 0.00 to 0.10.
        slide(panel.customSeeBarFace, 100);
        slide(panel.customSeeBarEye, 50);

        assertEquals("100", SecurePreferences.getInstance().getString("system_face"));
        assertEquals("50", SecurePreferences.getInstance().getString("system_eye"));
        assertEquals(Arrays.asList(PREFIX + "SysEyeFace|Value=1.90,0.00)", PREFIX + "SysEyeFace|Value=1.90,0.10)"),
                Stickers.sentAfter(sent));

        // A sticker is put on (as the sticker panel records it) while the panel is closed.
        panel.blank.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom).getVisibility());
        SelectedStickerVo sticker = new SelectedStickerVo();
        sticker.StickerId = 101;
        // Slot 144 holds the selected sticker; putting sticker 101 there plays the sticker panel's
        // part.
        DataManager.getInstance().putSubject(144, BehaviorSubject.create(sticker));
        // Reopening makes the panel read the selection.
        activity.findViewById(R.id.img_filter).performClick();
        idle();

        // With a sticker on, the face/eye tab and both sliders are disabled, and the tip
        // explaining why is shown.
        assertFalse(panel.flEyeFace.isEnabled());
        assertFalse(panel.customSeeBarFace.getChildAt(0).isEnabled());
        assertFalse(panel.customSeeBarEye.getChildAt(0).isEnabled());
        assertEquals(View.VISIBLE, panel.ivEyeFaceTip.getVisibility());
    }

    /**
     * Searches only the laid-out children by their shown name, and throws an AssertionError if
     * none matches.
     */
    private static View item(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.tv_item_filter_name)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no filter " + name);
    }
}
