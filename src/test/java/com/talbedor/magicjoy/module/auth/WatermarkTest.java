/*
 * Checks the watermark list on the settings screen and the download of the chosen watermark at
 * login. The chosen id lives in SecurePreferences under user_watermark_select_id, and the
 * downloaded file's path under the current token, which downloaded() reads back. Position 0 of the
 * three-row list stands for none (-1), which also clears the file key. One test holds IO work on a
 * TestScheduler to check that a late download is dropped; tearDown restores the IO scheduler.
 */
package com.talbedor.magicjoy.module.auth;

import android.support.v7.widget.RecyclerView;

import com.snail.base.constant.C;
import com.snail.base.util.SecurePreferences;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.data.source.http.AuthApiManager;
import com.talbedor.magicjoy.module.auth.ui.LoginFragment;
import com.talbedor.magicjoy.module.auth.ui.SetWatermarkFragment;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.talbedor.magicjoy.module.auth.AuthRun.await;
import static com.talbedor.magicjoy.module.auth.AuthRun.serverUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 12: the watermark list, a choice and "none", and the chosen image synced at login. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {

    private AuthRun run;

    @Before
    public void setUp() {
        run = new AuthRun();
    }

    @After
    public void tearDown() {
        // null restores the default IO scheduler after the test that replaced it.
        RxJavaHooks.setOnIOScheduler(null);
    }

    private static String pref(String key) {
        return SecurePreferences.getInstance().getString(key);
    }

    /** The file the watermark path stored under the current token names, once it is there. */
    private static File downloaded() {
        String path = pref(AuthHelper.getUserToken());
        // An empty stored path means no watermark file and gives null.
        return path.isEmpty() ? null : new File(path);
    }

    /** Logs in and opens the watermark list, once its three rows are laid out. */
    private RecyclerView openWatermarks() throws Exception {
        run.loggedIn();
        run.openSettings();
        run.tap(R.id.layout_watermark);
        run.awaitScreen(SetWatermarkFragment.class);
        final RecyclerView list = run.view(R.id.recyclerview);
        // Waiting for position 2's holder makes sure all three rows are bound before a test taps
        // one by position.
        await(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        return list;
    }

    @Test
    public void choosesAWatermarkThenNone() throws Exception {
        final RecyclerView list = openWatermarks();

        AuthRun.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img));
        // Row 1 sets watermark 1 on the backend and leaves a non-empty file under the token.
        await(() -> downloaded() != null && downloaded().length() > 0 && serverUser().watermarkId == 1);
        assertEquals("1", pref(C.auth.user_watermark_select_id));

        AuthRun.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img));
        // Row 0 means none: the backend id becomes -1 and the stored file path is removed.
        await(() -> serverUser().watermarkId == -1);
        assertEquals("-1", pref(C.auth.user_watermark_select_id));
        assertNull(downloaded());
    }

    @Test
    public void aDownloadAnsweringAfterTheChoiceChangedStoresNothing() throws Exception {
        final RecyclerView list = openWatermarks();
        final TestScheduler io = new TestScheduler();
        // Swapped only after the list has loaded, so from here IO work waits until triggerActions.
        RxJavaHooks.setOnIOScheduler(s -> io);

        AuthRun.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img));
        AuthRun.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img));
        // Runs the held download after the choice has moved to none; its result must not be
        // stored.
        io.triggerActions();
        assertEquals("-1", pref(C.auth.user_watermark_select_id));
        assertNull(downloaded());
    }

    @Test
    public void loginFetchesTheChosenWatermark() throws Exception {
        String phone = AuthRun.newPhone();
        // run.register returns the new account's token, saved so the watermark can be set as that
        // user before the token is cleared.
        AuthHelper.saveUserToken(run.register(phone, "abc123"));
        AuthApiManager.getApi().editWatermark("2").toBlocking().first();
        AuthHelper.clearUserToken();

        // The second login, with the watermark unchanged, keeps the file the first one fetched.
        String path = null;
        for (int i = 0; i < 2; i++) {
            run.open(AuthRun.REGISTER);
            run.tap(R.id.txt_right);
            run.awaitScreen(LoginFragment.class);
            run.type(R.id.edit_phone, phone);
            run.type(R.id.edit_password, "abc123");
            run.tap(R.id.btn_submit);

            run.awaitLoggedIn();
            assertEquals("2", pref(C.auth.user_watermark_select_id));
            await(() -> downloaded() != null && downloaded().length() > 0);
            // On the second pass the path must match the first, so an unchanged watermark is not
            // stored under another file.
            assertTrue(path == null || path.equals(downloaded().getPath()));
            path = downloaded().getPath();
        }
    }
}
