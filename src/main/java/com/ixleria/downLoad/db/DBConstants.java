/*
 * Holds the table names, column names and CREATE TABLE statements for two SQLite tables: a TS
 * table with one row per ts_url, and a knowledge table with one row per knowledge item. Both
 * tables share the user, product, course, knowledge and video id columns, plus knowledge_name and
 * download_state, so the same column constants serve either table.
 */
package com.ixleria.downLoad.db;

public class DBConstants {
	public static final String SHARK_USER_ID = "user_id";
	public static final String SHARK_PRODUCT_ID = "product_id";
	public static final String SHARK_COURSE_ID = "course_id";
	public static final String SHARK_KNOWLEDGE_ID = "knowledge_id";
	public static final String SHARK_VIDEO_ID = "video_id";
	public static final String SHARK_DOWNLOAD_STATE = "download_state";
	public static final String SHARK_DOWNLOAD_TABTLE = "shark_kaoyan_ts_table";

	public static final String SHARK_TS_ID = "ts_id";
	public static final String SHARK_TS_URL = "ts_url";

	public static final String SHARK_KNOWLEDGE_TABTLE = "shark_knowledge_table";
	public static final String SHARK_KNOWLEDGE_KNOWLEDGE_NAME = "knowledge_name";
	/**
	 * Same column name as SHARK_DOWNLOAD_STATE; the knowledge table's CREATE statement uses the
	 * SHARK_ names, so both constants address one column.
	 */
	public static final String SHARK_KNOWLEDGE_DOWNLOAD_STATE = "download_state";
	public static final String SHARK_KNOWLEDGE_KNOWLEDGE_ID = "knowledge_id";
	public static final String SHARK_KNOWLEDGE_COURSE_ID = "course_id";
	public static final String SHARK_KNOWLEDGE_PRODUCT_ID = "product_id";
	public static final String SHARK_KNOWLEDGE_USER_ID = "user_id";
	public static final String SHARK_KNOWLEDGE_DOWNLOAD_ROOT_PATH = "download_root_path";
	public static final String SHARK_KNOWLEDGE_VIDEO_ID = "video_id";

	public static final String SHARK_KNOWLEDGE_NAME = "knowledge_name";

	/**
	 * IF NOT EXISTS lets this run on every open without failing; every column is CHAR (text
	 * affinity), so ids are stored as text.
	 */
	public static final String SHARK_KNOWLEDGE_TABTLE_SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + SHARK_KNOWLEDGE_TABTLE + "("
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, " + SHARK_USER_ID + " CHAR, " + SHARK_PRODUCT_ID + " CHAR, "
			+ SHARK_COURSE_ID + " CHAR, " + SHARK_KNOWLEDGE_ID + " CHAR, " + SHARK_VIDEO_ID + " CHAR, "
			+ SHARK_KNOWLEDGE_KNOWLEDGE_NAME + " CHAR, " + SHARK_DOWNLOAD_STATE + " CHAR ," + SHARK_KNOWLEDGE_DOWNLOAD_ROOT_PATH + " CHAR" + " )";

	/**
	 * Here the key is ts_id, and rows carry ts_url but no download_root_path.
	 */
	public static final String SHAREK_SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + SHARK_DOWNLOAD_TABTLE + "("
			+ "" + SHARK_TS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + SHARK_USER_ID + " CHAR, " + SHARK_PRODUCT_ID + " CHAR, "
			+ SHARK_COURSE_ID + " CHAR, " + SHARK_KNOWLEDGE_ID + " CHAR, " + SHARK_VIDEO_ID + " CHAR, "
			+ SHARK_KNOWLEDGE_KNOWLEDGE_NAME + " CHAR, " + SHARK_TS_URL + " CHAR, " + SHARK_DOWNLOAD_STATE + " CHAR )";

}
