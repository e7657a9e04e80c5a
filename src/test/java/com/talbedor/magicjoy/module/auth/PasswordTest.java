/*
 * Covers password flows through AuthRun: resetting a forgotten password by SMS code, setting one
 * on a QQ account from settings, changing one, and a change whose reply arrives after the activity
 * is recreated. Results are checked by the screen reached, the toast, whether the stored token
 * changed, and the user the server returns for that token. tearDown removes the RxJava IO
 * scheduler hook that the last test installs, so later tests run their IO normally again.
 */
package com.talbedor.magicjoy.module.auth;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.data.source.http.AuthApiManager;
import com.talbedor.magicjoy.module.auth.ui.ForgetPswFragment;
import com.talbedor.magicjoy.module.auth.ui.LoginFragment;
import com.talbedor.magicjoy.module.auth.ui.ModifyPswFragment;
import com.talbedor.magicjoy.module.auth.ui.SetPswFragment;
import com.talbedor.magicjoy.module.auth.ui.SettingsFragment;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.talbedor.magicjoy.module.auth.AuthRun.await;
import static com.talbedor.magicjoy.module.auth.AuthRun.serverUser;
import static com.talbedor.magicjoy.module.auth.AuthRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 5 (forgotten password), 6 (set a password) and 7 (change it; the new token replaces the old). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * A new AuthRun per test, so the in-memory user starts cleared.
     */
    private AuthRun run;

    @Before
    public void setUp() {
        run = new AuthRun();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails; null restores the default IO scheduler for the tests that
        // follow.
        RxJavaHooks.setOnIOScheduler(null);
    }

    @Test
    public void resetsAForgottenPasswordBySmsCode() throws Exception {
        final String phone = AuthRun.newPhone();
        run.register(phone, "abc123");
        run.open(AuthRun.REGISTER);
        run.tap(R.id.txt_right);
        run.awaitScreen(LoginFragment.class);
        run.tap(R.id.text_forget_psw);
        run.awaitScreen(ForgetPswFragment.class);
        // Back with the phone field focused, then the user comes again.
        run.type(R.id.edit_phone, phone);
        run.tap(R.id.img_back);
        run.awaitScreen(LoginFragment.class);
        run.tap(R.id.text_forget_psw);
        run.awaitScreen(ForgetPswFragment.class);
        run.type(R.id.edit_phone, phone);
        run.tap(R.id.btn_smscode);
        // The second argument selects the kind of code: register asks for kind 1 and this flow for
        // kind 2. The wait ends once the server has issued one.
        await(() -> run.server.smsCode(phone, 2) != null);
        // The code is read from the server and typed as a user would copy it from the SMS.
        run.type(R.id.edit_smscode, run.server.smsCode(phone, 2));
        run.tap(R.id.btn_submit);
        run.awaitScreen(SetPswFragment.class);
        run.type(R.id.edit_password, "new123");
        run.tap(R.id.btn_submit);

        // A reset returns to LoginFragment, and logging in there with the new password proves the
        // reset reached the server.
        run.awaitScreen(LoginFragment.class);
        assertEquals("密码设置成功", toast());
        run.type(R.id.edit_phone, phone);
        run.type(R.id.edit_password, "new123");
        run.tap(R.id.btn_submit);
        run.awaitLoggedIn();
    }

    @Test
    public void setsAPasswordOnAThirdPartyAccount() throws Exception {
        run.open(AuthRun.REGISTER);
        run.tap(R.id.btn_qq);
        run.awaitLoggedIn();
        // The token saved by the QQ login, kept to show below that setting a password replaces it.
        String before = AuthHelper.getUserToken();
        run.open(AuthRun.SETTINGS);
        // The password row's label tells the accounts apart: a QQ account without a password shows
        // this one, while an account registered with a password shows the other, as in the next
        // test.
        await(() -> "设置".equals(run.text(R.id.tv_password)));
        run.tap(R.id.layout_password);
        run.awaitScreen(SetPswFragment.class);
        run.type(R.id.edit_password, "abc123");
        run.tap(R.id.btn_submit);

        run.awaitScreen(SettingsFragment.class);
        assertEquals("密码设置成功", toast());
        assertNotEquals(before, AuthHelper.getUserToken());
        // The server now reports that the account has a password.
        assertTrue(serverUser().hasPsw);
    }

    @Test
    public void changesThePasswordAndKeepsTheNewToken() throws Exception {
        String phone = run.loggedIn();
        String before = AuthHelper.getUserToken();
        run.open(AuthRun.SETTINGS);
        await(() -> "修改".equals(run.text(R.id.tv_password)));
        run.tap(R.id.layout_password);
        run.awaitScreen(ModifyPswFragment.class);
        run.type(R.id.edit_password_old, "abc123");
        // "new12" has five characters; the length error appears once the new field loses focus,
        // which focusing the old field causes.
        run.type(R.id.edit_password_new, "new12");
        run.focus(R.id.edit_password_old);
        assertEquals("密码不能少于6位", ((TextInputLayout) run.view(R.id.layout_password_new)).getError());
        assertFalse(run.view(R.id.btn_submit).isEnabled());
        // Appending "3" makes "new123", six characters, the password the direct login below uses.
        run.type(R.id.edit_password_new, "3");
        run.tap(R.id.btn_submit);

        run.awaitScreen(SettingsFragment.class);
        assertEquals("密码修改成功", toast());
        assertNotEquals(before, AuthHelper.getUserToken());
        assertEquals(phone, serverUser().phone);
        // A direct API login with the new password succeeds only if the server stored it, shown by
        // code "0".
        assertEquals("0", AuthApiManager.getApi().login(phone, "new123", null, null, null, "1").toBlocking().first().code);
    }

    @Test
    public void takesAPastedNewPasswordAndAnAnswerAfterARecreation() throws Exception {
        run.loggedIn();
        run.open(AuthRun.SETTINGS);
        await(() -> "修改".equals(run.text(R.id.tv_password)));
        run.tap(R.id.layout_password);
        run.awaitScreen(ModifyPswFragment.class);
        run.type(R.id.edit_password_old, "abc123");
        ((EditText) run.view(R.id.edit_password_new)).setText("new123");
        // The answer is held until the system has recreated the activity, as on a rotation.
        final TestScheduler io = new TestScheduler();
        // Every IO scheduler is replaced by one TestScheduler, so the request's work waits until
        // triggerActions is called.
        RxJavaHooks.setOnIOScheduler(s -> io);
        run.tap(R.id.btn_submit);
        // The recreation happens while the request is held, so its answer reaches the recreated
        // activity and its restored fragments.
        run.recreate();
        io.triggerActions();

        await(() -> "密码修改成功".equals(toast()));
        // The toast proves the held answer was handled, and the restored ModifyPswFragment is
        // still the one shown.
        assertTrue(run.shown() instanceof ModifyPswFragment);
    }
}
