/*
 * Robolectric tests of the app update path. AppUpdateManager.check asks the backend for the latest
 * version and, for a newer one, adds an UpdateDialogFragment to a plain FragmentActivity's
 * manager; its buttons either install a package already present or bind DownloadService, which
 * queues the package with the system DownloadManager, reports progress from a content observer on
 * the downloads URI and starts the installer when the completion broadcast arrives.
 * SystemDownloads extends Robolectric's download manager so a request can be refused and sizes
 * read as floats. The tests play the system by hand: they copy the file, set the request's sizes
 * and status, notify the observer and send the broadcast. An install is checked as the one
 * ACTION_VIEW activity started for the package file.
 */
package com.talbedor.magicjoy.module.update;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.snail.base.util.AppUtil;
import com.talbedor.magicjoy.Backend;
import com.talbedor.magicjoy.MainScreen;
import com.talbedor.magicjoy.module.update.model.AppUpdateVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config line makes SystemDownloads the DownloadManager shadow for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.SystemDownloads.class)
public class UpdateTest {

    /** Robolectric's download manager, with the float sizes the system's cursor also gives. */
    @Implements(DownloadManager.class)
    public static class SystemDownloads extends ShadowDownloadManager {
        /** Set, the next request is refused as a destination the system does not allow is. */
        static boolean refuse;

        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            if (refuse) {
                throw new SecurityException("destination not allowed");
            }
            return super.enqueue(request);
        }

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Each query's cursor is wrapped so a float column reads its long value, 2048 reading
            // as 2048.0.
            return new CursorWrapper(super.query(query)) {
                @Override
                public float getFloat(int column) {
                    return getLong(column);
                }
            };
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The support fragment manager of a started FragmentActivity; update dialogs are looked up in
     * it by tag.
     */
    private FragmentManager manager;

    @Before
    public void setUp() {
        Backend.server();
        MainScreen.newToast();
        // The host creates and binds DownloadService when the app binds it.
        System.setProperty("robolectric.bindRealServices", "true");
        // The device's download provider, which DownloadService checks is enabled.
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        // Registers the provider's package with the shadow package manager.
        shadowOf(app.getPackageManager()).installPackage(provider);
        // setup() takes the activity through create, start and resume, so the manager can show
        // dialogs.
        manager = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
    }

    @After
    public void tearDown() {
        // Clears the property set in setUp, so it ends with each test.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void forcedUpdateDownloadsWithProgressThenInstalls() throws Exception {
        UpdateDialogFragment dialog = check(true);
        assertEquals("版  本  号：9.9.9", dialog.tvUpdateVersion.getText().toString());
        // A forced update hides the llUpdate group of buttons.
        assertEquals(View.GONE, dialog.llUpdate.getVisibility());
        dialog.tvUpdateForce.performClick();
        // Runs the work the click posted, which shows the progress bar and hides the button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.numberBar.getVisibility());
        assertEquals(View.GONE, dialog.tvUpdateForce.getVisibility());

        // The system's download manager fetches the package, tells its observers, then broadcasts the end.
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        SystemDownloads system = Shadow.extract(downloads);
        // The request this click queued is the last one the shadow holds.
        long id = system.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(system.getRequest(id));
        File apk = new File(request.getDestination().getPath());
        // Copies the package from the request's URL into its destination, as the system would.
        long size = Files.copy(new URL(request.getUri().toString()).openStream(), apk.toPath());
        // Total and bytes so far are equal, so the expected progress is 100.
        request.setTotalSize(size);
        request.setBytesSoFar(size);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Notifies the observer the service keeps on the downloads URI.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        // The bar's progress is read from its private field, waiting up to 5 s for 100.
        assertTrue(Backend.idleUntil(() -> (int) ReflectionHelpers.getField(dialog.numberBar, "progress") == 100, 5000));

        // The completion broadcast for this id leads to the install.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertInstalls(apk);
        assertEquals("立即安装", dialog.tvUpdateForce.getText().toString());
        // A forced dialog stays open after the download, its button now reading 立即安装.
        assertTrue(dialog.isAdded());

        // The install button runs OK again and finds the package.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        dialog.tvUpdateForce.performClick();
        assertInstalls(apk);
    }

    /** The optional update: OK and cancel; offline OK only warns; a package already there installs at once. */
    @Test
    public void normalUpdateButtons() throws Exception {
        UpdateDialogFragment dialog = check(false);
        assertEquals(View.VISIBLE, dialog.llUpdate.getVisibility());
        assertEquals(View.GONE, dialog.flUpdateForce.getVisibility());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network means offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        dialog.tvUpdateOk.performClick();
        assertEquals("当前网络不可用，请检查网络！", ShadowToast.getTextOfLatestToast());
        // The offline OK binds no download service.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The package path comes from the url of the dialog's updateInfo argument.
        File apk = new File(AppUtil.getPackagePath(((AppUpdateVo) dialog.getArguments().getSerializable("updateInfo")).url));
        // One byte at that path is enough for the package to count as already there.
        Files.write(apk.toPath(), new byte[]{1});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        dialog.tvUpdateOk.performClick();
        assertInstalls(apk);
        // Installing an existing package binds no service.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        dialog.tvUpdateCancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel removes an optional dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void upToDateAppGetsNoDialog() throws Exception {
        // The backend's latest version is the app's own (the manifest's versionName).
        Backend.server().setUpdate("1.3.3", true);
        AppUpdateManager asked = AppUpdateManager.getInstance();
        // The instance is kept to compare with the one returned later.
        asked.check(manager);
        // The manager forgets itself once it has handled the answer.
        assertTrue(Backend.idleUntil(() -> AppUpdateManager.getInstance() != asked, 5000));
        assertNull(manager.findFragmentByTag("UpdateDialogFragment"));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    /** A refused download is reported and leaves no observer; one under way stops reporting with its service. */
    @Test
    public void refusedOrAbandonedDownloadLeavesNothingRunning() throws Exception {
        Uri downloads = Uri.parse("content://downloads/my_downloads");
        Intent intent = new Intent(app, DownloadService.class).putExtra("download_url", Backend.server().baseUrl() + "app.apk");
        // The finally block puts refuse back even if the service throws.
        SystemDownloads.refuse = true;
        try {
            // Creating and binding the service queues the request, which SystemDownloads refuses.
            Robolectric.buildService(DownloadService.class, intent).create().bind();
        } finally {
            SystemDownloads.refuse = false;
        }
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // A refused download leaves no observer on the downloads URI.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(downloads).isEmpty());

        // An array, so the lambda can count into it.
        final int[] reports = {0};
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, intent).create().bind();
        service.get().setOnProgressListener(progress -> reports[0]++);
        app.getContentResolver().notifyChange(downloads, null);
        assertTrue(Backend.idleUntil(() -> reports[0] > 0, 5000));
        // Unbinding and destroying the service must end its reports.
        service.unbind().destroy();
        int reported = reports[0];
        // A condition that never holds, so this only lets 2.5 s pass.
        Backend.idleUntil(() -> false, 2500);
        assertEquals(reported, reports[0]);
    }

    /** Asks the backend, which offers 9.9.9, and returns the dialog its answer opens. */
    private UpdateDialogFragment check(boolean force) throws Exception {
        // 9.9.9 is newer than the app's version, so the answer opens a dialog.
        Backend.server().setUpdate("9.9.9", force);
        AppUpdateManager.getInstance().check(manager);
        // The dialog is added asynchronously; up to 5 s is allowed.
        assertTrue(Backend.idleUntil(() -> manager.findFragmentByTag("UpdateDialogFragment") != null, 5000));
        return (UpdateDialogFragment) manager.findFragmentByTag("UpdateDialogFragment");
    }

    private void assertInstalls(File apk) {
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        // No second activity may follow, so exactly one install was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
