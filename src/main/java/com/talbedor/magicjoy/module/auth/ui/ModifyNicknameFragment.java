/*
 * Nickname editing screen. The field is re-checked when it loses focus and after each edit, and
 * the submit button is enabled only while the text is non-empty. Submitting disables the button,
 * shows a progress dialog and sends the raw text to the AuthPresenter shared through AuthActivity.
 * The presenter answers through success, failure and token-invalid callbacks. Success copies the
 * last checked nickname into the UserManager's user and leaves the screen, failure re-enables the
 * button, and an invalid token is passed to AuthHelper.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.mvp.contract.AuthContract;
import com.talbedor.magicjoy.module.auth.mvp.presenter.AuthPresenter;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;
import com.snail.base.common.UserManager;
import com.snail.base.framework.BaseFragmentWithToolBar;
import com.snail.base.log.L;
import com.snail.base.ui.ClearEditText;
import com.snail.base.ui.CommonToolbar;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.OnSingleClickListener;

import rx.functions.Action1;

/**
 * 昵称修改
 */
public class ModifyNicknameFragment extends BaseFragmentWithToolBar implements AuthContract.View,
        AuthContract.onChangeNicknameListener, AuthContract.onTokenInvalidListener {

    @BindView(R.id.edit_nickname)
    ClearEditText editNickname;
    @BindView(R.id.layout_nickname)
    TextInputLayout layoutNickname;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Set by each checkNickname run and copied into the current user when the change succeeds.
     */
    private String nickname;
    AuthPresenter presenter;

    public static ModifyNicknameFragment newInstance() {
        Bundle args = new Bundle();
        ModifyNicknameFragment fragment = new ModifyNicknameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setTitle(R.string.auth_setting_nickname_title);

        /* ToolBar 按钮点击事件 */
        toolbar.setOnToolbarClickListener(new CommonToolbar.OnToolBarClicked() {
            @Override
            public void onBackViewClicked() {
                if (getActivity() != null) {
                    if (getActivity().getWindow() != null) {
                        // Keeps the soft keyboard hidden both through the window mode and through
                        // the field's window token before going back, so it does not stay open
                        // over the previous screen.
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }
                }
                if (editNickname != null) {
                    CommonUtil.hideInputMethod(context, editNickname.getWindowToken());
                }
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
        return R.layout.app_fragment_modify_nickname;
    }

    @Override
    protected void getIntentInfo() {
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
        editNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkNickname();
                }
            }
        });

        // afterTextChangeEvents emits once on subscribe for the current text; skip(1) drops that
        // event, so an untouched empty field shows no error until it is edited or loses focus.
        RxTextView.afterTextChangeEvents(editNickname).skip(1)
                .subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        checkNickname();
                    }
                });

        btnSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Disabled at once so a second tap cannot send another request, and the result
                // callbacks re-enable it. If presenter is null, the button stays disabled and
                // nothing is sent.
                btnSubmit.setEnabled(false);

                if (presenter != null) {
                    /* 昵称修改请求 */
                    showProgressDialog();
                    presenter.changeNickname(editNickname.getText().toString());
                }
            }
        });
    }

    /**
     * 检验昵称是否合法
     */
    private void checkNickname() {
        // The focus listener also fires when the view is removed, after the views are unbound.
        if (editNickname == null) return;
        nickname = editNickname.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            // TextUtils.isEmpty treats whitespace-only text as non-empty, so "   " passes this
            // check.
            layoutNickname.setError(getString(R.string.auth_hint_account_name));
            btnSubmit.setEnabled(false);
        } else {
            layoutNickname.setError(null);
            btnSubmit.setEnabled(true);
        }
    }

    /************************************
     *             P层相关
     ***********************************/
    public void initPresenter() {
        if (getActivity() != null) {
            if (((AuthActivity) getActivity()).authPresenter == null) {
                // Creates the presenter with this fragment as its view and stores it on the
                // activity for later auth screens; otherwise the stored presenter is reused and
                // pointed back at this fragment.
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
    public void onChangeNicknameSuccess() {
        dismissProgressDialog();
        // Views may already be unbound when the response arrives, hence the null checks.
        if (btnSubmit != null) {
            btnSubmit.setEnabled(true);
        }
        // getUser must return a user here; it receives the nickname from the last check.
        UserManager.getInstance().getUser().nickName = nickname;
        if (editNickname != null) {
            CommonUtil.hideInputMethod(context, editNickname.getWindowToken());
        }
        /* 退出当前界面 */
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onChangeNicknameFailure() {
        dismissProgressDialog();
        if (btnSubmit != null) {
            btnSubmit.setEnabled(true);
        }
    }

    @Override
    public void onTokenInvalid() {
        dismissProgressDialog();
        if (getActivity() != null) {
            // Only clears the dialog and passes the activity on; AuthHelper handles what follows
            // an invalid token.
            AuthHelper.whenTokenInvalid(getActivity());
        }
    }
}
