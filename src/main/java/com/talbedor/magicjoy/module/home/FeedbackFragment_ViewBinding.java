/*
 * Wires a FeedbackFragment to its layout: the constructor finds the cancel button, content field
 * and send button in source and sets them on the fragment, then loads the no-content error text
 * from the resources. unbind later clears only the three view fields and leaves the string set.
 */
package com.talbedor.magicjoy.module.home;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;

public class FeedbackFragment_ViewBinding<T extends FeedbackFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FeedbackFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws at once, naming the quoted field, when the layout has no view with that
    // id or the view is of another type.
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", Button.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.error_no_content = res.getString(R.string.app_error_feedback_no_content);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnCancel = null;
    target.editContent = null;
    target.btnSend = null;

    this.target = null;
  }
}
