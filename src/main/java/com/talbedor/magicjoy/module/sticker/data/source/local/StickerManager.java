/*
 * Sticker-table queries built with greenDAO on the inherited session. Every query excludes rows
 * whose DeleteFlag is set, and several also restrict Type to "0". All but getLatestStickers return
 * an RxQuery observable that emits the whole result list once. getLatestStickers runs the
 * getUpdateStickers query synchronously.
 */
package com.talbedor.magicjoy.module.sticker.data.source.local;

import android.content.Context;
import android.text.TextUtils;

import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.module.sticker.data.model.po.StickerDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.rx.RxQuery;

import rx.Observable;

public class StickerManager extends BaseDao<Sticker> {
    public StickerManager(Context context) {
        super(context);
    }

    /**
     * 获取更新过的贴纸列表
     */
    public Observable<List<Sticker>> getUpdateStickers() {
        QueryBuilder<Sticker> querybuilder = daoSession.getStickerDao().queryBuilder();
        // IsLatest is compared with the string "1", and rows come back by LatestOrder ascending.
        querybuilder.where(StickerDao.Properties.IsLatest.eq("1"),
                StickerDao.Properties.Type.eq("0"),
                StickerDao.Properties.DeleteFlag.eq(false));
        querybuilder.orderAsc(StickerDao.Properties.LatestOrder);
        RxQuery<Sticker> rx = querybuilder.rx();
        return rx.list();
    }

    /**
     * Synchronous query with a result ordered like getUpdateStickers.
     */
    public List<Sticker> getLatestStickers() {
        QueryBuilder<Sticker> querybuilder = daoSession.getStickerDao().queryBuilder();
        querybuilder.where(StickerDao.Properties.IsLatest.eq("1"),
                StickerDao.Properties.Type.eq("0"),
                StickerDao.Properties.DeleteFlag.eq(false));
        querybuilder.orderAsc(StickerDao.Properties.LatestOrder);

        // The query executes on the calling thread and returns the loaded list directly.
        Query<Sticker> build = querybuilder.build();
        List<Sticker> stickers = build.list();

        return stickers;
    }


    /**
     * 查询指定categoryId下的所有贴纸列表,deleteFlag为false
     */
    public Observable<List<Sticker>> getStickersByCategoryId(long categoryId) {
        QueryBuilder<Sticker> queryBuilder = daoSession.getStickerDao().queryBuilder();
        // Unlike the other list queries there is no Type filter here, and results come back by
        // Order descending.
        queryBuilder.where(StickerDao.Properties.CategoryId.eq(categoryId),
                StickerDao.Properties.DeleteFlag.eq(false));
        queryBuilder.orderDesc(StickerDao.Properties.Order);
        RxQuery<Sticker> rxQuery = queryBuilder.rx();
        return rxQuery.list();
    }

    public Observable<List<Sticker>> getDownloadList() {
        QueryBuilder<Sticker> queryBuilder = daoSession.getStickerDao().queryBuilder();
        // A downloaded row must also have a non-null LocalPath, but whether the file still exists
        // is not checked here.
        queryBuilder.where(StickerDao.Properties.IsDownload.eq(true),
                StickerDao.Properties.Type.eq("0"),
                StickerDao.Properties.LocalPath.isNotNull(),
                StickerDao.Properties.DeleteFlag.eq(false));
        queryBuilder.orderDesc(StickerDao.Properties.Order);
        RxQuery<Sticker> rxQuery = queryBuilder.rx();
        return rxQuery.list();
    }


    public Observable<List<Sticker>> getAllStickerList(String type) {
        QueryBuilder<Sticker> queryBuilder = daoSession.getStickerDao().queryBuilder();
        // distinct drops duplicate result rows.
        queryBuilder.distinct();
        // TextUtils.isEmpty covers both null and "", so either one returns every type.
        if (!TextUtils.isEmpty(type)) {
            queryBuilder.where(StickerDao.Properties.Type.eq(type));
        }

        // Separate where calls are combined with AND, so the type and delete conditions both
        // apply. Results come back by MaterialOrder descending.
        queryBuilder.where(StickerDao.Properties.DeleteFlag.eq(false));
        queryBuilder.orderDesc(StickerDao.Properties.MaterialOrder);
        RxQuery<Sticker> rxQuery = queryBuilder.rx();

        return rxQuery.list();
    }


}
