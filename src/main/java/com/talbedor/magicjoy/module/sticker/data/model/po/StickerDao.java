/*
 * Maps Sticker objects to rows of the STICKER table for greenDAO. Static createTable and dropTable
 * manage the schema, the two bindValues overloads copy an entity into 1-based statement slots for
 * writes, and the readEntity methods copy a cursor row back, starting at a caller-given column
 * offset. Column position is the shared contract: table column k, Properties ordinal k, cursor
 * index offset + k and bind slot k + 1 all mean the same field, so adding or moving a field means
 * changing all four together. The key is the primitive id, which is written back from the row id
 * after an insert.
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
 * Long is the key type the base DAO works with; getKey and readKey box the primitive id into it.
 */
public class StickerDao extends AbstractDao<Sticker, Long> {

    /**
     * Name of the table; the SQL below also spells it out literally in quotes, so both have to
     * change together.
     */
    public static final String TABLENAME = "STICKER";

    /**
     * Builds the DAO without a session; DaoSession uses the two-argument form below.
     */
    public StickerDao(DaoConfig config) {
        super(config);
    }
    
    public StickerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on a
     * database that already has the table does nothing instead of failing. Primitive fields get
     * NOT NULL columns and boxed fields nullable ones; booleans are INTEGER columns holding 0 or
     * 1. Every name is quoted, which also lets ORDER, an SQL keyword, serve as a column name.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so the plain CREATE TABLE fails if the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"MATERIAL_ORDER\" INTEGER NOT NULL ," + // 1: materialOrder
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 2: categoryId
                "\"UUID\" TEXT," + // 3: uuid
                "\"ICON_NAME\" TEXT," + // 4: iconName
                "\"ICON_MD5\" TEXT," + // 5: iconMD5
                "\"ICON_DOWNLOAD_URL\" TEXT," + // 6: iconDownloadUrl
                "\"MATERIAL_NAME\" TEXT," + // 7: materialName
                "\"MATERIAL_MD5\" TEXT," + // 8: materialMD5
                "\"MATERIAL_DOWNLOAD_URL\" TEXT," + // 9: materialDownloadUrl
                "\"AUDIO\" INTEGER NOT NULL ," + // 10: audio
                "\"DOWNLOAD_TIME\" INTEGER NOT NULL ," + // 11: downloadTime
                "\"IS_DOWNLOAD\" INTEGER NOT NULL ," + // 12: isDownload
                "\"IS_UPDATE\" INTEGER NOT NULL ," + // 13: isUpdate
                "\"LOCAL_PATH\" TEXT," + // 14: localPath
                "\"UPDATE_TIME\" INTEGER," + // 15: updateTime
                "\"SHAPE\" TEXT," + // 16: shape
                "\"IS_LATEST\" TEXT," + // 17: isLatest
                "\"ORDER\" INTEGER," + // 18: order
                "\"LATEST_ORDER\" INTEGER," + // 19: latestOrder
                "\"TYPE\" TEXT," + // 20: type
                "\"DELETE_FLAG\" INTEGER);"); // 21: deleteFlag
    }

    /**
     * With ifExists true, dropping a missing table is a no-op rather than an error; any stored
     * stickers are lost either way.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement, where slot n holds table column n - 1. clearBindings
     * comes first because the statement may be reused, and a nullable field that is null is simply
     * not bound; without the clear that slot would keep the previous entity's value instead of
     * becoming NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Sticker entity) {
        stmt.clearBindings();

        // id is always bound, so the stored _id is the entity's own value rather than one SQLite
        // picks.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getMaterialOrder());
        stmt.bindLong(3, entity.getCategoryId());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(4, uuid);
        }

        String iconName = entity.getIconName();
        if (iconName != null) {
            stmt.bindString(5, iconName);
        }

        String iconMD5 = entity.getIconMD5();
        if (iconMD5 != null) {
            stmt.bindString(6, iconMD5);
        }

        String iconDownloadUrl = entity.getIconDownloadUrl();
        if (iconDownloadUrl != null) {
            stmt.bindString(7, iconDownloadUrl);
        }

        String materialName = entity.getMaterialName();
        if (materialName != null) {
            stmt.bindString(8, materialName);
        }

        String materialMD5 = entity.getMaterialMD5();
        if (materialMD5 != null) {
            stmt.bindString(9, materialMD5);
        }

        String materialDownloadUrl = entity.getMaterialDownloadUrl();
        if (materialDownloadUrl != null) {
            stmt.bindString(10, materialDownloadUrl);
        }
        // Booleans go in as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(11, entity.getAudio() ? 1L : 0L);
        stmt.bindLong(12, entity.getDownloadTime());
        stmt.bindLong(13, entity.getIsDownload() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsUpdate() ? 1L : 0L);

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(15, localPath);
        }

        // Unboxing happens only after the null check, so a null updateTime leaves slot 16 NULL
        // instead of throwing.
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(16, updateTime);
        }

        String shape = entity.getShape();
        if (shape != null) {
            stmt.bindString(17, shape);
        }

        String isLatest = entity.getIsLatest();
        if (isLatest != null) {
            stmt.bindString(18, isLatest);
        }

        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(19, order);
        }

        Integer latestOrder = entity.getLatestOrder();
        if (latestOrder != null) {
            stmt.bindLong(20, latestOrder);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(21, type);
        }

        // deleteFlag keeps three states in its column: NULL when unset, 1 for true and 0 for
        // false.
        Boolean deleteFlag = entity.getDeleteFlag();
        if (deleteFlag != null) {
            stmt.bindLong(22, deleteFlag ? 1L : 0L);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload above, for a raw Android SQLiteStatement;
     * both bodies must stay identical, or rows written through one path would differ from those
     * written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Sticker entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getMaterialOrder());
        stmt.bindLong(3, entity.getCategoryId());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(4, uuid);
        }

        String iconName = entity.getIconName();
        if (iconName != null) {
            stmt.bindString(5, iconName);
        }

        String iconMD5 = entity.getIconMD5();
        if (iconMD5 != null) {
            stmt.bindString(6, iconMD5);
        }

        String iconDownloadUrl = entity.getIconDownloadUrl();
        if (iconDownloadUrl != null) {
            stmt.bindString(7, iconDownloadUrl);
        }

        String materialName = entity.getMaterialName();
        if (materialName != null) {
            stmt.bindString(8, materialName);
        }

        String materialMD5 = entity.getMaterialMD5();
        if (materialMD5 != null) {
            stmt.bindString(9, materialMD5);
        }

        String materialDownloadUrl = entity.getMaterialDownloadUrl();
        if (materialDownloadUrl != null) {
            stmt.bindString(10, materialDownloadUrl);
        }
        stmt.bindLong(11, entity.getAudio() ? 1L : 0L);
        stmt.bindLong(12, entity.getDownloadTime());
        stmt.bindLong(13, entity.getIsDownload() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsUpdate() ? 1L : 0L);

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(15, localPath);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(16, updateTime);
        }

        String shape = entity.getShape();
        if (shape != null) {
            stmt.bindString(17, shape);
        }

        String isLatest = entity.getIsLatest();
        if (isLatest != null) {
            stmt.bindString(18, isLatest);
        }

        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(19, order);
        }

        Integer latestOrder = entity.getLatestOrder();
        if (latestOrder != null) {
            stmt.bindLong(20, latestOrder);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(21, type);
        }

        Boolean deleteFlag = entity.getDeleteFlag();
        if (deleteFlag != null) {
            stmt.bindLong(22, deleteFlag ? 1L : 0L);
        }
    }

    /**
     * The key sits in the first of this entity's columns, at offset + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Sticker from the row starting at column offset, passing values positionally to
     * the 22-argument constructor. Each nullable column is checked with isNull first so SQL NULL
     * becomes a Java null for the String and boxed fields, while NOT NULL columns are read
     * directly into primitives; boolean columns are read as numbers and compared with 0. For
     * example, with offset 3 the uuid comes from cursor column 6 and deleteFlag from column 24.
     */
    @Override
    public Sticker readEntity(Cursor cursor, int offset) {
        Sticker entity = new Sticker( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // materialOrder
            cursor.getInt(offset + 2), // categoryId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uuid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconMD5
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // iconDownloadUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // materialName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // materialMD5
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // materialDownloadUrl
            cursor.getShort(offset + 10) != 0, // audio
            cursor.getLong(offset + 11), // downloadTime
            cursor.getShort(offset + 12) != 0, // isDownload
            cursor.getShort(offset + 13) != 0, // isUpdate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // localPath
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // updateTime
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // shape
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // isLatest
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // order
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // latestOrder
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // type
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0 // deleteFlag
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, using the same offsets as the
     * other readEntity but through setters, so both methods must agree on column positions.
     */
    @Override
    public void readEntity(Cursor cursor, Sticker entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setMaterialOrder(cursor.getInt(offset + 1));
        entity.setCategoryId(cursor.getInt(offset + 2));
        entity.setUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconMD5(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIconDownloadUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMaterialName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMaterialMD5(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMaterialDownloadUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAudio(cursor.getShort(offset + 10) != 0);
        entity.setDownloadTime(cursor.getLong(offset + 11));
        entity.setIsDownload(cursor.getShort(offset + 12) != 0);
        entity.setIsUpdate(cursor.getShort(offset + 13) != 0);
        entity.setLocalPath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUpdateTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setShape(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsLatest(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOrder(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setLatestOrder(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // A NULL column gives null; otherwise 0 gives false and any other number true.
        entity.setDeleteFlag(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
     }
    
    /**
     * Called after an insert with the row id SQLite assigned; since _id is an INTEGER PRIMARY KEY
     * the row id is that column's value, so copying it into id keeps the entity matched to its
     * row. For example a returned rowId of 42 sets id to 42 and 42 is returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Sticker entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Boxes the primitive id, so any non-null entity yields a key, 0 if it was never set; only a
     * null entity yields null.
     */
    @Override
    public Long getKey(Sticker entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Sticker entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true tells the base DAO that update calls are allowed for this entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Column descriptors for building queries: each gives the ordinal, Java type, field name,
     * whether it is the primary key and the column name. Ordinals must match the column positions
     * used in createTable, bindValues and readEntity.
     */
    public static class Properties {
        /**
         * Only Id is marked as the primary key, and its column name is _id rather than ID.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property MaterialOrder = new Property(1, int.class, "materialOrder", false, "MATERIAL_ORDER");
        public final static Property CategoryId = new Property(2, int.class, "categoryId", false, "CATEGORY_ID");
        public final static Property Uuid = new Property(3, String.class, "uuid", false, "UUID");
        public final static Property IconName = new Property(4, String.class, "iconName", false, "ICON_NAME");
        public final static Property IconMD5 = new Property(5, String.class, "iconMD5", false, "ICON_MD5");
        public final static Property IconDownloadUrl = new Property(6, String.class, "iconDownloadUrl", false, "ICON_DOWNLOAD_URL");
        public final static Property MaterialName = new Property(7, String.class, "materialName", false, "MATERIAL_NAME");
        public final static Property MaterialMD5 = new Property(8, String.class, "materialMD5", false, "MATERIAL_MD5");
        public final static Property MaterialDownloadUrl = new Property(9, String.class, "materialDownloadUrl", false, "MATERIAL_DOWNLOAD_URL");
        public final static Property Audio = new Property(10, boolean.class, "audio", false, "AUDIO");
        public final static Property DownloadTime = new Property(11, long.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property IsDownload = new Property(12, boolean.class, "isDownload", false, "IS_DOWNLOAD");
        public final static Property IsUpdate = new Property(13, boolean.class, "isUpdate", false, "IS_UPDATE");
        public final static Property LocalPath = new Property(14, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property UpdateTime = new Property(15, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Shape = new Property(16, String.class, "shape", false, "SHAPE");
        public final static Property IsLatest = new Property(17, String.class, "isLatest", false, "IS_LATEST");
        public final static Property Order = new Property(18, Integer.class, "order", false, "ORDER");
        public final static Property LatestOrder = new Property(19, Integer.class, "latestOrder", false, "LATEST_ORDER");
        public final static Property Type = new Property(20, String.class, "type", false, "TYPE");
        /**
         * DeleteFlag uses the boxed Boolean type, matching the nullable DELETE_FLAG column and its
         * three states.
         */
        public final static Property DeleteFlag = new Property(21, Boolean.class, "deleteFlag", false, "DELETE_FLAG");
    }

}
