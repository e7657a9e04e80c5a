/*
 * Fills SplashFragment's three ImageView fields by id from the layout root, and clears them in
 * unbind. After the first unbind the target is null, so a second call throws
 * IllegalStateException.
 */
package com.talbedor.magicjoy.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;

public class SplashFragment_ViewBinding<T extends SplashFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SplashFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not an ImageView.
    target.ivRotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'ivRotate'", ImageView.class);
    target.ivPointLeft = Utils.findRequiredViewAsType(source, R.id.iv_point_left, "field 'ivPointLeft'", ImageView.class);
    target.ivPointRight = Utils.findRequiredViewAsType(source, R.id.iv_point_right, "field 'ivPointRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivRotate = null;
    target.ivPointLeft = null;
    target.ivPointRight = null;

    this.target = null;
  }
}
