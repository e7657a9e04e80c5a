/*
 * Hands the watermark screen its recycler view and back image from the source view. unbind takes
 * them back, so the fragment holds no views afterwards.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;

public class SetWatermarkFragment_ViewBinding<T extends SetWatermarkFragment> implements Unbinder {
  protected T target;

  /**
   * Reads the view tree, so it runs on the main thread; the target is kept for unbind.
   */
  @UiThread
  public SetWatermarkFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.ivBack = null;

    this.target = null;
  }
}
