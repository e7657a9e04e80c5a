package com.snail.base.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.snail.base.util.RxHelper;

import rx.Subscription;

/**
 * <pre>
 * desc   : Activity 基础类
 * </pre>
 * Subclasses call onCreate(savedInstanceState, layout) from their own onCreate. It sets the
 * window up, shows and binds the layout, then runs getIntentInfo, initView, initData and
 * initListener in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * This activity, for code that needs a Context.
     */
    protected Context context;
    /**
     * Everything still posted to it is dropped in onDestroy, so no delayed task outlives the
     * activity.
     */
    protected Handler weakHandler;

    private final RxHelper rxHelper = new RxHelper();
    private ProgressDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState, @LayoutRes int layoutResId) {
        super.onCreate(savedInstanceState);
        context = this;
        weakHandler = new Handler();
        setWindowFeature();
        setContentView(layoutResId);
        ButterKnife.bind(this);
        getIntentInfo();
        initView();
        initData(savedInstanceState);
        initListener();
    }

    /**
     * Runs before the content view is set, where window features and flags still apply. Does
     * nothing by default.
     */
    protected void setWindowFeature() {

    }

    protected abstract void getIntentInfo();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initListener();

    /**
     * The subscription is unsubscribed in onDestroy if it is still running.
     */
    protected void addSubscription(Subscription subscription) {
        rxHelper.addSubscription(subscription);
    }

    /**
     * One dialog per activity; calling this while it shows changes nothing.
     */
    public void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when no dialog is showing.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        rxHelper.clear();
        weakHandler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        super.onDestroy();
    }
}
