/*
 * Checks the server for a newer app version and walks the user through updating. check fetches the
 * version, turns a successful result into an AppUpdateVo and, if it has a download url, shows a
 * non-cancelable UpdateDialogFragment. Confirming either installs an APK already at the package
 * path or binds DownloadService with the url, whose progress callback set up in conn feeds the
 * dialog until completion unbinds it. The singleton is dropped by clear() as soon as the check
 * answers, so the dialog and connection then live on only through the callbacks that hold them.
 */
package com.talbedor.magicjoy.module.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.talbedor.magicjoy.module.update.model.AppUpdateVo;
import com.talbedor.magicjoy.module.update.model.UpdateBean;
import com.talbedor.magicjoy.util.TransformHelper;
import com.snail.base.http.Result;
import com.snail.base.http.RxSchedulers;
import com.snail.base.log.L;
import com.snail.base.util.AppUtil;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.NetworkUtil;
import com.snail.base.util.RxHelper;
import com.snail.base.util.ToastUtils;

import java.io.File;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 版本更新
 */

public class AppUpdateManager {
    private static AppUpdateManager instance;
    /**
     * True from a successful bindService until the completion branch unbinds; progress callbacks
     * are ignored while it is false.
     */
    private boolean isBindService;
    RxHelper rxHelper = new RxHelper();
    UpdateDialogFragment upgradeDialog;
    /**
     * One connection serves the whole download: bindService registers it, and the completion
     * branch unbinds the same object.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
            DownloadService downloadService = binder.getService();
            //接口回调，下载进度
            downloadService.setOnProgressListener(new DownloadService.OnProgressListener() {
                @Override
                public void onProgress(float fraction) {
                    L.d("下载进度：" + fraction);
                    // The ifs have no braces, so the else pairs with the inner if. While bound, a
                    // fraction equal to 2 is handled as completion, and any other, e.g. 0.5, goes
                    // to setDownloadProgress(0.5) when a dialog exists.
                    if (isBindService)
                        if (fraction == 2) {
                            //通知安装
                            ApplicationContext.context.unbindService(conn);
                            isBindService = false;
                            upgradeDialog.downloadComplete();
                            L.d("下载完成！");
                        } else if (upgradeDialog != null)
                            upgradeDialog.setDownloadProgress(fraction);
                }
            });
        }
    };

    private AppUpdateManager() {

    }

    /**
     * Creates the single manager lazily, under a class lock.
     */
    public static AppUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                if (instance == null) {
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops pending subscriptions and the singleton, so the next getInstance builds a fresh
     * manager.
     */
    public void clear() {
        if (rxHelper != null) rxHelper.clear();
        instance = null;
    }

    public void check(FragmentManager manager) {
        rxHelper.addSubscription(UpdateApiManger.getApi().checkVersion()
                .onErrorReturn(new Func1<Throwable, Result<UpdateBean>>() {
                    @Override
                    public Result<UpdateBean> call(Throwable throwable) {
                        return null;
                    }
                })
                .compose(RxSchedulers.applyIoSchedulers())
                .map(new Func1<Result<UpdateBean>, AppUpdateVo>() {
                    @Override
                    public AppUpdateVo call(Result<UpdateBean> updateBeanResult) {
                        AppUpdateVo data = null;
                        // Only a result whose code is "0" is transformed; a null result or any
                        // other code maps to null.
                        if (updateBeanResult != null && TextUtils.equals("0", updateBeanResult.code)) {
                            UpdateBean value = updateBeanResult.value;
                            data = TransformHelper.getInstance().transformUpdate(value);
                        }
                        return data;
                    }
                })
                .subscribe(new Action1<AppUpdateVo>() {
                    @Override
                    public void call(final AppUpdateVo data) {
                        // The singleton is released before the dialog is built. This object stays
                        // reachable through the dialog listener and conn, so later callbacks still
                        // use its fields.
                        clear();
                        if (data == null || TextUtils.isEmpty(data.url)) {
                            return;
                        }
                        upgradeDialog = UpdateDialogFragment.newInstance(data);
                        if (upgradeDialog != null) {
                            //设置回调，开启下载
                            upgradeDialog.setOnDialogClickListener(new UpdateDialogFragment.OnDialogClickListener() {
                                @Override
                                public void onDialogClickOK() {
                                    // When offline the user gets a toast and the dialog stays open
                                    // for another try.
                                    if (!NetworkUtil.netIsAvailable(ApplicationContext.context)) {
                                        ToastUtils.showShort("当前网络不可用，请检查网络！");
                                        return;
                                    }
                                    //开始下载
                                    String packagePath = AppUtil.getPackagePath(data.url);
                                    File downloadApk = new File(packagePath);
                                    L.d("保存路径" + downloadApk.getAbsolutePath());
                                    // Any file already at the path derived from the url is taken
                                    // as a finished download and installed without downloading
                                    // again.
                                    if (downloadApk.exists()) {
                                        //安装
                                        AppUtil.installApk(ApplicationContext.context, Uri.fromFile(downloadApk));
                                        return;
                                    }
                                    Intent intent = new Intent(ApplicationContext.context, DownloadService.class);
                                    intent.putExtra("download_url", data.url);
                                    // bindService reports whether binding started, and only then
                                    // does the dialog switch to download mode. The isForce
                                    // dismissal below runs either way.
                                    isBindService = ApplicationContext.context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
                                    if (isBindService) {
                                        upgradeDialog.startDownload();
                                    }
                                    // A value matching neither case leaves the dialog open, like
                                    // the forced case.
                                    switch (data.isForce) {
                                        case "0":
                                            //可不必升级，关闭窗口
                                            upgradeDialog.dismiss(manager);
                                            break;
                                        case "isForce":
                                            //强制更新，不关闭窗口
                                            break;
                                    }
                                }

                                @Override
                                public void onDialogClickCancel() {
                                    //关闭更新提示窗体
                                    if (upgradeDialog != null) {
                                        upgradeDialog.dismiss(manager);
                                    }
                                }

                                @Override
                                public void installApk() {
                                    L.d("重新安装");
                                }
                            });
                            upgradeDialog.show(manager, upgradeDialog.TAG);
                            // Set after show, this stops a back press or outside touch from
                            // dismissing the dialog, so the user must pick a button.
                            upgradeDialog.setCancelable(false);
                        }
                    }
                }));
    }
}
