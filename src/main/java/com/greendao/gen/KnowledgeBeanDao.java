/*
 * Maps KnowledgeBean objects to rows of the KNOWLEDGE_BEAN table through greenDAO's AbstractDao.
 * The ten Properties fix the column order: createTable declares them in that order, both
 * bindValues overloads fill slot ordinal + 1, and both readEntity overloads read cursor column
 * offset + ordinal. The key _id is a primitive long at ordinal 0; readKey reads it and
 * updateKeyAfterInsert writes the row id back into it. No session or relationship query is kept.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.downLoad.bean.KnowledgeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "KNOWLEDGE_BEAN".
*/
public class KnowledgeBeanDao extends AbstractDao<KnowledgeBean, Long> {

    /**
     * This constant must match the quoted literal used in createTable and dropTable.
     */
    public static final String TABLENAME = "KNOWLEDGE_BEAN";

    /**
     * Properties of entity KnowledgeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a primitive long, so it can never be null. bindValues therefore always binds
         * slot 1, and readKey needs no null check.
         */
        public final static Property _id = new Property(0, long.class, "_id", true, "_id");
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        public final static Property Product_id = new Property(2, long.class, "product_id", false, "PRODUCT_ID");
        public final static Property Course_id = new Property(3, long.class, "course_id", false, "COURSE_ID");
        public final static Property Knowledge_id = new Property(4, long.class, "knowledge_id", false, "KNOWLEDGE_ID");
        public final static Property Video_id = new Property(5, long.class, "video_id", false, "VIDEO_ID");
        /**
         * knowledge_name and download_root_path are the only nullable columns; both are TEXT.
         */
        public final static Property Knowledge_name = new Property(6, String.class, "knowledge_name", false, "KNOWLEDGE_NAME");
        public final static Property Download_state = new Property(7, int.class, "download_state", false, "DOWNLOAD_STATE");
        public final static Property Download_root_path = new Property(8, String.class, "download_root_path", false, "DOWNLOAD_ROOT_PATH");
        public final static Property AllTsCount = new Property(9, int.class, "AllTsCount", false, "ALL_TS_COUNT");
    }


    public KnowledgeBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes to the base class only; this DAO keeps no field for it.
     */
    public KnowledgeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation a no-op; without it, an existing table makes
        // execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike COURSE_UNIT, the key column here is NOT NULL, and all columns except the two TEXT
        // ones are NOT NULL too.
        db.execSQL("CREATE TABLE " + constraint + "\"KNOWLEDGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: _id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 2: product_id
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: course_id
                "\"KNOWLEDGE_ID\" INTEGER NOT NULL ," + // 4: knowledge_id
                "\"VIDEO_ID\" INTEGER NOT NULL ," + // 5: video_id
                "\"KNOWLEDGE_NAME\" TEXT," + // 6: knowledge_name
                "\"DOWNLOAD_STATE\" INTEGER NOT NULL ," + // 7: download_state
                "\"DOWNLOAD_ROOT_PATH\" TEXT," + // 8: download_root_path
                "\"ALL_TS_COUNT\" INTEGER NOT NULL );"); // 9: AllTsCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KNOWLEDGE_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, KnowledgeBean entity) {
        // Clearing resets slots left over from the previous entity on the reused statement, so
        // skipped null Strings are stored as SQL NULL.
        stmt.clearBindings();
        // Whatever value the entity's _id holds is written as the row key, because the primitive
        // key is bound on every call.
        stmt.bindLong(1, entity.get_id());
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getProduct_id());
        stmt.bindLong(4, entity.getCourse_id());
        stmt.bindLong(5, entity.getKnowledge_id());
        stmt.bindLong(6, entity.getVideo_id());
 
        // A null name leaves slot 7 cleared, storing NULL; slot 9 follows the same pattern for
        // download_root_path.
        String knowledge_name = entity.getKnowledge_name();
        if (knowledge_name != null) {
            stmt.bindString(7, knowledge_name);
        }
        stmt.bindLong(8, entity.getDownload_state());
 
        String download_root_path = entity.getDownload_root_path();
        if (download_root_path != null) {
            stmt.bindString(9, download_root_path);
        }
        stmt.bindLong(10, entity.getAllTsCount());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, KnowledgeBean entity) {
        // This overload binds the raw Android SQLiteStatement with the same slots as the
        // DatabaseStatement overload, so column changes must be made in both.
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
        stmt.bindLong(8, entity.getDownload_state());
 
        String download_root_path = entity.getDownload_root_path();
        if (download_root_path != null) {
            stmt.bindString(9, download_root_path);
        }
        stmt.bindLong(10, entity.getAllTsCount());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, hence offset + 0, and its NOT NULL
        // declaration makes a direct getLong sufficient.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KnowledgeBean readEntity(Cursor cursor, int offset) {
        // Only columns 6 and 8 are checked with isNull; the rest are read straight into primitives
        // in constructor parameter order.
        KnowledgeBean entity = new KnowledgeBean( //
            cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // user_id
            cursor.getLong(offset + 2), // product_id
            cursor.getLong(offset + 3), // course_id
            cursor.getLong(offset + 4), // knowledge_id
            cursor.getLong(offset + 5), // video_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // knowledge_name
            cursor.getInt(offset + 7), // download_state
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // download_root_path
            cursor.getInt(offset + 9) // AllTsCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KnowledgeBean entity, int offset) {
        // This fills an existing instance in place from the same offsets instead of constructing a
        // new one.
        entity.set_id(cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        entity.setProduct_id(cursor.getLong(offset + 2));
        entity.setCourse_id(cursor.getLong(offset + 3));
        entity.setKnowledge_id(cursor.getLong(offset + 4));
        entity.setVideo_id(cursor.getLong(offset + 5));
        entity.setKnowledge_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDownload_state(cursor.getInt(offset + 7));
        entity.setDownload_root_path(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAllTsCount(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(KnowledgeBean entity, long rowId) {
        // The SQLite row id of the inserted row becomes the entity's _id; for example, a returned
        // 12 makes get_id() return 12.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(KnowledgeBean entity) {
        // A null entity returns null rather than throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(KnowledgeBean entity) {
        // This throws for every entity, so asking this DAO whether an entity has a key raises
        // UnsupportedOperationException instead of returning a boolean.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao allow update calls for this entity.
        return true;
    }
    
}
