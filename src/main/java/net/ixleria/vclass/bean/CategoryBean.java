/*
 * Holds a category's display name paired with an icon resource id.
 */
package net.ixleria.vclass.bean;

public class CategoryBean {
    public String name;
    public int iconRes;

    public CategoryBean(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }
}
