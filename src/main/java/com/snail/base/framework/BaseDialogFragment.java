package com.snail.base.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * <pre>
 * desc   : DialogFragment 基础类
 * </pre>
 * The layout is inflated and bound in onCreateView; getIntentInfo, initView, initData and
 * initListener then run in that order.
 */
public abstract class BaseDialogFragment extends DialogFragmentFixed {
    /**
     * The simple class name, the tag callers show the dialog with.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Set in onAttach, so it is there before initView.
     */
    protected Context context;

    private Unbinder unbinder;

    /**
     * Closes the dialog shown under tag in the activity's fragment manager. Does nothing when the
     * context is not such an activity or no dialog has the tag.
     */
    public static void release(Context context, String tag) {
        if (context instanceof FragmentActivity) {
            dismiss(((FragmentActivity) context).getSupportFragmentManager(), tag);
        }
    }

    private static void dismiss(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Closes the dialog shown under TAG in manager, also after the state is saved.
     */
    public void dismiss(FragmentManager manager) {
        dismiss(manager, TAG);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setContentViewId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getIntentInfo();
        initView();
        initData(savedInstanceState);
        initListener();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @LayoutRes
    protected abstract int setContentViewId();

    protected abstract void getIntentInfo();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initListener();
}
