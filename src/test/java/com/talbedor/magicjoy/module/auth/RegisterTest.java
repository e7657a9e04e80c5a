/*
 * Drives the register screen under Robolectric, each test starting from it through AuthRun: the
 * SMS code request and its countdown, the redirect for a phone already registered, the two-step
 * sign-up, its validation and failure paths, and the two agreement links. Codes are read back from
 * the test backend with run.server.smsCode, and results are checked on the backend user, the
 * stored token and the toasts. A test that swaps the computation scheduler for a TestScheduler
 * relies on tearDown to restore it.
 */
package com.talbedor.magicjoy.module.auth;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.ui.AgreementFragment;
import com.talbedor.magicjoy.module.auth.ui.LoginFragment;
import com.talbedor.magicjoy.module.auth.ui.RegisterFragment;
import com.talbedor.magicjoy.module.auth.ui.UserInfoSettingFragment;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.talbedor.magicjoy.module.auth.AuthRun.await;
import static com.talbedor.magicjoy.module.auth.AuthRun.serverUser;
import static com.talbedor.magicjoy.module.auth.AuthRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 3 (register code), 4 (register in two steps) and 16 (agreement pages) on the register screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private AuthRun run;

    @Before
    public void setUp() throws Exception {
        run = new AuthRun();
        // Every test here begins on the register screen.
        run.open(AuthRun.REGISTER);
    }

    @After
    public void tearDown() {
        // Passing null restores the default computation scheduler, so a test clock installed by
        // one test cannot freeze timers in the next.
        RxJavaHooks.setOnComputationScheduler(null);
    }

    @Test
    public void getsTheRegisterCodeAndCountsDown() throws Exception {
        // The countdown ticks on the computation scheduler: a test clock stands in for 121 s.
        final TestScheduler clock = new TestScheduler();
        // Installed before the tap so the countdown is scheduled on the test clock rather than on
        // real time.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        final String phone = AuthRun.newPhone();
        run.type(R.id.edit_phone, phone);
        run.tap(R.id.btn_smscode);

        // Advancing one second per check starts the countdown and stops as soon as the button
        // shows a seconds count.
        await(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return run.text(R.id.btn_smscode).matches("\\d+秒");
        });
        // The request has reached the backend by the time the countdown shows, and the button
        // stays disabled while it runs.
        assertNotNull(run.server.smsCode(phone, 1));
        assertFalse(run.view(R.id.btn_smscode).isEnabled());
        // After the first ticks, 121 further one-second steps, with the main looper idled after
        // each, take the countdown past its end; then the label returns and the button is enabled
        // again.
        for (int second = 0; second < 121; second++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            AuthRun.idle();
        }
        assertEquals("获取验证码", run.text(R.id.btn_smscode));
        assertTrue(run.view(R.id.btn_smscode).isEnabled());
        // Leaving with the phone field still focused closes the screen.
        run.tap(R.id.img_back);
        run.awaitClosed();
    }

    @Test
    public void aRegisteredPhoneLeadsToLogin() throws Exception {
        // The backend treats this phone as registered, so a dialog offers login instead of sending
        // a code.
        run.type(R.id.edit_phone, "13800138000");
        run.tap(R.id.btn_smscode);

        await(() -> run.activity.getSupportFragmentManager().findFragmentByTag("ForwardRegisterDialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) run.activity.getSupportFragmentManager()
                .findFragmentByTag("ForwardRegisterDialog")).getDialog();
        assertEquals("该手机号已注册", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button switches to the login screen.
        AuthRun.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        run.awaitScreen(LoginFragment.class);
    }

    @Test
    public void registersInTwoStepsAndEndsLoggedIn() throws Exception {
        final String phone = AuthRun.newPhone();
        run.type(R.id.edit_phone, phone);
        run.tap(R.id.btn_smscode);
        // The code can only be typed once it exists on the backend; the same second argument is
        // used to wait and to read.
        await(() -> run.server.smsCode(phone, 1) != null);
        run.type(R.id.edit_smscode, run.server.smsCode(phone, 1));
        run.tap(R.id.btn_submit);

        run.awaitScreen(UserInfoSettingFragment.class);
        run.type(R.id.edit_nickname, "小红");
        run.type(R.id.edit_password, "abc123");
        // btn_male is stored as sex 1, checked below.
        run.tap(R.id.btn_male);
        AuthRun.pictureApps();
        run.tap(R.id.img_head);
        run.chooseInDialog(R.id.tv_choose_pic);
        run.answerPicture();
        run.tap(R.id.btn_submit);

        // A finished sign-up closes the activity and leaves a backend user with the entered
        // nickname, sex and phone.
        run.awaitClosed();
        assertEquals("注册成功！", toast());
        assertEquals("小红", serverUser().nickName);
        assertEquals(1, serverUser().sex);
        assertEquals(phone, serverUser().phone);
    }

    @Test
    public void refusesAShortPasswordAMissingHeadIconAndABadCode() throws Exception {
        run.type(R.id.edit_phone, AuthRun.newPhone());
        // "0000" is typed without asking for a code, yet the first step still moves on: the code
        // is only judged when the final register request is sent.
        run.type(R.id.edit_smscode, "0000");
        run.tap(R.id.btn_submit);
        run.awaitScreen(UserInfoSettingFragment.class);
        run.type(R.id.edit_nickname, "小红");
        // Five characters: the password layout shows its minimum-length error and submit is
        // disabled; appending "3" makes six and clears both.
        run.type(R.id.edit_password, "abc12");
        assertEquals("密码不能少于6位", ((TextInputLayout) run.view(R.id.layout_password)).getError());
        assertFalse(run.view(R.id.btn_submit).isEnabled());
        run.type(R.id.edit_password, "3");

        // With a valid password but no head icon, submit is refused with a toast.
        run.tap(R.id.btn_submit);
        assertEquals("请设置头像", toast());
        AuthRun.pictureApps();
        run.tap(R.id.img_head);
        run.chooseInDialog(R.id.tv_choose_camera);
        run.answerPicture();
        // A password cut short again keeps the request from going out.
        ((EditText) run.view(R.id.edit_password)).setText("abc");
        run.tap(R.id.btn_submit);
        // No progress dialog means no register request was started for the short password.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Appending restores the six characters abc123.
        run.type(R.id.edit_password, "123");
        run.tap(R.id.btn_submit);

        // The backend rejects the made-up code; the screen stays open and no token is saved.
        await(() -> "验证码错误".equals(toast()));
        assertFalse(run.activity.isFinishing());
        assertEquals("", AuthHelper.getUserToken());

        // A backend that fails the request: the user is told and stays on the screen.
        run.server.setFailing("/system/auth/register");
        // The finally clears the failing path even if the wait throws, so later requests reach the
        // backend normally.
        try {
            run.tap(R.id.btn_submit);
            await(() -> "网络不可用，请检查网络".equals(toast()));
        } finally {
            run.server.setFailing(null);
        }
        assertFalse(run.activity.isFinishing());
    }

    @Test
    public void opensTheAgreementAndThePrivacyPage() throws Exception {
        // The agreement text carries two clickable spans, expected in order: agreement first,
        // privacy second.
        Spanned contract = (Spanned) ((TextView) run.view(R.id.text_desc)).getText();
        ClickableSpan[] links = contract.getSpans(0, contract.length(), ClickableSpan.class);
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], contract.subSequence(contract.getSpanStart(links[i]), contract.getSpanEnd(links[i])).toString());
            links[i].onClick(run.view(R.id.text_desc));
            run.awaitScreen(AgreementFragment.class);
            assertEquals(titles[i], run.text(R.id.txt_title));
            // Both pages show the same private_content string; only the title differs.
            assertEquals(run.activity.getString(R.string.private_content), run.text(R.id.content));
            // Back must return to the register screen before the next link is clicked.
            run.tap(R.id.img_back);
            run.awaitScreen(RegisterFragment.class);
        }
    }
}
