/*
 * Binds UpdateDialogFragment's annotated view fields: the constructor finds each id in the given
 * root view, casts it to the field's declared type and assigns it. unbind sets every one of those
 * fields back to null and then drops the target. A second unbind throws IllegalStateException,
 * because the target is already cleared.
 */
package com.talbedor.magicjoy.module.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.R;

public class UpdateDialogFragment_ViewBinding<T extends UpdateDialogFragment> implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public UpdateDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description is used in the error raised when the id is missing from the
    // view or has another type.
    target.tvUpdateVersion = Utils.findRequiredViewAsType(source, R.id.tv_update_version, "field 'tvUpdateVersion'", TextView.class);
    target.tvUpdatePackageSize = Utils.findRequiredViewAsType(source, R.id.tv_update_package_size, "field 'tvUpdatePackageSize'", TextView.class);
    target.tvUpdateDesc = Utils.findRequiredViewAsType(source, R.id.tv_update_desc, "field 'tvUpdateDesc'", TextView.class);
    target.tvUpdateCancel = Utils.findRequiredViewAsType(source, R.id.tv_update_cancel, "field 'tvUpdateCancel'", TextView.class);
    target.tvUpdateOk = Utils.findRequiredViewAsType(source, R.id.tv_update_ok, "field 'tvUpdateOk'", TextView.class);
    target.llUpdate = Utils.findRequiredViewAsType(source, R.id.ll_update, "field 'llUpdate'", LinearLayout.class);
    target.tvUpdateForce = Utils.findRequiredViewAsType(source, R.id.tv_update_force, "field 'tvUpdateForce'", TextView.class);
    // NumberProgressBar is looked up like the stock widgets, so the layout must declare that class
    // for this id.
    target.numberBar = Utils.findRequiredViewAsType(source, R.id.number_bar, "field 'numberBar'", NumberProgressBar.class);
    target.ivDownloadComplete = Utils.findRequiredViewAsType(source, R.id.iv_download_complete, "field 'ivDownloadComplete'", ImageView.class);
    target.flUpdateForce = Utils.findRequiredViewAsType(source, R.id.fl_update_force, "field 'flUpdateForce'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because the target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvUpdateVersion = null;
    target.tvUpdatePackageSize = null;
    target.tvUpdateDesc = null;
    target.tvUpdateCancel = null;
    target.tvUpdateOk = null;
    target.llUpdate = null;
    target.tvUpdateForce = null;
    target.numberBar = null;
    target.ivDownloadComplete = null;
    target.flUpdateForce = null;

    // Releasing the fragment reference here is what makes any later unbind call fail at the check
    // above.
    this.target = null;
  }
}
