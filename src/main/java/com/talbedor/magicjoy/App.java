/*
 * Application class that exposes itself through the static ApplicationContext fields and then, in
 * the main process only, starts sharing, crash reporting, channel-based analytics, push and
 * DataService. Debuggable builds also get LeakCanary and Stetho on a delayed io worker.
 * attachBaseContext installs MultiDex before onCreate runs, and onTerminate clears the static
 * fields.
 */
package com.talbedor.magicjoy;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import cn.sharesdk.framework.ShareSDK;

import com.facebook.stetho.Stetho;
import com.github.moduth.blockcanary.BlockCanary;
import com.talbedor.magicjoy.module.analysis.AnalysisHelper;
import com.talbedor.magicjoy.module.push.PushHelper;
import com.talbedor.magicjoy.module.sticker.data.source.http.service.DataService;
import com.talbedor.magicjoy.test.AppBlockCanaryContext;
import com.meituan.android.walle.WalleChannelReader;
import com.snail.base.util.AppUtil;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.CommonUtil;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that everything after this point, including init, can reach the context
        // through ApplicationContext.
        ApplicationContext.application = this;
        ApplicationContext.context = this;
        // Runs before init, which reads AppUtil.isDebuggable in several places.
        AppUtil.syncDebuggable(this);
        // onCreate runs in every process of the app. The process name is looked up on an io
        // thread, and init runs on the main thread only in the "com.talbedor.magicjoy" process. Init
        // therefore runs after onCreate has returned.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return CommonUtil.getProcessName();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String processName) {

                if ("com.talbedor.magicjoy".equals(processName)) {
                    init();
                }
            }
        });
    }

    private void init() {
        ShareSDK.initSDK(ApplicationContext.getApplicationContext());
        if (AppUtil.isDebuggable()) {
            // The debug tools are installed on an io worker 500 ms later, which keeps this work
            // off the main thread; after installing them, the worker unsubscribes itself.
            final Scheduler.Worker worker = Schedulers.io().createWorker();
            worker.schedule(new Action0() {
                @Override
                public void call() {
                    if (LeakCanary.isInAnalyzerProcess(App.this)) {
                        // This process is dedicated to LeakCanary for heap analysis.
                        // You should not init your app in this process.
                        return;
                    }
                    LeakCanary.install(App.this);
                    Stetho.initializeWithDefaults(ApplicationContext.getApplicationContext());
                    worker.unsubscribe();
                }
            }, 500, TimeUnit.MILLISECONDS);
        }

        if (BlockCanary.class.getSimpleName().equals("publish")) {
            BlockCanary.install(this, new AppBlockCanaryContext()).start();
        }


        // Bugly is set up with the package name; the debuggable flag turns on its debug mode and
        // also marks the device as a development device.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppPackageName("com.talbedor.magicjoy");
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", AppUtil.isDebuggable(), strategy);
        CrashReport.setIsDevelopmentDevice(ApplicationContext.context, AppUtil.isDebuggable());
        // The channel is read on an io worker, so the analytics channel is set after init has
        // returned.
        initChannel();
        PushHelper.init(this);
        Intent intent = new Intent(this, DataService.class);
        // DataService is started from the main process only, because init runs only there.
        startService(intent);
    }

    private void initChannel() {
        // The channel is read from the APK with Walle and handed to both analytics and Bugly. The
        // delay is given in TimeUnit.MICROSECONDS, so 1000 means 1 ms.
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                String channel = WalleChannelReader.getChannel(getApplicationContext());
                System.out.println("channel--->"+channel);
                AnalysisHelper.init(getApplicationContext(), channel);
                CrashReport.setAppChannel(getApplicationContext(), channel);
                worker.unsubscribe();
            }
        }, 1000, TimeUnit.MICROSECONDS);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded once onCreate starts.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Clears the static references that onCreate set.
        ApplicationContext.application = null;
        ApplicationContext.context = null;
    }
}
