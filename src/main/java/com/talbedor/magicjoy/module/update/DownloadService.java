/*
 * Downloads an APK through the system DownloadManager when a client binds with a "download_url"
 * extra, reports progress to a registered listener, and hands the finished file to
 * AppUtil.installApk. onBind passes the URL to startDownload, which enqueues the request,
 * registers a content observer on the downloads provider and a receiver for completion broadcasts.
 * Each change the observer sees restarts a one-second polling timer that reads the byte counts and
 * passes a fraction from 0 to 1 to the listener. The completion broadcast stops polling, installs
 * the file if it exists, reports 2 and stops the service. A static map keyed by URL hash keeps a
 * second bind for the same URL from enqueueing again, and onDestroy clears it.
 */
package com.talbedor.magicjoy.module.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.talbedor.magicjoy.R;
import com.snail.base.log.L;
import com.snail.base.util.AppUtil;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.NetworkUtil;
import com.snail.base.util.ToastUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class DownloadService extends Service {

    /**
     * Kept from onBind so the completion receiver can find the saved file through
     * AppUtil.getPackagePath.
     */
    private String downloadUrl;
    /**
     * ID returned by enqueue. The poller queries it, and the receiver compares each completion
     * broadcast against it.
     */
    private long downloadId;
    /**
     * Highest fraction below 1 seen so far. It starts at -1 so the first valid reading, even 0,
     * counts as progress.
     */
    private float historyProgress = -1;
    private DownloadManager downloadManager;
    private BroadcastReceiver downLoadBroadcast;
    private DownloadObserver downloadObserver;
    /**
     * The current once-a-second polling subscription. Each observer change replaces it, and close
     * cancels it.
     */
    private Subscription downLoadSubscribe;
    /**
     * Static, so every instance of the service shares it. It maps url.hashCode() to the download
     * ID returned by enqueue.
     */
    private static final SparseArray<Long> taskMap = new SparseArray<>();
    /**
     * Set by a bound client through setOnProgressListener. While it is null, polling still runs
     * but reports nothing.
     */
    private OnProgressListener onProgressListener;
    private DownloadBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once, so every bind gets the same binder instance.
        binder = new DownloadBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The download starts on bind, so the client must put the URL in the intent it binds with.
        // A missing extra gives null, and startDownload stops the service.
        downloadUrl = intent.getStringExtra("download_url");
        L.d("Apk下载路径传递成功：" + downloadUrl);
        startDownload(downloadUrl);
        return binder;
    }

    private void startDownload(final String url) {
        if (TextUtils.isEmpty(url)) {
            /**url为空直接销毁service*/
            stopSelf();
            return;
        } else {
            /**通过urlhash值判断是否已经存入任务*/
            int urlHashCode = url.hashCode();
            // get with default -1L returns -1 for an unknown hash. Any other value means this URL
            // was already enqueued by a live service, so nothing new is queued.
            if (taskMap.size() != 0 && taskMap.get(urlHashCode, -1L) != -1) {
                /**如果存在返回任务id*/
                L.w("the download task already in queue!");
                /**下载ID重复，直接销毁service*/
                stopSelf();
                return;
            } else {
                // Starts as disabled, so if the downloads provider package can't be found
                // (IllegalArgumentException) the user is sent to settings instead of a download
                // being enqueued.
                int state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                try {
                    state = getPackageManager().getApplicationEnabledSetting(
                            "com.android.providers.downloads");
                } catch (IllegalArgumentException e) {
                }
                // In any disabled state the app details page for that package opens so the user
                // can enable it. Nothing is enqueued, and the service is not stopped here.
                if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                        state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                        state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                    String packageName = "com.android.providers.downloads";
                    try {
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Fallback when no activity handles the details screen: open the general
                        // application list instead.
                        Intent intent = new Intent(
                                Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    // The URL is trimmed before parsing, so surrounding whitespace from the intent
                    // does not reach DownloadManager.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.trim()));
                    /**监听下载进度*/
                    downloadObserver = new DownloadObserver();
                    // Registered before enqueue. The SecurityException branch below unregisters it
                    // again.
                    registerContentObserver();
                    /**设置存储文件夹*/
                    request.setDestinationInExternalFilesDir(ApplicationContext.context, "package", url.hashCode() + ".apk");
                    /**设置通知显示类型，下载完成后仍显示通知*/
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    /**允许在移动网络和WIFI下下载*/
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                            | DownloadManager.Request.NETWORK_WIFI);
                    /**是否允许漫游状态下的下载**/
                    request.setAllowedOverRoaming(false);
                    /**在系统下载界面中显示该任务**/
                    request.setVisibleInDownloadsUi(true);
                    try {
                        // The task is recorded only after a successful enqueue, so a failed
                        // attempt does not block a later retry of the same URL.
                        downloadId = downloadManager.enqueue(request);
                        /**将任务存入，防止重复下载*/
                        taskMap.put(urlHashCode, downloadId);
                    } catch (SecurityException e) {
                        // Not queued: nothing is left waiting for a download that won't come, and
                        // the user is told.
                        unregisterContentObserver();
                        ToastUtils.showShort("下载失败");
                        stopSelf();
                        return;
                    }
                    // The completion receiver is registered only once a download ID exists to
                    // match against.
                    registerBroadcast();
                }
            }
        }
    }

    private void registerBroadcast() {
        /**注册service 接受下载状态广播*/
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // NOTIFICATION_CLICKED is in the filter, but DownLoadBroadcast acts only on
        // DOWNLOAD_COMPLETE.
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downLoadBroadcast = new DownLoadBroadcast();
        registerReceiver(downLoadBroadcast, intentFilter);
    }

    private void unregisterBroadcast() {
        if (downLoadBroadcast != null) {
            unregisterReceiver(downLoadBroadcast);
            // Cleared so a second call, such as from onDestroy after another path, does nothing.
            downLoadBroadcast = null;
        }
    }

    private void registerContentObserver() {
        /**注册内容观察者，实现下载进度的返回*/
        if (downloadObserver != null) {
            // notifyForDescendants is false, so only changes reported on this exact URI reach the
            // observer.
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, downloadObserver);
        }
    }

    private void unregisterContentObserver() {
        /**注销内容观察者，节约系统资源*/
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    /**
     * Stops polling and observing but leaves the broadcast receiver registered. It is called on
     * completion and again from onDestroy.
     */
    private void close() {
        /***关闭系统下载进度交互*/
        if (downLoadSubscribe != null) {
            downLoadSubscribe.unsubscribe();
        }
        unregisterContentObserver();
    }

    /**
     * 实现下载进度的返回
     */
    private class DownloadObserver extends ContentObserver {

        public DownloadObserver() {
            // With no Handler, onChange runs on the thread that delivers the notification. The
            // subscription below moves listener calls to the main thread.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            /*
             *限制刷新频率，每秒刷新一次。
             */
            if (downLoadSubscribe != null) {
                // The previous timer is cancelled before a new one starts, so only one poll runs
                // however often the provider reports changes.
                downLoadSubscribe.unsubscribe();
            }
            // interval(0, 1s) fires immediately and then every second until close unsubscribes.
            // The tick count mapped below is never used by the subscriber.
            downLoadSubscribe = Observable
                    .interval(0, 1, TimeUnit.SECONDS)
                    .map(new Func1<Long, Integer>() {

                        @Override
                        public Integer call(Long increaseTime) {
                            return increaseTime.intValue() + 1;
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                                   @Override
                                   public void call(Integer time) {
                                       if (onProgressListener != null) {
                                           // Example: 3,000,000 of 6,000,000 bytes gives 0.5,
                                           // which is forwarded. getDownloadProgress returns 0
                                           // when no row is found or the total is unknown.
                                           float downProgress = getDownloadProgress(downloadId);
                                           if (downProgress >= 0 && downProgress <= 1) {
                                               onProgressListener.onProgress(downProgress);
                                           }
                                       }
                                   }
                               }
                    );
        }
    }

    private class DownLoadBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only DOWNLOAD_COMPLETE is handled. A notification click falls through and does
            // nothing.
            if (intent != null && TextUtils.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE, intent.getAction())) {
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // A completion for another ID skips installation and the final report, but the
                // service still stops below.
                if (downloadId == downId && downId != -1 && downloadManager != null) {
                    // 下载完成，安装apk
                    Uri downIdUri = downloadManager.getUriForDownloadedFile(downloadId);
                    // Polling is stopped before installing, so no further progress reports arrive
                    // after completion.
                    close();
                    if (downIdUri != null) {
                        String filePath = AppUtil.getPackagePath(downloadUrl);
                        File file = new File(filePath);
                        L.d("保存路径" + file.getAbsolutePath());
                        // The path comes from downloadUrl, not from downIdUri, so installation
                        // happens only if AppUtil.getPackagePath names the file the request saved.
                        if (file.exists()) {/***检查apk文件是否存在**/
                            AppUtil.installApk(context, Uri.fromFile(file));
                        }
                    }
                    if (onProgressListener != null) {
                        // 2 lies outside the 0 to 1 range the poller sends, so the listener can
                        // tell completion apart from a progress fraction.
                        onProgressListener.onProgress(2);
                    }
                }
                // Runs for every completion broadcast, whether or not its ID matched.
                stopSelf();
            }
        }
    }

    /**
     * 返回当前下载进度
     */
    private float getDownloadProgress(long downloadId) {
        // Stays 0 when the query finds no row or the sizes are not usable.
        float result = 0.0f;
        /**使用query返回一个cursor 游标 查看下载进度*/
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                /**下载过程中*/
                float downloadSoFarByte = cursor.getFloat(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // DownloadManager reports -1 for an unknown total. The check below requires a
                // positive total, which also avoids dividing by zero.
                float downloadAllByte = cursor.getFloat(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                /**当前下载状态***/
                int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                // 已下载大小和总大小有效时计算进度
                if (downloadSoFarByte >= 0 && downloadAllByte > 0) {
                    result = downloadSoFarByte / downloadAllByte;
                    // The else branch runs when the reading reaches 1 or does not rise above the
                    // best so far. Example: history 0.4 and another 0.4 reading triggers a network
                    // check, and the toast can repeat each second while the download is stalled
                    // and offline.
                    if (result < 1 && result > historyProgress) {
                        historyProgress = result;
                    } else {/**下载失败检查网络是否满足下载状态*/
                        boolean hasNet = NetworkUtil.netIsAvailable(ApplicationContext.context);
                        if (!hasNet) {
                            ToastUtils.showShort(R.string.app_upgrade_network_error);
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released even if a column lookup throws.
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 设置进度监听器
     */
    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Lets a bound client reach the service instance to set the progress listener.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * Receives fractions from 0 to 1 on the main thread while downloading, then 2 when the
     * matching download completes.
     */
    public interface OnProgressListener {
        void onProgress(float progress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /**销毁广播接收者*/
        unregisterBroadcast();
        // The once-a-second progress query stops with the observer.
        close();
        // Because the map is static, this empties it for any later service instance, so the same
        // URL can be downloaded again.
        taskMap.clear();
        L.d("下载任务服务销毁");
    }
}
