/*
 * Holds one page of notes as a list, null until filled.
 */
package net.ixleria.vclass.bean.v2;

import java.util.List;

/**
 * 笔记列表的一页
 */
public class NoteWraper extends Basebean {
    private List<Note> dataList;

    public List<Note> getDataList() {
        return dataList;
    }
}
