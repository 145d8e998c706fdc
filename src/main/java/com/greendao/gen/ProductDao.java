/*
 * Maps Product objects to rows of the PRODUCT SQLite table for greenDAO's AbstractDao, which
 * drives inserts, loads and updates through the hooks below. Each field's ordinal in Properties
 * sets its position in the CREATE TABLE column list, its 1-based statement bind index (ordinal +
 * 1) and its cursor column (offset + ordinal), so all of these must change together. Writes go
 * through bindValues and reads through readEntity. After an insert, updateKeyAfterInsert stores
 * the new row id in _id, which getKey later returns.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.ixleria.vclass.bean.v2.Product;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PRODUCT".
 */
public class ProductDao extends AbstractDao<Product, Long> {

    /**
     * The same name is also written, quoted, inside the createTable and dropTable SQL, so a rename
     * must touch all three.
     */
    public static final String TABLENAME = "PRODUCT";

    /**
     * Properties of entity Product.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks _id as the primary key, and its column keeps the
         * lower-case "_id" spelling while the other columns are upper-cased.
         */
        public final static Property _id = new Property(0, long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property IconFile = new Property(3, String.class, "iconFile", false, "ICON_FILE");
        public final static Property LessonAmount = new Property(4, double.class, "lessonAmount", false, "LESSON_AMOUNT");
        public final static Property CourseId = new Property(5, long.class, "courseId", false, "COURSE_ID");
        public final static Property DownloadNum = new Property(6, long.class, "downloadNum", false, "DOWNLOAD_NUM");
        public final static Property UserId = new Property(7, long.class, "userId", false, "USER_ID");
        public final static Property CreateUser = new Property(8, String.class, "createUser", false, "CREATE_USER");
        public final static Property Introduction = new Property(9, String.class, "introduction", false, "INTRODUCTION");
        /**
         * This is the highest ordinal, so a new field would take ordinal 11, bind index 12 and
         * cursor column offset + 11.
         */
        public final static Property KnowledgeSize = new Property(10, int.class, "knowledgeSize", false, "KNOWLEDGE_SIZE");
    };


    public ProductDao(DaoConfig config) {
        super(config);
    }
    
    public ProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS "PRODUCT" (, so an
        // existing table is left untouched instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns and String fields get nullable TEXT, which is why
        // readEntity checks isNull only for the text columns.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"ICON_FILE\" TEXT," + // 3: iconFile
                "\"LESSON_AMOUNT\" REAL NOT NULL ," + // 4: lessonAmount
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 5: courseId
                "\"DOWNLOAD_NUM\" INTEGER NOT NULL ," + // 6: downloadNum
                "\"USER_ID\" INTEGER NOT NULL ," + // 7: userId
                "\"CREATE_USER\" TEXT," + // 8: createUser
                "\"INTRODUCTION\" TEXT," + // 9: introduction
                "\"KNOWLEDGE_SIZE\" INTEGER NOT NULL );"); // 10: knowledgeSize
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT\"";
        db.execSQL(sql);
    }

    /**
     * Binds one Product through greenDAO's Database wrapper; it must stay identical to the
     * SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Product entity) {
        // Clearing comes first because null Strings are skipped rather than bound, so on a reused
        // statement a skipped index would otherwise keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
        // SQLite parameters are 1-based, so _id (ordinal 0) goes to index 1 and name (ordinal 2)
        // goes to index 3.
        stmt.bindLong(1, entity.get_id());
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String iconFile = entity.getIconFile();
        if (iconFile != null) {
            stmt.bindString(4, iconFile);
        }
        stmt.bindDouble(5, entity.getLessonAmount());
        stmt.bindLong(6, entity.getCourseId());
        stmt.bindLong(7, entity.getDownloadNum());
        stmt.bindLong(8, entity.getUserId());
 
        String createUser = entity.getCreateUser();
        if (createUser != null) {
            stmt.bindString(9, createUser);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(10, introduction);
        }
        // The int knowledgeSize is widened to long for bindLong and read back with getInt.
        stmt.bindLong(11, entity.getKnowledgeSize());
    }

    /**
     * Same bindings for a raw Android SQLiteStatement, so a column change must be made in both
     * overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Product entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.get_id());
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String iconFile = entity.getIconFile();
        if (iconFile != null) {
            stmt.bindString(4, iconFile);
        }
        stmt.bindDouble(5, entity.getLessonAmount());
        stmt.bindLong(6, entity.getCourseId());
        stmt.bindLong(7, entity.getDownloadNum());
        stmt.bindLong(8, entity.getUserId());
 
        String createUser = entity.getCreateUser();
        if (createUser != null) {
            stmt.bindString(9, createUser);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(10, introduction);
        }
        stmt.bindLong(11, entity.getKnowledgeSize());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, and offset is where those columns start
        // in the cursor row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Product readEntity(Cursor cursor, int offset) {
        // Each field is read from offset + ordinal. Nullable TEXT columns go through isNull and
        // become null, while primitive columns are read directly, relying on their NOT NULL
        // constraints.
        Product entity = new Product( //
            cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconFile
            cursor.getDouble(offset + 4), // lessonAmount
            cursor.getLong(offset + 5), // courseId
            cursor.getLong(offset + 6), // downloadNum
            cursor.getLong(offset + 7), // userId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createUser
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // introduction
            cursor.getInt(offset + 10) // knowledgeSize
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        // Refills an existing Product in place using the same column mapping as the constructing
        // overload.
        entity.set_id(cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconFile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLessonAmount(cursor.getDouble(offset + 4));
        entity.setCourseId(cursor.getLong(offset + 5));
        entity.setDownloadNum(cursor.getLong(offset + 6));
        entity.setUserId(cursor.getLong(offset + 7));
        entity.setCreateUser(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIntroduction(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setKnowledgeSize(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Product entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, it is the same value as the SQLite rowid passed in,
        // so writing it back keeps the object in step with its row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Product entity) {
        // A null entity yields a null key; otherwise the primitive _id is boxed, so a non-null
        // entity never yields null, even when _id is 0.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** The key is a non-null primitive, so this check is not supported. */
    @Override
    public boolean hasKey(Product entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true permits the in-place readEntity overload to refresh already-loaded
        // Product objects.
        return true;
    }
    
}
