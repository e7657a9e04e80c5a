/*
 * In-memory sticker cache backed by DataManager entries: one maps category IDs to sticker lists,
 * and the other holds the category list. Lookups turn a missing entry or a RuntimeException from
 * DataManager into null. The Observable getters return null rather than an empty stream, so the
 * repository can fall back to other sources. Saving prepends to the list stored under category
 * -99998.
 */
package com.talbedor.magicjoy.module.sticker.data.source.cache;

import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;

import com.talbedor.magicjoy.module.sticker.data.model.po.StickerCategory;
import com.talbedor.magicjoy.module.sticker.data.model.vo.StickerVo;
import com.talbedor.magicjoy.util.DataManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class StickerCacheManger {

    private static StickerCacheManger INSTANCE = null;

    public static StickerCacheManger getInstance() {
        if (INSTANCE == null)
            INSTANCE = new StickerCacheManger();
        return INSTANCE;
    }

    public List<StickerVo> getStickersByCategory(long categoryId) {
        LongSparseArray<List<StickerVo>> cache = null;
        try {
            cache = DataManager.getInstance().fetchExist(652);
        } catch (RuntimeException e) {
        }
        // LongSparseArray.get returns null for a category that was never stored, which
        // getStickerVos treats as not cached.
        if (cache != null) {
            return cache.get(categoryId);
        } else {
            return null;
        }
    }

    //直接从缓存返回
    public Observable<List<StickerVo>> getStickerVos(long categoryId) {

        List<StickerVo> voList = getStickersByCategory(categoryId);
        // Any non-null list counts as cached, an empty one included, whereas getStickerCategory
        // below also requires at least one entry.
        boolean isCached = voList != null && voList.size() >= 0;
        return isCached ? Observable.just(voList) : null;
    }

    //获取缓存中的贴纸分类，没有则返回null
    public Observable<List<StickerCategory>> getStickerCategory() {

        List<StickerCategory> datas = null;
        try {
            datas = DataManager.getInstance().fetchExist(143);
        } catch (RuntimeException e) {
        }
        return (datas != null && datas.size() > 0) ? Observable.just(datas) : null;
    }

    //保存贴纸数据到本地分类的缓存
    public void saveStickerVo(@NonNull StickerVo stickerVo) {
        // -99998 is the ID that StickerHttpManger gives the 本地 category.
        long categoryId = -99998L;
        List<StickerVo> datas = getStickersByCategory(categoryId);
        if (datas == null) {
            datas = new ArrayList<>();
            // Kept in the tab cache when there is one, so the sticker shows under 本地.
            LongSparseArray<List<StickerVo>> cache = DataManager.getInstance().fetchExist(652);
            if (cache != null) {
                cache.put(categoryId, datas);
            }
        }
        // Inserting at index 0 puts the newest save first: saving A and then B gives [B, A].
        datas.add(0, stickerVo);
    }

}
