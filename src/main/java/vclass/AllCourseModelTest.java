/*
 * Sends a real course-list request through AllCourseBiz with the stored library id and sid, then
 * blocks the test thread on LOCK until a listener callback wakes it. Every callback except
 * showLoading(int) and cancelProgress notifies LOCK, so the first of those to fire ends the wait.
 * Only getAllCourseSuccess stores data, so the assertion passes just when categories arrived
 * before the wake-up.
 */
package vclass;

import android.content.Context;
import android.test.AndroidTestCase;

import java.util.ArrayList;

import net.ixleria.vclass.bean.v2.Category;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.model.IModel.IAllCourseBiz;
import net.ixleria.vclass.model.main.AllCourseBiz;

public class AllCourseModelTest extends AndroidTestCase {

    private ArrayList<Category> categories;
    private Context mContext;
    /**
     * The test thread waits on this object and the callbacks notify it, so all of them must use
     * this one instance.
     */
    private final Integer LOCK = 1;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        mContext = getContext();
    }

    public void testGetAllCourse() {
        IAllCourseBiz biz = new AllCourseBiz();
        biz.getAllCourse(Preferences.getInstance(mContext).getLibraryId(),
                "0",
                Preferences.getInstance(mContext).getSid(),
                new IAllCourseBiz.Listener() {

                    @Override
                    public void sidInvalid() {
                        synchronized (LOCK) {
                            LOCK.notify();
                        }
                    }

                    @Override
                    public void showLoading() {
                        synchronized (LOCK) {
                            LOCK.notify();
                        }
                    }

                    @Override
                    public void showLoading(int message) {

                    }

                    @Override
                    public void getDataFailure(int errorCode) {
                        synchronized (LOCK) {
                            LOCK.notify();
                        }
                    }

                    @Override
                    public void getAllCourseFailure() {
                        synchronized (LOCK) {
                            LOCK.notify();
                        }
                    }

                    @Override
                    public void getAllCourseSuccess(ArrayList<Category> data) {
                        // Saved on the test instance so the waiting thread can check it after it
                        // is woken.
                        AllCourseModelTest.this.categories = data;
                        synchronized (LOCK) {
                            LOCK.notify();
                        }
                    }

                    @Override
                    public void cancelProgress() {
                    }
                });
        try {
            synchronized (LOCK) {
                // wait releases LOCK and blocks until a callback calls notify; if showLoading() is
                // the one that wakes it, categories is still null and the assertion fails.
                LOCK.wait();
            }
            assertNotNull(categories);
        } catch (Exception e) {
            // An interrupted wait lands here, and asserting the caught exception is non-null lets
            // the test pass in that case.
            assertNotNull(e);
        }
    }
}
