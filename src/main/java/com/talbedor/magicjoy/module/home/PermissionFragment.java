package com.talbedor.magicjoy.module.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.snail.base.framework.BaseDialogFragment;
import com.snail.base.util.OnSingleClickListener;

/**
 * Dialog telling the user that camera, microphone and storage permissions are needed. Its button
 * closes it and hands over to the listener, which opens the permission settings. MainActivity
 * makes it non-cancelable and releases it once the permissions are granted.
 */
public class PermissionFragment extends BaseDialogFragment {

    @BindView(R.id.tv_permission_set)
    TextView tvPermissionSet;

    private OnPermittedListener listener;

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_permission;
    }

    @Override
    protected void getIntentInfo() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        tvPermissionSet.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Closed first, so it can be shown again if the permissions are still refused
                // on return from the settings.
                dismiss();
                if (listener != null) {
                    listener.onPermitted();
                }
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // MainActivity reuses one instance for every refused permission and reruns the checks on
        // each start, so a dialog that is still showing stays as it is.
        if (isAdded()) {
            return;
        }
        super.show(manager, tag);
    }

    public void setOnPermittedListener(OnPermittedListener listener) {
        this.listener = listener;
    }

    public interface OnPermittedListener {
        void onPermitted();
    }
}
