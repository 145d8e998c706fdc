/*
 * Holds one page's products, the total row count and an offline flag, each with a setter so a page
 * can be assembled in code as well as filled from a response.
 */
package net.ixleria.vclass.bean.v2;

import java.util.List;

/**
 * 课程列表的一页：resultList 与总数 totalRows；offline 表示本地数据（不翻页）
 */
public class ProductWraper extends Basebean {
    private List<Product> resultList;
    private int totalRows;
    private boolean offline;

    public List<Product> getResultList() {
        return resultList;
    }

    public void setResultList(List<Product> resultList) {
        this.resultList = resultList;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }
}
