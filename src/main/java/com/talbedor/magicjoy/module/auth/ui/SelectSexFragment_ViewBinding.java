/*
 * Looks up the four option text views by id into SelectSexFragment's fields when constructed and
 * sets them to null on unbind. A missing id or a wrong view type fails inside
 * findRequiredViewAsType; a second unbind throws IllegalStateException because the first call
 * cleared the target.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;

public class SelectSexFragment_ViewBinding<T extends SelectSexFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SelectSexFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tvCancel'", TextView.class);
    target.tvMale = Utils.findRequiredViewAsType(source, R.id.tv_male, "field 'tvMale'", TextView.class);
    target.tvFemale = Utils.findRequiredViewAsType(source, R.id.tv_female, "field 'tvFemale'", TextView.class);
    target.tvSecret = Utils.findRequiredViewAsType(source, R.id.tv_secret, "field 'tvSecret'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCancel = null;
    target.tvMale = null;
    target.tvFemale = null;
    target.tvSecret = null;

    this.target = null;
  }
}
