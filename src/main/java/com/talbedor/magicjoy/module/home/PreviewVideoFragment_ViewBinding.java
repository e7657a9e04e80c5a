/*
 * Connects PreviewVideoFragment's six view fields to views found by id in a layout root, and
 * clears them again. The constructor fills every field at once. unbind sets each field to null and
 * then the target, so calling unbind a second time throws IllegalStateException.
 */
package com.talbedor.magicjoy.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.talbedor.magicjoy.R;

public class PreviewVideoFragment_ViewBinding<T extends PreviewVideoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PreviewVideoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view has another type; the quoted field name
    // appears in that error message.
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'simpleExoPlayerView'", SimpleExoPlayerView.class);
    // viewTop is declared as a plain View, so no type check is needed here.
    target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
    target.videoPreviewBottom = Utils.findRequiredViewAsType(source, R.id.video_preview_bottom, "field 'videoPreviewBottom'", FrameLayout.class);
    target.imgFinish = Utils.findRequiredViewAsType(source, R.id.img_finish, "field 'imgFinish'", ImageView.class);
    target.imgDownload = Utils.findRequiredViewAsType(source, R.id.img_download, "field 'imgDownload'", LottieAnimationView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.simpleExoPlayerView = null;
    target.viewTop = null;
    target.videoPreviewBottom = null;
    target.imgFinish = null;
    target.imgDownload = null;
    target.imgShare = null;

    this.target = null;
  }
}
