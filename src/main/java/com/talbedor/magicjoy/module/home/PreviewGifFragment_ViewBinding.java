/*
 * Connects PreviewGifFragment's view fields to the views of an inflated layout and clears them
 * again. The constructor looks up each view by id with its expected type; unbind sets every field
 * to null and then drops the target, so a second unbind throws. A field handled in one method but
 * not the other stays set after unbind or is never bound.
 */
package com.talbedor.magicjoy.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.talbedor.magicjoy.R;

public class PreviewGifFragment_ViewBinding<T extends PreviewGifFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type raises an exception that
   * names the field, instead of leaving it null.
   */
  @UiThread
  public PreviewGifFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.videoPreview = Utils.findRequiredViewAsType(source, R.id.video_preview, "field 'videoPreview'", SimpleExoPlayerView.class);
    target.imgFinish = Utils.findRequiredViewAsType(source, R.id.img_finish, "field 'imgFinish'", ImageView.class);
    target.imgDownload = Utils.findRequiredViewAsType(source, R.id.img_download, "field 'imgDownload'", LottieAnimationView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", ImageView.class);
    target.editDesc = Utils.findRequiredViewAsType(source, R.id.edit_desc, "field 'editDesc'", EditText.class);
    target.btnNormal = Utils.findRequiredViewAsType(source, R.id.btn_normal, "field 'btnNormal'", RadioButton.class);
    target.btnFast = Utils.findRequiredViewAsType(source, R.id.btn_fast, "field 'btnFast'", RadioButton.class);
    target.radiogroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'radiogroup'", RadioGroup.class);
    target.imgWatermark = Utils.findRequiredViewAsType(source, R.id.img_watermark, "field 'imgWatermark'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and a repeat call is reported as an error rather
    // than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoPreview = null;
    target.imgFinish = null;
    target.imgDownload = null;
    target.imgShare = null;
    target.editDesc = null;
    target.btnNormal = null;
    target.btnFast = null;
    target.radiogroup = null;
    target.imgWatermark = null;

    this.target = null;
  }
}
