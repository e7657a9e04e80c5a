/*
 * Generic greenDAO base for the entity managers. The constructor sets up the shared DBManager and
 * keeps its DaoSession, and the insert, batch, update and row-id lookup methods run against a
 * session. Failures are caught and logged, so callers get only false, null or nothing, never an
 * exception.
 */
package com.talbedor.magicjoy.module.sticker.data.source.local;

import android.content.Context;
import android.util.Log;

import com.talbedor.magicjoy.module.sticker.data.model.po.DaoSession;
import com.snail.base.log.L;
import com.snail.base.util.AppUtil;

import java.util.List;

public class BaseDao<T> {
    public final static String TAG = BaseDao.class.getSimpleName();
    public DBManager manager;
    /**
     * This is cached at construction. DaoUtils compares it with the manager's current session to
     * decide when to build a new manager.
     */
    public DaoSession daoSession;

    public BaseDao(Context context) {
        manager = DBManager.getInstance();
        manager.init(context);
        daoSession = manager.getDaoSession();
        manager.setDebug(AppUtil.isDebuggable());
    }

    public boolean insertObject(T object) {
        boolean succeed = false;
        try {
            // insert returns the new row id, so -1 counts as failure. An exception also leaves the
            // result false.
            if (this.manager.getDaoSession().insert(object) != -1) {
                succeed = true;
            }
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
        return succeed;
    }

    /**
     * 批量插入数据
     */
    public boolean batchInsert(final List<T> objects) {
        boolean success = false;
        if (objects != null && !objects.isEmpty()) {
            try {
                // A null or empty list returns false with no transaction. Otherwise all rows go in
                // one transaction, so a failing row aborts the whole batch. insertOrReplace
                // overwrites rows whose key already exists instead of failing.
                this.manager.getDaoSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        for (T object : objects) {
                            manager.getDaoSession().insertOrReplace(object);
                        }
                    }
                });
                success = true;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return success;
    }

    /**
     * 更新数据库对象
     */
    public void updateObject(T object) {
        if (object != null) {
            try {
                this.manager.getDaoSession().update(object);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * 根据id获取数据对象
     */
    public T QueryById(long id, Class cls) {
        T result = null;
        try {
            // The DAO is picked by entity class at run time and the row is read by row id. A
            // missing row or any exception yields null.
            result = (T) daoSession.getDao(cls).loadByRowId(id);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }
}
