package com.snail.base.util;

/**
 * 描述:懒加载单例
 */
public abstract class Singleton<T> {
    private T instance;

    protected abstract T create();

    /**
     * create runs on the first call only; every later call returns that same instance.
     */
    public final T get() {
        synchronized (this) {
            if (instance == null) {
                instance = create();
            }
            return instance;
        }
    }
}
