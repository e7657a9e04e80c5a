/*
 * Links the five view fields of a PreviewFragment to the views in its layout and clears them
 * again. The constructor looks up each id in source and fails if a required view is missing.
 * unbind nulls every field and the stored target, so a second call throws IllegalStateException.
 */
package com.talbedor.magicjoy.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talbedor.magicjoy.R;

public class PreviewFragment_ViewBinding<T extends PreviewFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PreviewFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The first four views are also checked against the declared field type.
    target.imgPreview = Utils.findRequiredViewAsType(source, R.id.img_preview, "field 'imgPreview'", ImageView.class);
    target.imgFinish = Utils.findRequiredViewAsType(source, R.id.img_finish, "field 'imgFinish'", ImageView.class);
    target.imgDownload = Utils.findRequiredViewAsType(source, R.id.img_download, "field 'imgDownload'", LottieAnimationView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", ImageView.class);
    // viewTop is bound as a plain View, so no type check applies.
    target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgPreview = null;
    target.imgFinish = null;
    target.imgDownload = null;
    target.imgShare = null;
    target.viewTop = null;

    this.target = null;
  }
}
