/*
 * Tests DataService's sync against the test backend. Each test starts from Stickers.reset() and
 * registers on the default EventBus to collect StickerUpdateEvents. It then runs Stickers.sync()
 * and checks the category cache in slot 143, the tab lists, database rows read through
 * Stickers.stored, and the "last_update_time" preference. tearDown unregisters and clears any
 * failing endpoint, so later tests meet a working server.
 */
package com.talbedor.magicjoy.module.sticker.data.source.http.service;

import android.support.v4.util.LongSparseArray;

import com.snail.base.util.SecurePreferences;
import com.talbedor.magicjoy.Backend;
import com.talbedor.magicjoy.module.sticker.Stickers;
import com.talbedor.magicjoy.module.sticker.data.model.po.DaoSession;
import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.module.sticker.data.model.po.StickerCategory;
import com.talbedor.magicjoy.module.sticker.data.model.vo.StickerVo;
import com.talbedor.magicjoy.module.sticker.data.source.local.DBManager;
import com.talbedor.magicjoy.module.sticker.data.source.local.StickerLocalManger;
import com.talbedor.magicjoy.module.sticker.ui.StickerUpdateEvent;
import com.talbedor.magicjoy.util.DataManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.subjects.BehaviorSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    /**
     * CopyOnWriteArrayList because events can be added from the posting thread while the test
     * thread reads the list.
     */
    private final List<StickerUpdateEvent> updates = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Stickers.reset();
        // Registration must happen before any sync, or its update event would be missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // null clears the failing endpoint set in failedRequestKeepsLocalLists.
        Backend.server().setFailing(null);
    }

    @Subscribe
    public void onStickerUpdate(StickerUpdateEvent event) {
        updates.add(event);
    }

    /** Job 1: the first sync saves the server's categories and stickers and builds one list per tab. */
    @Test
    public void syncSavesCategoriesAndStickersAndBuildsTabs() throws Exception {
        LongSparseArray<List<StickerVo>> tabs = Stickers.sync();

        // The two negative ids (the 本地 and 最新 tabs) come first, then the server's categories 1 and
        // 2.
        assertEquals(Arrays.asList(-99998L, -99997L, 1L, 2L), categoryIds(DataManager.getInstance().<List<StickerCategory>>fetchExist(143)));
        assertEquals(4, tabs.size());
        // Nothing is downloaded after a first sync, so the -99998 tab exists but is empty.
        assertEquals(Arrays.<Long>asList(), ids(tabs.get(-99998L)));
        assertEquals(Arrays.asList(103L, 101L), ids(tabs.get(-99997L)));
        assertEquals(Arrays.asList(102L, 101L), ids(tabs.get(1L)));
        assertEquals(Arrays.asList(103L), ids(tabs.get(2L)));
        assertEquals(3, session().getStickerDao().count());
        // The server's update time is stored as a string, so the next sync can ask only for
        // changes since then.
        assertEquals("1514764800000", SecurePreferences.getInstance().getString("last_update_time"));
        // The new 最新 tab carries a red dot, so the home screen is told.
        assertTrue(Backend.idleUntil(() -> !updates.isEmpty(), 3000));
    }

    /** Merge: server categories and stickers win, new ones get the update mark, vanished ones are flagged deleted. */
    @Test
    public void syncMergesServerDataIntoLocalData() throws Exception {
        StickerLocalManger local = StickerLocalManger.getInstance();
        // Category 9 and its sticker 199 are not on the server, so the merge must flag them
        // deleted.
        local.saveCategoryList(Arrays.asList(new StickerCategory(1, "可爱", 1, "0", null, false, false),
                new StickerCategory(9, "旧", 3, "0", null, false, false)));
        local.saveStickerList(Arrays.asList(sticker(101, 1, 1L), sticker(199, 9, 1L)));

        LongSparseArray<List<StickerVo>> tabs = Stickers.sync();

        assertEquals("1", Stickers.stored("STICKER_CATEGORY", 9, "DELETE_FLAG"));
        assertEquals("1", Stickers.stored("STICKER_CATEGORY", 2, "HAVE_UPDATE"));
        assertEquals("1", Stickers.stored("STICKER", 199, "DELETE_FLAG"));
        // Sticker 101 existed locally with update time 1. The server's version replaces it, marks
        // it updated and brings the server's update time.
        assertEquals("1", Stickers.stored("STICKER", 101, "IS_UPDATE"));
        assertEquals("1514764800000", Stickers.stored("STICKER", 101, "UPDATE_TIME"));
        // Sticker 103 is new locally, so it also gets the update mark.
        assertEquals("1", Stickers.stored("STICKER", 103, "IS_UPDATE"));
        // LongSparseArray keeps keys in ascending order, so -99998, -99997, 1, 2 is also the order
        // keys() returns.
        assertEquals(Arrays.asList(-99998L, -99997L, 1L, 2L), keys(tabs));
        assertEquals(Arrays.asList(102L, 101L), ids(tabs.get(1L)));
    }

    /** A sticker changed on the server stays downloaded while its material (MD5) is the same, and must be fetched again once that changes. */
    @Test
    public void updatedStickerKeepsDownloadUnlessMaterialChanged() throws Exception {
        Stickers.sync();
        File folder = RuntimeEnvironment.getApplication().getCacheDir();
        for (long id : new long[]{101, 102}) {
            Sticker s = session().getStickerDao().load(id);
            s.setIsDownload(true);
            s.setLocalPath(folder.getPath());
            s.setUpdateTime(1L);
            // 101 keeps the server's MD5; 102 is given a stale "old" MD5, so only 102's material
            // counts as changed.
            s.setMaterialMD5(id == 101 ? s.getMaterialMD5() : "old");
            StickerLocalManger.getInstance().saveSticker(s);
        }
        // Without a stored update time the next sync treats every server sticker as changed.
        SecurePreferences.getInstance().remove("last_update_time");

        LongSparseArray<List<StickerVo>> tabs = Stickers.sync();

        assertEquals("1", Stickers.stored("STICKER", 101, "IS_DOWNLOAD"));
        // 102's material changed, so it is no longer downloaded; 101 stays downloaded.
        assertEquals("0", Stickers.stored("STICKER", 102, "IS_DOWNLOAD"));
        // The -99998 tab now lists the one sticker still downloaded.
        assertEquals(Arrays.asList(101L), ids(tabs.get(-99998L)));
    }

    /** A sync whose category or material request fails keeps the local data and builds its tabs. */
    @Test
    public void failedRequestKeepsLocalLists() throws Exception {
        LongSparseArray<List<StickerVo>> first = Stickers.sync();
        // Each pass fails a different endpoint, one for categories and one for materials.
        for (String failing : new String[]{"/app/getAllCategories", "/app/allMaterial"}) {
            SecurePreferences.getInstance().remove("last_update_time");
            // A fresh subject in slot 143 keeps the first sync's categories from standing in for
            // this sync's.
            DataManager.getInstance().putSubject(143, BehaviorSubject.create());
            Backend.server().setFailing(failing);

            LongSparseArray<List<StickerVo>> again = Stickers.sync();

            // No update time is kept, so the next start fetches again.
            assertEquals("", SecurePreferences.getInstance().getString("last_update_time"));
            // The same tabs are built as after the good sync, and category 2 keeps its stickers.
            assertEquals(keys(first), keys(again));
            assertEquals(ids(first.get(2L)), ids(again.get(2L)));
            // A failed request must not make local categories look deleted.
            assertEquals("0", Stickers.stored("STICKER_CATEGORY", 2, "DELETE_FLAG"));
        }
    }

    /**
     * A local sticker marked latest, ordered 1 and not deleted, with the given update time, for
     * seeding the database.
     */
    private static Sticker sticker(long id, int categoryId, long updateTime) {
        Sticker s = new Sticker();
        s.setId(id);
        s.setCategoryId(categoryId);
        s.setMaterialName("m" + id);
        s.setType("0");
        s.setIsLatest("1");
        s.setOrder(1);
        s.setLatestOrder(1);
        s.setUpdateTime(updateTime);
        s.setDeleteFlag(false);
        return s;
    }

    private static DaoSession session() {
        return DBManager.getInstance().getDaoSession();
    }

    private static List<Long> categoryIds(List<StickerCategory> categories) {
        List<Long> ids = new ArrayList<>();
        for (StickerCategory c : categories) {
            ids.add(c.getCategoryId());
        }
        return ids;
    }

    /**
     * Reads keys in index order, which for LongSparseArray is ascending by key.
     */
    private static List<Long> keys(LongSparseArray<?> array) {
        List<Long> keys = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            keys.add(array.keyAt(i));
        }
        return keys;
    }

    private static List<Long> ids(List<StickerVo> vos) {
        List<Long> ids = new ArrayList<>();
        for (StickerVo vo : vos) {
            ids.add(vo.sticker.getId());
        }
        return ids;
    }
}
