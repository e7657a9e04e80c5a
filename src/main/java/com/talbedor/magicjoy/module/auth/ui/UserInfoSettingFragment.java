/*
 * Collects the nickname, password, sex code and head-icon path for the last registration step,
 * using the phone and SMS code passed in through the newInstance arguments. Losing focus, editing
 * the password and pressing submit all run checkNickname and checkPassword. These set or clear the
 * error hints on the two TextInputLayouts and copy valid input into the nickname and password
 * fields that the register call sends. The request goes through an AuthPresenter kept on the host
 * AuthActivity; initPresenter creates or reuses it and points its view at this fragment. Several
 * methods cast getActivity() to AuthActivity, so the host must be one. On success the activity
 * closes 600 ms after a toast; on failure only the progress dialog goes away.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.mvp.contract.AuthContract;
import com.talbedor.magicjoy.module.auth.mvp.presenter.AuthPresenter;
import com.snail.base.framework.BaseFragmentWithToolBar;
import com.snail.base.log.L;
import com.snail.base.ui.ClearEditText;
import com.snail.base.ui.CommonToolbar;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.ToastUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserInfoSettingFragment extends BaseFragmentWithToolBar implements AuthContract.View, AuthContract.onRegisterListener {

    AuthPresenter presenter;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.edit_nickname)
    ClearEditText editNickname;
    @BindView(R.id.layout_nickname)
    TextInputLayout layoutNickname;
    @BindView(R.id.edit_password)
    ClearEditText editPassword;
    @BindView(R.id.layout_password)
    TextInputLayout layoutPassword;
    @BindView(R.id.btn_female)
    RadioButton btnFemale;
    @BindView(R.id.btn_male)
    RadioButton btnMale;
    @BindView(R.id.btn_secret)
    RadioButton btnSecret;
    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    String phone;
    String smsCode;
    String nickname;
    String password;
    /**
     * Sex code sent to register: the radio listener writes 2 for female, 1 for male and 3 for
     * secret, and the default 2 agrees with the female button that initView checks.
     */
    int sex = 2;//性别

    /**
     * Never assigned in this class; the submit click shows a toast instead of registering while it
     * is null or empty.
     */
    public String headIconPath;//头像文件路径

    /**
     * The argument keys must match the ones getIntentInfo reads back.
     */
    public static UserInfoSettingFragment newInstance(String phone, String smsCode) {
        Bundle args = new Bundle();
        args.putString("args_phone", phone);
        args.putString("args_smscode", smsCode);
        UserInfoSettingFragment fragment = new UserInfoSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setTitle(R.string.auth_setting_userinfo_title);
        toolbar.setOnToolbarClickListener(new CommonToolbar.OnToolBarClicked() {
            @Override
            public void onBackViewClicked() {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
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
        return R.layout.app_fragment_set_userinfo;
    }

    /**
     * The presenter is set up here and again in onUserVisible, so a shared presenter is pointed
     * back at this fragment whenever it becomes visible.
     */
    @Override
    protected void getIntentInfo() {
        initPresenter();
        if (getArguments() != null) {
            phone = getArguments().getString("args_phone");
            smsCode = getArguments().getString("args_smscode");
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        initPresenter();
    }

    @Override
    protected void initView() {
        // Female is checked before the listener is attached, so the listener does not fire for it
        // and sex keeps its default of 2.
        btnFemale.setChecked(true);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any other id leaves sex unchanged.
                switch (checkedId) {
                    case R.id.btn_female:
                        sex = 2;
                        break;
                    case R.id.btn_male:
                        sex = 1;
                        break;
                    case R.id.btn_secret:
                        sex = 3;
                        break;
                }
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
        editNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    checkNickname();
            }
        });
        editPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    checkPassword();
            }
        });
        // textChanges emits the current text on subscribe; skipWhile drops it and the edits before
        // the password first holds two characters, so a pasted password is checked at once.
        RxTextView.textChanges(editPassword).skipWhile(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence) {
                return charSequence.length() < 2;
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
                // These checks update the error hints and copy valid input into nickname and
                // password; the request below also needs both fields free of errors.
                checkNickname();
                checkPassword();
                // Both field checks have already run, so their error hints show even when this
                // toast stops the submit.
                if (TextUtils.isEmpty(headIconPath)) {
                    ToastUtils.showShort(getString(R.string.auth_hint_headicon_null));
                } else {
                    // The activity's presenter is used rather than the field; after initPresenter
                    // they are the same object. Sex goes out as a string, for example 2 becomes
                    // "2".
                    if (layoutNickname.getError() == null && layoutPassword.getError() == null
                            && getActivity() != null && ((AuthActivity) getActivity()).authPresenter != null) {
                        showProgressDialog();
                        ((AuthActivity) getActivity()).authPresenter.register(phone, nickname, password, sex + "", smsCode, headIconPath);
                    }
                }
            }
        });
        imgHead.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Shown through the child fragment manager, so the dialog is tied to this
                // fragment.
                SetHeadIconFragment dialogFragment = SetHeadIconFragment.newInstance(0);
                dialogFragment.show(getChildFragmentManager(), dialogFragment.TAG);

            }
        });
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },3000);
    }

    /**
     * Text with only spaces passes, because TextUtils.isEmpty checks only for null or zero length.
     * On an error the nickname field keeps its last valid value.
     */
    private void checkNickname() {
        // The focus listener also fires when the view is removed, after the views are unbound.
        if (editNickname == null) return;
        String name = editNickname.getText().toString();
        if (TextUtils.isEmpty(name)) {
            layoutNickname.setError(getString(R.string.auth_hint_account_name));
        } else {
            nickname = name;
            layoutNickname.setError(null);
        }
    }

    /**
     * Results by length: empty gives the null hint, 1 to 5 characters give the rule hint, and 6 or
     * more are accepted. For example, "abc12" fails and "abc123" passes. The local variable
     * shadows the field, which is why the store uses this.password.
     */
    private void checkPassword() {
        // The focus listener also fires when the view is removed, after the views are unbound.
        if (editPassword == null) return;
        String password = editPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            layoutPassword.setError(getString(R.string.auth_hint_password_null));
        } else if (password.length() < 6) {
            layoutPassword.setError(getString(R.string.auth_hint_password_rule));
        } else {
            this.password = password;
            // Submit is enabled once a password passes this check.
            btnSubmit.setEnabled(true);
            layoutPassword.setError(null);
        }
    }

    /**
     * If the host has no presenter yet, a new one is created with this fragment as its view and
     * stored on the activity. Otherwise the stored one is reused and setView redirects its
     * callbacks here. Nothing happens while the fragment is detached.
     */
    public void initPresenter() {
        if (getActivity() != null) {
            if (((AuthActivity) getActivity()).authPresenter == null) {
                presenter = new AuthPresenter(this);
                ((AuthActivity) getActivity()).authPresenter = presenter;
            } else {
                presenter = ((AuthActivity) getActivity()).authPresenter;
                presenter.setView(this);
                L.d("......");
            }
        }
    }

    @Override
    public void onRegisterSuccess() {
        dismissProgressDialog();
        ToastUtils.showShort("注册成功！");
        // The finish is delayed 600 ms on the main thread so the toast can be seen, and the timer
        // is registered through addSubscription.
        addSubscription(Observable.timer(600, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                getActivity().finish();
            }
        }));
    }

    @Override
    public void onRegisterFailure() {
        // The inputs are left as they are, so the user can submit again.
        dismissProgressDialog();
    }
}
