/*
 * Read-only record for one home page banner or topic. It holds a display name, a target url, small
 * and large picture addresses, text content and a list of courses, all exposed through getters
 * only.
 */
package net.ixleria.vclass.model.entity.main;

import java.util.List;

import net.ixleria.vclass.bean.v2.Basebean;
import net.ixleria.vclass.bean.v2.Course;

/**
 * 首页横幅/专题：type 1 为专题页，2 为网页（url）
 */
public class VlSubject extends Basebean {
    private int id;
    private int type;
    private String name;
    private String url;
    private String picSmallUrl;
    private String picBigUrl;
    private String content;
    /**
     * Courses attached to this entry, returned as the stored list itself.
     */
    private List<Course> productList;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPicSmallUrl() {
        return picSmallUrl;
    }

    public String getPicBigUrl() {
        return picBigUrl;
    }

    public String getContent() {
        return content;
    }

    public List<Course> getProductList() {
        return productList;
    }
}
