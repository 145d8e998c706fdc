/*
 * Drives each account Biz through its listener and checks which callback fires for each reply
 * code, covering login, logout, library binding, registration, SMS codes and password reset, and
 * also checks that Preferences persists its values. A Calls object from the base class builds the
 * listener with of. Its await waits for the named callback and returns that call's arguments, and
 * its list keeps the callbacks in order as name plus arguments.
 */
package net.ixleria.vclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Collections;

import net.ixleria.vclass.bean.RegisterSendVCodeRespose;
import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.bean.VerifyLibraryRespose;
import net.ixleria.vclass.bean.v2.LibInfo;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.model.IModel.IVerfifyBiz;
import net.ixleria.vclass.model.IModel.login.IBindLibraryBiz;
import net.ixleria.vclass.model.IModel.login.IRegisterBiz;
import net.ixleria.vclass.model.IModel.login.IResetPasswordBiz;
import net.ixleria.vclass.model.IModel.login.IUserBiz;
import net.ixleria.vclass.model.login.BindLibraryBiz;
import net.ixleria.vclass.model.login.RegisterBiz;
import net.ixleria.vclass.model.login.ResetPasswordBiz;
import net.ixleria.vclass.model.login.UserBiz;
import net.ixleria.vclass.model.login.VerifyBiz;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Model layer of the account jobs: each Biz against the stand-in server, by reply code. */
public class AccountBizTest extends AccountTestBase {

    /**
     * Every login-style UserBiz call here reports through OnLoginListener.
     */
    private static IUserBiz.OnLoginListener login(Calls calls) {
        return calls.of(IUserBiz.OnLoginListener.class);
    }

    /**
     * Uses the fixed password 123456. Index 0 of loginSuccess is the User, whose sid later calls
     * need.
     */
    private static User loginUser(String name) {
        Calls calls = new Calls();
        new UserBiz().login(name, "123456", login(calls));
        return (User) calls.await("loginSuccess")[0];
    }

    /**
     * Covers a successful login, a library check whose argument 1 carries the library with id 1, a
     * wrong password mapped to a string resource, and an account that is sent on to binding.
     */
    @Test
    public void userBizLoginAndLibraryCheck() {
        User user = loginUser("test01");
        assertEquals("test01", user.getUserName());
        assertFalse(user.getSid().isEmpty());

        Calls verify = new Calls();
        new UserBiz().verifyLibrary(user, login(verify));
        assertEquals(1, ((VerifyLibraryRespose) verify.await("verifyLibrarySuccess")[1]).getData().getId());

        Calls wrong = new Calls();
        new UserBiz().login("test01", "999999", login(wrong));
        assertEquals(R.string.personal_login_input_error, wrong.await("loginFailed")[0]);

        Calls unbound = new Calls();
        new UserBiz().verifyLibrary(loginUser("test02"), login(unbound));
        unbound.await("loginToBind");
    }

    /**
     * For library accounts, success passes LibInfo as argument 1, while a wrong password and an
     * expired library each map to their own resource.
     */
    @Test
    public void publicLoginByReplyCode() {
        Calls ok = new Calls();
        new UserBiz().doPublicLogin("cityLib", "lib12345", login(ok));
        assertEquals(1, ((LibInfo) ok.await("loginSuccess")[1]).getLibId());

        Calls wrong = new Calls();
        new UserBiz().doPublicLogin("cityLib", "lib00000", login(wrong));
        assertEquals(R.string.personal_login_input_error, wrong.await("loginFailed")[0]);

        Calls expired = new Calls();
        new UserBiz().doPublicLogin("oldLib", "lib12345", login(expired));
        assertEquals(R.string.lib_is_expire2, expired.await("loginFailed")[0]);

        Calls empty = new Calls();
        new UserBiz().doPublicLogin("", "lib12345", login(empty));
        // An empty name fails before any request is made: the list is checked without await and
        // holds only verifyFailed with the hint resource.
        assertEquals("[verifyFailed [" + R.string.personal_login_account_input_hint + "]]", empty.list.toString());
    }

    @Test
    public void logoutSucceedsAlsoForAnEndedSession() {
        String sid = loginUser("test01").getSid();
        Calls first = new Calls();
        new UserBiz().logout(sid, first.of(IUserBiz.OnLogoutListener.class));
        first.await("logoutSuccess");
        Calls again = new Calls();    // 9708: the session is gone on the server
        new UserBiz().logout(sid, again.of(IUserBiz.OnLogoutListener.class));
        again.await("logoutSuccess");
        assertEquals(1, Collections.frequency(first.list, "logoutSuccess"));    // not again on cancelProgress
    }

    @Test
    public void bindLibraryFailuresByReplyCode() {
        // Each failure reply maps to its own resource, while an unmapped code reaches
        // showBindToast with a non-empty text instead.
        Calls wrong = new Calls();
        new BindLibraryBiz().bindLibrary("1003", "cityLib", "wrong123", wrong.of(IBindLibraryBiz.Listener.class));
        assertEquals(R.string.personal_bind_input_error, wrong.await("bindLibraryFailure")[0]);

        Calls expired = new Calls();
        new BindLibraryBiz().bindLibrary("1003", "oldLib", "lib12345", expired.of(IBindLibraryBiz.Listener.class));
        assertEquals(R.string.lib_is_expire_no_bind, expired.await("bindLibraryFailure")[0]);

        Calls unknown = new Calls();    // 9702 has a text in FormatUtil's table
        new BindLibraryBiz().bindLibrary("9999", "cityLib", "lib12345", unknown.of(IBindLibraryBiz.Listener.class));
        assertFalse(((String) unknown.await("showBindToast")[0]).isEmpty());
    }

    @Test
    public void registerStepsByReplyCode() {
        Calls noCode = new Calls();
        new RegisterBiz().registerNew("-1", "13900000022", "123456", noCode.of(IRegisterBiz.OnRegisterListener.class));
        // Code id -1 stops registerNew before any request, so the list is already complete when
        // the call returns.
        assertEquals("[showToast [请先获取验证码]]", noCode.list.toString());

        Calls known = new Calls();
        new RegisterBiz().registerSendVCode("cityLib", "13800000002", known.of(IRegisterBiz.OnRegisterListener.class));
        // Argument 0 is the parsed response, and its use field is 5 for this mobile.
        assertEquals(5, ((RegisterSendVCodeRespose) known.await("registerSendCodeSuccess")[0]).getData().getUse());

        Calls noLib = new Calls();
        new RegisterBiz().registerSendVCode("noSuchLib", "13900000022", noLib.of(IRegisterBiz.OnRegisterListener.class));
        // Register failures pass the message text itself as argument 0, not a resource id.
        assertEquals("图书馆不存在", noLib.await("registerSendCodeFail")[0]);

        Calls badCode = new Calls();
        new RegisterBiz().registerNew("5", "13800000002", "000000", badCode.of(IRegisterBiz.OnRegisterListener.class));
        assertEquals("验证码无效,请重新输入正确的验证码", badCode.await("registerNewFail")[0]);

        Calls badLib = new Calls();
        // Binding needs a live sid, so the test logs in first; library id 99 is then rejected.
        new RegisterBiz().registerBindLibrary("99", loginUser("test01").getSid(), badLib.of(IRegisterBiz.OnRegisterListener.class));
        assertEquals("图书馆不存在", badLib.await("registerBindLibraryFail")[0]);
    }

    @Test
    public void smsCodeAndResetPasswordByReplyCode() {
        Calls taken = new Calls();    // 9716: registering a mobile that already has an account
        new VerifyBiz().getVerifyCode("13800000003", "2", taken.of(IVerfifyBiz.OnVerfifyListener.class));
        assertEquals(R.string.personal_moblie_exist, taken.await("showToast")[0]);

        Calls unknown = new Calls();
        new VerifyBiz().getVerifyCode("13900000033", "1", unknown.of(IVerfifyBiz.OnVerfifyListener.class));
        // For a mobile with no matching reply case, the generic failure resource is shown.
        assertEquals(R.string.personal_VERIFY_loading_failure, unknown.await("showToast")[0]);

        Calls badCode = new Calls();
        new ResetPasswordBiz().resetPassword("13800000003", "654321", "000000", badCode.of(IResetPasswordBiz.Listener.class));
        // Both resetPasswordFail and a showToast with the matching resource must arrive.
        badCode.await("resetPasswordFail");
        assertEquals(R.string.personal_VERIFY_input_error, badCode.await("showToast")[0]);

        Calls noUser = new Calls();
        new ResetPasswordBiz().resetPassword("13900000033", "654321", "000000", noUser.of(IResetPasswordBiz.Listener.class));
        noUser.await("resetPasswordFail");
        assertEquals(R.string.reset_psd_error, noUser.await("showToast")[0]);
    }

    @Test
    public void preferencesKeepTheAccountAcrossInstances() throws Exception {
        prefs().saveUserName("test01");
        prefs().savePassword("123456");
        prefs().setOnlyByWiFi(true);
        // The password must not be stored as plain text under PASSWORD.
        assertNotEquals("123456", RuntimeEnvironment.getApplication().getSharedPreferences(Preferences.PREFERENCE_IXLERIA, 0)
                .getString(Preferences.PASSWORD, ""));
        // Clearing the static mInstance makes prefs() build a new Preferences, so the values below
        // must come from storage, with the password read back as originally given.
        Field instance = Preferences.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("test01", prefs().getUserName());
        assertEquals("123456", prefs().getPassword());
        assertTrue(prefs().isOnlyByWiFi());
    }
}
