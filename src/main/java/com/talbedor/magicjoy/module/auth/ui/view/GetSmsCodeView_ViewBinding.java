/*
 * Assigns GetSmsCodeView's six view fields from the views with matching ids inside a source view,
 * and clears them again on unbind. ButterKnife.bind in GetSmsCodeView.init reaches this class with
 * the view itself as both target and source.
 */
package com.talbedor.magicjoy.module.auth.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;
import com.snail.base.ui.ClearEditText;

public class GetSmsCodeView_ViewBinding<T extends GetSmsCodeView> implements Unbinder {
  protected T target;

  @UiThread
  public GetSmsCodeView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // goes into that error message.
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", ClearEditText.class);
    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layoutPhone'", TextInputLayout.class);
    target.editSmsCode = Utils.findRequiredViewAsType(source, R.id.edit_smscode, "field 'editSmsCode'", ClearEditText.class);
    target.layoutSmsCode = Utils.findRequiredViewAsType(source, R.id.layout_smscode, "field 'layoutSmsCode'", TextInputLayout.class);
    target.btnSmsCode = Utils.findRequiredViewAsType(source, R.id.btn_smscode, "field 'btnSmsCode'", Button.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Afterwards the view's fields are null, which is what the null checks in GetSmsCodeView's
    // callbacks test for.
    target.editPhone = null;
    target.layoutPhone = null;
    target.editSmsCode = null;
    target.layoutSmsCode = null;
    target.btnSmsCode = null;
    target.btnSubmit = null;

    this.target = null;
  }
}
