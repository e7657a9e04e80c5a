/*
 * Starts the app under Robolectric the way a device would, then reports what ends up on the
 * screen. The test points the app at a local BackendServer through the magicjoy.api.base property.
 * It runs the services the application asks to start and grants every requested permission. It
 * then launches either the launcher activity or the class named by the activity property. idle
 * pumps the main looper while real time passes, so background threads can post back. print walks
 * the visible view tree, and the decor view is drawn into a PNG. tearDown stops the server after
 * the test.
 */
package com.talbedor.magicjoy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbedor.magicjoy.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (mvn -q test -Pstart [-Dactivity=<class>] [-Daction=<intent action>]): does the
 * host's part of starting the app on Robolectric, then prints the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * A new server per test instance; start() starts it and tearDown stops it, even when the test
     * fails.
     */
    private final BackendServer server = new BackendServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // server.start() returns the address the app must call; it is set before the main looper
        // runs any posted work.
        System.setProperty("magicjoy.api.base", server.start());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        // App.init runs on the main thread once the process name is known: wait for the service it starts.
        Intent service = null;
        // Polls at most 100 rounds of idle(50), roughly five seconds, and stops at the first
        // recorded service; if none shows up, service stays null and the loop below is skipped.
        for (int i = 0; i < 100 && service == null; i++) {
            idle(50);
            service = shadowOf(app).getNextStartedService();
        }
        // Robolectric records startService without running it; the host runs it.
        while (service != null) {
            System.out.println("service: " + service.getComponent().getClassName());
            // The named class must be an IntentService or asSubclass throws ClassCastException;
            // startCommand(0, 1) passes flags 0 and start id 1. A service that starts another is
            // caught by the next getNextStartedService call.
            Robolectric.buildIntentService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(android.app.IntentService.class), service).create().startCommand(0, 1);
            service = shadowOf(app).getNextStartedService();
        }
        // Gives the backend replies triggered by the services time to reach the main thread before
        // any activity starts.
        idle(3000);

        // The user taps "allow" for each runtime permission the app asks for.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);

        String activity = System.getProperty("activity");
        String action = System.getProperty("action");
        // An empty or missing activity property falls back to the package's launcher intent. For
        // example, -Dactivity=com.talbedor.magicjoy.TestActivity builds an explicit intent to that
        // class instead.
        Intent intent = TextUtils.isEmpty(activity)
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, Class.forName(activity));
        if (!TextUtils.isEmpty(action)) {
            // Only the action changes; the component stays, so the same class is built below.
            intent.setAction(action);
        }
        // Both branches are resolved through the intent's component; setup() takes the activity
        // through create, start, resume and becoming visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        idle(3000);

        Activity shown = controller.get();
        View decor = shown.getWindow().getDecorView();
        System.out.println("activity: " + shown.getClass().getName());
        print(decor, "");

        // The bitmap takes the decor's laid-out size; the NATIVE graphics mode on the class makes
        // draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Runs the main looper for about millis, leaving the background threads time to post back. */
    private static void idle(long millis) throws InterruptedException {
        // idle(3000) runs 60 rounds of idle then a 50 ms sleep, and the final idle runs whatever
        // was posted during the last sleep.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // View ids of zero or below, such as NO_ID, print no #; ids unknown to the resources make
        // getResourceEntryName throw, and the raw number is printed instead.
        if (view.getId() > 0) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
                id = String.valueOf(view.getId());
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Produces lines like `  TextView #title "Play"`, with two more spaces of indent for each
        // level of nesting.
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
