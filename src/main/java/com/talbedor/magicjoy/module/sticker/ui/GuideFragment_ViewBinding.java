/*
 * Binds the guide fragment's root LinearLayout from source to llRoot and clears it in unbind,
 * after which this binding cannot be used again.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;

public class GuideFragment_ViewBinding<T extends GuideFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GuideFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llRoot = null;

    this.target = null;
  }
}
