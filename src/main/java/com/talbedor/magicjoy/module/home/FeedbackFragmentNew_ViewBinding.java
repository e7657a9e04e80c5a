/*
 * Binds the feedback form's phone and advice edit fields and reads its no-content error text from
 * resources while the view is bound.
 */
package com.talbedor.magicjoy.module.home;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;

public class FeedbackFragmentNew_ViewBinding<T extends FeedbackFragmentNew> implements Unbinder {
  protected T target;

  @UiThread
  public FeedbackFragmentNew_ViewBinding(T target, View source) {
    this.target = target;

    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.editAdvice = Utils.findRequiredViewAsType(source, R.id.edit_advice, "field 'editAdvice'", EditText.class);

    // The error string is looked up through the source view's context, so it follows that
    // context's locale and resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.error_no_content = res.getString(R.string.app_error_feedback_no_content);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the views are cleared; the string stays in the fragment after unbind, since it holds no
    // view.
    target.editPhone = null;
    target.editAdvice = null;

    this.target = null;
  }
}
