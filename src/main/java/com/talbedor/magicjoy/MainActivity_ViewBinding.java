/*
 * Binds the views of a MainActivity layout: the constructor looks up each view by id in source and
 * stores it in the matching activity field, and unbind sets them all back to null.
 * Utils.findRequiredViewAsType throws if an id is missing from source or the view has a different
 * type, so source must contain every listed id. After unbind, target is null, so a second unbind
 * throws. The constructor has to be called on the UI thread.
 */
package com.talbedor.magicjoy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbedor.magicjoy.module.sticker.view.RecordedButton;

/**
 * The type parameter lets this binder fill in a MainActivity subclass, and it writes only the
 * fields declared on MainActivity.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public MainActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The string argument names the field and is used only in the error message when the
        // lookup fails.
        target.containerContent = Utils.findRequiredViewAsType(source, R.id.container_content, "field 'containerContent'", FrameLayout.class);
        target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", RelativeLayout.class);
        target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", RelativeLayout.class);
        target.containerUnity = Utils.findRequiredViewAsType(source, R.id.container_unity, "field 'containerUnity'", FrameLayout.class);
        target.imgMenu = Utils.findRequiredViewAsType(source, R.id.img_menu, "field 'imgMenu'", ImageView.class);
        target.imgAspect = Utils.findRequiredViewAsType(source, R.id.img_aspect, "field 'imgAspect'", ImageView.class);
        target.imgRotate = Utils.findRequiredViewAsType(source, R.id.img_rotate, "field 'imgRotate'", ImageView.class);
        target.imgSticker = Utils.findRequiredViewAsType(source, R.id.img_sticker, "field 'imgSticker'", ImageView.class);
        target.ivHomeUpdateFlag = Utils.findRequiredViewAsType(source, R.id.iv_home_update_flag, "field 'ivHomeUpdateFlag'", ImageView.class);
        // btnCapture is bound as a plain ImageView, while iv_capture is bound as the custom
        // RecordedButton type.
        target.btnCapture = Utils.findRequiredViewAsType(source, R.id.btn_capture, "field 'btnCapture'", ImageView.class);
        target.imgFilter = Utils.findRequiredViewAsType(source, R.id.img_filter, "field 'imgFilter'", ImageView.class);
        target.tvDelayTime = Utils.findRequiredViewAsType(source, R.id.tv_delay_time, "field 'tvDelayTime'", TextView.class);
        target.layoutPrompt = Utils.findRequiredViewAsType(source, R.id.fl_prompt, "field 'layoutPrompt'", FrameLayout.class);
        target.imgPrompt2 = Utils.findRequiredViewAsType(source, R.id.img_prompt_2, "field 'imgPrompt2'", ImageView.class);
        target.imgPrompt = Utils.findRequiredViewAsType(source, R.id.img_prompt, "field 'imgPrompt'", ImageView.class);
        target.imgGif = Utils.findRequiredViewAsType(source, R.id.img_gif, "field 'imgGif'", ImageView.class);
        target.rlUnity = Utils.findRequiredViewAsType(source, R.id.rl_unity, "field 'rlUnity'", RelativeLayout.class);
        target.containerUnityTop = Utils.findRequiredViewAsType(source, R.id.container_unity_top, "field 'containerUnityTop'", FrameLayout.class);
        target.containerUnityBottom = Utils.findRequiredViewAsType(source, R.id.container_unity_bottom, "field 'containerUnityBottom'", FrameLayout.class);
        target.iv_capture = Utils.findRequiredViewAsType(source, R.id.iv_capture, "field 'iv_capture'", RecordedButton.class);
    }

    /**
     * Subclasses that override unbind must call this method so that these fields are cleared too.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind fails loudly instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this, the activity no longer holds references to the layout's views.
        target.containerContent = null;
        target.layoutTop = null;
        target.layoutBottom = null;
        target.containerUnity = null;
        target.imgMenu = null;
        target.imgAspect = null;
        target.imgRotate = null;
        target.imgSticker = null;
        target.ivHomeUpdateFlag = null;
        target.btnCapture = null;
        target.imgFilter = null;
        target.tvDelayTime = null;
        target.layoutPrompt = null;
        target.imgPrompt2 = null;
        target.imgPrompt = null;
        target.imgGif = null;
        target.rlUnity = null;
        target.containerUnityTop = null;
        target.containerUnityBottom = null;
        target.iv_capture = null;

        // Marks the binder as spent; this is what makes the check above throw on a second call.
        this.target = null;
    }
}
