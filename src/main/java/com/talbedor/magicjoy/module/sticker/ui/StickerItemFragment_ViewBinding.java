/*
 * Puts the sticker RecyclerView found in the given root view into the fragment's field. unbind
 * sets that field and the kept target back to null, and a second unbind throws
 * IllegalStateException.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;

/**
 * Binds the sticker grid of one category page.
 */
public class StickerItemFragment_ViewBinding<T extends StickerItemFragment> implements Unbinder {
  protected T target;

  @UiThread
  public StickerItemFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws when the id is absent or the view is not a
    // RecyclerView.
    target.recyclerViewSticker = Utils.findRequiredViewAsType(source, R.id.recycler_view_sticker, "field 'recyclerViewSticker'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerViewSticker = null;

    this.target = null;
  }
}
