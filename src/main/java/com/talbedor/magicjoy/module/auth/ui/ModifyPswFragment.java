/*
 * Password change screen with old and new password fields, each checked when it loses focus and on
 * edits once it reaches six characters. checkPassword validates the old password first, then the
 * new one, and shows one error at a time. Only when both are non-empty and at least six long does
 * it store them in passwordOld and passwordNew and enable submit. Submit shows a progress dialog
 * and sends the stored pair to the AuthPresenter shared through AuthActivity, which is pointed at
 * this fragment on setup and again each time the screen becomes visible. Success shows a toast and
 * goes back, failure only drops the dialog, and an invalid token goes to AuthHelper.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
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

public class ModifyPswFragment extends BaseFragmentWithToolBar implements AuthContract.View, AuthContract.onEditPasswordListener, AuthContract.onTokenInvalidListener {

    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.edit_password_old)
    ClearEditText editPasswordOld;
    @BindView(R.id.layout_password_old)
    TextInputLayout layoutPasswordOld;
    @BindView(R.id.edit_password_new)
    ClearEditText editPasswordNew;
    @BindView(R.id.layout_password_new)
    TextInputLayout layoutPasswordNew;

    /**
     * The last pair that passed every rule in checkPassword; submit sends these values, not the
     * live field text.
     */
    String passwordOld;
    String passwordNew;
    AuthPresenter presenter;

    public static ModifyPswFragment newInstance() {
        Bundle args = new Bundle();
        ModifyPswFragment fragment = new ModifyPswFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initToolbar() {
        toolbar.setTitle(R.string.auth_modify_psw_title);

        /* ToolBar 按钮点击事件 */
        toolbar.setOnToolbarClickListener(new CommonToolbar.OnToolBarClicked() {
            @Override
            public void onBackViewClicked() {
                // Hides the keyboard for each field that still has a window, checking the token
                // first because a detached view has none.
                if (editPasswordOld != null && editPasswordOld.getWindowToken() != null) {
                    CommonUtil.hideInputMethod(context, editPasswordOld.getWindowToken());
                }
                if (editPasswordNew != null && editPasswordNew.getWindowToken() != null) {
                    CommonUtil.hideInputMethod(context, editPasswordNew.getWindowToken());
                }
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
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
        return R.layout.app_fragment_modify_password;
    }

    @Override
    protected void getIntentInfo() {
        initPresenter();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Points the shared presenter at this fragment each time the screen shows, since other
        // auth fragments reassign its view.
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
        editPasswordOld.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPassword();
                }
            }
        });

        // textChanges emits the current text first; skipWhile drops it and every edit until the
        // field first holds six characters, the minimum length, whether typed one at a time or
        // pasted in one edit.
        Func1<CharSequence, Boolean> belowMinimum = new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence) {
                return charSequence.length() < 6;
            }
        };
        RxTextView.textChanges(editPasswordOld).skipWhile(belowMinimum)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        checkPassword();
                    }
                });

        editPasswordNew.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPassword();
                }
            }
        });

        // Reuses the same stateless predicate. This subscription skips on its own, so reaching six
        // characters in the old field does not start checks on edits of the new one.
        RxTextView.textChanges(editPasswordNew).skipWhile(belowMinimum)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        checkPassword();
                    }
                });

        btnSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                showProgressDialog();
                // Sends the pair stored by the last passing check; that pair can only be set in
                // the branch that enables the button.
                if (presenter != null) {
                    /* 密码修改请求 */
                    presenter.editPassword(passwordOld, passwordNew, 2);
                }
            }
        });
    }

    private void checkPassword() {
        // The focus listeners also fire when the view is removed, after the views are unbound.
        if (editPasswordOld == null) return;
        // The guard above checks only one field because unbind clears every bound view in the same
        // call.
        String mPasswordOld = editPasswordOld.getText().toString();
        String mPasswordNew = editPasswordNew.getText().toString();
        // Rules run in order and stop at the first failure: old empty, old under six, new empty,
        // new under six. For example, old "abc" with new "" shows only the old-password length
        // error.
        if (TextUtils.isEmpty(mPasswordOld)) {
            layoutPasswordOld.setError(getString(R.string.auth_hint_set_password_old));
            btnSubmit.setEnabled(false);
        } else if (mPasswordOld.length() < 6) {
            layoutPasswordOld.setError(getString(R.string.auth_hint_password_rule));
            btnSubmit.setEnabled(false);
        } else if (TextUtils.isEmpty(mPasswordNew)) {
            layoutPasswordOld.setError(null);
            layoutPasswordNew.setError(getString(R.string.auth_hint_set_password_new));
            btnSubmit.setEnabled(false);
        } else if (mPasswordNew.length() < 6) {
            layoutPasswordOld.setError(null);
            layoutPasswordNew.setError(getString(R.string.auth_hint_password_rule));
            btnSubmit.setEnabled(false);
        } else {
            // Only this branch stores the values that submit will send.
            passwordOld = mPasswordOld;
            passwordNew = mPasswordNew;
            btnSubmit.setEnabled(true);
            layoutPasswordOld.setError(null);
            layoutPasswordNew.setError(null);
        }
    }

    /************************************
     *             P层相关
     ***********************************/
    public void initPresenter() {
        // Creates and stores the presenter on AuthActivity if none exists, then in both cases
        // reads it back and points it at this fragment. With no activity, presenter is left as it
        // was.
        if (getActivity() != null) {
            if (((AuthActivity) getActivity()).authPresenter == null) {
                presenter = new AuthPresenter(this);
                ((AuthActivity) getActivity()).authPresenter = presenter;
            }
            presenter = ((AuthActivity) getActivity()).authPresenter;
            presenter.setView(this);
        }
    }

    @Override
    public void onEditPasswordSuccess() {
        dismissProgressDialog();
        ToastUtils.showShort("密码修改成功");
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onEditPasswordFailure() {
        // The submit button was never disabled, so the user can retry with the same stored values.
        dismissProgressDialog();
    }

    @Override
    public void onTokenInvalid() {
        dismissProgressDialog();
        if (getActivity() != null) {
            AuthHelper.whenTokenInvalid(getActivity());
        }
    }
}
