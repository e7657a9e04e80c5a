package com.snail.base.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.snail.base.util.RxHelper;

import rx.Subscription;

/**
 * <pre>
 * desc   : Fragment 基础类
 * </pre>
 * Once the view exists, getIntentInfo, initToolbar, initView, initData, restoreData and
 * initListener run in that order, also when the view is created again. The init sequence runs in
 * onViewCreated, so a subclass may build its own view in onCreateView without calling super.
 * <p>
 * Visibility follows show and hide: onFirstUserVisible when the fragment is first shown, then
 * onUserInvisible on each hide and onUserVisible on each show after it.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The simple class name, which is also the tag FragmentUtil gives the fragment.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Set in onAttach, so it is there before the view is created.
     */
    protected Context context;
    /**
     * Inflated once per fragment instance and reused when the view is created again.
     */
    protected View rootView;
    protected Unbinder unbinder;

    private final RxHelper rxHelper = new RxHelper();
    private boolean isFirstVisible = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(setContentViewId(), container, false);
        }
        // A reused rootView can still be attached to the previous container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getIntentInfo();
        initToolbar();
        initView();
        initData(savedInstanceState);
        restoreData(savedInstanceState);
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment added visible is first seen here; one added hidden waits for its show.
        if (isFirstVisible && !isHidden()) {
            isFirstVisible = false;
            onFirstUserVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onUserInvisible();
        } else if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveData(outState);
    }

    /**
     * The views are released with the view, so anything still subscribed for them is
     * unsubscribed here, and the bindings are cleared once.
     */
    @Override
    public void onDestroyView() {
        rxHelper.clear();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @LayoutRes
    protected abstract int setContentViewId();

    protected abstract void getIntentInfo();

    /**
     * Runs after getIntentInfo, so the title can depend on the arguments. Does nothing by
     * default.
     */
    protected void initToolbar() {

    }

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initListener();

    protected void onFirstUserVisible() {

    }

    protected void onUserVisible() {

    }

    protected void onUserInvisible() {

    }

    /**
     * Called with the state being saved; does nothing by default.
     */
    protected void saveData(Bundle outState) {

    }

    /**
     * Called with the saved state, null on a fresh start, once the views are bound; does nothing
     * by default.
     */
    protected void restoreData(Bundle savedInstanceState) {

    }

    protected void addSubscription(Subscription subscription) {
        rxHelper.addSubscription(subscription);
    }

    /**
     * The host activity's dialog; does nothing in a host that is not a BaseActivity.
     */
    protected void showProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
    }

    protected void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }
}
