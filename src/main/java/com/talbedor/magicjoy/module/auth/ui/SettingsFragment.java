/*
 * Shows the signed-in user's account settings and sends each row to the screen or dialog that
 * edits it. initView fills the page from the user held by UserManager. It runs again after fresh
 * user info arrives, after a failed fetch, and when the page becomes visible. The AuthPresenter is
 * shared through the hosting AuthActivity: initPresenter either creates it and stores it there, or
 * takes the stored one and calls setView(this) on it. initData then asks that presenter for user
 * info. In-memory edits to the user, such as a new sex value, are written back through UserManager
 * in onPause and onDestroy.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.mvp.contract.AuthContract;
import com.talbedor.magicjoy.module.auth.mvp.presenter.AuthPresenter;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;
import com.snail.base.common.User;
import com.snail.base.common.UserManager;
import com.snail.base.framework.BaseFragmentWithToolBar;
import com.snail.base.ui.CommonToolbar;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.FragmentUtil;
import com.snail.base.util.GlideUtil;
import com.snail.base.util.OnSingleClickListener;

/**
 * 设置
 *
 */
public class SettingsFragment extends BaseFragmentWithToolBar implements AuthContract.View, AuthContract.onChangeSexListener, AuthContract.onGetUserInfoListener, AuthContract.onTokenInvalidListener {

    /**
     * ButterKnife fills these fields from the ids in the annotations, and they stay null until the
     * view is bound, so only code that runs after binding, such as initView and initListener, may
     * touch them.
     */
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.btn_wechat)
    ImageView btnWechat;
    @BindView(R.id.btn_weibo)
    ImageView btnWeibo;
    @BindView(R.id.btn_qq)
    ImageView btnQq;
    @BindView(R.id.text_account)
    TextView textAccount;
    @BindView(R.id.layout_nickname)
    RelativeLayout layoutNickname;
    @BindView(R.id.text_nickname)
    TextView textNickname;
    @BindView(R.id.layout_sex)
    RelativeLayout layoutSex;
    @BindView(R.id.text_sex)
    TextView textSex;
    @BindView(R.id.layout_phone)
    RelativeLayout layoutPhone;
    @BindView(R.id.text_phone)
    TextView textPhone;
    @BindView(R.id.layout_password)
    RelativeLayout layoutPassword;
    @BindView(R.id.tv_password)
    TextView tvPassword;
    @BindView(R.id.layout_third)
    RelativeLayout layoutThird;
    @BindView(R.id.text_third)
    TextView textThird;
    @BindView(R.id.layout_watermark)
    RelativeLayout layoutWatermark;
    /**
     * Shared presenter taken from, or stored into, the hosting AuthActivity by initPresenter; it
     * stays null if no activity was attached at that moment.
     */
    public AuthPresenter presenter;
    /**
     * Raw user JSON from the last successful fetch, or the copy read back from AuthHelper when the
     * fetch fails.
     */
    String userJson;

    /**
     * Uses an empty argument bundle; nothing reads arguments, so all page state comes from
     * UserManager and the presenter.
     */
    public static SettingsFragment newInstance() {

        Bundle args = new Bundle();

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setTitle(R.string.auth_settings_title);
        // Only the back action does anything, and it finishes the whole hosting activity rather
        // than using the activity's back handling.
        toolbar.setOnToolbarClickListener(new CommonToolbar.OnToolBarClicked() {
            @Override
            public void onBackViewClicked() {
                getActivity().finish();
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
        return R.layout.app_fragment_settings;
    }

    /**
     * Only prepares the shared presenter; this fragment reads no intent or argument data.
     */
    @Override
    protected void getIntentInfo() {
        initPresenter();
    }

    @Override
    protected void initView() {
        // When no user is held, nothing on the page is touched, so the views keep their layout
        // defaults or the values from an earlier call.
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            GlideUtil.loadCircle(context, imgHead, user.icon, R.drawable.ic_head_portrait);
            textAccount.setText(CommonUtil.isNull(user.username));
            textNickname.setText(CommonUtil.isNull(user.nickName));
            // A null or empty phone shows the bind hint instead of a number; the phone row's click
            // handler makes the same emptiness test to choose between the bind and change flows.
            if (TextUtils.isEmpty(user.phone)) {
                textPhone.setText(getString(R.string.auth_setting_hint_bind));
            } else {
                textPhone.setText(CommonUtil.isNull(user.phone));
            }
            setSexText(user.sex);
            // The listener is replaced on every call, so after a refresh it follows the current
            // hasPsw: true opens ModifyPswFragment, false opens SetPswFragment.
            if (user.hasPsw) {
                tvPassword.setText(getString(R.string.auth_setting_hint_modify));
                layoutPassword.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        FragmentUtil.switchFragmentByTag(getFragmentManager(), R.id.container, SettingsFragment.this, ModifyPswFragment.newInstance(), true);
                    }
                });
            } else {
                tvPassword.setText(getString(R.string.auth_setting_hint_set));
                layoutPassword.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        FragmentUtil.switchFragmentByTag(getFragmentManager(), R.id.container, SettingsFragment.this, SetPswFragment.newInstance(), true);
                    }
                });
            }
            setThirdLoginText(user);
        }

    }

    /**
     * The bind hint appears only when all three platform ids are empty, and each icon is shown
     * exactly when its own id is non-empty; for example, wechatId set with the other two empty
     * hides the hint and shows only the WeChat icon.
     */
    private void setThirdLoginText(User user) {
        if (TextUtils.isEmpty(user.wechatId) && TextUtils.isEmpty(user.weiboId) && TextUtils.isEmpty(user.qqId)) {
            textThird.setText(getString(R.string.auth_setting_hint_bind));
            textThird.setVisibility(View.VISIBLE);
        } else {
            textThird.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.wechatId)) {
            btnWechat.setVisibility(View.VISIBLE);
        } else {
            btnWechat.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(user.weiboId)) {
            btnWeibo.setVisibility(View.VISIBLE);
        } else {
            btnWeibo.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(user.qqId)) {
            btnQq.setVisibility(View.VISIBLE);
        } else {
            btnQq.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the numeric code to its label: 1 gives "男", 2 gives "女", and 0 or any other value falls
     * through to "保密".
     */
    private void setSexText(int sex) {
        switch (sex) {
            case 1:
                textSex.setText("男");
                break;
            case 2:
                textSex.setText("女");
                break;
            case 0:
            default:
                textSex.setText("保密");
                break;
        }
    }

    /**
     * Requests user info from the presenter kept on AuthActivity, which initPresenter stores or
     * reuses; the cast means this fragment must be hosted by an AuthActivity.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        ((AuthActivity) getActivity()).authPresenter.getUserInfo();
    }

    /**
     * Rows that open a full screen swap it into R.id.container with FragmentUtil, while the sex
     * and head icon rows open dialogs in the child fragment manager.
     */
    @Override
    protected void initListener() {
        layoutNickname.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                FragmentUtil.switchFragmentByTag(getFragmentManager(), R.id.container, SettingsFragment.this, ModifyNicknameFragment.newInstance(), true);
            }
        });
        layoutSex.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                SelectSexFragment dialog = SelectSexFragment.newInstance();
                dialog.show(getChildFragmentManager(), dialog.TAG);
            }
        });

        layoutPhone.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The phone is read from UserManager at click time, so a number bound since the
                // last redraw already leads to the change flow.
                GetSmsCodeFragment getSmsCodeFragment;
                // 3: bind a phone number, 4: change the bound phone number
                if(TextUtils.isEmpty(UserManager.getInstance().getUser().phone)){
                    getSmsCodeFragment = GetSmsCodeFragment.newInstance(3);
                }else{
                    getSmsCodeFragment = GetSmsCodeFragment.newInstance(4);
                }
                FragmentUtil.switchFragmentByTag(getFragmentManager(), R.id.container, SettingsFragment.this, getSmsCodeFragment, true);
            }
        });

        imgHead.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Head icon editing opens as a dialog over this page instead of replacing it.
                SetHeadIconFragment dialogFragment = SetHeadIconFragment.newInstance(1);
                dialogFragment.show(getChildFragmentManager(), dialogFragment.TAG);

            }
        });

        layoutThird.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                FragmentUtil.switchFragmentByTag(getFragmentManager(), R.id.container, SettingsFragment.this, ThirdPartyBindFragment.newInstance(), true);
            }
        });

        layoutWatermark.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                FragmentUtil.switchFragmentByTag(getFragmentManager(), R.id.container, SettingsFragment.this, SetWatermarkFragment.newInstance(), true);
            }
        });

        btnSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Signing out clears both the in-memory user and the copy AuthHelper keeps before
                // closing the activity; clearing only one would leave the other to be read later,
                // for example by onGetUserInfoFailure.
                UserManager.getInstance().clearUser();
                AuthHelper.clearUser();
                getActivity().finish();
            }
        });

    }

    /**
     * ThirdPartyBindFragment shares the presenter the same way and also calls setView on it, which
     * is why onUserVisible calls this again to take the presenter back for this page.
     */
    public void initPresenter() {
        if (getActivity() != null) {
            if (((AuthActivity) getActivity()).authPresenter == null) {
                presenter = new AuthPresenter(this);
                ((AuthActivity) getActivity()).authPresenter = presenter;
            } else {
                presenter = ((AuthActivity) getActivity()).authPresenter;
                presenter.setView(this);
            }
        }
    }

    /**
     * Hides any progress dialog first, then passes the invalid token case to AuthHelper only while
     * an activity is attached, since that call needs one.
     */
    @Override
    public void onTokenInvalid() {
        dismissProgressDialog();
        if (getActivity() != null) {
            AuthHelper.whenTokenInvalid(getActivity());
        }
    }

    /**
     * Takes the shared presenter back and redraws from UserManager each time the page becomes
     * visible, so changes made elsewhere show without a new fetch, such as a platform bound on
     * ThirdPartyBindFragment.
     */
    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        initPresenter();
        initView();
    }

    @Override
    public void onGetUserInfoSuccess(String userJson) {
        // The JSON is saved into UserManager before the redraw, because initView reads the user
        // from UserManager and not from this string.
        this.userJson = userJson;
        UserManager.getInstance().saveUser(userJson);
        initView();
    }

    @Override
    public void onGetUserInfoFailure() {
        // On failure the copy stored by AuthHelper is kept here, and the page is redrawn from
        // whatever user UserManager already holds.
        userJson = AuthHelper.getUserInfo();
        initView();
    }

    @Override
    public void onChangeSexSuccess(String sex) {
        // Parses the returned code and writes it only to the in-memory user; for example "2"
        // becomes 2 and shows "女". The value is persisted later by onPause or onDestroy.
        int sexInt = CommonUtil.toInt(sex);
        UserManager.getInstance().getUser().sex = sexInt;
        setSexText(sexInt);
    }

    @Override
    public void onChangeSexFailure() {

    }

    @Override
    public void onPause() {
        // Persists the in-memory user, which onChangeSexSuccess changes without saving.
        UserManager.getInstance().saveUser(UserManager.getInstance().getUser());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        UserManager.getInstance().saveUser(UserManager.getInstance().getUser());
        super.onDestroy();
    }
}
