/*
 * Phone-number screen with modes chosen by the type argument. Types 2, 3 and 4 each get a toolbar
 * title, 3 and 4 submit a phone change, and 3 also relabels the submit button. A GetSmsCodeView
 * holds the form, and its listener routes code requests and submissions to the AuthPresenter
 * shared through AuthActivity. Before each call the presenter's view is repointed, so the reply
 * reaches the part that asked. A successful change updates the cached user, hides the keyboard and
 * leaves the screen.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.mvp.contract.AuthContract;
import com.talbedor.magicjoy.module.auth.mvp.presenter.AuthPresenter;
import com.talbedor.magicjoy.module.auth.ui.view.GetSmsCodeView;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;
import com.snail.base.common.UserManager;
import com.snail.base.framework.BaseFragmentWithToolBar;
import com.snail.base.ui.CommonToolbar;
import com.snail.base.util.ToastUtils;

public class GetSmsCodeFragment extends BaseFragmentWithToolBar implements AuthContract.View,
        AuthContract.onChangePhoneListener, AuthContract.onTokenInvalidListener{

    @BindView(R.id.smscodeview)
    GetSmsCodeView smsCodeView;

    /**
     * Read from the arguments in getIntentInfo; it is -1 if the key is missing, which matches no
     * case below.
     */
    int type;
    AuthPresenter presenter;

    public static GetSmsCodeFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("args_type", type);
        GetSmsCodeFragment fragment = new GetSmsCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        switch (type){
            case 2:
                toolbar.setTitle(getString(R.string.auth_forgetpsw_title));
                break;
            case 3:
                toolbar.setTitle(getString(R.string.auth_bind_phone_title));
                break;
            case 4:
                toolbar.setTitle(getString(R.string.auth_modify_phone_title));
                break;
        }
        toolbar.setOnToolbarClickListener(new CommonToolbar.OnToolBarClicked() {
            @Override
            public void onBackViewClicked() {
                // Back goes through the activity's onBackPressed, so the activity's own back
                // handling applies.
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
        return R.layout.app_fragment_get_sms_code;
    }

    @Override
    protected void getIntentInfo() {
        type = getArguments().getInt("args_type", -1);
        initPresenter();
    }

    @Override
    protected void initView() {
        // Only mode 3 changes the submit label; other modes keep the text from the layout.
        switch (type){
            case 3:
                smsCodeView.setBtnSubmitText("绑定");
                break;
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        // The view also receives type, so it knows which mode's requests to pass back.
        smsCodeView.setListener(type, new GetSmsCodeView.onGetSmsCodeViewListener() {
            @Override
            public void submitForm(String phone, String smscode) {
                // Only types 3 and 4 submit anything; for any other type the submission is ignored
                // here.
                switch (type){
                    case 3:
                    case 4:
                        if (presenter != null) {
                            // The view is repointed to this fragment so the result of editPhone
                            // arrives through its onChangePhoneListener methods.
                            presenter.setView(GetSmsCodeFragment.this);
                            presenter.editPhone(phone, smscode);
                        }
                        break;
                }
            }

            @Override
            public void getSmsCode(String phone, int type) {
                if (presenter != null){
                    // Code requests are answered by the code view itself, not by this fragment.
                    presenter.setView(smsCodeView);
                    int smsType = type;
                    // bind and modify both request the code as type 3
                    if ( type == 4 || type == 3){
                        smsType = 3;
                    }
                    presenter.getSmsCode(phone, smsType);
                }
            }
        });
    }

    /**
     * Same sharing pattern as in ForgetPswFragment: the first caller creates the presenter and
     * stores it on AuthActivity, and later callers reuse it and set themselves as its view.
     */
    public void initPresenter(){
        if (getActivity() == null){
            return;
        }
        if (((AuthActivity) getActivity()).authPresenter == null){
            presenter = new AuthPresenter(this);
            ((AuthActivity) getActivity()).authPresenter = presenter;
        }else {
            presenter = ((AuthActivity) getActivity()).authPresenter;
            presenter.setView(this);
        }
    }

    @Override
    public void onChangePhoneSuccess(String phone) {
        // Updates the cached user's phone so later screens see the new number; getUser() must
        // return a user at this point.
        UserManager.getInstance().getUser().phone = phone;
        switch (type){
            case 3:
                ToastUtils.showShort("绑定成功");
                break;
            case 4:
                ToastUtils.showShort("修改成功");
                break;
        }
        if (smsCodeView != null) {
            smsCodeView.hideKeyboard();
        }
        // Setting the window's soft input state to hidden keeps the keyboard closed as the screen
        // goes back.
        if (getActivity() != null && getActivity().getWindow() != null){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onChangePhoneFailure() {

    }

    @Override
    public void onDestroy() {
        // The code view's subscriptions are released before the fragment's own teardown.
        if (smsCodeView != null){
            smsCodeView.unSubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onTokenInvalid() {
        // Handling of an invalid token is left to AuthHelper for the current activity.
        AuthHelper.whenTokenInvalid(getActivity());
    }
}
