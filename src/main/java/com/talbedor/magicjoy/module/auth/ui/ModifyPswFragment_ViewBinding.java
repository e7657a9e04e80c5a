/*
 * Binds ModifyPswFragment's submit button and its two password fields and layouts by id, and nulls
 * all five on unbind.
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

public class ModifyPswFragment_ViewBinding<T extends ModifyPswFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ModifyPswFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, with the field name in
    // the message.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.editPasswordOld = Utils.findRequiredViewAsType(source, R.id.edit_password_old, "field 'editPasswordOld'", ClearEditText.class);
    target.layoutPasswordOld = Utils.findRequiredViewAsType(source, R.id.layout_password_old, "field 'layoutPasswordOld'", TextInputLayout.class);
    target.editPasswordNew = Utils.findRequiredViewAsType(source, R.id.edit_password_new, "field 'editPasswordNew'", ClearEditText.class);
    target.layoutPasswordNew = Utils.findRequiredViewAsType(source, R.id.layout_password_new, "field 'layoutPasswordNew'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind; clearing target below marks the bindings as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnSubmit = null;
    target.editPasswordOld = null;
    target.layoutPasswordOld = null;
    target.editPasswordNew = null;
    target.layoutPasswordNew = null;

    this.target = null;
  }
}
