/*
 * Single entry point for sticker and category storage: reads become RxJava observables and saves
 * write through the managers. Managers are fetched from DaoUtils on each call, so a replaced
 * database session is picked up. Sticker entities are turned into StickerVo by TransformHelper,
 * tagged with the requested category id. Single saves look the row up by id, then update or
 * insert; list saves use the batch upsert.
 */
package com.talbedor.magicjoy.module.sticker.data.source.local;

import android.support.annotation.NonNull;

import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.module.sticker.data.model.po.StickerCategory;
import com.talbedor.magicjoy.module.sticker.data.model.vo.StickerVo;
import com.talbedor.magicjoy.util.TransformHelper;
import com.snail.base.log.L;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 处理本地数据库的操作
 */
public class StickerLocalManger<T> {
    private static StickerLocalManger INSTANCE;

    /**
     * The instance is created on the first call and the same one is returned afterwards.
     */
    public static StickerLocalManger getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StickerLocalManger();
        }
        return INSTANCE;
    }

    /**
     * The category id doubles as a selector: two reserved negative values pick special lists, and
     * any other value is a real category.
     */
    public Observable<List<StickerVo>> getStickerVos(long categoryId) {
        Observable<List<StickerVo>> list = null;
        // categoryId= -99998时，获取下载的贴纸列表
        if (-99998L == categoryId) {
            list = getDownloadStickerVos(categoryId);

            // categoryId= -99997时，获取最新的贴纸列表
        } else if (-99997L == categoryId) {
            list = getLatestStickerVos(categoryId);

            // 正常获取指定categoryId下的stickerList
        } else {
            // For example, 12 gives the non-deleted stickers of category 12, ordered by Order
            // descending, each converted with category id 12.
            list = getStickerVosByCategory(categoryId);
        }

        // This is applied after every branch, so subscribers receive the list on the Android main
        // thread.
        return list.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取所有分类
     */
    public Observable<List<StickerCategory>> getStickerCategory() {
        // The query is subscribed on the IO scheduler, and the delivery thread is left to the
        // caller.
        return DaoUtils.getCategoryInstance().getCategoryList().subscribeOn(Schedulers.io());
    }

    public void saveStickerVo(@NonNull StickerVo stickerVo) {
        Sticker sticker = stickerVo.sticker;
        if (sticker != null) {
            saveSticker(sticker);
        }
    }

    /**
     * 保存贴纸到数据库
     */
    public void saveSticker(@NonNull Sticker sticker) {
        if (sticker != null) {
            // The sticker id is used as the row id. An existing row is overwritten by update,
            // otherwise a new row is inserted, and failures are only logged.
            Sticker stored = DaoUtils.getStickerInstance().QueryById(sticker.getId(),
                    Sticker.class);
            if (stored != null) {
                DaoUtils.getStickerInstance().updateObject(sticker);
            } else {
                DaoUtils.getStickerInstance().insertObject(sticker);
            }
        }
    }

    public void deleteSticker(Sticker item) {
        // This writes the item's current fields back with an update and removes no row. The list
        // queries hide it only when its DeleteFlag is true.
        DaoUtils.getStickerInstance().updateObject(item);
    }

    /**
     * 是否有分类更新
     */
    public boolean isHaveUpdate() {
        // The query runs synchronously on the calling thread.
        return DaoUtils.getCategoryInstance().isHaveUpdateCategory();
    }

    /**
     * 获取本地下载的贴纸列表
     */
    private Observable<List<StickerVo>> getDownloadStickerVos(final long categoryId) {
        L.d("获取本地贴纸列表-->" + "id=" + categoryId);
        // Downloaded stickers are loaded, converted, and wrapped back into an observable by
        // flatMap, all subscribed on the IO scheduler.
        return DaoUtils.getStickerInstance().getDownloadList()
                .flatMap(new Func1<List<Sticker>, Observable<List<StickerVo>>>() {
                    @Override
                    public Observable<List<StickerVo>> call(List<Sticker> materialList) {
                        List<StickerVo> list = TransformHelper.getInstance()
                                .transformToStickerVo(materialList, categoryId);
                        return Observable.just(list);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取最新拉取的表情列表
     */
    private Observable<List<StickerVo>> getLatestStickerVos(final long categoryId) {

        return DaoUtils.getStickerInstance().getUpdateStickers()
                .map(new Func1<List<Sticker>, List<StickerVo>>() {
                    @Override
                    public List<StickerVo> call(List<Sticker> stickers) {
                        List<StickerVo> list = TransformHelper.getInstance()
                                .transformToStickerVo(stickers, categoryId);
                        return list;
                    }
                });

    }

    public List<Sticker> getLatestStickerList() {
        // This is the synchronous counterpart of the latest list and returns raw entities without
        // conversion.
        return DaoUtils.getStickerInstance().getLatestStickers();
    }

    /**
     * 获取指定分类下的贴纸列表
     */
    private Observable<List<StickerVo>> getStickerVosByCategory(final long categoryId) {
        return DaoUtils.getStickerInstance().getStickersByCategoryId(categoryId)
                .map(new Func1<List<Sticker>, List<StickerVo>>() {
                    @Override
                    public List<StickerVo> call(List<Sticker> stickers) {
                        List<StickerVo> list = TransformHelper.getInstance()
                                .transformToStickerVo(stickers, categoryId);
                        return list;
                    }
                });
    }


    public Observable<List<Sticker>> getAllStickerList(String type) {
        return DaoUtils.getStickerInstance()
                .getAllStickerList(type)
                .map(new Func1<List<Sticker>, List<Sticker>>() {
                    @Override
                    public List<Sticker> call(List<Sticker> stickers) {

                        // 本地文件已不存在的贴纸标记为未下载
                        if (stickers != null && stickers.size() > 0) {
                            for (Sticker sticker : stickers) {
                                if (sticker != null && sticker.isDownload() && sticker.getLocalPath() != null) {
                                    if (!new File(sticker.getLocalPath()).exists()) {
                                        sticker.setIsDownload(false);
                                        sticker.setLocalPath("");
                                    }
                                }
                            }
                        }

                        return stickers;
                    }
                });
    }

    /**
     * 保存对象分类到数据库
     */
    public void saveCategory(@NonNull StickerCategory stickerCategory) {
        // The category id serves as the row id for this lookup, which decides between update and
        // insert.
        StickerCategory category = DaoUtils.getCategoryInstance()
                .QueryById(stickerCategory.getCategoryId(), StickerCategory.class);
        if (category != null) {
            DaoUtils.getCategoryInstance().updateObject(stickerCategory);
        } else {
            DaoUtils.getCategoryInstance().insertObject(stickerCategory);
        }
    }

    public void saveCategoryList(@NonNull List<StickerCategory> stickerCategoryList) {
        // The batch result is discarded. A null or empty list writes nothing, and rows with
        // existing keys are replaced.
        DaoUtils.getCategoryInstance().batchInsert(stickerCategoryList);
    }

    public void saveStickerList(@NonNull List<Sticker> stickerList) {
        DaoUtils.getStickerInstance().batchInsert(stickerList);
    }

}
