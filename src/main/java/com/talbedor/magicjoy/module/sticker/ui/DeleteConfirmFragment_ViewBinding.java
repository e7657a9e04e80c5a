/*
 * Attaches the delete-confirmation dialog's title and its cancel and OK text views to a
 * DeleteConfirmFragment, and detaches all three in unbind.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;

public class DeleteConfirmFragment_ViewBinding<T extends DeleteConfirmFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DeleteConfirmFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The lookups run in order, so a missing id stops binding at that view with its field name in
    // the error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDeleteCancel = Utils.findRequiredViewAsType(source, R.id.tv_delete_cancel, "field 'tvDeleteCancel'", TextView.class);
    target.tvDeleteOk = Utils.findRequiredViewAsType(source, R.id.tv_delete_ok, "field 'tvDeleteOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run once per binding; a later call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvDeleteCancel = null;
    target.tvDeleteOk = null;

    this.target = null;
  }
}
