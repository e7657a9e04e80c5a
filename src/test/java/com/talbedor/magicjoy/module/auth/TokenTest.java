/*
 * Checks how the app handles a token the backend rejects and how a stored token is renewed when
 * the data service starts. An unknown token on the settings screen leads to the token-invalid
 * dialog with the token already cleared, and its positive button opens the register screen.
 * AuthHelper.whenTokenInvalid is also called directly, to check its dialog after another
 * AlertDialogFragment was shown. The refresh test stores watermark data under the old token and
 * waits until the service has replaced the token and moved that data under the new one.
 */
package com.talbedor.magicjoy.module.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.snail.base.constant.C;
import com.snail.base.ui.AlertDialogFragment;
import com.snail.base.util.GsonUtil;
import com.snail.base.util.SecurePreferences;
import com.talbedor.magicjoy.module.auth.data.source.http.AuthApiManager;
import com.talbedor.magicjoy.module.auth.ui.RegisterFragment;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;
import com.talbedor.magicjoy.module.sticker.data.source.http.service.DataService;
import com.talbedor.magicjoy.util.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.subjects.BehaviorSubject;

import static com.talbedor.magicjoy.module.auth.AuthRun.await;
import static com.talbedor.magicjoy.module.auth.AuthRun.serverUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Job 17: a token the server no longer knows (code 1016), and the token refresh at start. */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    private AuthRun run;

    @Before
    public void setUp() {
        run = new AuthRun();
    }

    @Test
    public void anInvalidTokenLogsOutAndLeadsToRegister() throws Exception {
        // A token the backend does not know, so the first authenticated request on the settings
        // screen fails.
        AuthHelper.saveUserToken("expired");
        run.open(AuthRun.SETTINGS);

        await(() -> run.activity.getSupportFragmentManager().findFragmentByTag("TokenInvalidDialog") != null);
        // The token is already cleared before the user answers the dialog.
        assertEquals("", AuthHelper.getUserToken());
        AlertDialog dialog = (AlertDialog) ((DialogFragment) run.activity.getSupportFragmentManager()
                .findFragmentByTag("TokenInvalidDialog")).getDialog();
        assertEquals("登录已过期，请重新登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        AuthRun.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        run.awaitScreen(RegisterFragment.class);
    }

    /** The token dialog has no cancel text, so an earlier dialog's must not show on it. */
    @Test
    public void theTokenDialogKeepsNoEarlierCancelText() throws Exception {
        run.open(AuthRun.REGISTER);
        // Shown and dismissed first with a cancel label, so the token dialog is built after one
        // that had a negative button.
        AlertDialogFragment earlier = AlertDialogFragment.newInstance("t", "c", "取消", "确定");
        earlier.show(run.activity.getSupportFragmentManager(), "Earlier");
        AuthRun.idle();
        earlier.dismiss();
        AuthHelper.whenTokenInvalid(run.activity);
        AuthRun.idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) run.activity.getSupportFragmentManager()
                .findFragmentByTag("TokenInvalidDialog")).getDialog();
        // GONE, rather than merely empty text, shows no cancel button is left on the token dialog.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void theRefreshAtStartStoresTheNewToken() throws Exception {
        String phone = run.loggedIn();
        // Kept so the wait below can tell when the token has changed.
        final String before = AuthHelper.getUserToken();
        // The chosen watermark, already downloaded under the old token, stays in use under the new one.
        AuthApiManager.getApi().editWatermark("2").toBlocking().first();
        SecurePreferences.getInstance().put(C.auth.json_user_watermark_info,
                GsonUtil.toJson(AuthApiManager.getApi().getUserWaterMark().toBlocking().first().value));
        // The file path is keyed by the token itself; the refresh must re-key it to the new token.
        SecurePreferences.getInstance().put(before, "/wm.jpg");
        // The service also rebuilds the sticker tabs (kept under 652); the run waits for that too,
        // so no work of the service outlives the test.
        DataManager.getInstance().putSubject(652, BehaviorSubject.create());
        // Runs one start command (start id 1) of the service through Robolectric's controller.
        Robolectric.buildIntentService(DataService.class,
                new Intent(RuntimeEnvironment.getApplication(), DataService.class)).create().startCommand(0, 1);

        // All four conditions must hold together: a new token, the sticker subject present, a
        // selected watermark id, and the path readable under the new token's key.
        await(() -> !AuthHelper.getUserToken().equals(before) && DataManager.getInstance().fetchExist(652) != null
                && !SecurePreferences.getInstance().getString(C.auth.user_watermark_select_id).isEmpty()
                && SecurePreferences.getInstance().getString(AuthHelper.getUserToken()).equals("/wm.jpg"));
        assertNotEquals("", AuthHelper.getUserToken());
        assertEquals(phone, serverUser().phone);
    }
}
