/*
 * Maps Course objects to rows of the COURSE table for greenDAO's AbstractDao. createTable and
 * dropTable issue the table DDL. bindValues turns an entity into statement parameters for writes,
 * while readEntity and readKey turn a cursor row back into an entity or its key. All of them share
 * one fixed column order, listed in Properties, so adding or moving a column means changing every
 * method together. The nullable _id column is the row key: it stays unset before insert, SQLite
 * fills it in, and updateKeyAfterInsert copies it back into the entity.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.ixleria.vclass.bean.v2.Course;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COURSE".
*/
public class CourseDao extends AbstractDao<Course, Long> {

    public static final String TABLENAME = "COURSE";

    /**
     * Properties of entity Course.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 18 in the same order as the columns in createTable. A property's
         * bind position is ordinal + 1 and its cursor column is offset + ordinal. Example: Name
         * has ordinal 5, so it is bound at 6 and read at offset + 5.
         */
        public final static Property CourseId = new Property(0, long.class, "courseId", false, "COURSE_ID");
        /**
         * This is the only property flagged as primary key. It is a boxed Long so that a new
         * entity can carry null until the database assigns its row id.
         */
        public final static Property _id = new Property(1, Long.class, "_id", true, "_id");
        /**
         * This is a separate non-null column from _id; getKey, hasKey and readKey go by _id only.
         */
        public final static Property Id = new Property(2, long.class, "id", false, "ID");
        public final static Property IsLastListen = new Property(3, boolean.class, "isLastListen", false, "IS_LAST_LISTEN");
        public final static Property KnowledgeItemId = new Property(4, long.class, "knowledgeItemId", false, "KNOWLEDGE_ITEM_ID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property IconFile = new Property(7, String.class, "iconFile", false, "ICON_FILE");
        public final static Property TeacherName = new Property(8, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property TeacherNames = new Property(9, String.class, "teacherNames", false, "TEACHER_NAMES");
        public final static Property LessonAmount = new Property(10, double.class, "lessonAmount", false, "LESSON_AMOUNT");
        public final static Property KnowledgeSize = new Property(11, int.class, "knowledgeSize", false, "KNOWLEDGE_SIZE");
        public final static Property KnowledgeCount = new Property(12, int.class, "knowledgeCount", false, "KNOWLEDGE_COUNT");
        public final static Property ProductId = new Property(13, long.class, "productId", false, "PRODUCT_ID");
        public final static Property UnitId = new Property(14, String.class, "unitId", false, "UNIT_ID");
        public final static Property CreateUser = new Property(15, String.class, "createUser", false, "CREATE_USER");
        public final static Property DownloadNum = new Property(16, long.class, "downloadNum", false, "DOWNLOAD_NUM");
        public final static Property UserId = new Property(17, long.class, "userId", false, "USER_ID");
        public final static Property Pid = new Property(18, long.class, "pid", false, "PID");
    }

    /**
     * Set only by the two-argument constructor, and handed to each entity in attachEntity.
     */
    private DaoSession daoSession;

    /**
     * With this constructor daoSession stays null, and attachEntity passes that null on to
     * entities.
     */
    public CourseDao(DaoConfig config) {
        super(config);
    }
    
    public CourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns and String fields get nullable TEXT. Because _id
        // is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns increasing ids whenever it is
        // inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE\" (" + //
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 0: courseId
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: _id
                "\"ID\" INTEGER NOT NULL ," + // 2: id
                "\"IS_LAST_LISTEN\" INTEGER NOT NULL ," + // 3: isLastListen
                "\"KNOWLEDGE_ITEM_ID\" INTEGER NOT NULL ," + // 4: knowledgeItemId
                "\"NAME\" TEXT," + // 5: name
                "\"URL\" TEXT," + // 6: url
                "\"ICON_FILE\" TEXT," + // 7: iconFile
                "\"TEACHER_NAME\" TEXT," + // 8: teacherName
                "\"TEACHER_NAMES\" TEXT," + // 9: teacherNames
                "\"LESSON_AMOUNT\" REAL NOT NULL ," + // 10: lessonAmount
                "\"KNOWLEDGE_SIZE\" INTEGER NOT NULL ," + // 11: knowledgeSize
                "\"KNOWLEDGE_COUNT\" INTEGER NOT NULL ," + // 12: knowledgeCount
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 13: productId
                "\"UNIT_ID\" TEXT," + // 14: unitId
                "\"CREATE_USER\" TEXT," + // 15: createUser
                "\"DOWNLOAD_NUM\" INTEGER NOT NULL ," + // 16: downloadNum
                "\"USER_ID\" INTEGER NOT NULL ," + // 17: userId
                "\"PID\" INTEGER NOT NULL );"); // 18: pid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes the SQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Course entity) {
        // Statements are reused across entities, so clearing first resets every parameter to NULL.
        // A null field skipped below is then stored as NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCourseId());
 
        Long _id = entity.get_id();
        // A new entity with no _id leaves position 2 NULL, which lets SQLite choose the row id.
        if (_id != null) {
            stmt.bindLong(2, _id);
        }
        stmt.bindLong(3, entity.getId());
        // Booleans are stored as 1 or 0, and readEntity treats any nonzero value as true.
        stmt.bindLong(4, entity.getIsLastListen() ? 1L: 0L);
        stmt.bindLong(5, entity.getKnowledgeItemId());
 
        String name = entity.getName();
        // Null strings are not bound, so they go in as NULL.
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        String iconFile = entity.getIconFile();
        if (iconFile != null) {
            stmt.bindString(8, iconFile);
        }
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(9, teacherName);
        }
 
        String teacherNames = entity.getTeacherNames();
        if (teacherNames != null) {
            stmt.bindString(10, teacherNames);
        }
        // Primitive fields are always bound, so an unset int, long or double is stored as 0.
        stmt.bindDouble(11, entity.getLessonAmount());
        stmt.bindLong(12, entity.getKnowledgeSize());
        stmt.bindLong(13, entity.getKnowledgeCount());
        stmt.bindLong(14, entity.getProductId());
 
        String unitId = entity.getUnitId();
        if (unitId != null) {
            stmt.bindString(15, unitId);
        }
 
        String createUser = entity.getCreateUser();
        if (createUser != null) {
            stmt.bindString(16, createUser);
        }
        stmt.bindLong(17, entity.getDownloadNum());
        stmt.bindLong(18, entity.getUserId());
        stmt.bindLong(19, entity.getPid());
    }

    /**
     * Binds the same values as the DatabaseStatement version, for the raw Android statement type;
     * the two must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Course entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCourseId());
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(2, _id);
        }
        stmt.bindLong(3, entity.getId());
        stmt.bindLong(4, entity.getIsLastListen() ? 1L: 0L);
        stmt.bindLong(5, entity.getKnowledgeItemId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        String iconFile = entity.getIconFile();
        if (iconFile != null) {
            stmt.bindString(8, iconFile);
        }
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(9, teacherName);
        }
 
        String teacherNames = entity.getTeacherNames();
        if (teacherNames != null) {
            stmt.bindString(10, teacherNames);
        }
        stmt.bindDouble(11, entity.getLessonAmount());
        stmt.bindLong(12, entity.getKnowledgeSize());
        stmt.bindLong(13, entity.getKnowledgeCount());
        stmt.bindLong(14, entity.getProductId());
 
        String unitId = entity.getUnitId();
        if (unitId != null) {
            stmt.bindString(15, unitId);
        }
 
        String createUser = entity.getCreateUser();
        if (createUser != null) {
            stmt.bindString(16, createUser);
        }
        stmt.bindLong(17, entity.getDownloadNum());
        stmt.bindLong(18, entity.getUserId());
        stmt.bindLong(19, entity.getPid());
    }

    @Override
    protected final void attachEntity(Course entity) {
        // After the base class has handled the entity, the session reference is handed to it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the second column, so it is read at offset + 1; a NULL there gives a null
        // key.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    @Override
    public Course readEntity(Cursor cursor, int offset) {
        // Arguments follow the Course constructor's parameter order, which matches the column
        // order. Nullable columns are checked with isNull first, while primitive columns are read
        // directly.
        Course entity = new Course( //
            cursor.getLong(offset + 0), // courseId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // _id
            cursor.getLong(offset + 2), // id
            cursor.getShort(offset + 3) != 0, // isLastListen
            cursor.getLong(offset + 4), // knowledgeItemId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // iconFile
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // teacherName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // teacherNames
            cursor.getDouble(offset + 10), // lessonAmount
            cursor.getInt(offset + 11), // knowledgeSize
            cursor.getInt(offset + 12), // knowledgeCount
            cursor.getLong(offset + 13), // productId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // unitId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // createUser
            cursor.getLong(offset + 16), // downloadNum
            cursor.getLong(offset + 17), // userId
            cursor.getLong(offset + 18) // pid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Course entity, int offset) {
        // Overwrites every field of an existing entity from the row instead of making a new
        // object. Columns and conversions match the other readEntity.
        entity.setCourseId(cursor.getLong(offset + 0));
        entity.set_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setId(cursor.getLong(offset + 2));
        entity.setIsLastListen(cursor.getShort(offset + 3) != 0);
        entity.setKnowledgeItemId(cursor.getLong(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIconFile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTeacherName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTeacherNames(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLessonAmount(cursor.getDouble(offset + 10));
        entity.setKnowledgeSize(cursor.getInt(offset + 11));
        entity.setKnowledgeCount(cursor.getInt(offset + 12));
        entity.setProductId(cursor.getLong(offset + 13));
        entity.setUnitId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCreateUser(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDownloadNum(cursor.getLong(offset + 16));
        entity.setUserId(cursor.getLong(offset + 17));
        entity.setPid(cursor.getLong(offset + 18));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Course entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity. For example, an insert that gets
        // row 42 leaves get_id() at 42 and returns 42 as the key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Course entity) {
        // A null entity gives a null key rather than an error.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Course entity) {
        // Unlike getKey, this reads the entity directly, so the entity must be non-null.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows existing rows to be updated from entities.
        return true;
    }
    
}
