/*
 * Lecturer record of name, description and icon text; it exposes getters only, so this class never
 * assigns the fields itself.
 */
package net.ixleria.vclass.bean.v2;

/**
 * 讲师
 */
public class Teacher extends Basebean {
    private String teacherName;
    private String teacherDescription;
    private String teacherIco;

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherDescription() {
        return teacherDescription;
    }

    public String getTeacherIco() {
        return teacherIco;
    }
}
