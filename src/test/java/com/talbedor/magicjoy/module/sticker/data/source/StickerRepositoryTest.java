/*
 * Tests how StickerRepository serves sticker pages from data seeded by Stickers.sync(). That call
 * runs DataService against the test backend and publishes tab lists in DataManager slot 652. setUp
 * calls Stickers.reset(), so each test starts with empty sticker tables and cache slots. page()
 * subscribes to getStickerVos for one category id, waits up to 3000 ms for the first page and maps
 * it to sticker ids.
 */
package com.talbedor.magicjoy.module.sticker.data.source;

import android.support.v4.util.LongSparseArray;

import com.talbedor.magicjoy.Backend;
import com.talbedor.magicjoy.module.sticker.Stickers;
import com.talbedor.magicjoy.module.sticker.data.model.vo.StickerVo;
import com.talbedor.magicjoy.util.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.subjects.BehaviorSubject;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StickerRepositoryTest {

    @Before
    public void setUp() throws Exception {
        Stickers.reset();
    }

    /** Offline, without the synced tab lists, a page reads the database: 最新 holds the stickers marked latest. */
    @Test
    public void offlinePagesComeFromDatabase() throws Exception {
        Stickers.sync();
        // An empty subject in slot 652 drops the synced tab lists, which pushes the repository to
        // the database.
        DataManager.getInstance().putSubject(652, BehaviorSubject.create());
        Stickers.offline();

        // Compared as sets, because only membership in the latest page is checked, not its order.
        assertEquals(new HashSet<>(Arrays.asList(101L, 103L)), new HashSet<>(page(-99997L)));
        // Category 1's page keeps an order, 102 before 101, matching the synced tab.
        assertEquals(Arrays.asList(102L, 101L), page(1L));
    }

    /** A sticker saved while the synced tab lists hold none for 本地 starts that list. */
    @Test
    public void savedStickerStartsMissingLocalList() throws Exception {
        LongSparseArray<List<StickerVo>> tabs = Stickers.sync();
        tabs.remove(-99998L);
        // Tab -99997 synced as 103, 101, so index 1 is sticker 101.
        StickerVo cat = tabs.get(-99997L).get(1);

        StickerRepository.getInstance().saveStickerVo(cat);

        // The save writes into the same LongSparseArray the sync published, creating the -99998
        // list with just that sticker.
        assertEquals(Collections.singletonList(cat), tabs.get(-99998L));
    }

    private static List<Long> page(long categoryId) throws Exception {
        final AtomicReference<List<StickerVo>> page = new AtomicReference<>();
        StickerRepository.getInstance().getStickerVos(categoryId).subscribe(page::set);
        Backend.idleUntil(() -> page.get() != null, 3000);
        List<Long> ids = new ArrayList<>();
        for (StickerVo vo : page.get()) {
            ids.add(vo.sticker.getId());
        }
        return ids;
    }
}
