/*
 * Callbacks for course note results: the default unit, a saved note, one lesson's note fields, a
 * product's wrapped notes, failure, and loading or error layouts.
 */
package net.ixleria.vclass.view.IView.course;

import net.ixleria.vclass.bean.v2.NoteWraper;

public interface ICourseNoteView {

    /**
     * Product and unit ids are passed as Strings, as in the other note callbacks.
     */
    void getDefaultUnitIdSuccess(String productId,String unitId);

    /*添加笔记成功*/
    void saveNoteSuccess();

    /*获取课时笔记*/
    void getUserNoteByUnitIdSuccess(String productId, String unitId, String lessonId, String title, String lessonTime, String noteId);

    /*获取课程笔记*/
    void getUserNoteByProductSuccess(NoteWraper noteWraper);

    void getNotesFailure();

    void showLoadingLayout();

    void showErrorLayout();

}
