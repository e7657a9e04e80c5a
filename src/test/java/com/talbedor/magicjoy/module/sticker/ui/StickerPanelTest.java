/*
 * Robolectric tests that drive MainActivity's sticker panel with taps, tab choices and slider
 * moves, then check the views, the sticker store as read through Stickers.stored, the backend's
 * report counts and the messages UnityPlayer recorded. Each test launches the activity after
 * Stickers.reset and Stickers.sync. Most then open the panel with openPanel, pick a page with
 * page, and fetch stickers with download before acting on them. Unity messages are compared from a
 * mark, the count of sent messages taken just before the action, so earlier traffic is ignored.
 * The main looper is advanced by hand, mostly through idle, and background work is awaited with
 * Backend.idleUntil.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.snail.base.util.SecurePreferences;
import com.talbedor.magicjoy.Backend;
import com.talbedor.magicjoy.MainActivity;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.sticker.Stickers;
import com.talbedor.magicjoy.module.sticker.data.model.vo.SelectedStickerVo;
import com.talbedor.magicjoy.module.sticker.data.source.cache.BeautyLevelManger;
import com.talbedor.magicjoy.util.DataManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sticker panel as the user reaches it: the home screen's sticker button after the start-up
 * sync, with the stand-in backend serving the categories 可爱 (cat: face shape, latest; rabbit.v2:
 * plain, with music) and 搞怪 (big_eyes).
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {

    /**
     * Every message the tests expect Unity to receive starts with this, followed by the function,
     * a bar, its arguments and a closing parenthesis.
     */
    private static final String PREFIX = "GameManager.message(FunctionName=";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Set by openPanel from the fragment tagged StickerFragment; the tests read its views and
     * fields directly.
     */
    private StickerFragment panel;

    @Before
    public void setUp() throws Exception {
        // Reset and sync run before the launch, so the activity starts on the data this sync
        // stored.
        Stickers.reset();
        Stickers.sync();
        controller = Stickers.launchMain();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy after each test.
        controller.pause().stop().destroy();
    }

    /** Job 2: tabs in category order, the red dot on 最新; choosing the tab clears its dot in the database. */
    @Test
    public void panelShowsTabsAndChoosingOneClearsItsDot() throws Exception {
        openPanel();
        TabLayout tabs = panel.mTlStickerCategory;
        // Opening the panel hides the home screen's bottom bar.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bottom).getVisibility());
        // 本地 and 最新 come first, then the two synced categories in their order.
        assertEquals("本地 最新 可爱 搞怪", tabNames(tabs));
        assertTrue(tabs.getTabAt(1).isSelected());
        assertEquals(View.VISIBLE, dot(tabs, 1).getVisibility());
        assertEquals(View.GONE, dot(tabs, 2).getVisibility());

        // Tab 1 is already selected, and choosing a selected tab again only counts as a
        // reselection, so tab 0 is chosen first to make the return to tab 1 a real selection.
        page(0);
        page(1);

        assertEquals(View.GONE, dot(tabs, 1).getVisibility());
        // The dot must be cleared in the store as well: HAVE_UPDATE of the STICKER_CATEGORY row
        // with id -99997 reads "0".
        assertEquals("0", Stickers.stored("STICKER_CATEGORY", -99997, "HAVE_UPDATE"));
    }

    /** Job 3: a category page lists its stickers by order, with their music mark and download arrow. */
    @Test
    public void categoryPageShowsItsStickers() throws Exception {
        openPanel();
        StickerItemFragment page = page(2);

        // Two cells, rabbit.v2 before cat, so the page follows sticker order rather than the order
        // the categories were described in.
        assertEquals(2, page.recyclerViewSticker.getChildCount());
        View rabbit = page.recyclerViewSticker.getChildAt(0);
        View cat = page.recyclerViewSticker.getChildAt(1);
        assertEquals("rabbit.v2", ((TextView) rabbit.findViewById(R.id.tv_sticker_name)).getText().toString());
        assertEquals(View.VISIBLE, rabbit.findViewById(R.id.iv_music).getVisibility());
        assertEquals(View.INVISIBLE, cat.findViewById(R.id.iv_music).getVisibility());
        // Nothing is downloaded yet, so cat still shows its download arrow.
        assertEquals(View.VISIBLE, cat.findViewById(R.id.iv_download).getVisibility());
        // Before any download the 本地 page holds a single item, the cell with an empty name that
        // the delete test taps.
        assertEquals(1, page(0).adapter.getItemCount());
    }

    /** Job 4: the zip is fetched, unpacked with its password, the row marked downloaded and the sticker listed under 本地. */
    @Test
    public void downloadUnpacksStickerAndListsItLocally() throws Exception {
        openPanel();
        StickerItemFragment page = page(2);
        // Taken before the download, so the wait below looks for exactly one new report.
        int reports = Backend.server().reportCount("material/download");

        String path = download(page, "cat", 101);

        assertTrue(new File(path, "cat.json").isFile());
        // The zip is unpacked into a folder named after the sticker, holding its cat.json.
        assertTrue(path.endsWith("/lidx/material/cat"));
        assertEquals(View.GONE, cell(page, "cat").findViewById(R.id.iv_download).getVisibility());
        // The download report is sent in the background; up to 3 s is allowed for it.
        assertTrue(Backend.idleUntil(() -> Backend.server().reportCount("material/download") == reports + 1, 3000));
        // 本地 now holds two items: its empty-name cell and cat.
        assertEquals(2, page(0).adapter.getItemCount());
        // The list that Stickers.tabs() keeps under -99998 now starts with cat's id 101.
        assertEquals(101L, Stickers.tabs().get(-99998L).get(0).sticker.getId());
    }

    /** Job 4 offline: the no-network toast, and nothing is downloaded. */
    @Test
    public void offlineDownloadShowsNoNetworkToast() throws Exception {
        openPanel();
        StickerItemFragment page = page(2);
        // Going offline only after the page is open lets the cells be listed first.
        Stickers.offline();

        cell(page, "cat").performClick();
        idle();

        assertEquals(activity.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
        // The failed attempt leaves IS_DOWNLOAD at "0" for cat's row.
        assertEquals("0", Stickers.stored("STICKER", 101, "IS_DOWNLOAD"));
    }

    /** Job 5: selecting sends the sticker's folder and its face/eye levels by shape; tapping it again sends an empty path. */
    @Test
    public void selectAndDeselectSendStickerToUnity() throws Exception {
        // Saved before the panel opens, so selecting cat sends them; the expected pair below puts
        // face first: face 50 gives 0.95 and eye 100 gives 0.20.
        BeautyLevelManger.saveStickerFace(50);
        BeautyLevelManger.saveStickerEye(100);
        openPanel();
        StickerItemFragment page = page(2);
        String cat = download(page, "cat", 101);
        String rabbit = download(page, "rabbit.v2", 102);
        // Taken after both downloads, so only the selection messages are compared.
        int mark = UnityPlayer.getSentMessages().size();

        tap(page, "cat");
        assertEquals(101L, selected().StickerId);
        // A selected sticker's fl_select is disabled; the revoke test shows it enabled again.
        assertFalse(cell(page, "cat").findViewById(R.id.fl_select).isEnabled());
        assertEquals(View.VISIBLE, panel.llStickerFaceEye.getVisibility());
        tap(page, "rabbit.v2");
        // rabbit.v2 has the plain shape, so the face/eye row hides and its levels go out as
        // 0.00,0.00.
        assertEquals(View.GONE, panel.llStickerFaceEye.getVisibility());
        // Tapping the sticker that is already on takes it off, which sends an empty path.
        tap(page, "rabbit.v2");

        assertEquals(Arrays.asList(PREFIX + "SpinePath|Path=file://" + cat + ")",
                PREFIX + "StickerEyeFace|Value=0.95,0.20)",
                PREFIX + "SpinePath|Path=file://" + rabbit + ")",
                PREFIX + "StickerEyeFace|Value=0.00,0.00)",
                PREFIX + "SpinePath|Path=)"), Stickers.sentAfter(mark));
        // Once nothing is on, the selected record goes back to id 0 and an empty uuid.
        assertEquals(0L, selected().StickerId);
        assertEquals("", selected().uuid);
    }

    /** Job 6: the revoke button takes the sticker off. */
    @Test
    public void revokeTakesStickerOff() throws Exception {
        openPanel();
        StickerItemFragment page = page(2);
        download(page, "cat", 101);
        tap(page, "cat");
        int mark = UnityPlayer.getSentMessages().size();

        // Revoke sends the empty path alone, with no levels after it.
        panel.ivRevoke.performClick();
        idle();

        assertEquals(Arrays.asList(PREFIX + "SpinePath|Path=)"), Stickers.sentAfter(mark));
        assertEquals(0L, selected().StickerId);
        assertEquals(View.GONE, panel.llStickerFaceEye.getVisibility());
        assertTrue(cell(page, "cat").findViewById(R.id.fl_select).isEnabled());
    }

    /** Job 7: the face sticker's sliders store their levels and send both to Unity. */
    @Test
    public void stickerSlidersStoreAndSendLevels() throws Exception {
        openPanel();
        StickerItemFragment page = page(2);
        download(page, "cat", 101);
        tap(page, "cat");
        int mark = UnityPlayer.getSentMessages().size();

        // flStickerEye switches the sliders: the eye slider shows, the face slider is kept
        // invisible.
        panel.flStickerEye.performClick();
        assertEquals(View.VISIBLE, panel.customSeeBarEye.getVisibility());
        assertEquals(View.INVISIBLE, panel.customSeeBarFace.getVisibility());
        // Each move sends both levels, face first: eye 50 gives 0.00,0.10 with face at 0, then
        // face 100 gives 1.90,0.10.
        slide(panel.customSeeBarEye, 50);
        slide(panel.customSeeBarFace, 100);

        // Levels are stored as strings under sticker_eye and sticker_face.
        assertEquals("50", SecurePreferences.getInstance().getString("sticker_eye"));
        assertEquals("100", SecurePreferences.getInstance().getString("sticker_face"));
        assertEquals(Arrays.asList(PREFIX + "StickerEyeFace|Value=0.00,0.10)", PREFIX + "StickerEyeFace|Value=1.90,0.10)"),
                Stickers.sentAfter(mark));
    }

    /** Job 8: the first face sticker brings the guide once; a tap closes it. */
    @Test
    public void guideShowsOnceForFaceSticker() throws Exception {
        openPanel();
        StickerItemFragment page = page(2);
        download(page, "cat", 101);

        tap(page, "cat");
        // The guide is a GuideFragment added under the tag PermissionFragment.
        GuideFragment guide = (GuideFragment) panel.getChildFragmentManager().findFragmentByTag("PermissionFragment");
        assertTrue(guide.getDialog().isShowing());
        // first_load_material is the flag that keeps the guide from showing again.
        assertTrue(SecurePreferences.getInstance().getBoolean("first_load_material"));
        guide.llRoot.performClick();
        idle();
        assertNull(panel.getChildFragmentManager().findFragmentByTag("PermissionFragment"));

        // The first tap takes cat off and the second puts it back on, a second first-time
        // selection that must not bring the guide.
        tap(page, "cat");
        tap(page, "cat");
        assertNull(panel.getChildFragmentManager().findFragmentByTag("PermissionFragment"));
    }

    /** Job 9: pick all downloaded stickers and delete them; with nothing picked only a toast shows. */
    @Test
    public void deleteRemovesDownloadedStickers() throws Exception {
        openPanel();
        StickerItemFragment page = page(2);
        String cat = download(page, "cat", 101);
        String rabbit = download(page, "rabbit.v2", 102);
        StickerItemFragment local = page(0);
        int mark = UnityPlayer.getSentMessages().size();

        // The empty-name cell on 本地 opens the delete screen.
        cell(local, "").performClick();
        idle();
        StickerDeleteFragment delete = deleteFragment();
        // The delete screen hides the panel and the top bar.
        assertTrue(panel.isHidden());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_top).getVisibility());
        // One row per downloaded sticker.
        assertEquals(2, delete.recyclerViewDeleteSticker.getChildCount());
        delete.tvDeleteSelect.performClick();
        // With nothing picked, delete only toasts and adds no confirm dialog.
        assertEquals(activity.getString(R.string.app_sticker_select_empty), ShadowToast.getTextOfLatestToast());
        assertNull(delete.getChildFragmentManager().findFragmentByTag("DeleteConfirmFragment"));

        delete.tvSelectAll.performClick();
        // Picking all puts the count in parentheses after the delete label, here (2).
        assertEquals(activity.getString(R.string.app_sticker_delete) + "(2)", delete.tvDeleteSelect.getText().toString());
        idle();
        delete.tvDeleteSelect.performClick();
        idle();
        ((DeleteConfirmFragment) delete.getChildFragmentManager().findFragmentByTag("DeleteConfirmFragment")).tvDeleteOk.performClick();
        // Deletion finishes in the background and the empty view marks its end; the wait's result
        // is not checked, as the assertions below fail anyway if it never ends.
        Backend.idleUntil(() -> delete.llEmpty.getVisibility() == View.VISIBLE, 5000);

        assertFalse(new File(cat).exists());
        assertFalse(new File(rabbit).exists());
        assertEquals("0", Stickers.stored("STICKER", 101, "IS_DOWNLOAD"));
        // Deleted rows go back to IS_DOWNLOAD "0" and an empty LOCAL_PATH.
        assertEquals("", Stickers.stored("STICKER", 102, "LOCAL_PATH"));
        // Only the empty-name cell is left on 本地.
        assertEquals(1, local.adapter.getItemCount());
        delete.ivBack.performClick();
        idle();
        assertFalse(panel.isHidden());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_top).getVisibility());
        // Sticker audio is muted to 0.0 while the delete screen is open and set back to 1.0 on
        // leaving it.
        assertEquals(Arrays.asList(PREFIX + "AudioVolume|Value=0.0)", PREFIX + "AudioVolume|Value=1.0)"), Stickers.sentAfter(mark));
    }

    /** Job 10: tapping outside closes the panel; a recording begun with the panel open starts once it has closed. */
    @Test
    public void panelClosesAndDeferredRecordingStarts() throws Exception {
        openPanel();
        // blank is the area outside the panel.
        panel.blank.performClick();
        idle();
        assertTrue(panel.isHidden());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom).getVisibility());
        // currentShowFragment is -1 with no panel shown and 1 once the sticker panel is back.
        assertEquals(-1, activity.currentShowFragment);

        activity.findViewById(R.id.img_sticker).performClick();
        idle();
        assertEquals(1, activity.currentShowFragment);
        int mark = UnityPlayer.getSentMessages().size();
        View capture = activity.findViewById(R.id.iv_capture);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; the recording it begins is held back while the panel is open
        // and starts, as one StartRecorder message, after the panel hides.
        capture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();

        assertTrue(panel.isHidden());
        assertEquals(Arrays.asList(PREFIX + "RecorderScene|Recorder=StartRecorder)"), Stickers.sentAfter(mark));
    }

    /** Job 14: a sync that finds news shows the home red dot; the sticker button takes it away. */
    @Test
    public void homeRedDotShowsSyncNews() throws Exception {
        final View dot = activity.findViewById(R.id.iv_home_update_flag);
        // setUp's sync ran before the launch, so the dot starts hidden.
        assertEquals(View.GONE, dot.getVisibility());

        // This sync runs with the home screen up; its news must show the dot within 3 s.
        Stickers.sync();
        assertTrue(Backend.idleUntil(() -> dot.getVisibility() == View.VISIBLE, 3000));

        activity.findViewById(R.id.img_sticker).performClick();
        // No idle is needed: the click hides the dot at once.
        assertEquals(View.GONE, dot.getVisibility());
    }

    /**
     * Clicks the home sticker button, finds the panel by tag, waits up to 5 s for its four tabs
     * and idles once more for layout; a panel that never fills fails in the test's own assertions.
     */
    private void openPanel() throws Exception {
        activity.findViewById(R.id.img_sticker).performClick();
        panel = (StickerFragment) activity.getSupportFragmentManager().findFragmentByTag("StickerFragment");
        Backend.idleUntil(() -> panel.mTlStickerCategory.getTabCount() == 4, 5000);
        idle();
    }

    /**
     * Selects the tab, lets the looper settle and returns whatever page the panel then holds as
     * currSelectedFrag.
     */
    private StickerItemFragment page(int tab) {
        panel.mTlStickerCategory.getTabAt(tab).select();
        idle();
        return panel.currSelectedFrag;
    }

    /** Downloads the sticker by tapping its cell; returns its folder. */
    private String download(StickerItemFragment page, String name, final long id) throws Exception {
        cell(page, name).performClick();
        // Waits up to 5 s for the row's IS_DOWNLOAD to read "1"; the idle after it lets the cell
        // redraw before the folder is read.
        assertTrue(Backend.idleUntil(() -> "1".equals(Stickers.stored("STICKER", id, "IS_DOWNLOAD")), 5000));
        idle();
        return Stickers.stored("STICKER", id, "LOCAL_PATH");
    }

    private void tap(StickerItemFragment page, String name) {
        cell(page, name).performClick();
        idle();
    }

    /**
     * Searches only the grid's attached children by exact name, so a cell not laid out is not
     * found, and no match fails the test.
     */
    private static View cell(StickerItemFragment page, String name) {
        RecyclerView grid = page.recyclerViewSticker;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.tv_sticker_name)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /**
     * Returns the first StickerDeleteFragment among the activity's fragments, or fails the test.
     */
    private StickerDeleteFragment deleteFragment() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StickerDeleteFragment) {
                return (StickerDeleteFragment) f;
            }
        }
        throw new AssertionError("no delete dialog");
    }

    /** Moves the slider as a finger would and lets go. */
    static void slide(com.talbedor.magicjoy.module.sticker.view.CustomSeekBar slider, int level) {
        // The SeekBar is the first child of the custom slider.
        SeekBar bar = (SeekBar) slider.getChildAt(0);
        bar.setProgress(level);
        // setProgress does not call onStopTrackingTouch, so the listener the shadow holds is
        // called by hand, as when a finger lifts.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static SelectedStickerVo selected() {
        // Reads the selected-sticker record from DataManager.
        return DataManager.getInstance().fetchExist(144);
    }

    private static String tabNames(TabLayout tabs) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tab names joined by single spaces, none before the first.
            names.append(i == 0 ? "" : " ").append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_name)).getText());
        }
        return names.toString();
    }

    private static View dot(TabLayout tabs, int index) {
        // The red dot sits in the tab's custom view.
        return tabs.getTabAt(index).getCustomView().findViewById(R.id.iv_update_flag);
    }

    /** Runs the main looper 600 ms on: layouts, animations, and past the single-click guard. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
