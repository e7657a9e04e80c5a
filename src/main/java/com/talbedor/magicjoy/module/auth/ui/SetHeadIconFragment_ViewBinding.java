/*
 * Links SetHeadIconFragment to its layout: the constructor looks up the camera, gallery and cancel
 * TextViews by id and assigns them to the fragment's fields. unbind clears them again so the
 * fragment no longer holds on to the views.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;

public class SetHeadIconFragment_ViewBinding <T extends SetHeadIconFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SetHeadIconFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup fails when a view is missing or has the wrong type, naming the field in the
    // message.
    target.tvChooseCamera = Utils.findRequiredViewAsType(source, R.id.tv_choose_camera, "field 'tvChooseCamera'", TextView.class);
    target.tvChoosePic = Utils.findRequiredViewAsType(source, R.id.tv_choose_pic, "field 'tvChoosePic'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvChooseCamera = null;
    target.tvChoosePic = null;
    target.tvCancel = null;

    this.target = null;
  }
}
