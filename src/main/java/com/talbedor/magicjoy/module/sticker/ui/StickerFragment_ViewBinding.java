/*
 * Binds StickerFragment's view fields to views found by id under a given root view, and clears
 * them again on unbind. The constructor looks up every id and assigns the matching field. unbind
 * nulls the same fields and then its own target, so a binding can be unbound only once.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.sticker.view.CustomSeekBar;

public class StickerFragment_ViewBinding<T extends StickerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public StickerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when an id is absent or the view
    // has the wrong type, so a layout change shows up at bind time.
    target.mVpSticker = Utils.findRequiredViewAsType(source, R.id.vp_sticker, "field 'mVpSticker'", ViewPager.class);
    target.mTlStickerCategory = Utils.findRequiredViewAsType(source, R.id.tl_sticker_category, "field 'mTlStickerCategory'", TabLayout.class);
    target.ivRevoke = Utils.findRequiredViewAsType(source, R.id.iv_revoke, "field 'ivRevoke'", ImageView.class);
    // blank is needed only as a plain View, so it is looked up without a type check.
    target.blank = Utils.findRequiredView(source, R.id.blank, "field 'blank'");
    target.llStickerBg = Utils.findRequiredViewAsType(source, R.id.ll_sticker_bg, "field 'llStickerBg'", LinearLayout.class);
    target.ivStickerFace = Utils.findRequiredViewAsType(source, R.id.iv_sticker_face, "field 'ivStickerFace'", ImageView.class);
    target.flStickerFace = Utils.findRequiredViewAsType(source, R.id.fl_sticker_face, "field 'flStickerFace'", FrameLayout.class);
    target.customSeeBarFace = Utils.findRequiredViewAsType(source, R.id.custom_see_bar_face, "field 'customSeeBarFace'", CustomSeekBar.class);
    target.customSeeBarEye = Utils.findRequiredViewAsType(source, R.id.custom_see_bar_eye, "field 'customSeeBarEye'", CustomSeekBar.class);
    target.ivStickerEye = Utils.findRequiredViewAsType(source, R.id.iv_sticker_eye, "field 'ivStickerEye'", ImageView.class);
    target.flStickerEye = Utils.findRequiredViewAsType(source, R.id.fl_sticker_eye, "field 'flStickerEye'", FrameLayout.class);
    target.llStickerFaceEye = Utils.findRequiredViewAsType(source, R.id.ll_sticker_face_eye, "field 'llStickerFaceEye'", LinearLayout.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field lets the fragment outlive its views without holding them; code that runs
    // after unbind sees null, which setBackgroundColor and onDestroyView check for.
    target.mVpSticker = null;
    target.mTlStickerCategory = null;
    target.ivRevoke = null;
    target.blank = null;
    target.llStickerBg = null;
    target.ivStickerFace = null;
    target.flStickerFace = null;
    target.customSeeBarFace = null;
    target.customSeeBarEye = null;
    target.ivStickerEye = null;
    target.flStickerEye = null;
    target.llStickerFaceEye = null;
    target.llRoot = null;

    this.target = null;
  }
}
