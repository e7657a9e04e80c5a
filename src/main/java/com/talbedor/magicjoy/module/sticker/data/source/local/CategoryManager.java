/*
 * Category queries on the StickerCategory table through the session inherited from BaseDao. One
 * returns a reactive list for display and one is a synchronous check for pending updates.
 */
package com.talbedor.magicjoy.module.sticker.data.source.local;

import android.content.Context;

import com.talbedor.magicjoy.module.sticker.data.model.po.StickerCategory;
import com.talbedor.magicjoy.module.sticker.data.model.po.StickerCategoryDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.rx.RxQuery;

import rx.Observable;

public class CategoryManager extends BaseDao<StickerCategory> {
    public CategoryManager(Context context) {
        super(context);
    }

    /**
     * 获取对象分类列表
     */
    public Observable<List<StickerCategory>> getCategoryList() {
        QueryBuilder<StickerCategory> querybuilder = daoSession.getStickerCategoryDao()
                .queryBuilder();
        // These conditions are ANDed: rows not flagged deleted with type "0", sorted by
        // CategoryOrder ascending. The RxQuery emits the full list once.
        querybuilder.where(StickerCategoryDao.Properties.DeleteFlag.eq(false),
                StickerCategoryDao.Properties.Type.eq("0"));
        querybuilder.orderAsc(StickerCategoryDao.Properties.CategoryOrder);
        RxQuery<StickerCategory> rx = querybuilder.rx();
        return rx.list();
    }

    public boolean isHaveUpdateCategory() {
        QueryBuilder<StickerCategory> queryBuilder = daoSession.getStickerCategoryDao()
                .queryBuilder();
        queryBuilder.where(StickerCategoryDao.Properties.HaveUpdate.eq(true));
        // This runs on the calling thread and loads every matching row just to test whether any
        // category has HaveUpdate set.
        List<StickerCategory> list = queryBuilder.list();
        return list.size() > 0;
    }

}
