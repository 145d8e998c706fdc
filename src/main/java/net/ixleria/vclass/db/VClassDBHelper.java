/*
 * Opens the app's SQLite database and, when it is first created, makes three tables: categories
 * keyed by id and userId together, a user table holding each user's data as a JSON string, and a
 * per-user record of the last knowledge watched.
 */
package net.ixleria.vclass.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.ixleria.vclass.bean.LastLearningOfKnoledge;

public class VClassDBHelper extends SQLiteOpenHelper {

	// 数据库名
	public final static String DB_NAME = "VClass";

	// 数据库版本号
	public final static int DB_VERSION = 1;

	// 创建分类表
	public static final String CREATE_TABLE_CATEGORY = "CREATE TABLE IF NOT EXISTS category ( id long , userId long , name text, icon text, primary key(id,userId))";
	// CREATE_TABLE_USER 创建用户表，内部数据使用Json字符串
	private static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS user ( userId long unique, content_for_json varchar)";

	// 创建用户最后一次观看知识的bean
	private static final String CREATE_TABLE_LAST_LEARNING = "CREATE TABLE IF NOT EXISTS "
			+ LastLearningOfKnoledge.LAST_LEARNING_TABLE
			+ " ( userId long unique, "
			+ LastLearningOfKnoledge.LAST_LEARNING_COURSEID
			+ " varchar, lastLearning_durlation int, "
			+ LastLearningOfKnoledge.LAST_LEARNING_FOR_JSON
			+ " varchar)";

	public VClassDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	public VClassDBHelper(Context context) {
		// The one-argument form opens the database named DB_NAME at DB_VERSION with the default
		// cursor factory (null).
		this(context, DB_NAME, null, DB_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses IF NOT EXISTS, so running it when the table is already there leaves
		// that table untouched.
		db.execSQL(CREATE_TABLE_CATEGORY);
		db.execSQL(CREATE_TABLE_USER);
		db.execSQL(CREATE_TABLE_LAST_LEARNING);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
