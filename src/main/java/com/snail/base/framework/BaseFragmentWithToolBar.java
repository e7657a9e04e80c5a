/*
 * Puts a CommonToolbar above the subclass layout in a vertical LinearLayout and returns that
 * wrapper as the fragment view, reusing the inflated layout across view recreations.
 */
package com.snail.base.framework;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.snail.base.ui.CommonToolbar;

/**
 * <pre>
 * desc   : 带 toolbar 的 Fragment 基础类
 * </pre>
 */
public abstract class BaseFragmentWithToolBar extends BaseFragment {
    public CommonToolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives between calls, so the layout is inflated only once per fragment
        // instance.
        if (null == rootView) {
            if (setContentViewId() == 0) {
                throw new RuntimeException("must set a layout for this fragment");
            }
            rootView = inflater.inflate(setContentViewId(), null);
        }
        // A reused rootView can still sit in the previous wrapper, and a view that has a parent
        // cannot be added to another one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        unbinder = ButterKnife.bind(this, rootView);
        // A new toolbar and wrapper are built on every call, so the toolbar field always points to
        // the latest one.
        toolbar = new CommonToolbar(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(toolbar);
        linearLayout.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return linearLayout;
    }
}
