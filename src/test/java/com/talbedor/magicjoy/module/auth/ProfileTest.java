/*
 * Drives the signed-in settings screen end to end under Robolectric through a fresh AuthRun per
 * test, which opens screens, taps views and waits, while serverUser() and run.server expose what
 * the test backend stored. Each test first gets a user (logged in, or through a third-party login
 * on the register screen), opens settings, makes one edit, then checks both the label on screen
 * and the backend record, and for sex also the local UserManager copy. The last test logs out and
 * checks that the home menu's settings entry then leads to the register screen.
 */
package com.talbedor.magicjoy.module.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.snail.base.common.UserManager;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.ui.GetSmsCodeFragment;
import com.talbedor.magicjoy.module.auth.ui.ModifyNicknameFragment;
import com.talbedor.magicjoy.module.auth.ui.ModifyPswFragment;
import com.talbedor.magicjoy.module.auth.ui.SetWatermarkFragment;
import com.talbedor.magicjoy.module.auth.ui.SettingsFragment;
import com.talbedor.magicjoy.module.auth.ui.ThirdPartyBindFragment;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;
import com.talbedor.magicjoy.module.home.MenuPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.talbedor.magicjoy.module.auth.AuthRun.await;
import static com.talbedor.magicjoy.module.auth.AuthRun.serverUser;
import static com.talbedor.magicjoy.module.auth.AuthRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (job 14) and the edits it opens: jobs 8-11, 13 and 15. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Rebuilt before every test so no screen or wait state carries from one test into the next.
     */
    private AuthRun run;

    @Before
    public void setUp() {
        run = new AuthRun();
    }

    @Test
    public void showsTheUserAndOpensEachEdit() throws Exception {
        // The phone returned by the login is the value the phone row must show.
        String phone = run.loggedIn();
        run.openSettings();
        assertEquals(phone, run.text(R.id.text_phone));
        assertEquals(serverUser().username, run.text(R.id.text_account));
        assertEquals("小明", run.text(R.id.text_nickname));
        assertEquals("男", run.text(R.id.text_sex));
        assertEquals("修改", run.text(R.id.tv_password));
        assertEquals("去绑定", run.text(R.id.text_third));

        // rows and screens pair by index: tapping rows[i] must open screens[i], so both arrays
        // must keep the same order and length.
        int[] rows = {R.id.layout_nickname, R.id.layout_phone, R.id.layout_password, R.id.layout_third, R.id.layout_watermark};
        Class<?>[] screens = {ModifyNicknameFragment.class, GetSmsCodeFragment.class, ModifyPswFragment.class,
                ThirdPartyBindFragment.class, SetWatermarkFragment.class};
        for (int i = 0; i < rows.length; i++) {
            run.tap(rows[i]);
            // The cast is unchecked; it holds because every entry in screens is a Fragment
            // subclass.
            run.awaitScreen((Class<? extends Fragment>) screens[i]);
            // Each screen must lead back to settings, or the next row's tap would target a view
            // that is not on screen.
            run.activity.onBackPressed();
            run.awaitScreen(SettingsFragment.class);
        }
        // Sex and head icon open no new screen: each adds a child fragment, found by its tag,
        // inside the settings fragment.
        run.tap(R.id.layout_sex);
        assertNotNull(run.shown().getChildFragmentManager().findFragmentByTag("SelectSexFragment"));
        run.tap(R.id.img_head);
        assertNotNull(run.shown().getChildFragmentManager().findFragmentByTag("SetHeadIconFragment"));
    }

    @Test
    public void changesTheNickname() throws Exception {
        run.loggedIn();
        run.openSettings();
        run.tap(R.id.layout_nickname);
        run.awaitScreen(ModifyNicknameFragment.class);
        run.type(R.id.edit_nickname, "阿明");
        run.tap(R.id.btn_submit);

        run.awaitScreen(SettingsFragment.class);
        assertEquals("阿明", run.text(R.id.text_nickname));
        assertEquals("阿明", serverUser().nickName);
    }

    @Test
    public void choosesTheSex() throws Exception {
        run.loggedIn();
        run.openSettings();
        run.tap(R.id.layout_sex);
        // The female option lives in the child sex picker, so it is looked up in that fragment's
        // own view rather than through run.
        AuthRun.tap(run.shown().getChildFragmentManager().findFragmentByTag("SelectSexFragment").getView()
                .findViewById(R.id.tv_female));

        // The label changes asynchronously, so the test waits for it before reading the stored
        // value: 2 for the female choice, on both the backend and the local user.
        await(() -> "女".equals(run.text(R.id.text_sex)));
        assertEquals(2, serverUser().sex);
        assertEquals(2, UserManager.getInstance().getUser().sex);
    }

    @Test
    public void setsTheHeadIconFromATakenPhoto() throws Exception {
        run.loggedIn();
        String before = serverUser().icon;
        run.openSettings();
        AuthRun.pictureApps();
        run.tap(R.id.img_head);
        run.chooseInDialog(R.id.tv_choose_camera);
        run.answerPicture();

        await(() -> "修改头像成功".equals(toast()));
        // Only a change is checked, since the new icon value comes from the backend.
        assertNotEquals(before, serverUser().icon);
    }

    @Test
    public void keepsTheHeadIconDialogForAPictureItCannotRead() throws Exception {
        run.loggedIn();
        run.openSettings();
        AuthRun.pictureApps();
        run.tap(R.id.img_head);
        run.chooseInDialog(R.id.tv_choose_pic);
        // The gallery hands back a picture the media store has no row for.
        ShadowActivity.IntentForResult request = shadowOf(run.activity).getNextStartedActivityForResult();
        shadowOf(run.activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        AuthRun.idle();
        // A picture with no media-store row cannot be read, so the head icon dialog must still be
        // attached rather than dismissed.
        assertNotNull(run.shown().getChildFragmentManager().findFragmentByTag("SetHeadIconFragment"));
    }

    @Test
    public void bindsAPhoneToAThirdPartyAccount() throws Exception {
        // The third-party login from the register screen gives an account with no phone, which is
        // why the phone row first offers binding.
        run.open(AuthRun.REGISTER);
        run.tap(R.id.btn_wechat);
        run.awaitLoggedIn();
        run.openSettings();
        assertEquals("去绑定", run.text(R.id.text_phone));
        run.tap(R.id.layout_phone);
        run.awaitScreen(GetSmsCodeFragment.class);
        // The same code screen that changes the phone is reused here with a binding title.
        assertEquals("绑定手机号", run.text(R.id.txt_title));
        final String phone = AuthRun.newPhone();
        run.type(R.id.edit_phone, phone);
        run.tap(R.id.btn_smscode);
        // The code arrives asynchronously; the same second argument is used for the wait and the
        // read, so both look up the same stored code.
        await(() -> run.server.smsCode(phone, 3) != null);
        run.type(R.id.edit_smscode, run.server.smsCode(phone, 3));
        run.tap(R.id.btn_submit);

        run.awaitScreen(SettingsFragment.class);
        assertEquals("绑定成功", toast());
        assertEquals(phone, run.text(R.id.text_phone));
        assertEquals(phone, serverUser().phone);
    }

    @Test
    public void bindsWeibo() throws Exception {
        run.loggedIn();
        run.openSettings();
        run.tap(R.id.layout_third);
        run.awaitScreen(ThirdPartyBindFragment.class);
        assertEquals("去绑定", run.text(R.id.text_weibo));
        run.tap(R.id.layout_weibo);

        // Binding returns straight to settings rather than staying on the third-party screen.
        run.awaitScreen(SettingsFragment.class);
        assertEquals("绑定成功", toast());
        // btn_weibo, checked back on the settings screen, shows once the binding is stored.
        assertEquals(View.VISIBLE, run.view(R.id.btn_weibo).getVisibility());
        assertEquals("openid-SinaWeibo", serverUser().weiboId);
    }

    @Test
    public void logsOutBackToRegister() throws Exception {
        run.loggedIn();
        run.openSettings();
        // On the settings screen btn_submit logs out, and the activity closes after it.
        run.tap(R.id.btn_submit);
        run.awaitClosed();

        // An empty string, not null, is what the token reads as once signed out.
        assertEquals("", AuthHelper.getUserToken());
        assertNull(UserManager.getInstance().getUser());
        // The home menu's settings entry now opens the register screen.
        View menu = View.inflate(run.activity, R.layout.app_popwin_home_menu, null);
        // The popup is built on a freshly inflated menu layout, so the check does not depend on
        // the home screen being open.
        new MenuPopupWindow(menu).getContentView().findViewById(R.id.img_settings).performClick();
        assertEquals(AuthRun.REGISTER, shadowOf(run.activity).getNextStartedActivity().getAction());
    }
}
