/*
 * Network side of the sticker data: each method calls StickerApi and reshapes the reply for the
 * repository. Failures are turned into null or empty results with onErrorReturn instead of error
 * signals, so subscribers check the emitted value rather than rely on onError. Categories are
 * converted through TransformHelper and gain two built-in entries, 本地 and 最新, ahead of the
 * server's list. Each method sets its own threading: categories subscribe on the io scheduler,
 * downloads also deliver on the main thread, and the other calls set none.
 */
package com.talbedor.magicjoy.module.sticker.data.source.http.api;

import android.text.TextUtils;

import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.module.sticker.data.model.po.StickerCategory;
import com.talbedor.magicjoy.module.sticker.data.source.http.bean.CategoryBean;
import com.talbedor.magicjoy.module.sticker.data.source.http.bean.MaterialBean;
import com.talbedor.magicjoy.module.sticker.data.source.http.bean.StickerUpdateInfo;
import com.talbedor.magicjoy.util.TransformHelper;
import com.snail.base.http.Result;
import com.snail.base.log.L;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StickerHttpManger {

    private static StickerHttpManger INSTANCE;

    public static StickerHttpManger getInstance() {
        if (INSTANCE == null)
            INSTANCE = new StickerHttpManger();
        return INSTANCE;
    }


    /**
     * Passes the API call through unchanged, so errors reach the subscriber's onError and no
     * scheduler is applied.
     */
    public Observable<Result<List<StickerUpdateInfo>>> checkUpdate() {
        return StickerApiManger.getApi().checkUpdate();
    }

    /**
     * No scheduler is set here, so the request runs wherever the subscriber subscribes. Emits null
     * unless code is "0" and value is non-null, also when the request fails.
     */
    public Observable<List<Sticker>> getAllStickers(String version) {
        // The version argument is sent as the type query parameter.
        return StickerApiManger.getApi().getAllStickers(version)
                .onErrorReturn(new Func1<Throwable, Result<List<MaterialBean>>>() {
                    @Override
                    public Result<List<MaterialBean>> call(Throwable throwable) {
                        // Returning null makes the map step below receive null and emit null
                        // instead of an error.
                        return null;
                    }
                })
                .map(new Func1<Result<List<MaterialBean>>, List<Sticker>>() {
                    @Override
                    public List<Sticker> call(Result<List<MaterialBean>> listResult) {
                        //解析服务器中的数据
                        List<Sticker> datas = null;
                        if (listResult != null && TextUtils.equals(listResult.code, "0") && listResult.value != null) {
                            datas = new ArrayList<>();
                            for (MaterialBean bean : listResult.value) {
                                // One Sticker per bean, in the server's order.
                                Sticker sticker = TransformHelper.getInstance().transformToSticker(bean);
                                datas.add(sticker);
                            }
                        }
                        return datas;
                    }
                });
    }

    //获取贴纸分类列表
    public Observable<List<StickerCategory>> getStickerCategory() {
        // cType is always sent as "0"; the request is subscribed on the io scheduler, and no
        // observeOn is set.
        return StickerApiManger.getApi().getAllCategories("0")
                .subscribeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, Result<List<CategoryBean>>>() {
                    @Override
                    public Result<List<CategoryBean>> call(Throwable throwable) {
                        throwable.printStackTrace();
                        L.e("获取分类列表失败");
                        return null;
                    }
                })
                .map(new Func1<Result<List<CategoryBean>>, List<StickerCategory>>() {
                    @Override
                    public List<StickerCategory> call(Result<List<CategoryBean>> categoriesBeanResult) {
                        L.e("获取分类列表。。。。");
                        // Starting from an empty list means that a failed call, a non-zero code or
                        // an empty server list all emit an empty list, without the 本地 and 最新
                        // entries.
                        List<StickerCategory> datas = new ArrayList<>();
                        if (categoriesBeanResult != null && "0".equals(categoriesBeanResult.code)) {
                            List<CategoryBean> beans = categoriesBeanResult.value;
                            if (beans != null && beans.size() > 0) {
                                datas = TransformHelper.getInstance().transformToCategory(beans);

                                // 本地 goes to index 0 with ID -99998, the category that
                                // StickerCacheManger.saveStickerVo adds saved stickers to.
                                StickerCategory sticker_local = new StickerCategory();
                                sticker_local.setType("0");
                                sticker_local.setCategoryName("本地");
                                sticker_local.setCategoryId(-99998L);
                                sticker_local.setCategoryOrder(-99998);
                                datas.add(0, sticker_local);

                                StickerCategory sticker_news = new StickerCategory();
                                sticker_news.setType("0");
                                sticker_news.setCategoryName("最新");
                                sticker_news.setHaveUpdate(true);
                                sticker_news.setCategoryId(-99997L);
                                sticker_news.setCategoryOrder(-99997);
                                // 最新 takes index 1 and is flagged as updated; with server
                                // categories [A, B] the result is [本地, 最新, A, B].
                                datas.add(1, sticker_news);
                            }
                        }
                        return datas;
                    }
                });

    }

    /**
     * 下载贴纸
     */
    public Observable<ResponseBody> downloadSticker(String url) {
        return StickerApiManger.getApi().downloadMaterial(url)
                .onErrorReturn(new Func1<Throwable, ResponseBody>() {
                    @Override
                    public ResponseBody call(Throwable throwable) {
                        // A failed download emits a null body, so the subscriber must check for
                        // null before reading it; results arrive on the main thread.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

}
