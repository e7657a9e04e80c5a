/*
 * Shows an app update dialog from an AppUpdateVo passed as a serialized argument, and forwards
 * button taps to an OnDialogClickListener set by the caller. newInstance stores the value object,
 * getIntentInfo reads it back, and initView fills in version, size and description. initView then
 * shows either the forced-update layout (isForce "1") or the optional OK and cancel row ("0").
 * Only the forced layout tracks progress: the caller drives startDownload, setDownloadProgress and
 * downloadComplete, which swap the force button for the progress bar and back to an install label.
 */
package com.talbedor.magicjoy.module.update;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.update.model.AppUpdateVo;
import com.snail.base.framework.BaseDialogFragment;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.OnSingleClickListener;

public class UpdateDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tv_update_version)
    TextView tvUpdateVersion;
    @BindView(R.id.tv_update_package_size)
    TextView tvUpdatePackageSize;
    @BindView(R.id.tv_update_desc)
    TextView tvUpdateDesc;
    @BindView(R.id.tv_update_cancel)
    TextView tvUpdateCancel;
    @BindView(R.id.tv_update_ok)
    TextView tvUpdateOk;
    @BindView(R.id.ll_update)
    LinearLayout llUpdate;
    @BindView(R.id.tv_update_force)
    TextView tvUpdateForce;
    @BindView(R.id.number_bar)
    NumberProgressBar numberBar;
    @BindView(R.id.iv_download_complete)
    ImageView ivDownloadComplete;
    @BindView(R.id.fl_update_force)
    FrameLayout flUpdateForce;

    private AppUpdateVo updateVo;
    private OnDialogClickListener click;
    /**
     * True only for the forced layout. setDownloadProgress ignores updates otherwise.
     */
    private boolean isProgress = false;
    /**
     * Filled in initView, so downloadComplete shows null text if it is called before the view is
     * set up.
     */
    private String btn_install;

    public static UpdateDialogFragment newInstance(AppUpdateVo updateVo) {
        Bundle args = new Bundle();
        // The key must match the one getIntentInfo reads.
        args.putSerializable("updateInfo", updateVo);
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_update_dialog;
    }

    @Override
    protected void getIntentInfo() {
        // A fragment created without newInstance has no arguments, so this line throws.
        updateVo = (AppUpdateVo) getArguments().getSerializable("updateInfo");
    }

    @Override
    protected void initView() {
        btn_install = context.getString(R.string.app_upgrade_dialog_btn_install);
        if (updateVo != null) {
            tvUpdateVersion.setText("版  本  号：" + updateVo.version);
            tvUpdatePackageSize.setText("版本大小：" + updateVo.packageSize);
            tvUpdateDesc.setText(updateVo.desc);
            // Switching on a null isForce throws NullPointerException. Any value other than "1" or
            // "0" leaves both layouts as the XML defines them.
            switch (updateVo.isForce) {
                case "1":
                    flUpdateForce.setVisibility(View.VISIBLE);
                    llUpdate.setVisibility(View.GONE);
                    isProgress = true;
                    break;
                case "0":
                    flUpdateForce.setVisibility(View.GONE);
                    llUpdate.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        // After downloadComplete relabels this button as install, a tap still calls
        // onDialogClickOK, so the listener has to tell the two states apart.
        tvUpdateForce.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (click != null) {
                    click.onDialogClickOK();
                }
            }
        });
        tvUpdateOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (click != null) {
                    click.onDialogClickOK();
                }
            }
        });
        tvUpdateCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (click != null) {
                    click.onDialogClickCancel();
                }
            }
        });
        ivDownloadComplete.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (click != null) {
                    click.installApk();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Taps outside the dialog do not dismiss it, so the user must use the dialog's own
        // buttons.
        getDialog().setCanceledOnTouchOutside(false);
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setBackgroundDrawableResource(R.drawable.update_dialog_bg);
        lp.width = CommonUtil.dpToPx(278, ApplicationContext.getApplicationContext());
        lp.height = CommonUtil.dpToPx(257, ApplicationContext.getApplicationContext());
        // With TOP gravity, y is the offset from the top of the screen, here 130 dp converted to
        // pixels.
        lp.y = CommonUtil.dpToPx(130, context);
        dialogWindow.setAttributes(lp);
    }

    public void startDownload() {
        // The null checks allow calls before the views are bound or after they are unbound.
        if (numberBar != null) {
            numberBar.setVisibility(View.VISIBLE);
        }
        if (tvUpdateForce != null) {
            tvUpdateForce.setVisibility(View.GONE);
        }
    }

    public void downloadComplete() {
        if (numberBar != null) {
            numberBar.setVisibility(View.GONE);
        }
        if (tvUpdateForce != null) {
            tvUpdateForce.setVisibility(View.VISIBLE);
            tvUpdateForce.setText(btn_install);
        }
    }

    public void setDownloadProgress(float progress) {
        if (isProgress) {
            // The fraction is scaled to a percent and truncated, so 0.456 becomes 45.
            numberBar.setProgress((int) (progress * 100));
        }
    }

    /**
     * Package-private, so only classes in this package can implement the listener.
     */
    interface OnDialogClickListener {
        void onDialogClickOK();

        void onDialogClickCancel();

        void installApk();
    }

    public void setOnDialogClickListener(OnDialogClickListener click) {
        this.click = click;
    }
}
