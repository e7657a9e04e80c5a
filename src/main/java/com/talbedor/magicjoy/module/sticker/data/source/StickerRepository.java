/*
 * Singleton entry point to sticker data that combines the cache, local and HTTP managers, which it
 * fetches once in its constructor. Sticker lists come from the cache, or from local storage when
 * the device is offline, and category lists fall through cache, database and network in turn.
 * Saving writes to the cache and then to local storage. Deletion and the update check use local
 * storage only, and downloads go straight to the HTTP manager.
 */
package com.talbedor.magicjoy.module.sticker.data.source;

import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.module.sticker.data.model.po.StickerCategory;
import com.talbedor.magicjoy.module.sticker.data.model.vo.StickerVo;
import com.talbedor.magicjoy.module.sticker.data.source.cache.StickerCacheManger;
import com.talbedor.magicjoy.module.sticker.data.source.http.api.StickerHttpManger;
import com.talbedor.magicjoy.module.sticker.data.source.local.StickerLocalManger;
import com.snail.base.log.L;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.NetworkUtil;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;

public class StickerRepository {

    private static StickerRepository INSTANCE = null;
    private final StickerHttpManger stickerHttpManger;
    private final StickerLocalManger stickerLocalManger;
    private final StickerCacheManger stickerCacheManger;

    /**
     * checkNotNull throws when any manager's getInstance returns null, so a constructed repository
     * holds all three managers.
     */
    private StickerRepository() {
        stickerHttpManger = $Gson$Preconditions.checkNotNull(StickerHttpManger.getInstance());
        stickerLocalManger = $Gson$Preconditions.checkNotNull(StickerLocalManger.getInstance());
        stickerCacheManger = $Gson$Preconditions.checkNotNull(StickerCacheManger.getInstance());
    }

    public static StickerRepository getInstance() {
        if (INSTANCE == null)
            INSTANCE = new StickerRepository();
        return INSTANCE;
    }

    /**
     * Returns the cached list when the cache has one for this category. Otherwise it reads local
     * storage only when the network is down, and returns null when the network is up, so callers
     * must handle a null Observable.
     */
    public Observable<List<StickerVo>> getStickerVos(long categotyId) {
        Observable<List<StickerVo>> observable = null;
        if (stickerCacheManger != null) {
            observable = stickerCacheManger.getStickerVos(categotyId);
            if (observable != null) {
                L.w("贴纸列表的来源是缓存");
            } else {
                if (!NetworkUtil.netIsAvailable(ApplicationContext.getApplicationContext())) {
                    L.w("贴纸列表的来源是本地");
                    if (stickerLocalManger != null) {
                        observable = stickerLocalManger.getStickerVos(categotyId);
                    }
                } else {
                    L.w("贴纸列表更新。。。。失败");
                }
            }
        } else if (stickerLocalManger != null) {
            observable = stickerLocalManger.getStickerVos(categotyId);
        }
        return observable;
    }

    //获取贴纸分类
    public Observable<List<StickerCategory>> getStickerCategory() {
        // Falls through cache, then database, then the HTTP call. The HTTP path is reached only
        // when both earlier sources return null, and that path always returns an Observable rather
        // than null.
        Observable<List<StickerCategory>> observable;
        observable = stickerCacheManger.getStickerCategory();
        if (observable != null) {
            L.i("从内存缓存中获取到了 分类列表");
        } else {
            observable = stickerLocalManger.getStickerCategory();
            if (observable != null) {
                L.i("从数据库中获取到了 分类列表");
            } else {
                L.i("从网络接口中获取到了 分类列表");
                observable = stickerHttpManger.getStickerCategory();
            }
        }
        return observable;
    }

    //下载贴纸
    public Observable<ResponseBody> downloadSticker(String url) {
        return stickerHttpManger.downloadSticker(url);
    }

    //保存贴纸数据到本地
    public void saveStickerVo(@NonNull StickerVo sticker) {
        // The cache write comes first, so the sticker is at the top of the in-memory 本地 list
        // before the database save runs.
        stickerCacheManger.saveStickerVo(sticker);
        stickerLocalManger.saveStickerVo(sticker);
    }

    //删除贴纸
    public void deleteSticker(Sticker sticker) {
        stickerLocalManger.deleteSticker(sticker);
    }

    //检查是否有更新
    public boolean isHaveUpdate() {
        return stickerLocalManger.isHaveUpdate();
    }
}
