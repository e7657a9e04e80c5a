/*
 * Wrap-content popup that shows one hint string from a resource; setHintRes sets the text once
 * initView has found the TextView.
 */
package com.talbedor.magicjoy.module.home;

import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbedor.magicjoy.R;
import com.snail.base.framework.BasePopupWindow;

public class HintPopupWindow extends BasePopupWindow {
    TextView textHint;

    public HintPopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initView() {
        textHint = (TextView) getViewById(R.id.text_hint);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    public void setHintRes(@StringRes int stringRes) {
        // Calls made before initView has run are ignored instead of failing, so the hint must be
        // set after the view is bound.
        if (null != textHint) {
            textHint.setText(stringRes);
        }
    }
}
