/*
 * Popup that offers three picture-aspect choices as radio buttons and forwards the chosen one to
 * an OnItemClick listener. initView finds the RadioGroup, and initListener maps the checked radio
 * button ID to one of three callbacks. The listener set through setOnItemClick is read on each
 * change, so it may be set after the popup is built.
 */
package com.talbedor.magicjoy.module.home;

import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.talbedor.magicjoy.R;
import com.snail.base.framework.BasePopupWindow;

/**
 * 画面比例设置对话框
 */
public class AspectPopupWindow extends BasePopupWindow {
    private RadioGroup mRgAspect;

    public AspectPopupWindow(View contentView) {
        // Wraps content in both directions, so the popup takes its size from its layout.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.aspectDialogAnimation);
    }

    @Override
    public void initView() {
        // Must run before initListener, which dereferences mRgAspect.
        mRgAspect = (RadioGroup) getViewById(R.id.rg_aspect);
    }

    @Override
    public void initListener() {
        mRgAspect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only three IDs are handled; any other checked ID, or -1 when the group is
                // cleared, falls through without a callback.
                switch (checkedId) {
                    case R.id.rb_aspect_full_screen:
                        // The null check lets a selection happen before setOnItemClick is called
                        // without crashing.
                        if (null != listener) {
                            listener.onFullScreen();
                        }
                        break;
                    case R.id.rb_aspect_rectangle:
                        if (null != listener) {
                            listener.onRectangle();
                        }
                        break;
                    case R.id.rb_aspect_square:
                        if (null != listener) {
                            listener.onSquare();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Read on every checked change, so replacing it takes effect on the next selection.
     */
    private OnItemClick listener;

    public void setOnItemClick(OnItemClick listener) {
        this.listener = listener;
    }

    /**
     * One method per aspect option; implementers get no argument, only which option was chosen.
     */
    public interface OnItemClick {
        void onFullScreen();

        void onRectangle();
        void onSquare();
    }
}
