/*
 * Looks up the nickname form's edit field, its input layout and its submit button in the
 * fragment's view, and stores them in the fragment's fields. unbind nulls them again, so the
 * fragment holds no views once its view is gone.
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

public class ModifyNicknameFragment_ViewBinding<T extends ModifyNicknameFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ModifyNicknameFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.editNickname = Utils.findRequiredViewAsType(source, R.id.edit_nickname, "field 'editNickname'", ClearEditText.class);
    target.layoutNickname = Utils.findRequiredViewAsType(source, R.id.layout_nickname, "field 'layoutNickname'", TextInputLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding fails here rather than passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editNickname = null;
    target.layoutNickname = null;
    target.btnSubmit = null;

    this.target = null;
  }
}
