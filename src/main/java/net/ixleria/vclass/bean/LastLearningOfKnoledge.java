/*
 * Holds the last-learned knowledge point with its course id and a duration, and names the table
 * and columns used to store it. getContentValues turns one record into a ContentValues row,
 * storing the knowledge as Gson JSON text in the LAST_LEARNING_FOR_JSON column.
 */
package net.ixleria.vclass.bean;

import android.content.ContentValues;

import com.google.gson.Gson;

public class LastLearningOfKnoledge {
    public static String LAST_LEARNING_TABLE = "last_learning";
    public static String LAST_LEARNING_TABLE_TOUR = "last_learning_tour";
    public static String LAST_LEARNING_FOR_JSON = "lastLearning_for_json";
    public static String LAST_LEARNING_ID = "last_learning_id";
    private  Knowledge knowledge;
    public static String LAST_LEARNING_COURSEID = "lastLearning_courseId";
    /**
     * Unlike the other names, this one is final; the rest are mutable statics.
     */
    public static final String LAST_LEARNING_DURLATION = "lastLearning_durlation";
    private String courseId;
    private int durlation;

    public Knowledge getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(Knowledge knowledge) {
        this.knowledge = knowledge;
    }

    public int getDurlation() {
        return durlation;
    }

    public void setDurlation(int durlation) {
        this.durlation = durlation;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public static ContentValues getContentValues(LastLearningOfKnoledge knoledge) {
        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        // A null knowledge serializes to the JSON text null, which Gson reads back as null.
        values.put(LAST_LEARNING_FOR_JSON, gson.toJson(knoledge.getKnowledge()));
        values.put(LAST_LEARNING_COURSEID, knoledge.getCourseId());
        values.put(LAST_LEARNING_DURLATION, knoledge.getDurlation());
        return values;
    }
}
