/*
 * Drives the login screen through AuthRun against the backend. Each test opens the register screen
 * and reaches LoginFragment through the toolbar's right text. The tests log in by phone, by
 * account name, and through the QQ and WeChat buttons, check form validation and a refused
 * password, and check that typing does not add text watchers. A login counts as done when the
 * activity closes and a watermark choice is stored. The tests also check the toast and the user
 * the server returns for the stored token.
 */
package com.talbedor.magicjoy.module.auth;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.snail.base.constant.C;
import com.snail.base.util.SecurePreferences;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.ui.ForgetPswFragment;
import com.talbedor.magicjoy.module.auth.ui.LoginFragment;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talbedor.magicjoy.module.auth.AuthRun.await;
import static com.talbedor.magicjoy.module.auth.AuthRun.serverUser;
import static com.talbedor.magicjoy.module.auth.AuthRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: log in with phone or account name and password, and through a third-party platform. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A new AuthRun per test, whose constructor clears the in-memory user UserManager keeps across
     * tests.
     */
    private AuthRun run;

    @Before
    public void setUp() throws Exception {
        run = new AuthRun();
        run.open(AuthRun.REGISTER);
        // Nothing sends ACTION_LOGIN: the login screen is reached from the register toolbar.
        run.tap(R.id.txt_right);
        run.awaitScreen(LoginFragment.class);
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        String phone = AuthRun.newPhone();
        // register creates the account on the server only; it does not store the token, so the app
        // is still logged out.
        run.register(phone, "abc123");
        // Password first: the phone field still has the focus when the login closes the screen.
        run.type(R.id.edit_password, "abc123");
        run.type(R.id.edit_phone, phone);
        run.tap(R.id.btn_submit);

        run.awaitLoggedIn();
        assertEquals("登录成功", toast());
        // serverUser reads with the token the login stored, so a matching phone shows that the
        // token belongs to this account.
        assertEquals(phone, serverUser().phone);
        // The account never chose a watermark: the sync falls back to the default one.
        assertEquals("0", SecurePreferences.getInstance().getString(C.auth.user_watermark_select_id));
    }

    @Test
    public void logsInWithTheAccountName() throws Exception {
        // loggedIn stores a token only so serverUser can read the generated account name; clearing
        // it again leaves the screen logged out.
        run.loggedIn();
        String account = serverUser().username;
        AuthHelper.clearUserToken();
        run.type(R.id.edit_password, "abc123");
        run.type(R.id.edit_phone, account);
        run.tap(R.id.btn_submit);

        run.awaitLoggedIn();
        assertEquals(account, serverUser().username);
    }

    @Test
    public void checksTheFormAndShowsTheServersRefusal() throws Exception {
        TextInputLayout phone = run.view(R.id.layout_phone);
        TextInputLayout password = run.view(R.id.layout_password);
        // Five digits, not eleven, so the phone error shows once the password reaches five
        // characters.
        run.type(R.id.edit_phone, "12345");
        // The form is checked from the fifth password character on.
        run.type(R.id.edit_password, "abcde");
        assertEquals("请输入正确的11位手机号", phone.getError());
        assertFalse(run.view(R.id.btn_submit).isEnabled());

        ((EditText) run.view(R.id.edit_phone)).setText("");
        // setText changes the whole field in one edit, unlike type, and the error switches to the
        // message for an empty field.
        assertEquals("请输入手机号或者账号", phone.getError());
        ((EditText) run.view(R.id.edit_phone)).setText("13800138000");
        ((EditText) run.view(R.id.edit_password)).setText("");
        assertEquals("请输入密码", password.getError());
        assertFalse(run.view(R.id.btn_submit).isEnabled());

        // Six characters pass the form check and enable submit, so the refusal comes from the
        // server and not the form.
        run.type(R.id.edit_password, "wrong1");
        run.tap(R.id.btn_submit);
        await(() -> "密码错误".equals(toast()));
        assertFalse(run.activity.isFinishing());
        // A refused login stores no token, so the stored token is still the empty string.
        assertEquals("", AuthHelper.getUserToken());
    }

    @Test
    public void addsNoTextWatchersAsTheUserTypes() throws Exception {
        // Each further password character checks the form again.
        run.type(R.id.edit_password, "abcde");
        EditText phone = run.view(R.id.edit_phone);
        // The baseline is taken after five characters, once checking has begun; type adds
        // characters one at a time, so each one fires the watchers.
        int watchers = shadowOf(phone).getWatchers().size();
        run.type(R.id.edit_password, "fg");
        assertEquals(watchers, shadowOf(phone).getWatchers().size());

        // Each phone digit past the eleventh checks the phone again.
        run.tap(R.id.text_forget_psw);
        run.awaitScreen(ForgetPswFragment.class);
        // Eleven digits first, so the two typed next are the twelfth and thirteenth.
        run.type(R.id.edit_phone, "13800138000");
        // Re-fetched because the shown screen changed: the earlier view belonged to LoginFragment.
        phone = run.view(R.id.edit_phone);
        watchers = shadowOf(phone).getWatchers().size();
        run.type(R.id.edit_phone, "12");
        assertEquals(watchers, shadowOf(phone).getWatchers().size());
    }

    @Test
    public void logsInThroughQqOnTheLoginScreenAndWechatOnTheRegisterScreen() throws Exception {
        // The QQ button on the login screen logs in with no typed fields; the account the server
        // then returns must carry a QQ id.
        run.tap(R.id.btn_qq);
        run.awaitLoggedIn();
        assertEquals("openid-QQ", serverUser().qqId);

        // The token and watermark id are cleared so that awaitLoggedIn's non-empty check waits for
        // the second login's sync and not the first login's stored value.
        AuthHelper.clearUserToken();
        SecurePreferences.getInstance().remove(C.auth.user_watermark_select_id);
        // A new AuthRun activity on the register screen, where the WeChat button is tapped
        // directly.
        run.open(AuthRun.REGISTER);
        run.tap(R.id.btn_wechat);
        run.awaitLoggedIn();
        assertEquals("openid-Wechat", serverUser().wechatId);
        assertEquals("登录成功", toast());
    }
}
