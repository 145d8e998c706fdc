/*
 * Maps TsBean objects to rows of the TS_BEAN SQLite table for greenDAO's AbstractDao, which calls
 * the hooks below for inserts, loads and updates. Each Properties ordinal ties a field to its
 * CREATE TABLE position, its bind index (ordinal + 1) and its cursor column (offset + ordinal), so
 * these must stay aligned. bindValues writes all ten fields, and readEntity rebuilds or refills a
 * TsBean from a cursor row. After an insert, updateKeyAfterInsert copies the new row id into _id,
 * which getKey returns.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.downLoad.bean.TsBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TS_BEAN".
 */
public class TsBeanDao extends AbstractDao<TsBean, Long> {

    /**
     * The same name also appears, quoted, in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "TS_BEAN";

    /**
     * Properties of entity TsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes _id the primary key, and its column name keeps the
         * lower-case spelling.
         */
        public final static Property _id = new Property(0, long.class, "_id", true, "_id");
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        public final static Property Product_id = new Property(2, long.class, "product_id", false, "PRODUCT_ID");
        public final static Property Course_id = new Property(3, long.class, "course_id", false, "COURSE_ID");
        public final static Property Knowledge_id = new Property(4, long.class, "knowledge_id", false, "KNOWLEDGE_ID");
        public final static Property Video_id = new Property(5, long.class, "video_id", false, "VIDEO_ID");
        public final static Property Knowledge_name = new Property(6, String.class, "knowledge_name", false, "KNOWLEDGE_NAME");
        public final static Property Ts_local_url = new Property(7, String.class, "ts_local_url", false, "TS_LOCAL_URL");
        public final static Property DownloadCount = new Property(8, int.class, "downloadCount", false, "DOWNLOAD_COUNT");
        /**
         * This is the highest ordinal, so a new field would take ordinal 10, bind index 11 and
         * cursor column offset + 10.
         */
        public final static Property AllCount = new Property(9, int.class, "allCount", false, "ALL_COUNT");
    };


    public TsBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS so that creating over an existing table does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT and therefore aliases the rowid. The String
        // fields map to nullable TEXT and every primitive field maps to a NOT NULL INTEGER column.
        db.execSQL("CREATE TABLE " + constraint + "\"TS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: _id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 2: product_id
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: course_id
                "\"KNOWLEDGE_ID\" INTEGER NOT NULL ," + // 4: knowledge_id
                "\"VIDEO_ID\" INTEGER NOT NULL ," + // 5: video_id
                "\"KNOWLEDGE_NAME\" TEXT," + // 6: knowledge_name
                "\"TS_LOCAL_URL\" TEXT," + // 7: ts_local_url
                "\"DOWNLOAD_COUNT\" INTEGER NOT NULL ," + // 8: downloadCount
                "\"ALL_COUNT\" INTEGER NOT NULL );"); // 9: allCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TsBean entity) {
        // Clearing is needed because null Strings are left unbound, and without it a reused
        // statement would carry the previous row's text into indexes 7 or 8.
        stmt.clearBindings();
        // Indexes are 1-based: _id (ordinal 0) binds at 1 and ts_local_url (ordinal 7) binds at 8.
        stmt.bindLong(1, entity.get_id());
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getProduct_id());
        stmt.bindLong(4, entity.getCourse_id());
        stmt.bindLong(5, entity.getKnowledge_id());
        stmt.bindLong(6, entity.getVideo_id());
 
        String knowledge_name = entity.getKnowledge_name();
        if (knowledge_name != null) {
            stmt.bindString(7, knowledge_name);
        }
 
        String ts_local_url = entity.getTs_local_url();
        if (ts_local_url != null) {
            stmt.bindString(8, ts_local_url);
        }
        // The int counts are widened to long for binding and read back with getInt.
        stmt.bindLong(9, entity.getDownloadCount());
        stmt.bindLong(10, entity.getAllCount());
    }

    /**
     * Same bindings for an Android SQLiteStatement, so any column change must be mirrored in the
     * overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TsBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.get_id());
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getProduct_id());
        stmt.bindLong(4, entity.getCourse_id());
        stmt.bindLong(5, entity.getKnowledge_id());
        stmt.bindLong(6, entity.getVideo_id());
 
        String knowledge_name = entity.getKnowledge_name();
        if (knowledge_name != null) {
            stmt.bindString(7, knowledge_name);
        }
 
        String ts_local_url = entity.getTs_local_url();
        if (ts_local_url != null) {
            stmt.bindString(8, ts_local_url);
        }
        stmt.bindLong(9, entity.getDownloadCount());
        stmt.bindLong(10, entity.getAllCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor row, and _id is the first
        // of them.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TsBean readEntity(Cursor cursor, int offset) {
        // Reads column offset + ordinal for each field. Only the two TEXT columns are checked with
        // isNull and mapped to null, while the rest rely on NOT NULL.
        TsBean entity = new TsBean( //
            cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // user_id
            cursor.getLong(offset + 2), // product_id
            cursor.getLong(offset + 3), // course_id
            cursor.getLong(offset + 4), // knowledge_id
            cursor.getLong(offset + 5), // video_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // knowledge_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ts_local_url
            cursor.getInt(offset + 8), // downloadCount
            cursor.getInt(offset + 9) // allCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TsBean entity, int offset) {
        // Overwrites every field of an existing TsBean with the same mapping as the constructing
        // overload.
        entity.set_id(cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        entity.setProduct_id(cursor.getLong(offset + 2));
        entity.setCourse_id(cursor.getLong(offset + 3));
        entity.setKnowledge_id(cursor.getLong(offset + 4));
        entity.setVideo_id(cursor.getLong(offset + 5));
        entity.setKnowledge_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTs_local_url(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDownloadCount(cursor.getInt(offset + 8));
        entity.setAllCount(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TsBean entity, long rowId) {
        // rowId is the rowid SQLite reports for the insert, equal to _id because _id is the
        // INTEGER PRIMARY KEY.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TsBean entity) {
        // Null only for a null entity; a non-null entity always yields its boxed _id, even 0.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** The key is a non-null primitive, so this check is not supported. */
    @Override
    public boolean hasKey(TsBean entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true permits refreshing loaded TsBean objects through the in-place readEntity
        // overload.
        return true;
    }
    
}
