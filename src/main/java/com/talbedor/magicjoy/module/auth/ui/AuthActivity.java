/*
 * Hosts the authentication screens in one container, picking login, settings or register from the
 * intent action, with register as the fallback. It also carries an AuthPresenter that the hosted
 * fragments share. The first fragment that needs the presenter creates it and stores it here, and
 * later fragments reuse it and point it at themselves.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.mvp.presenter.AuthPresenter;
import com.snail.base.framework.BaseActivity;
import com.snail.base.util.FragmentUtil;

public class AuthActivity extends BaseActivity{

    /**
     * Action taken from the launching intent; after getIntentInfo it is never empty.
     */
    String action;

    /**
     * Written by the hosted fragments, not by this class; it is null until the first fragment
     * initialises its presenter.
     */
    AuthPresenter authPresenter;

    /**
     * Builds an implicit intent that carries only the action; if no activity resolves it, nothing
     * is started and no error is raised.
     */
    public static void newInstance(Context context, String action){
        Intent i = new Intent();
        i.setAction(action);
        if (i.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(i);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.app_activity_common);
    }

    @Override
    protected void getIntentInfo() {
        action = getIntent().getAction();
        // A missing or empty action becomes the register action, so such launches end up in the
        // else branch below.
        if (TextUtils.isEmpty(action)){
            action = "com.talbedor.magicjoy.ACTION_REGISTER";
        }
    }

    @Override
    protected void initView() {
        if (TextUtils.equals(action, "com.talbedor.magicjoy.ACTION_LOGIN")){
            // A fragment already added under its tag (for example after recreation) is reused, so a
            // second one is not added; the container may show another screen on top of it.
            LoginFragment loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getSimpleName());
            if (loginFragment == null){
                loginFragment = LoginFragment.newInstance();
                FragmentUtil.show(getSupportFragmentManager(), R.id.container, loginFragment, LoginFragment.class.getSimpleName());
            }
        }else if (TextUtils.equals(action, "com.talbedor.magicjoy.ACTION_SETTINGS")){
            SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getSimpleName());
            if (settingsFragment == null){
                settingsFragment = SettingsFragment.newInstance();
                FragmentUtil.show(getSupportFragmentManager(), R.id.container, settingsFragment, SettingsFragment.class.getSimpleName());
            }
        }else {
            RegisterFragment registerFragment = (RegisterFragment) getSupportFragmentManager().findFragmentByTag(RegisterFragment.class.getSimpleName());
            if (registerFragment == null){
                registerFragment = RegisterFragment.newInstance();
                FragmentUtil.show(getSupportFragmentManager(), R.id.container, registerFragment, RegisterFragment.class.getSimpleName());
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }
}
