/*
 * Product entity that only holds data, filled by its constructors or setters and shared through
 * Java serialization. Because it extends Basebean, its static parsers can map JSON replies into
 * Product objects or lists. Unlike Course it has no DAO or tree links, and its _id is a primitive
 * long, so it is 0 rather than null when unset.
 */
package net.ixleria.vclass.bean.v2;

import java.io.Serializable;

/**
 * 科目的实体类
 *
 */
public class Product extends Basebean implements Serializable {
    /**
     * Fixed version id; changing it stops earlier serialized Product objects from deserializing.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Primitive, so 0 when unset or absent from the parsed JSON.
     */
    long _id; // 自增主键
    long id;// --教学系列Id与课程对应
    /**
     * 课程名
     */
    String name;
    /**
     * 课程图片
     **/
    String iconFile;
    /**
     * 课程时长
     **/
    double lessonAmount;
    /**
     * Stored as given; nothing here links it to a Course object.
     */
    long courseId;
    //试看下载次数
    long downloadNum;
    long userId;
    private String createUser;
    private String introduction;
    private int knowledgeSize;

    /**
     * Sets each of the eleven fields from its matching argument, in declaration order.
     */
    public Product(long _id, long id, String name, String iconFile, double lessonAmount, long courseId, long downloadNum, long userId, String createUser, String introduction, int knowledgeSize) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.iconFile = iconFile;
        this.lessonAmount = lessonAmount;
        this.courseId = courseId;
        this.downloadNum = downloadNum;
        this.userId = userId;
        this.createUser = createUser;
        this.introduction = introduction;
        this.knowledgeSize = knowledgeSize;
    }

    /**
     * No-arg constructor leaves numbers at 0 and strings null until setters or Gson fill them.
     */
    public Product() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFile() {
        return iconFile;
    }

    public void setIconFile(String iconFile) {
        this.iconFile = iconFile;
    }

    public double getLessonAmount() {
        return lessonAmount;
    }

    public void setLessonAmount(double lessonAmount) {
        this.lessonAmount = lessonAmount;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(long downloadNum) {
        this.downloadNum = downloadNum;
    }

    /**
     * Returns 0 when _id was never assigned.
     */
    public long get_id() {
        return this._id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getKnowledgeSize() {
        return knowledgeSize;
    }

    public void setKnowledgeSize(int knowledgeSize) {
        this.knowledgeSize = knowledgeSize;
    }
}
