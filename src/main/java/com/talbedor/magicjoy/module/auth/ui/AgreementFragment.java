/*
 * Shows one agreement text screen under a toolbar. The integer given to newInstance goes into the
 * arguments bundle and is read back in getIntentInfo. initToolbar then uses it to pick the title,
 * and initView uses it to pick the body text. The toolbar's back button pops this screen off the
 * activity's fragment back stack.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.snail.base.framework.BaseFragmentWithToolBar;
import com.snail.base.ui.CommonToolbar;

import me.grantland.widget.AutofitHelper;

public class AgreementFragment extends BaseFragmentWithToolBar{

    @BindView(R.id.content)
    TextView textContent;

    /**
     * Stays -1 until the arguments are read; -1 matches no case, so an instance without arguments
     * gets no title or text from the switches below.
     */
    int type = -1;

    /**
     * Stores type under "args_type" so it survives fragment recreation; 0 and 1 are the values the
     * switches handle.
     */
    public static AgreementFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("args_type", type);
        AgreementFragment fragment = new AgreementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        switch (type){
            case 0:
                toolbar.setTitle(R.string.auth_agreement_title);
                break;
            case 1:
                toolbar.setTitle(R.string.auth_private_title);
                break;
        }
        toolbar.setOnToolbarClickListener(new CommonToolbar.OnToolBarClicked() {
            @Override
            public void onBackViewClicked() {
                // popBackStackImmediate runs the pop synchronously, so this screen is already gone
                // when the call returns.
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
        return R.layout.app_fragment_agreement;
    }

    @Override
    protected void getIntentInfo() {
        if (getArguments() != null){
            type = getArguments().getInt("args_type");
        }
    }

    @Override
    protected void initView() {
        // AutofitHelper is attached before the text is set, so it can shrink the text size to fit
        // the view.
        AutofitHelper.create(textContent);
        switch (type) {
            case 0:
                textContent.setText(R.string.private_content);
                break;
            case 1:
                textContent.setText(R.string.private_content);
                break;
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }



}
