/*
 * Shows a centred confirmation dialog with cancel and OK buttons, using views bound by ButterKnife
 * from app_fragment_delete_confirm. Both buttons dismiss the dialog, and OK then calls the
 * ClickListener passed to setClickListener. The listener is dropped when the fragment detaches, so
 * a caller must set it again each time the fragment is attached. The window is resized in onStart
 * to 278 by 160 dp.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.snail.base.framework.BaseDialogFragment;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.OnSingleClickListener;

public class DeleteConfirmFragment extends BaseDialogFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_delete_cancel)
    TextView tvDeleteCancel;
    @BindView(R.id.tv_delete_ok)
    TextView tvDeleteOk;

    /**
     * Receives the OK tap. It is null until setClickListener is called and again after onDetach;
     * while it is null, OK only dismisses.
     */
    private ClickListener listener;

    public static DeleteConfirmFragment newInstance() {

        return new DeleteConfirmFragment();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_delete_confirm;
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
        tvDeleteCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                dismiss();
            }
        });
        tvDeleteOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Dismisses first, so the dialog is already closing when onOk runs.
                dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the gravity, background and size are applied again whenever the
        // dialog returns to the foreground.
        Window dialogWindow = getDialog().getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_delete_confirm);
        // Converts with the application context, so the 278 by 160 dp box scales with screen
        // density and does not depend on the host activity.
        lp.width = CommonUtil.dpToPx(278, ApplicationContext.getApplicationContext());
        lp.height = CommonUtil.dpToPx(160, ApplicationContext.getApplicationContext());
        dialogWindow.setAttributes(lp);

    }


    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so a detached fragment keeps no reference to the caller's object.
        listener = null;
    }


    /**
     * Callback for the OK button only; cancel reports nothing.
     */
    public interface ClickListener {
        void onOk();
    }


}
