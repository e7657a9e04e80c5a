/*
 * Connects ThirdPartyBindFragment's nine view fields to the views of an inflated layout and later
 * releases them. The constructor looks up each view by id under source and requires it to exist
 * with the field's type. unbind sets every field back to null.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;

/**
 * The type parameter lets the same binding serve ThirdPartyBindFragment or a subclass; target is
 * kept so unbind knows which fields to clear.
 */
public class ThirdPartyBindFragment_ViewBinding<T extends ThirdPartyBindFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ThirdPartyBindFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing or the view has
    // a different type, so a layout mismatch shows up at bind time.
    target.btnWechat = Utils.findRequiredViewAsType(source, R.id.btn_wechat, "field 'btnWechat'", CheckBox.class);
    target.textWechat = Utils.findRequiredViewAsType(source, R.id.text_wechat, "field 'textWechat'", TextView.class);
    target.layoutWechat = Utils.findRequiredViewAsType(source, R.id.layout_wechat, "field 'layoutWechat'", RelativeLayout.class);
    target.btnQq = Utils.findRequiredViewAsType(source, R.id.btn_qq, "field 'btnQq'", CheckBox.class);
    target.textQq = Utils.findRequiredViewAsType(source, R.id.text_qq, "field 'textQq'", TextView.class);
    target.layoutQq = Utils.findRequiredViewAsType(source, R.id.layout_qq, "field 'layoutQq'", RelativeLayout.class);
    target.btnWeibo = Utils.findRequiredViewAsType(source, R.id.btn_weibo, "field 'btnWeibo'", CheckBox.class);
    target.textWeibo = Utils.findRequiredViewAsType(source, R.id.text_weibo, "field 'textWeibo'", TextView.class);
    target.layoutWeibo = Utils.findRequiredViewAsType(source, R.id.layout_weibo, "field 'layoutWeibo'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnWechat = null;
    target.textWechat = null;
    target.layoutWechat = null;
    target.btnQq = null;
    target.textQq = null;
    target.layoutQq = null;
    target.btnWeibo = null;
    target.textWeibo = null;
    target.layoutWeibo = null;

    // Dropping the target reference marks the bindings as cleared.
    this.target = null;
  }
}
