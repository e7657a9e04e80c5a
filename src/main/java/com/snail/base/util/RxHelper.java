/*
 * Collects Rx subscriptions in a lazily created CompositeSubscription so they can all be
 * unsubscribed at once. clear() leaves the composite usable for new subscriptions and does nothing
 * before the first add.
 */
package com.snail.base.util;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 描述:rx取消订阅
 */
public class RxHelper {

    private CompositeSubscription compositeSubscription;

    private CompositeSubscription getCompositeSubscription() {
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        return compositeSubscription;
    }

    public void clear() {
        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }
    }

    public void addSubscription(Subscription s) {
        getCompositeSubscription().add(s);
    }
}
