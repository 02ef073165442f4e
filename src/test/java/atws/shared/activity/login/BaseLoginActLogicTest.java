/*
 * Exercises BaseLoginActLogic on Screen, a minimal FragmentActivity with only the user name and
 * password fields that records toast message ids. Before each test a StubTradingServer starts with
 * ticks set to 0, and its port goes into the ConnectionParams property. After each test the client
 * logs out, the login subscription state is cleared and the server stops. Tests that log in wait
 * through await, which idles the main looper and polls a condition for up to TIMEOUT_MS.
 */
package atws.shared.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import atws.app.Client;
import atws.shared.activity.launcher.LauncherActLogic;
import atws.shared.auth.token.UserCredentialsValidationCallback;
import atws.shared.ui.tooltip.Tooltip;

import com.connection.auth2.LoadedTokenDataList;
import com.connection.connect.ConnectionParams;
import com.connection.connect.UserType;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import login.UserCredentials;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubData;
import stubs.StubTradingServer;

/**
 * The login logic on a plain screen: the user name filters, the check of the fields, the paid,
 * demo and auto logins against the stand-in trading server.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLoginActLogicTest {
    /**
     * Upper bound, in milliseconds, for each await.
     */
    private static final long TIMEOUT_MS = 5000;

    /** A login screen with just the two fields. */
    public static class Screen extends FragmentActivity implements ILoginActProvider {
        EditText m_username;
        EditText m_password;
        /**
         * Message ids passed to showToast, in call order; the field-check test counts them.
         */
        final List<Integer> m_toasts = new ArrayList<>();
        /**
         * Created in onCreate after both fields are set up, with this screen as its
         * ILoginActProvider; tests call it directly.
         */
        BaseLoginActLogic m_logic;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            m_username = new EditText(this);
            // The filters rewrite typed text: UserNameFilter drops the characters it rejects and
            // AllLowerCase lowers the rest. So 'De mo!' ends up as 'demo' in the first test.
            m_username.setFilters(new InputFilter[]{new BaseLoginActLogic.UserNameFilter(), new BaseLoginActLogic.AllLowerCase()});
            m_password = new EditText(this);
            root.addView(m_username);
            root.addView(m_password);
            setContentView(root);
            m_logic = new BaseLoginActLogic(this);
        }

        @Override
        public FragmentActivity getFragmentActivity() {
            return this;
        }

        @Override
        public EditText editUsername() {
            return m_username;
        }

        @Override
        public EditText editPassword() {
            return m_password;
        }

        /**
         * This and the other empty callbacks do nothing, so validation results are seen only
         * through toasts and the validation callback.
         */
        @Override
        public void startLogin() {
        }

        @Override
        public void onPaidLoginClick(LoadedTokenDataList tokenDataList) {
        }

        @Override
        public boolean isFullAccessLogin() {
            return false;
        }

        @Override
        public void applyBackgroundColorFilter(boolean add) {
        }

        @Override
        public void showTooltip(Tooltip tooltip, View anchor) {
        }

        @Override
        public void showToast(int msgId, int duration) {
            m_toasts.add(msgId);
        }

        /**
         * Dialog ids the logic knows are built by it; any other id falls back to the activity's
         * default.
         */
        @Override
        public Dialog onCreateDialog(int id, Bundle args) {
            Dialog dialog = m_logic.onCreateDialog(id, args);
            return dialog != null ? dialog : super.onCreateDialog(id, args);
        }
    }

    private StubTradingServer m_server;

    @Before
    public void startServer() throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        // tickIntervalMs is set to 0 in the loaded JSON before the server is built from it.
        json.put("tickIntervalMs", 0);
        m_server = new StubTradingServer(new StubData(json)).start(0);
        System.setProperty(ConnectionParams.PORT_PROPERTY, String.valueOf(m_server.port()));
    }

    @After
    public void stopServer() {
        // Client is reached through instance(), so logging out and clearing the login subscription
        // state keep one test's login from carrying into the next.
        Client.instance().logout();
        Client.instance().loginSubscription().clearState();
        m_server.stop();
        System.clearProperty(ConnectionParams.PORT_PROPERTY);
    }

    /**
     * Returns true as soon as the condition holds, checking after each looper idle with 20 ms
     * sleeps between rounds, and false once TIMEOUT_MS has passed. Callers assert on the result,
     * so a timeout fails the test instead of hanging it.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The one-element array lets the anonymous callback hand back a value. It starts as a non-null
     * 'unset' credential, so a null read back shows the callback was called with null, while
     * 'unset' would mean it never ran.
     */
    private static UserCredentials[] validate(Screen screen) {
        final UserCredentials[] result = {new UserCredentials("unset", "")};
        screen.m_logic.validatePaidUserCredentials(new UserCredentialsValidationCallback(null, screen) {
            @Override
            public void onUserCredentialsValidated(UserCredentials validUserCredentials) {
                result[0] = validUserCredentials;
            }
        });
        return result;
    }

    @Test
    public void userNameFieldKeepsOnlyLowerCaseUserNameCharacters() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.m_username.setText("De mo!");
        assertEquals("demo", screen.m_username.getText().toString());
        assertTrue(screen.m_logic.isUsernameValid("demo_1.x@y-z"));
        assertFalse(screen.m_logic.isUsernameValid("de mo"));
        assertFalse(screen.m_logic.isUsernameValid(""));
    }

    @Test
    public void fieldsAreCheckedBeforeTheLogin() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Empty fields give null, and so does a missing password after the user name; each failed
        // check shows one toast, hence two.
        assertNull(validate(screen)[0]);
        screen.m_username.setText("demo");
        assertNull(validate(screen)[0]);
        assertEquals(2, screen.m_toasts.size());

        screen.m_password.setText("demo123");
        UserCredentials credentials = validate(screen)[0];
        assertEquals("demo", credentials.loginName());
        assertEquals(UserType.PROD, credentials.userType());
        // Paper mode changes only the user type of the validated credentials and swaps which login
        // config item shows. It is switched off again before the real login, so that login
        // validates as PROD.
        screen.m_logic.selectPaperTradingMode(true);
        assertEquals(UserType.PAPER, validate(screen)[0].userType());
        assertTrue(screen.m_logic.showLiveLoginConfigItem());
        assertFalse(screen.m_logic.showPaperLoginConfigItem());
        screen.m_logic.selectPaperTradingMode(false);

        // The validated credentials go straight to the login subscription, and the test waits for
        // the client to report the login done under the same paid user name.
        Client.instance().loginSubscription().doPaidLogin(validate(screen)[0]);
        assertTrue(await(() -> Client.instance().isLoginDone()));
        assertEquals("demo", Client.instance().paidUsername());
    }

    @Test
    public void demoUserWithoutPasswordAsksForTheDemoEmail() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.m_username.setText("demo");
        // The demo email path is offered for this user name only while the password is empty.
        assertTrue(screen.m_logic.startDemoLoginEmailIfReasonable());
        screen.m_password.setText("demo123");
        assertFalse(screen.m_logic.startDemoLoginEmailIfReasonable());
    }

    @Test
    public void autoLoginLogsInWithTheCredentialsOfTheIntent() throws Exception {
        Intent intent = new Intent()
                .putExtra(LauncherActLogic.PAID_AUTO_LOGIN, true)
                .putExtra(BaseLoginActLogic.PAID_AUTO_LOGIN_USERNAME, "demo")
                .putExtra(BaseLoginActLogic.PAID_AUTO_LOGIN_PASSWORD, "demo123");
        // attemptAutoLogin refuses a saved instance state, a false second argument, and an intent
        // without user name and password. Only the full intent with null state and true starts a
        // login.
        assertFalse(BaseLoginActLogic.attemptAutoLogin(new Bundle(), true, intent));
        assertFalse(BaseLoginActLogic.attemptAutoLogin(null, false, intent));
        assertFalse(BaseLoginActLogic.attemptAutoLogin(null, true, new Intent().putExtra(LauncherActLogic.PAID_AUTO_LOGIN, true)));
        assertTrue(BaseLoginActLogic.attemptAutoLogin(null, true, intent));
        assertTrue(await(() -> Client.instance().isLoginDone()));
    }
}
