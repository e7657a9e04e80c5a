/*
 * Exercises the app's utility classes under Robolectric against real files in the app's cache and
 * data folders. It covers FileUtil copying, deleting and password unzipping; SecurePreferences and
 * its written store; FragmentUtil transactions in a bare FragmentActivity; OnSingleClickListener
 * timing on the shadow main looper's clock; and CommonUtil's phone check. Asynchronous results are
 * awaited with Backend.idleUntil, which must report the condition met within the given limit.
 */
package com.snail.base.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talbedor.magicjoy.Backend;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private static final int CONTAINER = 0x7f0fff01;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns a plain View so a test can read the visibility that show and hide set. The class is
     * public static so the FragmentManager can create it again through its no-arg constructor.
     */
    public static class PanelFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getContext());
        }
    }

    /**
     * The tests find it under the tag OtherFragment without ever passing that tag, so the helpers
     * take the tag from the fragment.
     */
    public static class OtherFragment extends PanelFragment {
    }

    @Test
    public void copyReplacesContentAndDeleteRemovesOnePath() throws Exception {
        File dir = new File(context.getCacheDir(), "gif");
        dir.mkdirs();
        File frame = new File(dir, "frame.jpg");
        File palette = new File(dir, "palette.png");
        FileUtil.copy(new ByteArrayInputStream("an older, longer content".getBytes("UTF-8")), frame);
        // The newer, shorter content must replace the file outright. If bytes were only
        // overwritten from the start, the read would keep the tail of the older text.
        FileUtil.copy(new ByteArrayInputStream("new".getBytes("UTF-8")), frame);
        FileUtil.copy(new ByteArrayInputStream("png".getBytes("UTF-8")), palette);
        assertEquals("new", read(frame));

        FileUtil.delete(frame.getPath());
        FileUtil.delete(dir.getPath());
        assertFalse(frame.exists());
        // Not a tree: the palette inside the folder stays.
        assertTrue(palette.exists());
    }

    @Test
    public void passwordZipOpensOnlyWithItsPassword() throws Exception {
        File folder = new File(context.getCacheDir(), "src/cat");
        folder.mkdirs();
        FileUtil.copy(new ByteArrayInputStream("{}".getBytes("UTF-8")), new File(folder, "cat.json"));
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        params.setPassword("1234");
        File zip = new File(context.getCacheDir(), "cat.zip");
        new ZipFile(zip).addFolder(folder, params);
        String material = context.getCacheDir() + "/lidx/material";

        // A wrong password must give FALSE rather than throw, and the right one TRUE. zip4j's
        // addFolder keeps the folder name, so the file lands under cat/.
        assertEquals(Boolean.FALSE, unzip(zip, material, "4321"));
        assertEquals(Boolean.TRUE, unzip(zip, material, "1234"));
        assertEquals("{}", read(new File(material, "cat/cat.json")));
    }

    @Test
    public void preferencesAreWrittenToTheirStore() throws Exception {
        SecurePreferences preferences = SecurePreferences.getInstance();
        preferences.put("token", "t-1");
        preferences.put("first_in", true);
        preferences.put("watermark", "w.png");
        // Putting null for a key removes it, as containsKey below shows.
        preferences.put("watermark", (String) null);
        // Missing keys read as the empty string and false, not null.
        assertEquals("", preferences.getString("missing"));
        assertFalse(preferences.getBoolean("missing"));
        assertFalse(preferences.containsKey("watermark"));

        // What a restarted app reads: the store's file, once the background write is done.
        final File store = new File(context.getDataDir(), "shared_prefs/secure_preferences.xml");
        assertTrue(Backend.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return store.exists() && read(store).contains("<string name=\"token\">t-1</string>")
                        && read(store).contains("<boolean name=\"first_in\" value=\"true\" />");
            }
        }, 5000));
    }

    @Test
    public void fragmentsAreShownHiddenAndReplacedByTag() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER);
        activity.setContentView(container);
        FragmentManager manager = activity.getSupportFragmentManager();
        PanelFragment panel = new PanelFragment();

        // show commits at once: the view is there when the call returns.
        FragmentUtil.show(manager, CONTAINER, panel, "PanelFragment");
        assertSame(panel, manager.findFragmentByTag("PanelFragment"));
        assertEquals(View.VISIBLE, panel.getView().getVisibility());
        FragmentUtil.hide(manager, "PanelFragment");
        // Hiding a tag that was never added must do nothing and not throw.
        FragmentUtil.hide(manager, "NeverShown");
        assertEquals(View.GONE, panel.getView().getVisibility());
        FragmentUtil.show(manager, CONTAINER, panel, "PanelFragment");
        assertEquals(View.VISIBLE, panel.getView().getVisibility());

        // With the back stack, back hides the new page and shows the old one again.
        FragmentUtil.switchFragmentByTag(manager, CONTAINER, panel, new OtherFragment(), true);
        // The switch is committed through the main looper, so the looper is run before the views
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, manager.findFragmentByTag("OtherFragment").getView().getVisibility());
        assertEquals(View.GONE, panel.getView().getVisibility());
        // popBackStackImmediate reverses the switch at once, dropping OtherFragment and showing
        // the panel again.
        manager.popBackStackImmediate();
        assertNull(manager.findFragmentByTag("OtherFragment"));
        assertEquals(View.VISIBLE, panel.getView().getVisibility());

        // Replacing removes every fragment in the container, so the panel's tag is gone.
        FragmentUtil.replaceFragment(manager, CONTAINER, new OtherFragment());
        assertNull(manager.findFragmentByTag("PanelFragment"));
        assertNotNull(manager.findFragmentByTag("OtherFragment"));
        FragmentUtil.remove(manager, "OtherFragment");
        assertNull(manager.findFragmentByTag("OtherFragment"));
        // After remove, no fragment view is left in the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void tapsWithin500msAreDropped() {
        final int[] clicks = {0};
        OnSingleClickListener listener = new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                clicks[0]++;
            }
        };
        View button = new View(context);
        // The first tap counts; the second, at the same moment, and the third, 499 ms later, are
        // dropped. A tap 500 ms after the first counts, so the dropped tap did not restart the
        // window, which runs from the last counted tap.
        listener.onClick(button);
        listener.onClick(button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        listener.onClick(button);
        assertEquals(1, clicks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        listener.onClick(button);
        assertEquals(2, clicks[0]);
    }

    @Test
    public void onlyMobileNumbersPass() {
        // Eleven digits beginning with 13 or 19 pass. A 12 prefix, ten or twelve digits, or a
        // letter fail.
        assertTrue(CommonUtil.checkCellphone("13800138000"));
        assertTrue(CommonUtil.checkCellphone("19912345678"));
        assertFalse(CommonUtil.checkCellphone("12800138000"));
        assertFalse(CommonUtil.checkCellphone("1380013800"));
        assertFalse(CommonUtil.checkCellphone("138001380001"));
        assertFalse(CommonUtil.checkCellphone("1380013800a"));
    }

    /**
     * Subscribes to the unzip result and waits for it. It returns null if nothing arrived within
     * the limit, which then fails the caller's assertEquals.
     */
    private static Boolean unzip(File zip, String destDir, String password) throws Exception {
        final Boolean[] result = {null};
        FileUtil.unzipBy4j(new FileInputStream(zip), destDir, password).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean done) {
                result[0] = done;
            }
        });
        Backend.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        }, 5000);
        return result[0];
    }

    /**
     * Reads the whole file as UTF-8, matching how the tests write their content.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
