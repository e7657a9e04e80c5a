/*
 * Binds the agreement fragment's content text view from its layout and clears it again on unbind.
 * Each binding can be unbound once, since a second call throws.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;

public class AgreementFragment_ViewBinding<T extends AgreementFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AgreementFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming the field, when the layout lacks R.id.content or that view is not a TextView.
    target.textContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'textContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textContent = null;

    this.target = null;
  }
}
