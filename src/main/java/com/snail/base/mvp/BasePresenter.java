package com.snail.base.mvp;

import android.content.Context;

import com.snail.base.util.ApplicationContext;
import com.snail.base.util.RxHelper;

import rx.Subscription;

/**
 * 描述:Presenter 基础类
 */
public class BasePresenter<V extends IBaseView> {
    protected final String TAG = getClass().getSimpleName();

    /**
     * May be replaced or set to null by the subclass, so callbacks check it before use.
     */
    protected V view;

    private final RxHelper rxHelper = new RxHelper();

    public BasePresenter(V view) {
        this.view = view;
    }

    protected void addSubscription(Subscription subscription) {
        rxHelper.addSubscription(subscription);
    }

    /**
     * The application context: a presenter may outlive the screen of its view.
     */
    protected Context getContext() {
        return ApplicationContext.getApplicationContext();
    }
}
