/*
 * Starts a sticker update check and a login token refresh each time the service handles an intent.
 * The update check compares a timestamp from the server with the one kept in SecurePreferences.
 * When they differ, it merges the remote and local category and sticker lists, saves them, and
 * then rebuilds the per-category tab lists that are published through DataManager subjects. The
 * token refresh saves a changed token and then passes both tokens to the watermark sync, because
 * the cached watermark file path is stored under the token string as its key. All network work is
 * subscribed on Rx schedulers, so onHandleIntent returns before any of it finishes.
 */
package com.talbedor.magicjoy.module.sticker.data.source.http.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.talbedor.magicjoy.module.auth.data.model.UserWaterMark;
import com.talbedor.magicjoy.module.auth.data.source.http.AuthApiManager;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;
import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.module.sticker.data.model.po.StickerCategory;
import com.talbedor.magicjoy.module.sticker.data.model.vo.StickerVo;
import com.talbedor.magicjoy.module.sticker.data.source.StickerRepository;
import com.talbedor.magicjoy.module.sticker.data.source.http.api.StickerHttpManger;
import com.talbedor.magicjoy.module.sticker.data.source.http.bean.StickerUpdateInfo;
import com.talbedor.magicjoy.module.sticker.data.source.local.StickerLocalManger;
import com.talbedor.magicjoy.module.sticker.ui.StickerUpdateEvent;
import com.talbedor.magicjoy.util.DataManager;
import com.snail.base.common.UserManager;
import com.snail.base.constant.C;
import com.snail.base.http.Result;
import com.snail.base.http.RetrofitResultNoToastSubscriber;
import com.snail.base.http.RetrofitResultSubscriber;
import com.snail.base.http.RxHttpRetry;
import com.snail.base.log.L;
import com.snail.base.util.AppUtil;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.FileUtil;
import com.snail.base.util.GsonUtil;
import com.snail.base.util.RxHelper;
import com.snail.base.util.SecurePreferences;
import com.snail.base.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class DataService extends IntentService {

    RxHelper rxHelper;

    /**
     * The name passed to IntentService is used for its worker thread.
     */
    public DataService() {
        super("DataService");
    }

    /**
     * Each of the three calls only sets up subscriptions and returns, so the update check and the
     * token refresh run side by side and either can finish first.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        init();
        isNeedUpdate();
        refreshToken();
    }

    /**
     * With no stored token there is nothing to refresh, and the watermark sync would have no old
     * key whose path record it could move.
     */
    private void refreshToken() {
        final String oldToken = AuthHelper.getUserToken();
        if (TextUtils.isEmpty(oldToken)) {
            return;
        }
        AuthApiManager.getApi().refreshToken()
                .subscribeOn(Schedulers.io())
                .retryWhen(new RxHttpRetry())
                .subscribe(new RetrofitResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // An unchanged token skips both writes but still runs the watermark sync,
                        // then with oldToken equal to newToken.
                        if (!TextUtils.equals(data, oldToken)) { //token已变化，保存新的token
                            if (UserManager.getInstance().getUser() != null) {
                                UserManager.getInstance().getUser().token = data;
                            }
                            SecurePreferences.getInstance().put("token", data);
                        }
                        // Chained inside onSuccess so the sync runs only after a successful
                        // refresh, when the new token is known.
                        getUserWatermarkInfo(oldToken, data);
                    }
                });

    }

    /**
     * The watermark file path is stored in SecurePreferences with a token string as its key. This
     * moves that record from oldToken to newToken and downloads the file again when needed.
     */
    private void getUserWatermarkInfo(final String oldToken, final String newToken) {
        if (TextUtils.isEmpty(oldToken)) {
            return;
        }
        // Read before the request starts, because the success and result-code callbacks below both
        // remove the entry stored under oldToken.
        final String oldPath = SecurePreferences.getInstance().getString(oldToken);
        AuthApiManager.getApi().getUserWaterMark()
                .subscribeOn(Schedulers.io())
                .retryWhen(new RxHttpRetry())
                .subscribe(new RetrofitResultNoToastSubscriber<UserWaterMark>() {
                    @Override
                    public void onSuccess(UserWaterMark data) {
                        // A null body from the server clears both the stored watermark info and
                        // the path record, so no earlier watermark stays selected.
                        if (data == null) {// 没水印
                            //水印改为不可用
                            SecurePreferences.getInstance().remove(C.auth.json_user_watermark_info);
                            SecurePreferences.getInstance().remove(oldToken);
                            return;
                        }
                        // The stored JSON from the last successful sync decides whether to
                        // download again. Example: stored id "a" with updateTime "t1" against
                        // server id "a" with "t2" downloads; server "a" with "t1" does not; server
                        // "b" always downloads.
                        String json = SecurePreferences.getInstance().getString(C.auth.json_user_watermark_info);
                        if (!TextUtils.isEmpty(json)) { //说明有旧的水印记录
                            UserWaterMark oldMark = GsonUtil.fromJson(json, UserWaterMark.class);
                            if (oldMark != null) {
                                if (data != null) {
                                    if (!TextUtils.equals(oldMark.id, data.id)) { //水印id不同，直接下载新的
                                        download(data.url, newToken);
                                    } else {//水印id相同
                                        //判断需不需要更新
                                        if (TextUtils.equals(oldMark.id, data.id) && !TextUtils.equals(oldMark.updateTime, data.updateTime)) {
                                            download(data.url, newToken);
                                        }
                                    }
                                }
                            }
                        }

                        // A missing path record under the old token also triggers a download, even
                        // when the stored info matches the server.
                        if (TextUtils.isEmpty(oldPath)) { //没有存旧的水印文件，直接重新下载
                            download(data.url, newToken);
                        }

                        //最后移除旧记录并存储新的水印信息
                        SecurePreferences.getInstance().remove(oldToken);//移除旧的token
                        // The old file stays in use under newToken; a download started above runs
                        // asynchronously and stores its own path there once it finishes.
                        if (!TextUtils.isEmpty(oldPath)) {
                            SecurePreferences.getInstance().put(newToken, oldPath);
                        }
                        // These two writes are what the comparison at the top of onSuccess reads
                        // on the next run.
                        SecurePreferences.getInstance().put(C.auth.user_watermark_select_id, data.id);
                        SecurePreferences.getInstance().put(C.auth.json_user_watermark_info, GsonUtil.toJson(data));


                    }

                    @Override
                    protected void onResultCode(int resultCode, Result result) {
                        super.onResultCode(resultCode, result);
                        switch (resultCode) {
                            case 1013:
                            case 1014:
                                SecurePreferences.getInstance().put(C.auth.user_watermark_select_id, "0");
                                SecurePreferences.getInstance().remove(oldToken);//移除旧的token
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Writes the response body to <cache dir>/lidx/<url.hashCode()>.jpg and stores that path under
     * key. The same url always maps to the same file name, and since a String hash can be
     * negative, the name can start with a minus sign.
     */
    private void download(final String url, final String key) {
        AuthApiManager.getApi().downloadWatermark(url)
                .retryWhen(new RxHttpRetry(1, 3))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d("----下载水印 失败！！！！");
                        // A failed download writes null under key instead of keeping whatever path
                        // was stored there before.
                        SecurePreferences.getInstance().put(key, null);
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        if (response != null) {
                            String path = TextUtils.concat(StorageUtil.getCacheDirectory(ApplicationContext.getApplicationContext()), "/lidx/", url.hashCode() + "", ".jpg").toString();
                            File f = new File(path);
                            // The parent folder is created on first use. A createNewFile failure
                            // is only logged, and the copy below is still attempted.
                            if (f.getParentFile() != null && !f.getParentFile().exists()) {
                                f.getParentFile().mkdirs();
                            }
                            if (!f.exists()) {
                                try {
                                    f.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            FileUtil.copy(response.byteStream(), f);
                            // The path is stored only after the copy call returns, so the record
                            // is written after the file.
                            SecurePreferences.getInstance().put(key, path);
                            L.d("----下载水印地址----" + path);
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        if (rxHelper != null) {
        }
        super.onDestroy();
    }

    private void init() {
        rxHelper = new RxHelper();
    }

    /**
     * A missing or non-numeric stored time makes parseLong throw, and the value falls back to -1.
     * Any server value other than -1 then starts a full update.
     */
    private void isNeedUpdate() {
        String lastUpdateTimeStr = SecurePreferences.getInstance().getString(C.sticker.last_update_time);
        long lastUpdateTime;
        try {
            lastUpdateTime = Long.parseLong(lastUpdateTimeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            lastUpdateTime = -1;
        }
        L.w("上次更新时间--》" + lastUpdateTimeStr);
        // A final copy is needed because the anonymous subscriber below captures it.
        final long finalLastUpdateTime = lastUpdateTime;
        StickerHttpManger.getInstance().checkUpdate()//检测素材更新
                .subscribeOn(Schedulers.io())
                .retryWhen(new RxHttpRetry())
                .onErrorReturn(new Func1<Throwable, Result<List<StickerUpdateInfo>>>() {
                    @Override
                    public Result<List<StickerUpdateInfo>> call(Throwable throwable) {
                        setupTabStickers();
                        return null;
                    }
                })
                .subscribe(new RetrofitResultSubscriber<List<StickerUpdateInfo>>() {
                    @Override
                    public void onSuccess(List<StickerUpdateInfo> data) {
                        if (data != null && !data.isEmpty()) {
                            for (StickerUpdateInfo info : data) {
                                // Only the first entry whose code is "ANDROID_0" is used; the
                                // return after it ends the loop.
                                if ("ANDROID_0".equals(info.code)) { //素材更新
                                    if (info.cValue != finalLastUpdateTime) { //需要同时更新分类和素材
                                        // The new time is saved before the update runs. The error
                                        // handler below and both merge methods remove it again on
                                        // failure, so the next run retries.
                                        SecurePreferences.getInstance().put(C.sticker.last_update_time, String.valueOf(info.cValue));
                                        Observable updateCategoryOb = updateCategory();
                                        Observable updateStickerOb = updateAllLazyStickers();
                                        // The zip waits for both update chains to emit. Its
                                        // combined value is thrown away; it is used only so that
                                        // the tabs are rebuilt once both lists have been saved in
                                        // their own doOnNext steps.
                                        updateCategoryOb.zipWith(updateStickerOb, new Func2() {
                                            @Override
                                            public Object call(Object o, Object o2) {
                                                return null;
                                            }
                                        }).doOnCompleted(new Action0() {
                                            @Override
                                            public void call() {
                                                setupTabStickers();
                                            }
                                        }).subscribe(Actions.empty(), new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                // A failed update drops the stored time so the next
                                                // run tries again; the tabs come from local data.
                                                SecurePreferences.getInstance().remove(C.sticker.last_update_time);
                                                setupTabStickers();
                                            }
                                        });
                                    } else {
                                        // Same timestamp: no merge is done, and only the tab lists
                                        // are rebuilt from what is already stored.
                                        setupTabStickers();
                                    }
                                    return;
                                }
                            }
                        } else {
                            setupTabStickers();
                        }
                    }
                });
    }

    /**
     * Merges remote and local categories into one list to save. Both null or both empty gives
     * null, and nothing is saved. An empty or null remote list gives the local list unchanged, and
     * drops the stored update time so the next run fetches again. An empty or null local list gives
     * the remote list as it is.
     */
    private Observable updateCategory() {
        L.i("开始更新所有分类");
        // Both lists come in through one zip, so the merge runs only when each source has emitted.
        Observable<List<StickerCategory>> remoteOb = StickerHttpManger.getInstance().getStickerCategory();
        Observable<List<StickerCategory>> localOb = StickerLocalManger.getInstance().getStickerCategory();
        return Observable.zip(remoteOb, localOb, new Func2<List<StickerCategory>, List<StickerCategory>, List<StickerCategory>>() {
            @Override
            public List<StickerCategory> call(List<StickerCategory> remoteList, List<StickerCategory> localList) {
                if (remoteList == null || remoteList.isEmpty()) {//远程获取失败，下次重新更新
                    SecurePreferences.getInstance().remove(C.sticker.last_update_time);
                }
                List<StickerCategory> updatedList;
                if ((remoteList == null && localList == null) || (remoteList != null && remoteList.isEmpty() && localList != null && localList.isEmpty())) {
                    updatedList = null;
                } else if (remoteList == null || remoteList.isEmpty()) {
                    updatedList = localList;
                } else {//远程集合不空
                    if (localList != null && !localList.isEmpty()) {//双集体不空
                        updatedList = new ArrayList<>();
                        // Common entries are found with StickerCategory.equals, and the copies
                        // kept are the remote ones. Example: remote [A, B] and local [B, C] give
                        // temp [B]. Remote then shrinks to [A], marked as updated and not deleted;
                        // local shrinks to [C], flagged deleted. The result is [B, A, C].
                        List<StickerCategory> temp = new ArrayList<>(remoteList);
                        temp.retainAll(localList);
                        if (temp.size() > 0) {//有相同的分类
                            updatedList.addAll(temp);
                            // removeAll changes the lists passed in by the zip, so afterwards
                            // remoteList holds only the new entries and localList only the removed
                            // ones.
                            if (remoteList.removeAll(temp)) {//说明有新加的数据
                                for (StickerCategory i : remoteList) {
                                    i.setHaveUpdate(true);
                                    i.setDeleteFlag(false);
                                }
                                updatedList.addAll(remoteList);
                            }
                            if (localList.removeAll(temp)) {//说明有需要删除的数据
                                for (StickerCategory i : localList) {
                                    i.setDeleteFlag(true);
                                }
                                updatedList.addAll(localList);
                            }
                        } else {// 远程和本地分组数据全都不一致
                            // With no overlap, every local category is kept but flagged deleted,
                            // so the save below still covers it.
                            for (StickerCategory i : localList) {
                                i.setDeleteFlag(true);
                            }
                            updatedList.addAll(remoteList);
                            updatedList.addAll(localList);
                        }

                    } else { //本地集体为空并且远程集体不空
                        updatedList = remoteList;
                    }
                }
                return updatedList;
            }
        }).observeOn(Schedulers.io())
                .doOnNext(new Action1<List<StickerCategory>>() {
                    @Override
                    public void call(final List<StickerCategory> stickerCategories) {
                        if (stickerCategories != null && !stickerCategories.isEmpty()) {
                            StickerLocalManger.getInstance().saveCategoryList(stickerCategories);
                            Observable.from(stickerCategories)
                                    .filter(new Func1<StickerCategory, Boolean>() {
                                        @Override
                                        public Boolean call(StickerCategory category) {
                                            return !category.getDeleteFlag();
                                        }
                                    })
                                    .toSortedList(new Func2<StickerCategory, StickerCategory, Integer>() {
                                        @Override
                                        public Integer call(StickerCategory o1, StickerCategory o2) {
                                            return o1.getCategoryOrder() - o2.getCategoryOrder();
                                        }
                                    })
                                    .doOnCompleted(new Action0() {
                                        @Override
                                        public void call() {

                                        }
                                    })
                                    .subscribe(new Action1<List<StickerCategory>>() {
                                        @Override
                                        public void call(List<StickerCategory> categories) {
                                            // Slot 143 holds the list that addBadgeOnCategory
                                            // reads and publishes again.
                                            DataManager.getInstance().putSubject(143, BehaviorSubject.create(categories));
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Same merge as updateCategory, but a sticker on both sides goes into the result only when its
     * updateTime changed. An unchanged remote list therefore gives an empty list, and nothing is
     * saved. An empty or null remote list drops the stored update time, as there.
     */
    private Observable updateAllLazyStickers() {
        L.i("开始更新懒人模式下的所有素材");
        // Remote and local lists are fetched with the same "0" argument, so both sides of the
        // merge cover the same set.
        Observable<List<Sticker>> remoteOb = StickerHttpManger.getInstance().getAllStickers(String.valueOf(0));
        Observable<List<Sticker>> localOb = StickerLocalManger.getInstance().getAllStickerList(String.valueOf(0));
        return Observable.zip(remoteOb, localOb, new Func2<List<Sticker>, List<Sticker>, List<Sticker>>() {
            @Override
            public List<Sticker> call(List<Sticker> remoteList, List<Sticker> localList) {
                if (remoteList == null || remoteList.isEmpty()) {//远程获取失败，下次重新更新
                    SecurePreferences.getInstance().remove(C.sticker.last_update_time);
                }
                List<Sticker> updatedList;
                if ((remoteList == null && localList == null) || (remoteList != null && remoteList.isEmpty() && localList != null && localList.isEmpty())) {
                    updatedList = null;
                } else if (remoteList == null || remoteList.isEmpty()) {
                    updatedList = localList;
                } else {//远程集合不空
                    if (localList != null && !localList.isEmpty()) {//双集体不空
                        L.i("素材更新。。。ing");
                        updatedList = new ArrayList<>();
                        List<Sticker> temp = new ArrayList<>(remoteList);
                        // The size of the whole remote list is compared with the number of stored
                        // stickers in the category with id -99997. Example: 50 remote against 40
                        // local marks that category as updated.
                        List<Sticker> latestStickers = StickerLocalManger.getInstance().getLatestStickerList();
                        L.i("数据库中【最新】分类中有" + (latestStickers == null ? 0 : latestStickers.size()) + "个");
                        if (latestStickers != null && !latestStickers.isEmpty()) {//本地不空
                            if (remoteList.size() > latestStickers.size()) {//说明最新分类有更新
                                L.i("最新】分类会添加红点");
                                addBadgeOnCategory(-99997L);
                            }
                        }
                        // Common stickers are found with Sticker.equals. They are then matched
                        // again by id, and only those whose updateTime changed go into the result.
                        temp.retainAll(localList);//找出相同的
                        if (temp.size() > 0) {//有相同的素材
                            for (Sticker i : temp) {
                                for (Sticker localItem : localList) {
                                    // Example: local id 7 with updateTime 100 against remote id 7
                                    // with 120 gives a changed sticker. Its category is marked as
                                    // updated, and it keeps the local download flag and path
                                    // unless the MD5 differs, in which case it must be downloaded
                                    // again.
                                    if (i.getId() == localItem.getId() && i.getUpdateTime().longValue() != localItem.getUpdateTime().longValue()) {
                                        i.setUpdate(true);
                                        addBadgeOnCategory(i.getCategoryId());
                                        // The remote copy replaces the row, so it takes over the download state.
                                        i.setIsDownload(localItem.isDownload());
                                        i.setLocalPath(localItem.getLocalPath());
                                        if (!TextUtils.equals(i.getMaterialMD5(), localItem.getMaterialMD5())) {//说明对应的素材材料修改了
                                            i.setIsDownload(false);
                                            i.setLocalPath(null);
                                        }
                                        updatedList.add(i);
                                    }
                                }
                            }
                            //找出远程和本地不同的
                            if (remoteList.removeAll(temp)) {//说明有新加的数据
                                for (Sticker i : remoteList) {
                                    i.setUpdate(true);
                                    i.setDeleteFlag(false);
                                    addBadgeOnCategory(i.getCategoryId());
                                }
                                updatedList.addAll(remoteList);
                            }
                            //找出本地不同的
                            if (localList.removeAll(temp)) {//说明有需要删除的数据
                                for (Sticker i : localList) {
                                    i.setDeleteFlag(true);
                                }
                                updatedList.addAll(localList);
                            }
                        } else {// 远程和本地全都不一致
                            for (Sticker i : localList) {
                                i.setDeleteFlag(true);
                            }
                            updatedList.addAll(remoteList);
                            updatedList.addAll(localList);
                        }

                    } else { //本地集体为空并且远程集体不空
                        updatedList = remoteList;
                    }
                }
                return updatedList;
            }
        }).observeOn(Schedulers.io())
                .doOnNext(new Action1<List<Sticker>>() {
                    @Override
                    public void call(final List<Sticker> stickers) {
                        if (stickers != null && !stickers.isEmpty()) {
                            StickerLocalManger.getInstance().saveStickerList(stickers);
                        }
                    }
                });
    }

    /**
     * Reads the published category list from slot 143 and marks the first category with a matching
     * id as updated, saving just that row. It then publishes the list again in a new
     * BehaviorSubject. If slot 143 holds nothing, the call does nothing.
     */
    private void addBadgeOnCategory(long id) {
        List<StickerCategory> categories = DataManager.getInstance().fetchExist(143);
        if (categories != null) {
            for (StickerCategory c : categories) {
                if (c.getCategoryId() == id) {
                    c.setHaveUpdate(true);
                    c.setDeleteFlag(false);
                    StickerLocalManger.getInstance().saveCategory(c);
                    break;
                }
            }
            // The list is published again even when no category matched the id.
            BehaviorSubject<List<StickerCategory>> categorySubject = BehaviorSubject.create(categories);
            DataManager.getInstance().putSubject(143, categorySubject);
        }
    }

    /**
     * Groups the stored stickers by category into a LongSparseArray keyed by category id,
     * publishes it in slot 652, then posts StickerUpdateEvent when the repository reports an
     * update.
     */
    private void setupTabStickers() {
        Observable<List<StickerCategory>> categoriesOb = StickerRepository.getInstance().getStickerCategory();
        Observable<List<Sticker>> stickersOb = StickerLocalManger.getInstance().getAllStickerList(String.valueOf(0));
        Observable.zip(categoriesOb, stickersOb, new Func2<List<StickerCategory>, List<Sticker>, LongSparseArray<List<StickerVo>>>() {
            @Override
            public LongSparseArray<List<StickerVo>> call(List<StickerCategory> categories, List<Sticker> stickers) {
                LongSparseArray<List<StickerVo>> stickerCache = null;
                // If either source gives null, the result is null. Nothing is published then, but
                // the update check in the subscriber still runs.
                if (categories != null && stickers != null) {
                    stickerCache = new LongSparseArray<>();
                    for (StickerCategory c : categories) {
                        List<StickerVo> stickerVoList = new ArrayList<>();
                        // The category with id -99998 takes every sticker that is downloaded and
                        // has a local path, whatever its own category is. They are sorted by order
                        // descending, so orders 1, 5, 3 become 5, 3, 1.
                        if (-99998L == c.getCategoryId()) { //本地分类 先塑型
                            for (Sticker s : stickers) {
                                if (s.isDownload() && !TextUtils.isEmpty(s.getLocalPath())) {
                                    stickerVoList.add(new StickerVo(s, c));
                                }
                            }
                            Collections.sort(stickerVoList, new Comparator<StickerVo>() {
                                @Override
                                public int compare(StickerVo o1, StickerVo o2) {
                                    return o2.sticker.getOrder() - o1.sticker.getOrder();
                                }
                            });
                            if (AppUtil.isDebuggable()) {
                                if (stickerVoList != null && stickerVoList.size() > 0) {
                                    L.w("缓存初始化 本地分类 数量 -->" + stickerVoList.size() + " 红点=" + c.getHaveUpdate());
                                } else {
                                    L.w("缓存初始化 本地分类 ==null 红点=" + c.getHaveUpdate());
                                }
                            }
                        } else if (-99997L == c.getCategoryId()) {//最新分类 再塑型
                            for (Sticker s : stickers) {
                                if (s.getIsLatest().equals("1")) {//是最新分类的素材
                                    stickerVoList.add(new StickerVo(s, c));
                                }
                            }
                            Collections.sort(stickerVoList, new Comparator<StickerVo>() {
                                @Override
                                public int compare(StickerVo o1, StickerVo o2) {
                                    return o2.sticker.getLatestOrder() - o1.sticker.getLatestOrder();
                                }
                            });
                            if (AppUtil.isDebuggable()) {
                                if (stickerVoList != null && stickerVoList.size() > 0) {
                                    L.w("缓存初始化 最新分类---" + stickerVoList.size() + " 红点=" + c.getHaveUpdate());
                                } else {
                                    L.w("缓存初始化 最新分类 ==null 红点=" + c.getHaveUpdate());
                                }
                            }
                        } else {//按分类塑造
                            // Every other category takes the stickers with its id, sorted by order
                            // descending.
                            for (Sticker s : stickers) {
                                if (s.getCategoryId() == c.getCategoryId()) {//说明是一个分类的
                                    stickerVoList.add(new StickerVo(s, c));
                                }
                            }
                            Collections.sort(stickerVoList, new Comparator<StickerVo>() {
                                @Override
                                public int compare(StickerVo o1, StickerVo o2) {
                                    return o2.sticker.getOrder() - o1.sticker.getOrder();
                                }
                            });
                            if (AppUtil.isDebuggable()) {
                                if (stickerVoList != null && stickerVoList.size() > 0) {
                                    L.w("缓存初始化" + c.getCategoryName() + " 数量= " + stickerVoList.size() + " 红点=" + c.getHaveUpdate());
                                } else {
                                    L.w("缓存初始化" + c.getCategoryName() + " 数量= " + 0 + " 红点=" + c.getHaveUpdate());
                                }
                            }
                        }
                        // Every category gets an entry, which may be an empty list.
                        stickerCache.put(c.getCategoryId(), stickerVoList);
                    }
                }
                return stickerCache;
            }
        })
                .observeOn(Schedulers.io())
                .subscribe(new Action1<LongSparseArray<List<StickerVo>>>() {
                    @Override
                    public void call(LongSparseArray<List<StickerVo>> longListArrayMap) {
                        if (longListArrayMap != null) {
                            DataManager.getInstance().putSubject(652, BehaviorSubject.create(longListArrayMap));
                        }
                        // The event is posted whenever the repository reports an update, whether
                        // or not a map was published above.
                        boolean needShowUpdate = StickerRepository.getInstance().isHaveUpdate();//是否有分类更新
                        if (needShowUpdate) {
                            EventBus.getDefault().post(new StickerUpdateEvent());
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed read publishes no tab lists; the sticker pages then read the
                        // database themselves.
                    }
                });
    }
}
