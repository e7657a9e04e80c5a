/*
 * Stores the password form's submit button, edit field and input layout from the given view in the
 * fragment. unbind nulls them again, and it may run only once per binding.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;
import com.snail.base.ui.ClearEditText;

public class SetPswFragment_ViewBinding<T extends SetPswFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SetPswFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or names another view type, so the form's layout
    // must hold all three.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", ClearEditText.class);
    target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.layout_password, "field 'layoutPassword'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnSubmit = null;
    target.editPassword = null;
    target.layoutPassword = null;

    this.target = null;
  }
}
