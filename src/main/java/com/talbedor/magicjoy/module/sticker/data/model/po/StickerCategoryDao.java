/*
 * Maps StickerCategory objects to rows of STICKER_CATEGORY and back for greenDAO. bindValues
 * writes an entity's fields as statement parameters, readEntity rebuilds one from cursor columns
 * starting at an offset, and Properties gives the same positions for query building. Strings may
 * be null; the id, the order and both flags are always written. The key is the categoryId the
 * caller set, which an insert keeps.
 */
package com.talbedor.magicjoy.module.sticker.data.model.po;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for StickerCategory, keyed by categoryId stored in "_id". Column
 * positions must agree across Properties, createTable, both bindValues overloads and both
 * readEntity methods.
 */
public class StickerCategoryDao extends AbstractDao<StickerCategory, Long> {

    public static final String TABLENAME = "STICKER_CATEGORY";

    public StickerCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "STICKER_CATEGORY" and
     * does nothing on an existing table; with false, as DBManager's onCreate passes for a new
     * file, it fails if the table is already there.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here is the cursor order used by readEntity (from 0). Shifted by one, it is
        // the bind index used by bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 1: categoryName
                "\"CATEGORY_ORDER\" INTEGER NOT NULL ," + // 2: categoryOrder
                "\"TYPE\" TEXT," + // 3: type
                "\"ICON\" TEXT," + // 4: icon
                "\"HAVE_UPDATE\" INTEGER NOT NULL ," + // 5: haveUpdate
                "\"DELETE_FLAG\" INTEGER NOT NULL );"); // 6: deleteFlag
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerCategory entity) {
        // Cleared first because null strings are skipped rather than bound.
        stmt.clearBindings();
        // The id is always bound, so an insert stores the caller's categoryId as given, negative
        // ids such as -99998 included, instead of letting SQLite pick one.
        stmt.bindLong(1, entity.getCategoryId());

        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
        // categoryOrder is an int and is always bound; an order never set goes in as 0.
        stmt.bindLong(3, entity.getCategoryOrder());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
        // Booleans are stored as 1 or 0 in INTEGER NOT NULL columns.
        stmt.bindLong(6, entity.getHaveUpdate() ? 1L : 0L);
        stmt.bindLong(7, entity.getDeleteFlag() ? 1L : 0L);
    }

    /**
     * A change to the column list has to be made in both overloads, or the two statement paths
     * write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerCategory entity) {
        // Same bindings as the DatabaseStatement overload, for a raw SQLiteStatement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCategoryId());

        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
        stmt.bindLong(3, entity.getCategoryOrder());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
        stmt.bindLong(6, entity.getHaveUpdate() ? 1L : 0L);
        stmt.bindLong(7, entity.getDeleteFlag() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 of the entity's block holds the key; offset moves the block when the entity's
        // columns do not start the cursor row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public StickerCategory readEntity(Cursor cursor, int offset) {
        // Arguments follow the StickerCategory constructor order; in columns 5 and 6 any nonzero
        // value reads back as true and 0 as false.
        StickerCategory entity = new StickerCategory( //
            cursor.getLong(offset + 0), // categoryId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryName
            cursor.getInt(offset + 2), // categoryOrder
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.getShort(offset + 5) != 0, // haveUpdate
            cursor.getShort(offset + 6) != 0 // deleteFlag
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place, reading the columns the same way as the constructor
     * path, so a loaded object can be refreshed without a new instance.
     */
    @Override
    public void readEntity(Cursor cursor, StickerCategory entity, int offset) {
        entity.setCategoryId(cursor.getLong(offset + 0));
        entity.setCategoryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryOrder(cursor.getInt(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHaveUpdate(cursor.getShort(offset + 5) != 0);
        entity.setDeleteFlag(cursor.getShort(offset + 6) != 0);
     }
    
    /**
     * Because _id is declared INTEGER PRIMARY KEY, SQLite's rowid is the _id itself, so this
     * writes back the id that was bound; -99997 stays -99997.
     */
    @Override
    protected final Long updateKeyAfterInsert(StickerCategory entity, long rowId) {
        entity.setCategoryId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StickerCategory entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed, so an entity never
        // given an id reports 0.
        if(entity != null) {
            return entity.getCategoryId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StickerCategory entity) {
        // Always throws, because a primitive long key has no unset state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * True lets greenDAO update and refresh stored categories.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * HaveUpdate and DeleteFlag are declared boolean so that eq(true/false) is bound as 1/0.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal readEntity uses, the Java type, the field name, whether
         * it is the primary key (only CategoryId here) and the column name.
         */
        public final static Property CategoryId = new Property(0, long.class, "categoryId", true, "_id");
        public final static Property CategoryName = new Property(1, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property CategoryOrder = new Property(2, int.class, "categoryOrder", false, "CATEGORY_ORDER");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property HaveUpdate = new Property(5, boolean.class, "haveUpdate", false, "HAVE_UPDATE");
        public final static Property DeleteFlag = new Property(6, boolean.class, "deleteFlag", false, "DELETE_FLAG");
    }

}
