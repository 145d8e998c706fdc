package net.ixleria.vclass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixleria.vclass.view.activity.MainActivity;
import net.ixleria.vclass.view.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the account tests share: the start, following started screens, SMS codes, listeners. */
public abstract class AccountTestBase extends AppTestBase {
    private PrintStream mOut;
    private final ByteArrayOutputStream mPrinted = new ByteArrayOutputStream();

    /** Keeps what the stand-in server prints (its SMS codes) while still printing it. */
    @Before
    public void capturePrints() {
        mOut = System.out;
        final PrintStream out = mOut;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (mPrinted) { mPrinted.write(b); }
            }
        }, true));
    }

    @After
    public void restorePrints() {
        System.setOut(mOut);
    }

    /** The latest SMS code the server sent to the mobile. */
    String smsCode(String mobile) {
        Pattern p = Pattern.compile("SMS code for " + mobile + ": (\\d+)");
        String[] code = {null};
        waitFor(() -> {
            String text;
            synchronized (mPrinted) { text = mPrinted.toString(); }
            Matcher m = p.matcher(text);
            while (m.find()) code[0] = m.group(1);
            return code[0] != null;
        });
        return code[0];
    }

    /** MainActivity as SplashActivity opens it, past the one-time permission notice. */
    static MainActivity startMain() {
        prefs().putBoolean("permissionHasTip", true);
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /** Waits for the next started Activity of the class (others started meanwhile are passed over). */
    static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent[] found = {null};
        waitFor(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Builds the Activity the intent names, as Android would start it. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** From the "me" tab: 登录, then the account, password and agreement tick; returns the login screen. */
    static LoginActivity login(MainActivity main, String user, String password) {
        click(main, R.id.fragment_bottom_personal);
        click(main, R.id.tv_login);
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.username_input_et, user);
        type(login, R.id.psw_input_et, password);
        click(login, R.id.tv_check);
        click(login, R.id.btn_login);
        return login;
    }

    /** Calls on a listener, recorded as "method arg1 arg2". */
    static final class Calls {
        final List<String> list = new ArrayList<>();
        final List<Object[]> args = new ArrayList<>();

        <T> T of(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
                if (m.getDeclaringClass() == Object.class) return m.invoke(this, a);
                args.add(a == null ? new Object[0] : a);
                list.add((m.getName() + " " + (a == null ? "" : Arrays.toString(a))).trim());
                return null;
            }));
        }

        /** Waits for a call to the named method and returns its arguments. */
        Object[] await(String method) {
            waitFor(() -> index(method) >= 0);
            return args.get(index(method));
        }

        private int index(String method) {
            for (int i = 0; i < list.size(); i++) if (list.get(i).split(" ")[0].equals(method)) return i;
            return -1;
        }
    }
}
