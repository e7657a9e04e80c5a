/*
 * Keeps the signed-in user's ID, token and cached user-info JSON in SecurePreferences, and wipes
 * them together on logout or token expiry. Each save, get and clear method touches one key.
 * clearUser chains the three clears. whenTokenInvalid calls clearUser, then shows a dialog whose
 * OK button swaps the activity's container to RegisterFragment. Clearing writes null under the key
 * rather than removing it.
 */
package com.talbedor.magicjoy.module.auth.util;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.ui.RegisterFragment;
import com.snail.base.constant.C;
import com.snail.base.ui.AlertDialogFragment;
import com.snail.base.util.FragmentUtil;
import com.snail.base.util.SecurePreferences;

/**
 * 登录工具类
 */
public class AuthHelper {
    /**
     * 保存用户ID
     */
    public static void saveUserId(@NonNull String userId) {
        // The user ID uses the shared constant key C.auth.user_id, while the token and info use
        // string literals, so any reader must use the same key.
        SecurePreferences.getInstance().put(C.auth.user_id, userId);
    }
    /**
     * 清除用户ID
     */
    public static void clearUserId() {
        SecurePreferences.getInstance().put(C.auth.user_id, null);
    }

    /**
     * Order does not matter here, since each clear writes null under its own key.
     */
    public static void clearUser() {
        // 清除用户ID
        clearUserId();
        // 清除用户token
        clearUserToken();
        // 清除用户信息
        clearUserInfo();
    }

    /**
     * 保存用户token
     */
    public static void saveUserToken(@NonNull String token) {
        // MenuPopupWindow also reads the "token" key directly to choose between the settings and
        // register screens, so renaming the key here means changing it there too.
        SecurePreferences.getInstance().put("token", token);
    }
    /**
     * 获取用户token
     */
    public static String getUserToken() {
        return SecurePreferences.getInstance().getString("token");
    }
    /**
     * 清除用户token
     */
    public static void clearUserToken() {
        SecurePreferences.getInstance().put("token", null);
    }

    /**
     * 清除用户信息
     */
    public static void clearUserInfo() {
        SecurePreferences.getInstance().put("json_user_info", null);
    }
    /**
     * 获取用户信息Json
     */
    public static String getUserInfo() {
        // Returns the stored JSON string as it is; parsing is left to the caller.
        return SecurePreferences.getInstance().getString("json_user_info");
    }

    /**
     * Token过期处理操作
     */
    public static void whenTokenInvalid(@NonNull final FragmentActivity activity) {
        // 清除用户信息
        clearUser();
        // token过期提示对话框
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(null,
                activity.getString(R.string.auth_login_hint_token_invalid),
                activity.getString(R.string.auth_register_hint_to_login));
        // OK replaces R.id.container in the given activity with a new RegisterFragment so the user
        // can sign in again, so the activity must contain a view with that ID.
        dialogFragment.setOnDialogClickListener(new AlertDialogFragment.OnDialogClickListener() {
            @Override
            public void onClickOK() {
                FragmentUtil.replaceFragment(activity.getSupportFragmentManager(), R.id.container, RegisterFragment.newInstance());
            }

            // Cancel does nothing: the user data is already cleared, so the user stays signed out.
            @Override
            public void onClickCancel() {

            }
        });
        // The tag lets the fragment manager find this dialog later.
        dialogFragment.show(activity.getSupportFragmentManager(), "TokenInvalidDialog");
    }



}
