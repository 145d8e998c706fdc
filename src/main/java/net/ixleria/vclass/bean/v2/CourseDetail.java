/*
 * Objectives, applied crowd and introduction texts plus a collected flag, all offered through
 * getters only.
 */
package net.ixleria.vclass.bean.v2;

/**
 * 课程详情
 */
public class CourseDetail extends Basebean {
    private String objectives;
    private String appliedCrowd;
    private String introduction;
    private boolean collected;

    public String getObjectives() {
        return objectives;
    }

    public String getAppliedCrowd() {
        return appliedCrowd;
    }

    public String getIntroduction() {
        return introduction;
    }

    public boolean isCollected() {
        return collected;
    }
}
