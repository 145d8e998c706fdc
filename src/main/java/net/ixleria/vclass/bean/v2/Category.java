/*
 * A course category with a numeric id, a name and nested subcategories of the same type, so the
 * tree can nest to any depth.
 */
package net.ixleria.vclass.bean.v2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程分类，subs 为子分类
 */
public class Category extends Basebean implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String name;
    private ArrayList<Category> subs;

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

    /**
     * Returns the stored list itself, so changes made through it change this category.
     */
    public ArrayList<Category> getSubs() {
        return subs;
    }
}
