package com.snail.base.framework;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * <pre>
 * desc   : PopupWindow 基础类
 * </pre>
 * The constructor runs initView, initListener and initData, so a subclass is ready to use right
 * after it is built.
 */
public abstract class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        initView();
        initListener();
        initData();
    }

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    protected View getViewById(int id) {
        return getContentView().findViewById(id);
    }

    /**
     * Shows the popup horizontally centred on anchor, with its bottom padding pixels above the
     * anchor's centre as laid out. The anchor's translation and scale are not applied, so a
     * caller that moves the anchor folds that into padding.
     */
    public void showTopCenter(View anchor, int padding) {
        View contentView = getContentView();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(unspecified, unspecified);
        int[] parentLocation = new int[2];
        ((View) anchor.getParent()).getLocationOnScreen(parentLocation);
        int centerX = parentLocation[0] + anchor.getLeft() + anchor.getWidth() / 2;
        int centerY = parentLocation[1] + anchor.getTop() + anchor.getHeight() / 2;
        showAtLocation(anchor, Gravity.NO_GRAVITY,
                centerX - contentView.getMeasuredWidth() / 2,
                centerY - padding - contentView.getMeasuredHeight());
    }
}
