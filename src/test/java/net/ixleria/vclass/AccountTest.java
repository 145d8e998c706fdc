/*
 * Drives the account screens from the "me" tab of the main screen end to end, using the helpers of
 * AccountTestBase. Each test starts MainActivity, clicks and types on real views, and follows each
 * Intent a screen starts by building that Activity itself. Server answers arrive asynchronously,
 * so every check of a toast, a started screen or shown text polls through waitFor. Results are
 * checked in the stored preferences (user name, sid, switches) and in what the screens then show.
 */
package net.ixleria.vclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.ixleria.vclass.activity.AboutActivity;
import net.ixleria.vclass.activity.RegistrationTermsActivity;
import net.ixleria.vclass.activity.SettingsActivity;
import net.ixleria.vclass.model.IModel.IUserCenterBiz;
import net.ixleria.vclass.model.main.UserCenterBiz;
import net.ixleria.vclass.view.activity.MainActivity;
import net.ixleria.vclass.view.activity.login.LoginActivity;
import net.ixleria.vclass.view.activity.login.MobileInputActivity;
import net.ixleria.vclass.view.activity.login.ModifyPasswordActivity;
import net.ixleria.vclass.view.activity.login.PublicLoginActivity;
import net.ixleria.vclass.view.activity.login.RegisterActivity;
import net.ixleria.vclass.view.activity.login.ResetPasswordActivity;
import net.ixleria.vclass.view.activity.login.VerifyMobileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Register, passwords, settings and about, from the "me" tab of the main screen. */
public class AccountTest extends AccountTestBase {

    @Test
    public void registerWithTheLibraryAccountAndAnSmsCode() {
        // startMain marks the permission notice as already shown, so the notice does not block the
        // first taps on the main screen.
        MainActivity main = startMain();
        click(main, R.id.fragment_bottom_personal);
        click(main, R.id.tv_register);
        // follow waits for the next started PublicLoginActivity, passing over any other started
        // Activity, then builds it with that same Intent.
        PublicLoginActivity pub = follow(main, PublicLoginActivity.class);
        type(pub, R.id.edt_account, "cityLib");
        type(pub, R.id.edt_password, "lib12345");
        click(pub, R.id.btn_login);
        RegisterActivity reg = follow(pub, RegisterActivity.class);
        click(reg, R.id.text_register_terms);
        // Only checks that the terms screen was launched; it is not built, so reg stays the screen
        // under test.
        started(reg, RegistrationTermsActivity.class);

        String mobile = "13900000011";
        type(reg, R.id.edt_mobile, mobile);
        click(reg, R.id.tv_get_sms_code);
        waitToast("获取验证码成功！");
        // The code is read from what the server printed for this mobile, so it must be taken after
        // the success toast shows the request went out.
        String code = smsCode(mobile);
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(true);
        // Types a code sure to be wrong: "111111" if the real code is "000000", otherwise
        // "000000". On this screen the edt_password field takes the SMS code.
        type(reg, R.id.edt_password, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.btn_complete_reg);
        waitToast("验证码无效,请重新输入正确的验证码");
        // The same screen is reused; only the code field changes, and the agreement box stays
        // ticked.
        type(reg, R.id.edt_password, code);
        click(reg, R.id.btn_complete_reg);
        started(reg, MainActivity.class);
        assertEquals(mobile, prefs().getUserName());
        assertEquals(mobile, prefs().getDefaultUserName());
        assertEquals("1", prefs().getLibraryId());
        // The main screen updates its name label asynchronously, so this polls until the label
        // shows the mobile.
        waitFor(() -> ((TextView) main.findViewById(R.id.personal_name_tv)).getText().toString().equals(mobile));
    }

    @Test
    public void forgottenPasswordIsResetBySmsThenChangedBack() {
        MainActivity main = startMain();
        click(main, R.id.fragment_bottom_personal);
        click(main, R.id.tv_login);
        LoginActivity login = follow(main, LoginActivity.class);
        click(login, R.id.forget_textview);
        MobileInputActivity input = follow(login, MobileInputActivity.class);
        type(input, R.id.edit_mobile_num, "13800000001");
        click(input, R.id.btn_confirm);
        VerifyMobileActivity verify = follow(input, VerifyMobileActivity.class);
        // On this screen the field with id edit_mobile_num takes the SMS code, not the mobile.
        type(verify, R.id.edit_mobile_num, smsCode("13800000001"));
        click(verify, R.id.btn_submit_verify_code);
        ResetPasswordActivity reset = follow(verify, ResetPasswordActivity.class);
        type(reset, R.id.edt_password, "654321");
        type(reset, R.id.edt_re_password, "654321");
        click(reset, R.id.btn_complete);
        // A reset password goes back to the login screen with CLEAR_TOP, and that Intent is built
        // as a fresh LoginActivity to log in with the new password.
        Intent back = started(reset, LoginActivity.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        login = open(LoginActivity.class, back);
        type(login, R.id.username_input_et, "test01");
        type(login, R.id.psw_input_et, "654321");
        // tv_check ticks the agreement; login is refused without it.
        click(login, R.id.tv_check);
        click(login, R.id.btn_login);
        started(login, MainActivity.class);

        // change password, logged in: a wrong old password first
        String sid = prefs().getSid();
        // The main screen is still alive, so its password row is clicked directly after the login.
        click(main, R.id.user_modify_password);
        ModifyPasswordActivity modify = follow(main, ModifyPasswordActivity.class);
        type(modify, R.id.edt_old_password, "999999");
        type(modify, R.id.edt_new_password, "123456");
        type(modify, R.id.edt_new_confirm_password, "123456");
        click(modify, R.id.btn_complete);
        waitToast(str(R.string.personal_old_psd_error));
        // Only the old password is retyped; the new password fields keep their text from the first
        // try.
        type(modify, R.id.edt_old_password, "654321");
        click(modify, R.id.btn_complete);
        // A successful change finishes the screen, and only then is its toast checked; the sid
        // must change too.
        waitFor(modify::isFinishing);
        assertEquals("密码修改成功", toast());
        assertNotEquals(sid, prefs().getSid());
    }

    @Test
    public void settingsKeepSwitchesClearCacheAndLogOut() throws Exception {
        MainActivity main = startMain();
        started(login(main, "test01", "123456"), MainActivity.class);
        String sid = prefs().getSid();
        // Puts 2048 bytes in the cache so the shown cache size cannot be "0B" before clearing.
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "img.tmp"))) {
            out.write(new byte[2048]);
        }
        click(main, R.id.user_setting);
        SettingsActivity settings = follow(main, SettingsActivity.class);
        assertNotEquals("0B", ((TextView) settings.findViewById(R.id.data_size)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_logout).getVisibility());

        assertFalse(prefs().isOnlyByWiFi());
        click(settings, R.id.btn_only_wifi_down);
        assertTrue(prefs().isOnlyByWiFi());
        // With only-Wi-Fi on, downloading is allowed exactly when onWifi() is true.
        assertEquals(onWifi(), prefs().canDownload());
        click(settings, R.id.btn_only_2g3g);
        assertFalse(prefs().is2G3GDown());

        click(settings, R.id.clear_cache_rl);
        // The cache is cleared only after the confirm button in the dialog is clicked.
        clickDialog(R.id.tv_confirm);
        waitToast(str(R.string.clear_end));
        assertEquals("0B", ((TextView) settings.findViewById(R.id.data_size)).getText().toString());
        assertFalse(new File(main.getCacheDir(), "img.tmp").exists());

        click(settings, R.id.btn_loginout);
        clickDialog(R.id.tv_confirm);
        started(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertTrue(prefs().getUserName().isEmpty());
        assertNotEquals(sid, prefs().getSid());    // cleared (the main screen may fetch a visitor sid)
        waitFor(() -> main.findViewById(R.id.layout_login).getVisibility() == View.VISIBLE);
        // The old sid is sent straight to UserCenterBiz; the recording listener must get
        // sidInvalid, so the server no longer accepts it.
        Calls calls = new Calls();
        new UserCenterBiz().getUserInfo("1", sid, calls.of(IUserCenterBiz.Listener.class));
        calls.await("sidInvalid");
    }

    @Test
    public void aboutShowsTheVersionAndDialsSupport() {
        MainActivity main = startMain();
        click(main, R.id.fragment_bottom_personal);
        click(main, R.id.user_about_vclass);
        AboutActivity about = follow(main, AboutActivity.class);
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        click(about, R.id.phone_call);
        // The dial Intent names no component, so it is taken directly rather than through started.
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:010-00000000", call.getDataString());
        assertTrue(((TextView) about.findViewById(R.id.phone_call)).getText().toString().contains("010-00000000"));
    }

    /**
     * Compares the network type reported by NetworkManager with 1.
     */
    private static boolean onWifi() {
        return net.ixleria.lib.net.NetworkManager.searchNetworkType(RuntimeEnvironment.getApplication()) == 1;
    }

    /**
     * Fails unless the latest dialog is showing; idle then runs the work posted by the click.
     */
    private static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        idle();
    }
}
