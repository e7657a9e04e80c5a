/*
 * Binds RegisterFragment's view fields to their views by id when constructed and clears them again
 * on unbind. Each lookup goes through Butter Knife's findRequiredViewAsType, which fails with the
 * quoted field description if the id is missing or the view has another type. unbind sets every
 * bound field to null and then drops the target, so a second call throws IllegalStateException.
 * After unbind any fragment code that still runs sees null view fields.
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

public class RegisterFragment_ViewBinding<T extends RegisterFragment> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread; source is the inflated layout that has to contain every bound id.
   */
  @UiThread
  public RegisterFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", ClearEditText.class);
    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layoutPhone'", TextInputLayout.class);
    target.editSmsCode = Utils.findRequiredViewAsType(source, R.id.edit_smscode, "field 'editSmsCode'", ClearEditText.class);
    target.layoutSmsCode = Utils.findRequiredViewAsType(source, R.id.layout_smscode, "field 'layoutSmsCode'", TextInputLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.textDesc = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'textDesc'", TextView.class);
    target.btnWechat = Utils.findRequiredViewAsType(source, R.id.btn_wechat, "field 'btnWechat'", ImageButton.class);
    target.btnQQ = Utils.findRequiredViewAsType(source, R.id.btn_qq, "field 'btnQQ'", ImageButton.class);
    target.btnWeibo = Utils.findRequiredViewAsType(source, R.id.btn_weibo, "field 'btnWeibo'", ImageButton.class);
    target.btnSmscode = Utils.findRequiredViewAsType(source, R.id.btn_smscode, "field 'btnSmscode'", Button.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editPhone = null;
    target.layoutPhone = null;
    target.editSmsCode = null;
    target.layoutSmsCode = null;
    target.btnSubmit = null;
    target.textDesc = null;
    target.btnWechat = null;
    target.btnQQ = null;
    target.btnWeibo = null;
    target.btnSmscode = null;
    target.textView = null;

    this.target = null;
  }
}
