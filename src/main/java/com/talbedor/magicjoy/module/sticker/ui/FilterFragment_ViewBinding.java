/*
 * Connects the fifteen annotated view fields of a FilterFragment to views found by id in the given
 * root view, all inside the constructor. It fills them in one pass so they can all be used from
 * then on. unbind nulls every one of those fields and then drops the target, so the fragment stops
 * holding onto the views. Calling unbind a second time throws IllegalStateException.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.sticker.view.CustomSeekBar;

public class FilterFragment_ViewBinding<T extends FilterFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FilterFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails at construction time if the id is missing from the layout or its
    // view has another type, so a layout change surfaces here rather than later.
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
    target.ivBeauty = Utils.findRequiredViewAsType(source, R.id.iv_beauty, "field 'ivBeauty'", ImageView.class);
    target.recyclerViewFilter = Utils.findRequiredViewAsType(source, R.id.recycler_view_filter, "field 'recyclerViewFilter'", RecyclerView.class);
    target.recyclerViewBeauty = Utils.findRequiredViewAsType(source, R.id.recycler_view_beauty, "field 'recyclerViewBeauty'", RecyclerView.class);
    target.flFilter = Utils.findRequiredViewAsType(source, R.id.fl_filter, "field 'flFilter'", FrameLayout.class);
    target.flBeauty = Utils.findRequiredViewAsType(source, R.id.fl_beauty, "field 'flBeauty'", FrameLayout.class);
    target.flFilterBottom = Utils.findRequiredViewAsType(source, R.id.fl_filter_bottom, "field 'flFilterBottom'", FrameLayout.class);
    // This field is typed as a plain View, so no cast is requested for it.
    target.blank = Utils.findRequiredView(source, R.id.blank, "field 'blank'");
    target.llFilterBg = Utils.findRequiredViewAsType(source, R.id.ll_filter_bg, "field 'llFilterBg'", LinearLayout.class);
    target.ivEyeFace = Utils.findRequiredViewAsType(source, R.id.iv_eye_face, "field 'ivEyeFace'", ImageView.class);
    target.flEyeFace = Utils.findRequiredViewAsType(source, R.id.fl_eye_face, "field 'flEyeFace'", FrameLayout.class);
    target.customSeeBarEye = Utils.findRequiredViewAsType(source, R.id.custom_see_bar_eye, "field 'customSeeBarEye'", CustomSeekBar.class);
    target.customSeeBarFace = Utils.findRequiredViewAsType(source, R.id.custom_see_bar_face, "field 'customSeeBarFace'", CustomSeekBar.class);
    target.llEyeFaceContent = Utils.findRequiredViewAsType(source, R.id.ll_eye_face_content, "field 'llEyeFaceContent'", LinearLayout.class);
    target.ivEyeFaceTip = Utils.findRequiredViewAsType(source, R.id.iv_eye_face_tip, "field 'ivEyeFaceTip'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target marks the binding as already released, so a second unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivFilter = null;
    target.ivBeauty = null;
    target.recyclerViewFilter = null;
    target.recyclerViewBeauty = null;
    target.flFilter = null;
    target.flBeauty = null;
    target.flFilterBottom = null;
    target.blank = null;
    target.llFilterBg = null;
    target.ivEyeFace = null;
    target.flEyeFace = null;
    target.customSeeBarEye = null;
    target.customSeeBarFace = null;
    target.llEyeFaceContent = null;
    target.ivEyeFaceTip = null;

    // Dropping the target last makes this object unusable and turns any later unbind into the
    // exception above.
    this.target = null;
  }
}
