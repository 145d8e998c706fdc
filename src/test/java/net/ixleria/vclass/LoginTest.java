/*
 * Tests that log in from the main screen against the server's fixed accounts: test01 succeeds, a
 * wrong password, the unknown nobody9 and test03 (expired library) fail, and test04 has no library
 * until it binds one. Each test starts MainActivity first, so the "me" tab is alive to receive the
 * login broadcast. The tests then check the stored prefs, toasts and the Activities started.
 */
package net.ixleria.vclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.view.activity.MainActivity;
import net.ixleria.vclass.view.activity.login.BindLibraryActivity;
import net.ixleria.vclass.view.activity.login.LoginActivity;
import net.ixleria.vclass.view.activity.login.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Log in and bind a library, from the "me" tab of the main screen. */
public class LoginTest extends AccountTestBase {

    @Test
    public void loginSavesTheSessionAndTheMeTabShowsTheUser() {
        MainActivity main = startMain();
        LoginActivity login = login(main, "test01", "123456");
        // A successful login starts MainActivity and finishes the login screen.
        started(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("test01", prefs().getUserName());
        assertEquals("123456", prefs().getPassword());
        assertEquals("普通读者", prefs().getUserType());
        assertEquals("1", prefs().getLibraryId());
        assertFalse(prefs().getSid().isEmpty());
        // the stored fields are DES-encrypted
        String raw = RuntimeEnvironment.getApplication().getSharedPreferences("PrefsCommons", 0).getString("username", "");
        assertNotEquals("test01", raw);
        // the tab behind gets the login-success broadcast and shows the logged-in state
        waitFor(() -> ((TextView) main.findViewById(R.id.personal_name_tv)).getText().toString().equals("test01"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.personal_name_tv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_login).getVisibility());
    }

    @Test
    public void loginNeedsTheTickAndShowsEachFailure() {
        MainActivity main = startMain();
        // 654321 is the wrong password for test01.
        LoginActivity login = login(main, "test01", "654321");
        waitToast(str(R.string.personal_login_input_error));
        click(login, R.id.tv_check);    // untick
        type(login, R.id.psw_input_et, "123456");
        click(login, R.id.btn_login);
        // This message is compared as a literal text, not looked up as a resource.
        assertEquals("请勾选同意下面的用户协议和隐私保护政策才能继续哦", toast());
        click(login, R.id.tv_check);
        type(login, R.id.username_input_et, "nobody9");
        click(login, R.id.btn_login);
        waitToast(str(R.string.personal_login_not_exist));
        type(login, R.id.username_input_et, "test03");
        click(login, R.id.btn_login);
        waitToast(str(R.string.lib_is_expire));
        // None of these failures stores a user name, and the screen stays open.
        assertTrue(prefs().getUserName().isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementAndPolicyLinksOpenTheWebPage() {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        TextView clause = login.findViewById(R.id.tv_clause);
        // The clause text carries three ClickableSpans, in the same order as the expected rows
        // below.
        ClickableSpan[] links = ((Spanned) clause.getText()).getSpans(0, clause.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        // Each row holds the URL resource and the title resource expected for one link.
        int[][] expected = {{R.string.user_agreement_url, R.string.user_agreement},
                {R.string.user_policy_url, R.string.user_policy}, {R.string.user_policy_children_url, R.string.user_policy_children}};
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(clause);
            // Each link must start WebViewActivity with its own url and title extras.
            Intent web = started(login, WebViewActivity.class);
            assertEquals(str(expected[i][0]), web.getStringExtra("url"));
            assertEquals(str(expected[i][1]), web.getStringExtra("title"));
        }
        WebViewActivity page = open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", str(R.string.user_policy_url)).putExtra("title", str(R.string.user_policy)));
        // Opened with these extras, the web page stays open.
        assertFalse(page.isFinishing());
    }

    /** test04 is unbound (9714) until this binds it; test02 stays unbound for other tests. */
    @Test
    public void unboundAccountBindsALibraryThenEntersMain() {
        MainActivity main = startMain();
        // For test04 the login screen asks for a bind instead of opening MainActivity.
        LoginActivity login = login(main, "test04", "123456");
        ShadowActivity.IntentForResult bind = bindRequest(login);
        assertEquals(2, bind.requestCode);
        assertEquals("test04", bind.intent.getStringExtra("userName"));
        BindLibraryActivity screen = open(BindLibraryActivity.class, bind.intent);
        // The account name comes from the userName extra and cannot be edited.
        assertFalse(screen.findViewById(R.id.et_username).isEnabled());
        type(screen, R.id.edt_account, "cityLib");
        type(screen, R.id.edt_password, "wrong123");
        click(screen, R.id.btn_bind);
        waitToast(str(R.string.personal_bind_input_error));
        type(screen, R.id.edt_password, "lib12345");
        click(screen, R.id.btn_bind);
        waitFor(screen::isFinishing);
        // A good bind ends with RESULT_OK, and the result carries the bound user, 1004.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("1004", ((User) result.getSerializableExtra("user")).getUserId());
        // Binding alone stores nothing; saving happens when the login screen receives the result.
        assertTrue(prefs().getUserName().isEmpty());

        // The result is fed back to the login screen by hand.
        shadowOf(login).receiveResult(bind.intent, Activity.RESULT_OK, result);
        started(login, MainActivity.class);
        assertEquals("test04", prefs().getUserName());
        assertEquals("1", prefs().getLibraryId());
        assertEquals(str(R.string.personal_bind_success), toast());
        waitFor(() -> ((TextView) main.findViewById(R.id.personal_name_tv)).getText().toString().equals("test04"));
    }

    /** The next Activity the login screen started for a result: the bind screen. */
    private static ShadowActivity.IntentForResult bindRequest(LoginActivity login) {
        // A one-slot array lets the lambda set the result, because a captured local must be
        // effectively final.
        ShadowActivity.IntentForResult[] r = {null};
        waitFor(() -> {
            ShadowActivity.IntentForResult next;
            // This takes queued for-result starts one at a time and skips any other screen; it
            // stops at the bind screen, so later starts stay queued.
            while (r[0] == null && (next = shadowOf(login).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent().getClassName().equals(BindLibraryActivity.class.getName())) r[0] = next;
            }
            return r[0] != null;
        });
        return r[0];
    }
}
