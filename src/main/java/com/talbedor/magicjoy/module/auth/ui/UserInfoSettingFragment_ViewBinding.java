/*
 * Assigns each view field of UserInfoSettingFragment from the inflated layout by resource id, and
 * nulls them all again on unbind. The constructor looks up every id as a required view of the
 * stated type, so a missing id or a wrong type fails with an exception during binding. After
 * unbind the fragment's view fields are null, which is what the null guards in its check methods
 * test for.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;
import com.snail.base.ui.ClearEditText;

public class UserInfoSettingFragment_ViewBinding<T extends UserInfoSettingFragment> implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the bindings as released.
   */
  protected T target;

  @UiThread
  public UserInfoSettingFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is the description used in the error when a lookup fails.
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.editNickname = Utils.findRequiredViewAsType(source, R.id.edit_nickname, "field 'editNickname'", ClearEditText.class);
    target.layoutNickname = Utils.findRequiredViewAsType(source, R.id.layout_nickname, "field 'layoutNickname'", TextInputLayout.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", ClearEditText.class);
    target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.layout_password, "field 'layoutPassword'", TextInputLayout.class);
    target.btnFemale = Utils.findRequiredViewAsType(source, R.id.btn_female, "field 'btnFemale'", RadioButton.class);
    target.btnMale = Utils.findRequiredViewAsType(source, R.id.btn_male, "field 'btnMale'", RadioButton.class);
    target.btnSecret = Utils.findRequiredViewAsType(source, R.id.btn_secret, "field 'btnSecret'", RadioButton.class);
    target.radiogroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'radiogroup'", RadioGroup.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  /**
   * Can run only once: a second call finds target already null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgHead = null;
    target.editNickname = null;
    target.layoutNickname = null;
    target.editPassword = null;
    target.layoutPassword = null;
    target.btnFemale = null;
    target.btnMale = null;
    target.btnSecret = null;
    target.radiogroup = null;
    target.btnSubmit = null;

    // Cleared last, after every view field is released.
    this.target = null;
  }
}
