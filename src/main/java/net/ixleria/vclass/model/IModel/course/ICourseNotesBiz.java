/*
 * Declares four note requests: saving a note, reading one by unit, paging the notes of a product
 * and finding the default unit id. Every id, including the ones for unitId and channelId, is
 * passed as a String. The shared Listener has its own success callback per request, saveNoteFailre
 * for saving and getNoteFailure for reading.
 */
package net.ixleria.vclass.model.IModel.course;

import net.ixleria.vclass.bean.v2.NoteWraper;
import net.ixleria.vclass.model.IModel.BaseListener;

/**
 * 产品详情 笔记的model
 * 
 */
public interface ICourseNotesBiz {
	public void saveCourseNote(String sessionId, String productId, String lectureId, String unitId,
							   String content, String videourl, Listener listener);

	public void getUserNoteByUnitId(String sessionId, String productId, String lectureId, Listener listener);

	/**
	 * page and size are ints that select a slice of the product's notes.
	 */
	public void getUserNoteByProduct(String sessionId, String productId, String channelId,int page, int size,Listener listener);

	public void getDefaultUnitId(String sessionId, String productId, String lectureId, Listener listener);

	public interface Listener extends BaseListener {
		void saveNoteSuccess();

		void saveNoteFailre(int code);

		/**
		 * Every value is a String, including linkTimestamp, timestamps and unitId.
		 */
		void getUserNoteByUnitIdSuccess(String linkTimestamp, String content, String timestamps, String unitId, String lectureName, String picImageUrl);

		void getNoteFailure(int code);

		void getDefaultUnitIdSuccess(String lectureId, String unitId);

		void getUserNoteByProductSuccess(NoteWraper noteWraper);
	}
}
