/*
 * Sets the settings text view on a PermissionFragment from the inflated layout and clears it again
 * in unbind; a second unbind throws because target is already null.
 */
package com.talbedor.magicjoy.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;

/**
 * Binds the permission dialog's settings button.
 */
public class PermissionFragment_ViewBinding<T extends PermissionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PermissionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Binding fails here if the layout has no TextView under this id.
    target.tvPermissionSet = Utils.findRequiredViewAsType(source, R.id.tv_permission_set, "field 'tvPermissionSet'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPermissionSet = null;

    this.target = null;
  }
}
