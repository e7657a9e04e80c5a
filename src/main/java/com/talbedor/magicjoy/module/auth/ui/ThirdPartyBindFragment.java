/*
 * Shows whether the current user has QQ, WeChat and Weibo linked, and starts linking for any that
 * are not. initView reads the user from UserManager and draws each row: an empty id leaves the row
 * clickable with the bind hint, while a non-empty id hides the hint and disables the row. Tapping
 * a row asks the shared AuthPresenter to bind, passing a platform name. The success callback
 * writes a non-empty id into the in-memory user, redraws that row and goes back. The presenter is
 * obtained through the hosting AuthActivity, the same way SettingsFragment does it.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.ToastUtils;

/**
 * 第三方绑定页面
 *
 */
public class ThirdPartyBindFragment extends BaseFragmentWithToolBar implements AuthContract.View, AuthContract.onBindThirdLoginListener, AuthContract.onTokenInvalidListener {

    /**
     * Each platform has a CheckBox, a hint text and a row layout, all bound through
     * ThirdPartyBindFragment_ViewBinding.
     */
    @BindView(R.id.btn_wechat)
    CheckBox btnWechat;
    @BindView(R.id.text_wechat)
    TextView textWechat;
    @BindView(R.id.layout_wechat)
    RelativeLayout layoutWechat;
    @BindView(R.id.btn_qq)
    CheckBox btnQq;
    @BindView(R.id.text_qq)
    TextView textQq;
    @BindView(R.id.layout_qq)
    RelativeLayout layoutQq;
    @BindView(R.id.btn_weibo)
    CheckBox btnWeibo;
    @BindView(R.id.text_weibo)
    TextView textWeibo;
    @BindView(R.id.layout_weibo)
    RelativeLayout layoutWeibo;
    /**
     * Shared presenter from the hosting AuthActivity; it stays null when no activity was attached
     * during initPresenter, and then row clicks do nothing.
     */
    AuthPresenter presenter;

    /**
     * Arguments are empty; the page reads all its state from UserManager.
     */
    public static ThirdPartyBindFragment newInstance() {

        Bundle args = new Bundle();

        ThirdPartyBindFragment fragment = new ThirdPartyBindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setTitle(R.string.auth_bind_third_login_title);
        toolbar.setOnToolbarClickListener(new CommonToolbar.OnToolBarClicked() {
            @Override
            public void onBackViewClicked() {
                // Back uses the activity's normal back handling rather than finishing the activity
                // outright as SettingsFragment does.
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
        return R.layout.app_fragment_third_party_bind;
    }

    @Override
    protected void getIntentInfo() {
        initPresenter();
    }

    @Override
    protected void initView() {
        // Each init method dereferences this user, so UserManager must hold one when the page is
        // drawn.
        User u = UserManager.getInstance().getUser();
        initQQView(u);
        initWechatView(u);
        initWeiboView(u);
    }

    /**
     * Unbound (empty weiboId): the checkbox is checked, the hint is shown and the row is
     * clickable. Bound: the checkbox is cleared, and the text is set to the already-bound string
     * but hidden. The row is also made neither clickable nor enabled.
     */
    private void initWeiboView(User u) {
        if (TextUtils.isEmpty(u.weiboId)) {
            btnWeibo.setChecked(true);
            textWeibo.setVisibility(View.VISIBLE);
            textWeibo.setText(R.string.auth_setting_hint_bind);
            layoutWeibo.setClickable(true);
        } else {
            btnWeibo.setChecked(false);
            textWeibo.setText(R.string.auth_setting_hint_bind_already);
            textWeibo.setVisibility(View.GONE);
            layoutWeibo.setClickable(false);
            layoutWeibo.setEnabled(false);
        }
    }

    /**
     * Same rule as initWeiboView, driven by wechatId.
     */
    private void initWechatView(User u) {
        if (TextUtils.isEmpty(u.wechatId)) {
            btnWechat.setChecked(true);
            textWechat.setVisibility(View.VISIBLE);
            textWechat.setText(R.string.auth_setting_hint_bind);
            layoutWechat.setClickable(true);
        } else {
            btnWechat.setChecked(false);
            textWechat.setText(R.string.auth_setting_hint_bind_already);
            textWechat.setVisibility(View.GONE);
            layoutWechat.setClickable(false);
            layoutWechat.setEnabled(false);
        }
    }

    /**
     * Same rule as initWeiboView, driven by qqId.
     */
    private void initQQView(User u) {
        if (TextUtils.isEmpty(u.qqId)) {
            btnQq.setChecked(true);
            textQq.setVisibility(View.VISIBLE);
            textQq.setText(R.string.auth_setting_hint_bind);
            layoutQq.setClickable(true);
        } else {
            btnQq.setChecked(false);
            textQq.setText(R.string.auth_setting_hint_bind_already);
            textQq.setVisibility(View.GONE);
            layoutQq.setClickable(false);
            layoutQq.setEnabled(false);
        }
    }

    /**
     * Nothing is fetched here; the page relies on the user UserManager already holds.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        // Each row passes its own platform name to bindThirdParty, and the null check skips the
        // request when no presenter was obtained.
        layoutQq.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (presenter != null) {
                    presenter.bindThirdParty("QQ");
                }
            }
        });

        layoutWechat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (presenter != null) {
                    presenter.bindThirdParty("Wechat");
                }
            }
        });

        layoutWeibo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (presenter != null) {
                    presenter.bindThirdParty("SinaWeibo");
                }
            }
        });
    }

    /**
     * Same sharing scheme as SettingsFragment.initPresenter: create the presenter and store it on
     * AuthActivity, or reuse the stored one and call setView(this) on it.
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

    @Override
    public void onBindThirdLoginSuccess(int type) {
        ToastUtils.showShort("绑定成功");
        // The callback receives only the platform type, so a non-empty value is written into the
        // matching id. That is enough for the emptiness tests in initView and
        // SettingsFragment.setThirdLoginText to treat the platform as bound. An unmatched type
        // changes nothing but still shows the toast and goes back.
        User u = UserManager.getInstance().getUser();
        // 2: QQ, 3: Wechat, 4: Weibo
        switch (type) {
            case 2:
                u.qqId = "-1";
                initQQView(u);
                break;
            case 3:
                u.wechatId = "-1";
                initWechatView(u);
                break;
            case 4:
                u.weiboId = "-1;";
                initWeiboView(u);
                break;
        }
        // Leaves the page after any successful bind through the activity's back handling.
        getActivity().onBackPressed();
    }

    @Override
    public void onBindThirdLoginFailure() {

    }

    /**
     * Handles an invalid token the same way as SettingsFragment: hide the progress dialog, then
     * let AuthHelper react if an activity is attached.
     */
    @Override
    public void onTokenInvalid() {
        dismissProgressDialog();
        if (getActivity() != null) {
            AuthHelper.whenTokenInvalid(getActivity());
        }
    }
}
