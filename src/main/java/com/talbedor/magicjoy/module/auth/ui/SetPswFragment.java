/*
 * Lets the user set a new password, either from the edit screen (no phone argument, type 1) or
 * after a forgot-password SMS check (phone and code given, type 2). The field is checked when it
 * loses focus and on every change once it first reaches six characters. Only text that passes is
 * stored in password, and only then is submit enabled. Submit calls editPassword or forgetPassword
 * on a presenter shared through AuthActivity. The presenter's success callbacks either go back one
 * step or return to the login screen after clearing the token.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.mvp.contract.AuthContract;
import com.talbedor.magicjoy.module.auth.mvp.presenter.AuthPresenter;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;
import com.snail.base.framework.BaseFragmentWithToolBar;
import com.snail.base.ui.ClearEditText;
import com.snail.base.ui.CommonToolbar;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.ToastUtils;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * description:修改密码／或忘记密保找回设置新密码
 */
public class SetPswFragment extends BaseFragmentWithToolBar implements AuthContract.View,
        AuthContract.onChangePasswordListener,
        AuthContract.onEditPasswordListener,
        AuthContract.onTokenInvalidListener {

    @BindView(R.id.btn_submit)
    Button btnSubmit;

    @BindView(R.id.edit_password)
    ClearEditText editPassword;
    @BindView(R.id.layout_password)
    TextInputLayout layoutPassword;

    AuthPresenter presenter;
    String smsCode;
    String phone;
    String password;
    /**
     * Chosen in getIntentInfo: 1 when phone is null or empty, 2 otherwise.
     */
    private int type;//1:编辑界面修改密码，2：忘记密保找回密码

    public static SetPswFragment newInstance(String phone, String smsCode) {
        Bundle args = new Bundle();
        args.putString("args_phone", phone);
        args.putString("args_smscode", smsCode);
        SetPswFragment fragment = new SetPswFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no phone in the arguments, getIntentInfo sets type to 1, the edit-password path.
     */
    public static SetPswFragment newInstance() {
        Bundle args = new Bundle();
        SetPswFragment fragment = new SetPswFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initToolbar() {
        toolbar.setTitle(R.string.auth_setpsw_title);
        toolbar.setOnToolbarClickListener(new CommonToolbar.OnToolBarClicked() {
            @Override
            public void onBackViewClicked() {
                if (editPassword != null)
                    CommonUtil.hideInputMethod(context, editPassword.getWindowToken());
                getActivity().onBackPressed();
            }

            @Override
            public void onRightViewClicked() {

            }

            @Override
            public void onRightTextClicked() {

            }
        });
    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_set_password;
    }

    @Override
    protected void getIntentInfo() {
        // The presenter is set up first so the callbacks are in place before any view work; the
        // host must be an AuthActivity.
        initPresenter();
        if (getArguments() != null) {
            phone = getArguments().getString("args_phone");
            smsCode = getArguments().getString("args_smscode");
        }
        if (TextUtils.isEmpty(phone))
            type = 1;
        else
            type = 2;
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // setView is called again each time the fragment becomes visible, so the shared presenter
        // reports back to this fragment.
        initPresenter();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
        editPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPassword();
                }
            }
        });
        // skipWhile drops the initial emission and every change until the field first holds six
        // characters, typed or pasted. Errors stay hidden while the first characters are typed;
        // losing focus still validates.
        RxTextView.textChanges(editPassword).skipWhile(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence) {
                return charSequence.length() < 6;
            }
        }).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                checkPassword();
            }
        });
        btnSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // password holds the last text checkPassword accepted. When initPresenter found no
                // activity, presenter is null and the tap does nothing.
                if (presenter != null) {
                    switch (type) {
                        case 1:
                            presenter.editPassword(null, password, 1);
                            break;
                        case 2:
                            presenter.forgetPassword(phone, smsCode, password);
                            break;
                    }
                }

            }
        });
    }

    /**
     * Empty text shows the empty-password hint, and fewer than six characters shows the rule hint;
     * both disable submit. For example, "abc12" (5 characters) disables the button, while "abc123"
     * (6) stores the text and enables it.
     */
    private void checkPassword() {
        if (editPassword != null && editPassword.getText() != null) {
            String password = editPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                layoutPassword.setError(getString(R.string.auth_hint_password_null));
                btnSubmit.setEnabled(false);
            } else if (password.length() < 6) {
                layoutPassword.setError(getString(R.string.auth_hint_password_rule));
                btnSubmit.setEnabled(false);
            } else {
                this.password = password;
                btnSubmit.setEnabled(true);
                layoutPassword.setError(null);
            }
        }
    }

    public void initPresenter() {
        if (getActivity() != null) {
            // The first fragment to call this creates the presenter and stores it on the activity;
            // later calls reuse that one instance.
            if (((AuthActivity) getActivity()).authPresenter == null) {
                presenter = new AuthPresenter(this);
                ((AuthActivity) getActivity()).authPresenter = presenter;
            }
            presenter = ((AuthActivity) getActivity()).authPresenter;
            presenter.setView(this);
        }
    }

    @Override
    public void onChangePswSuccess() {
        ToastUtils.showShort("密码设置成功");
        // After a forgotten password is reset, the old token is cleared. popBackStack with flag 0
        // pops back to the LoginFragment entry and leaves that entry on top.
        AuthHelper.clearUserToken();
        FragmentManager fm = getActivity() != null ? getActivity().getSupportFragmentManager() : null;
        if (getActivity() != null && fm != null) {
            fm.popBackStack(LoginFragment.class.getSimpleName(), 0);
        }
    }

    @Override
    public void onEditPasswordSuccess() {
        ToastUtils.showShort("密码设置成功");
        if (editPassword != null) {
            CommonUtil.hideInputMethod(context, editPassword.getWindowToken());
        }
        // Goes back one step from the edit screen once the password has changed.
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @Override
    public void onEditPasswordFailure() {

    }

    @Override
    public void onTokenInvalid() {
        // The progress dialog is dismissed first, then AuthHelper deals with the expired session.
        dismissProgressDialog();
        if (getActivity() != null)
            AuthHelper.whenTokenInvalid(getActivity());
    }
}
