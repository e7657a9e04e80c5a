/*
 * Process-wide cache of RxJava BehaviorSubjects keyed by int. putSubject stores a subject and
 * fetchExist reads its latest value without subscribing. The result is null when the key is
 * missing, when the entry was evicted, or when the subject holds no value.
 */
package com.talbedor.magicjoy.util;

import android.support.v4.util.LruCache;

import rx.subjects.BehaviorSubject;

public class DataManager {

    private static volatile DataManager instance;

    private LruCache<Integer, BehaviorSubject> lruCache;

    private DataManager() {

        // sizeOf is not overridden, so LruCache counts each entry as 1: this limit means 8,388,608
        // subjects, not bytes.
        lruCache = new LruCache<>(8 * 1024 * 1024);
    }

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    public void putSubject(int key, BehaviorSubject data) {
        lruCache.put(key, data);
    }

    private BehaviorSubject getSubject(int key) {
        return lruCache.get(key);
    }

    /**
     * 检查是否有存在的数据
     */
    public <T> T fetchExist(int key) {
        BehaviorSubject subject = getSubject(key);
        if (subject == null) {
            return null;
        }

        // Unchecked cast: a wrong T fails only with ClassCastException where the caller assigns
        // the result.
        return (T) subject.getValue();
    }
}
