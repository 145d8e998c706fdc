/*
 * One course note: unit name, content and its timestamp, all kept as text and read only through
 * getters.
 */
package net.ixleria.vclass.bean.v2;

import java.io.Serializable;

/**
 * 课程笔记，ts 为毫秒时间戳文本
 */
public class Note implements Serializable {
    private static final long serialVersionUID = 1L;
    private String courseUnitName;
    private String content;
    private String ts;

    public String getCourseUnitName() {
        return courseUnitName;
    }

    public String getContent() {
        return content;
    }

    public String getTs() {
        return ts;
    }
}
