/*
 * Checks that App sets up push registration and starts DataService only in the main process. The
 * first half waits for the startup that ran when the test began to write regId.txt, and collects
 * the started services. The second half fakes a process named :ffmpeg with the test's pid, runs
 * onCreate again, and expects no new service and no regId file.
 */
package com.talbedor.magicjoy;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.snail.base.util.StorageUtil;
import com.talbedor.magicjoy.module.sticker.data.source.http.service.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void theMainProcessRegistersPushAndStartsDataServiceAndOtherProcessesSkipIt() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final File regId = new File(StorageUtil.getFilesDirectory(app), "regId.txt");
        // App was created in the main process as the test began; push registration ends in regId.txt.
        assertTrue(Backend.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return regId.length() > 0;
            }
        }, 10000));
        // startedServices empties the shadow's queue of started services, so the later check sees
        // only starts made by the second onCreate.
        assertEquals(Collections.singletonList(DataService.class.getName()), startedServices(app));

        // The same App in FFmpegService's process: nothing is set up there.
        regId.delete();
        // The entry carries this process's pid, so looking the current pid up among the running
        // processes yields the :ffmpeg name.
        ActivityManager.RunningAppProcessInfo ffmpeg = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":ffmpeg", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(ffmpeg));
        // The process name is looked up at once, so its answer is on the main looper when idle() runs.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        try {
            app.onCreate();
            MainScreen.idle();
        } finally {
            // Resetting in finally keeps the immediate IO scheduler from leaking into later tests,
            // even when onCreate throws.
            RxJavaHooks.reset();
        }
        assertEquals(Collections.emptyList(), startedServices(app));
        // regId.txt was deleted beforehand, so its absence shows that no registration ran in this
        // process.
        assertFalse(regId.exists());
    }

    private static java.util.List<String> startedServices(Application app) {
        java.util.List<String> names = new java.util.ArrayList<>();
        Intent service;
        // getNextStartedService returns and removes the oldest recorded start, and gives null once
        // none are left.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            names.add(service.getComponent().getClassName());
        }
        return names;
    }
}
