/*
 * Carries one course's details and its list of units, and builds courses from JSON text with Gson.
 * fromJson reads a bare course object. fromJsonToList expects a wrapper object whose "obj" member
 * holds an array of courses. Both parsers report failures only by printing the stack trace and
 * returning null, so callers must check for null.
 */
package net.ixleria.vclass.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 课程信息对象
 */
public class Course implements Serializable {
    private String id;//课程id
    private String name;//课程名称
    private String teacherName;//老师
    private String teacherInfo;//老师简介
    private String teacherPhoto;//老师头像
    private String lessonAmount;
    private int  courseUnitId;//课程id
    /**
     * Gson maps fields by name, so this is filled from a JSON key named isHasCatalog.
     */
    private boolean isHasCatalog;
    /**
     * Starts as an empty list, so getCatalogList and getUnitList return non-null until a setter
     * stores null. getUnitList and setKnowledgeList read and replace this same list.
     */
    private ArrayList<CourseUnit> catalogList=new ArrayList<>();

    public String getLessonAmount() {
        return lessonAmount;
    }

    public void setLessonAmount(String lessonAmount) {
        this.lessonAmount = lessonAmount;
    }

    public int getCourseUnitId() {
        return courseUnitId;
    }

    public void setCourseUnitId(int courseUnitId) {
        this.courseUnitId = courseUnitId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(String teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public String getTeacherPhoto() {
        return teacherPhoto;
    }

    public void setTeacherPhoto(String teacherPhoto) {
        this.teacherPhoto = teacherPhoto;
    }

    public boolean isHasCatalog() {
        return isHasCatalog;
    }

    public void setHasCatalog(boolean hasCatalog) {
        isHasCatalog = hasCatalog;
    }

    public ArrayList<CourseUnit> getCatalogList() {
        return catalogList;
    }

    public void setCatalogList(ArrayList<CourseUnit> catalogList) {
        this.catalogList = catalogList;
    }

    /**
     * 课程名称
     * @return
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 课程id
     * @return
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * 获取单元列表
     * @return
     */
    public ArrayList<CourseUnit> getUnitList() {
        return catalogList;
    }

    /**
     * 设置单元列表
     * @param list
     */
    public void setKnowledgeList(ArrayList<CourseUnit> list) {
        this.catalogList = list;
    }

    /**
     * Returns null when Gson throws on malformed text. Gson also yields null for empty input, so a
     * null result covers both cases.
     */
    public static Course fromJson(String jsonStr) {
        Course tmpCourse = null;
        try {
            Gson gson = new Gson();
            tmpCourse = gson.fromJson(jsonStr, Course.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpCourse;
    }


    public static ArrayList<Course> fromJsonToList(String jsonStr) {
        ArrayList<Course> data = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Gson gson = new Gson();
            // Without an "obj" member the method returns null rather than an empty list.
            if (jsonObj.has("obj")) {
                Type type = new TypeToken<ArrayList<Course>>() {
                }.getType();
                // The obj value is read back as text and parsed a second time by Gson into a list
                // typed through the TypeToken, which keeps the element type at runtime.
                data = gson.fromJson(jsonObj.getString("obj"), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
