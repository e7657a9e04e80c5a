/*
 * Binds GetSmsCodeFragment's single annotated field, smsCodeView, from the inflated layout and
 * clears it on unbind; a second unbind throws.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.ui.view.GetSmsCodeView;

public class GetSmsCodeFragment_ViewBinding<T extends GetSmsCodeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GetSmsCodeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws at bind time if the layout has no view with this id or that view is not a
    // GetSmsCodeView.
    target.smsCodeView = Utils.findRequiredViewAsType(source, R.id.smscodeview, "field 'smsCodeView'", GetSmsCodeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Leaves the field null, which is why onDestroy and onChangePhoneSuccess check smsCodeView
    // before using it.
    target.smsCodeView = null;

    this.target = null;
  }
}
