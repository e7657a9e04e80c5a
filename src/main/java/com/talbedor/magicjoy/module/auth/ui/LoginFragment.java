/*
 * Login screen that validates the phone-or-account and password fields as the user types or leaves
 * a field, and enables the submit button only when both pass. It hands either the credentials or a
 * third-party platform name to an AuthPresenter that is shared through the hosting AuthActivity.
 * Validation runs on RxBinding text streams combined in checkForm. checkForm is re-run when the
 * phone field loses focus, on password edits once five characters are reached, and on submit. The
 * presenter is fetched or created in getIntentInfo and pointed back at this fragment whenever it
 * becomes visible, so login callbacks reach it after other auth screens have used the same
 * presenter. A successful login finishes the host activity.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.mvp.contract.AuthContract;
import com.talbedor.magicjoy.module.auth.mvp.presenter.AuthPresenter;
import com.snail.base.framework.BaseFragmentWithToolBar;
import com.snail.base.ui.ClearEditText;
import com.snail.base.ui.CommonToolbar;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.FragmentUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.SecurePreferences;
import com.snail.base.util.ToastUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 *
 * 用户登录页
 *
 */
public class LoginFragment extends BaseFragmentWithToolBar implements AuthContract.View, AuthContract.onLoginListener {

    @BindView(R.id.edit_phone)
    ClearEditText editPhone;
    @BindView(R.id.layout_phone)
    TextInputLayout layoutPhone;
    @BindView(R.id.edit_password)
    ClearEditText editPassword;
    @BindView(R.id.layout_password)
    TextInputLayout layoutPassword;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.text_forget_psw)
    TextView textForgetPsw;
    @BindView(R.id.btn_wechat)
    ImageButton btnWechat;
    @BindView(R.id.btn_qq)
    ImageButton btnQQ;
    @BindView(R.id.btn_weibo)
    ImageButton btnWeibo;

    /**
     * Shared with the other auth screens through AuthActivity.authPresenter; it stays null if no
     * activity was attached when initPresenter ran.
     */
    AuthPresenter presenter;

    // The latest form check; it is released when the next one replaces it.
    Subscription formSubscription;

    /**
     * Arguments are an empty Bundle; no state is passed in.
     */
    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setTitle(R.string.auth_login_title);
        /* ToolBar 按钮点击事件 */
        toolbar.setOnToolbarClickListener(new CommonToolbar.OnToolBarClicked() {
            @Override
            public void onBackViewClicked() {
                // Back is routed to the activity's own back handling; the right-side toolbar
                // actions do nothing on this screen.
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
        return R.layout.app_fragment_login;
    }

    @Override
    protected void getIntentInfo() {
        initPresenter();
    }

    @Override
    protected void initView() {
    }

    /**
     * 初始化验证表单
     */
    public void checkForm() {
        // textChanges emits the current text on subscribe, so combineLatest runs the check once
        // right away and then again on every edit of either field. Each call replaces the previous
        // subscription, so one check runs per edit.
        Observable<CharSequence> phoneOb = RxTextView.textChanges(editPhone);
        Observable<CharSequence> passwordOb = RxTextView.textChanges(editPassword);
        if (formSubscription != null) formSubscription.unsubscribe();
        formSubscription = Observable.combineLatest(phoneOb, passwordOb, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence phone, CharSequence password) {
                // Phone rules: empty text fails. Text made only of digits must be exactly 11 long
                // and pass checkCellphone. Any other text is accepted as an account name. For
                // example "12345" fails on length, while "alice" goes straight on to the password
                // check.
                if (TextUtils.isEmpty(phone)) {
                    layoutPhone.setError("请输入手机号或者账号");
                    return false;
                }
                else if (CommonUtil.isNumeric(phone.toString())
                        && (phone.toString().length() != 11
                            || !CommonUtil.checkCellphone(phone.toString()))) {
                    layoutPhone.setError("请输入正确的11位手机号");
                    return false;
                }
                else if (TextUtils.isEmpty(password)) {
                    // The phone check passed, so its error is cleared before the password error is
                    // shown.
                    layoutPhone.setError(null);
                    layoutPassword.setError("请输入密码");
                    return false;
                } else {
                    layoutPhone.setError(null);
                    layoutPassword.setError(null);
                    return true;
                }
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                if (result) {
                    // The button's enabled state mirrors the latest combined result, so it follows
                    // every edit of either field.
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Another auth fragment may have called setView on the shared presenter; this points it
        // back at this fragment when it becomes visible. The presenter is null when the host
        // activity was missing at setup.
        if (presenter != null) {
            presenter.setView(this);
        }
    }

    @Override
    protected void initListener() {
        editPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focus listener also fires when the view is removed, after the views are unbound.
                if (editPhone == null) return;
                if (!hasFocus) {
                    // Re-validates when the phone field loses focus, which also starts the
                    // combined text watch in checkForm if it is not running yet.
                    checkForm();
                }
            }
        });

        // textChanges emits the current text first; skipWhile drops it and every edit until the
        // password first holds five characters, whether typed one at a time or pasted at once.
        RxTextView.textChanges(editPassword).skipWhile(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence) {
                return charSequence.length() < 5;
            }
        })
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        // From the first five-character password onward, each password edit
                        // rebuilds the combined check.
                        checkForm();
                    }
                });

        btnSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // 提交并验证表单
                checkForm();
                // Trimmed text is sent, together with the string stored under "token" in
                // SecurePreferences; the remaining arguments are passed as fixed values.
                String phone = editPhone.getText().toString().trim();
                String password = editPassword.getText().toString().trim();
                String token = SecurePreferences.getInstance().getString("token");
                // 提交数据
                presenter.login(phone, password, token, null, null, "1");
            }
        });

        // 微信登录
        btnWechat.setOnClickListener(new OnSingleClickListener() {
            // Each social button passes only a platform name string to the presenter.
            @Override
            public void onClicked(View v) {
                // 微信登录
                presenter.loginByThirdParty("Wechat");
            }
        });
        // 微博登录
        btnWeibo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // 微博登录
                presenter.loginByThirdParty("SinaWeibo");
            }
        });
        // QQ登录
        btnQQ.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // QQ登录
                presenter.loginByThirdParty("QQ");
            }
        });

        // 忘记密码
        textForgetPsw.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Opens ForgetPswFragment in R.id.container, passing this fragment as the one
                // being switched from.
                FragmentUtil.switchFragmentByTag(
                        getActivity().getSupportFragmentManager(),
                        R.id.container,
                        LoginFragment.this,
                        ForgetPswFragment.newInstance(),
                        true);
            }
        });
    }

    /************************************
     *             P层相关
     ***********************************/
    public void initPresenter() {
        // With no attached activity, nothing is set and presenter stays null. Otherwise the first
        // fragment to run creates the presenter and stores it on AuthActivity. Later fragments
        // reuse it and call setView so its callbacks reach them.
        if (getActivity() != null) {
            if (((AuthActivity) getActivity()).authPresenter == null) {
                // The constructor receives this fragment as its view, so this branch needs no
                // setView call.
                presenter = new AuthPresenter(this);
                ((AuthActivity) getActivity()).authPresenter = presenter;
            } else {
                presenter = ((AuthActivity) getActivity()).authPresenter;
                presenter.setView(this);
            }
        }
    }

    /***********************************
     *            登录接口回调
     ***********************************/
    @Override
    public void onLoginSuccess() {
        // Ends the host AuthActivity after the toast; when getActivity is null, the context is
        // cast to AuthActivity instead.
        ToastUtils.showShort(R.string.auth_hint_login_successfully);
        if (getActivity() !=  null) {
            getActivity().finish();
        } else if (getContext() != null) {
            ((AuthActivity)getContext()).finish();
        }
    }

    @Override
    public void onLoginFailure() {

    }
}
