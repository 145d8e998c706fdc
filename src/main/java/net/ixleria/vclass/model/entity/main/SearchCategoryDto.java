/*
 * Node of the course category tree: each category carries its own id, its parent's id and a nested
 * list of subcategories of the same type, so one category object can hold a whole branch.
 */
package net.ixleria.vclass.model.entity.main;

import java.util.List;

import net.ixleria.vclass.bean.v2.Basebean;

/**
 * 课程分类；description 为分类图标地址
 */
public class SearchCategoryDto extends Basebean {
    private int id;
    private int parentId;
    private String name;
    private String description;
    private List<SearchCategoryDto> subCategory;

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public List<SearchCategoryDto> getSubCategory() {
        return subCategory;
    }
}
