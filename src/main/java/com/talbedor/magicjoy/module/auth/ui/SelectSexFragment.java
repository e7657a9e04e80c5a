/*
 * Shows a dialog of sex choices that forwards the pick to the parent SettingsFragment's presenter
 * and then closes. Male, female and secret pass 1, 2 and 3 to changeSex, which turns the number
 * into a string for presenter.changeSex; cancel only dismisses. The dialog has to be shown as a
 * child of SettingsFragment, because getParentFragment is cast to that type.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.snail.base.framework.BaseDialogFragment;
import com.snail.base.util.OnSingleClickListener;

public class SelectSexFragment extends BaseDialogFragment {

  @BindView(R.id.tv_cancle)
  TextView tvCancel;
  @BindView(R.id.tv_male)
  TextView tvMale;
  @BindView(R.id.tv_female)
  TextView tvFemale;
  @BindView(R.id.tv_secret)
  TextView tvSecret;

  public static SelectSexFragment newInstance() {

    Bundle args = new Bundle();

    SelectSexFragment fragment = new SelectSexFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected int setContentViewId() {
    return R.layout.app_dialog_choose_sex_list;
  }

  @Override protected void getIntentInfo() {

  }

  @Override protected void initView() {

  }

  @Override protected void initData(Bundle savedInstanceState) {

  }

  @Override protected void initListener() {
    tvMale.setOnClickListener(new OnSingleClickListener() {
      @Override public void onClicked(View v) {
        changeSex(1);
      }
    });

    tvFemale.setOnClickListener(new OnSingleClickListener() {
      @Override public void onClicked(View v) {
        changeSex(2);
      }
    });

    tvSecret.setOnClickListener(new OnSingleClickListener() {
      @Override public void onClicked(View v) {
        changeSex(3);
      }
    });

    tvCancel.setOnClickListener(new OnSingleClickListener() {
      @Override public void onClicked(View v) {
        dismissAllowingStateLoss();
      }
    });
  }


  private void changeSex(int type) {
    // With no parent, or a parent whose presenter is null, nothing is sent and the dialog stays
    // open.
    SettingsFragment parent = (SettingsFragment) getParentFragment();
    if (parent != null) {
      if (parent.presenter != null) {
        parent.presenter.changeSex(type+"");
        // dismissAllowingStateLoss lets the dialog close even after the fragment state has been
        // saved.
        dismissAllowingStateLoss();
      }
    }
  }
}
