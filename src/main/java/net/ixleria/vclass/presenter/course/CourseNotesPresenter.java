/*
 * Saves and loads course notes and forwards the results to an ICourseNoteView. The four public
 * methods pass their arguments straight to one CourseNotesBiz along with the single shared
 * mListener. That listener posts each view update through the common view's postRunnable and also
 * shows or hides the common loading indicator. Because one listener serves every request,
 * callbacks from overlapping requests arrive in whatever order the biz delivers them.
 */
package net.ixleria.vclass.presenter.course;

import net.ixleria.vclass.bean.v2.NoteWraper;
import net.ixleria.vclass.model.IModel.course.ICourseNotesBiz;
import net.ixleria.vclass.model.course.CourseNotesBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.course.ICourseNoteView;

public class CourseNotesPresenter extends BasePresenter<ICourseNoteView> {
    private CourseNotesBiz biz;

    /**
     * The biz is built in the constructor, so all public methods can be called right after
     * construction without a null check.
     */
    public CourseNotesPresenter() {
        biz = new CourseNotesBiz();
    }

    /**
     * Shared by all four requests; only the callback method tells the view which kind of result
     * arrived.
     */
    private ICourseNotesBiz.Listener mListener = new ICourseNotesBiz.Listener() {
        @Override
        public void showLoading() {
            // Loading shown here is hidden only by saveNoteSuccess, saveNoteFailre, getNoteFailure and sidInvalid.
            // The other callbacks leave it visible.
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getCommonView().showLoading();
                }
            });
        }

        @Override
        public void showLoading(int tag) {

        }

        @Override
        public void saveNoteFailre(int messageResId) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getCommonView().hideLoading();
                }
            });
        }

        @Override
        public void saveNoteSuccess() {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Loading is hidden before the view is told of success, both in the same
                    // posted runnable.
                    getCommonView().hideLoading();
                    getView().saveNoteSuccess();
                }
            });
        }

        @Override
        public void getUserNoteByProductSuccess(final NoteWraper noteWraper) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Loaded notes go to the view without touching the loading indicator.
                    getView().getUserNoteByProductSuccess(noteWraper);
                }
            });
        }

        @Override
        public void getDefaultUnitIdSuccess(final String content, final String unitId) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Content and unit id are passed through unchanged.
                    getView().getDefaultUnitIdSuccess(content, unitId);
                }
            });
        }

        @Override
        public void getUserNoteByUnitIdSuccess(final String productId, final String courseId, final String unitId, final String content, final String userPrinterType, final String forms) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    // All six values are forwarded in the same order they were received.
                    getView().getUserNoteByUnitIdSuccess(productId, courseId, unitId, content, userPrinterType, forms);
                }
            });
        }

        @Override
        public void getNoteFailure(int messageResId) {
            // As with save failures, the resource id is dropped and only loading is hidden.
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getCommonView().hideLoading();
                }
            });
        }

        @Override
        public void sidInvalid() {
            // An invalid session only hides loading; the view gets no other signal.
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getCommonView().hideLoading();
                }
            });
        }

        @Override
        public void cancelProgress() {

        }
    };

  public void saveNote(String sid,String userPrinterType,String productId,String courseId,String unitId,String content){
      // Every argument is forwarded unchanged; results come back through mListener.
      biz.saveCourseNote(sid,userPrinterType,productId,courseId,unitId,content,mListener);
  }
    public void getUserNoteByProduct(String sid,String userPrinterType,String courseId,int pageNo,int pageSize){
        // pageNo and pageSize are passed through without checks.
        biz.getUserNoteByProduct(sid,userPrinterType,courseId,pageNo,pageSize,mListener);
    }
    public void getDefaultUnitId(String sid,String ticket,String courseId){
        // ticket is forwarded as given; this presenter does not read it.
        biz.getDefaultUnitId(sid,ticket,courseId,mListener);
    }
    public void getUserNoteByUnitId(String sid,String ticket,String unitId){
        biz.getUserNoteByUnitId(sid,ticket,unitId,mListener);
    }
}
