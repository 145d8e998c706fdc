/*
 * Library id and name; the name can be replaced after filling, while the id is only read.
 */
package net.ixleria.vclass.bean.v2;

import java.io.Serializable;

/**
 * 图书馆公共账号登录返回的图书馆信息
 */
public class LibInfo extends Basebean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int libId;
    private String name;

    public int getLibId() {
        return libId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
