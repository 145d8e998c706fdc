/*
 * Application test for VClassApp whose one method runs on the UI thread and has no body.
 */
package vclass;

import android.test.ApplicationTestCase;
import android.test.UiThreadTest;

import net.ixleria.vclass.VClassApp;

public class UserModelTest extends ApplicationTestCase<VClassApp> {
    public UserModelTest() {
        super(VClassApp.class);
    }

    @UiThreadTest
    public void testUserModel() throws Exception {
    }
}
