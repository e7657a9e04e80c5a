/*
 * Sets the seven views of the sticker delete screen on a StickerDeleteFragment: the back icon, the
 * title, the select-all and delete-selected texts, the sticker grid, the empty-state layout and
 * the bottom bar. unbind nulls the same seven fields and then target, so the binding keeps no
 * reference to the fragment or its views afterwards.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;

public class StickerDeleteFragment_ViewBinding<T extends StickerDeleteFragment> implements Unbinder {
  protected T target;

  @UiThread
  public StickerDeleteFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    // The view under this id must be a RecyclerView; any other type makes binding throw.
    target.recyclerViewDeleteSticker = Utils.findRequiredViewAsType(source, R.id.recycler_view_delete_sticker, "field 'recyclerViewDeleteSticker'", RecyclerView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.tvDeleteSelect = Utils.findRequiredViewAsType(source, R.id.tv_delete_select, "field 'tvDeleteSelect'", TextView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.tvSelectAll = null;
    target.recyclerViewDeleteSticker = null;
    target.llEmpty = null;
    target.tvDeleteSelect = null;
    target.llBottom = null;

    // Cleared last, so a repeated unbind meets the null check and throws instead of nulling the
    // fields again.
    this.target = null;
  }
}
