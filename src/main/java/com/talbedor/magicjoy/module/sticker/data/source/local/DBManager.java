package com.talbedor.magicjoy.module.sticker.data.source.local;

import android.content.Context;

import com.talbedor.magicjoy.module.sticker.data.model.po.DaoSession;
import com.talbedor.magicjoy.module.sticker.data.model.po.StickerCategoryDao;
import com.talbedor.magicjoy.module.sticker.data.model.po.StickerDao;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Owns the sticker database (in the app's private databases folder) and the one DaoSession over
 * it. BaseDao calls init on every construction, so init only keeps the first context; the database
 * is opened on the first getDaoSession and again after closeDataBase.
 */
public class DBManager {
    private static final String DB_NAME = "sticker.db";
    private static final int SCHEMA_VERSION = 1;

    private volatile static DBManager manager = null;

    private Context context;
    private OpenHelper helper;
    private DaoSession daoSession;

    private DBManager() {
    }

    public static DBManager getInstance() {
        if (manager == null) {
            synchronized (DBManager.class) {
                if (manager == null) {
                    manager = new DBManager();
                }
            }
        }
        return manager;
    }

    public void init(Context context) {
        if (this.context == null) {
            // The application context, so the singleton holds no activity.
            this.context = context.getApplicationContext();
        }
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            helper = new OpenHelper(context, DB_NAME);
            Database db = helper.getWritableDb();
            // DaoSession clones one config per DAO class and fails on a missing entry.
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap = new HashMap<>();
            daoConfigMap.put(StickerDao.class, new DaoConfig(db, StickerDao.class));
            daoConfigMap.put(StickerCategoryDao.class, new DaoConfig(db, StickerCategoryDao.class));
            daoSession = new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
        }
        return daoSession;
    }

    /**
     * Logs every built query and its bound values.
     */
    public void setDebug(boolean debug) {
        QueryBuilder.LOG_SQL = debug;
        QueryBuilder.LOG_VALUES = debug;
    }

    /**
     * Closes the database and drops the session with its cached entities. The next
     * getDaoSession opens a new one.
     */
    public synchronized void closeDataBase() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
    }

    /**
     * Creates both tables when the database file is new.
     */
    private static class OpenHelper extends DatabaseOpenHelper {

        OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            StickerDao.createTable(db, false);
            StickerCategoryDao.createTable(db, false);
        }
    }
}
