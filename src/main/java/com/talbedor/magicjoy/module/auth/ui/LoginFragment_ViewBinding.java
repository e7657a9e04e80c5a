/*
 * Binds LoginFragment's input, layout and button fields to views found by id under a given root,
 * and clears them all again on unbind.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;
import com.snail.base.ui.ClearEditText;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LoginFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message, so a layout without one of these ids cannot bind.
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", ClearEditText.class);
    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layoutPhone'", TextInputLayout.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", ClearEditText.class);
    target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.layout_password, "field 'layoutPassword'", TextInputLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.textForgetPsw = Utils.findRequiredViewAsType(source, R.id.text_forget_psw, "field 'textForgetPsw'", TextView.class);
    target.btnWechat = Utils.findRequiredViewAsType(source, R.id.btn_wechat, "field 'btnWechat'", ImageButton.class);
    target.btnQQ = Utils.findRequiredViewAsType(source, R.id.btn_qq, "field 'btnQQ'", ImageButton.class);
    target.btnWeibo = Utils.findRequiredViewAsType(source, R.id.btn_weibo, "field 'btnWeibo'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently; clearing target below marks the bindings
    // as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fragments' null guards in focus and result callbacks depend on these fields being nulled
    // once the view is gone.
    target.editPhone = null;
    target.layoutPhone = null;
    target.editPassword = null;
    target.layoutPassword = null;
    target.btnSubmit = null;
    target.textForgetPsw = null;
    target.btnWechat = null;
    target.btnQQ = null;
    target.btnWeibo = null;

    this.target = null;
  }
}
