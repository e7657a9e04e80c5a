/*
 * Shows a full-screen, translucent dialog with no title using app_fragment_guide. A single tap
 * anywhere on the root layout dismisses it. It has no data and reads no arguments.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.snail.base.framework.BaseDialogFragment;
import com.snail.base.util.OnSingleClickListener;

public class GuideFragment extends BaseDialogFragment {

    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    
    public static GuideFragment newInstance() {
        Bundle args = new Bundle();
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog window exists, so it takes the no-title translucent
        // full-screen theme.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }



    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_guide;
    }

    @Override
    protected void getIntentInfo() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        // OnSingleClickListener wraps the tap, and any tap on the root dismisses the dialog.
        llRoot.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View view) {
                dismissFragment();
            }
        });
    }

    private void dismissFragment() {
        GuideFragment.this.dismiss();
    }

}
