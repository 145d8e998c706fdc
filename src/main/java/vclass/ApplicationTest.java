/*
 * Builds an application test for VClassApp and creates a fresh AllCourseBiz before each test
 * method; testAllCourset has no body, so it passes whenever setUp succeeds.
 */
package vclass;

import android.test.ApplicationTestCase;

import java.util.ArrayList;

import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.v2.Category;
import net.ixleria.vclass.model.main.AllCourseBiz;

public class ApplicationTest extends ApplicationTestCase<VClassApp> {
    public ApplicationTest() {
        super(VClassApp.class);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        biz = new AllCourseBiz();
    }

    private AllCourseBiz biz;
    private ArrayList<Category> categories;
    private final Integer LOCK = 1;

    public void testAllCourset() {
    }
}
