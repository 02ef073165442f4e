/*
 * Exercises the app's Client session and its LoginSubscription against a StubTradingServer started
 * fresh for each test. Login finishes with work posted to the UI thread, so every wait goes
 * through await, which idles the main looper between polls. Each test ends with a logged-out
 * client, cleared login state and a stopped server. This keeps state on the shared Client.instance
 * and Control.instance from carrying into the next test.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import account.Account;
import account.IAccountListener;

import atws.shared.md.RecordListener;

import com.connection.auth2.LoadedTokenDataList;
import com.connection.connect.ConnectionParams;

import contract.ConidEx;

import control.Control;
import control.Record;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import login.UserCredentials;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/**
 * The app's session (Client) and login screen subscription against the stand-in trading server,
 * started the way ControlSessionTest starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientLoginTest {
    /**
     * Upper bound for every wait in this class, used both by await and by the listener queues'
     * poll.
     */
    private static final long TIMEOUT_MS = 5000;

    private StubTradingServer m_server;

    @Before
    public void startServer() throws Exception {
        AppHost.newProcess();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        json.put("tickIntervalMs", 0);
        m_server = new StubTradingServer(new StubData(json)).start(0);
        // The port property must be set before any login, so the connection goes to this server.
        System.setProperty(ConnectionParams.PORT_PROPERTY, String.valueOf(m_server.port()));
    }

    @After
    public void stopServer() {
        // Logging out and clearing the login subscription reset the singletons before the server
        // stops, so the next test starts logged out.
        Client.instance().logout();
        Client.instance().loginSubscription().clearState();
        m_server.stop();
        System.clearProperty(ConnectionParams.PORT_PROPERTY);
    }

    /** Waits for the condition, running what was posted to the UI thread meanwhile. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time; each round idles the main looper first, so work the
        // session posted to the UI thread runs before the condition is read.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            // A 20 ms sleep between checks within a 5000 ms limit gives at most about 250 rounds.
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void rightPasswordLogsInAndAccountsReachListener() throws Exception {
        // Events are queued so each poll below can wait up to TIMEOUT_MS for the next one, in
        // arrival order.
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        IAccountListener listener = new IAccountListener() {
            @Override
            public void accountSelected(Account account) {
                events.add("selected:" + (account != null ? account.accountCode() : null));
            }

            @Override
            public void onAccountListChanged() {
                // The list size is read at callback time, so "list:2" means two accounts were
                // already loaded when the change fired.
                events.add("list:" + Control.instance().allocatDataHolder().accounts().size());
            }
        };
        Control.instance().addAccountListener(listener);
        final Client client = Client.instance();
        LoginSubscription subscription = client.loginSubscription();
        try {
            assertTrue(subscription.allowLogin());
            subscription.doPaidLogin(new UserCredentials("demo", "demo123"));
            // the progress state is cleared on the UI thread after the login is done
            assertTrue(await(() -> client.isLoginDone() && subscription.currentState() == null));
            // The list change must come before the selection; the demo data yields two accounts
            // and selects DU100001.
            assertEquals("list:2", events.poll(TIMEOUT_MS, java.util.concurrent.TimeUnit.MILLISECONDS));
            assertEquals("selected:DU100001", events.poll(TIMEOUT_MS, java.util.concurrent.TimeUnit.MILLISECONDS));

            assertTrue(client.isPaidUser());
            assertFalse(client.isDemoUser());
            assertFalse(client.isReadOnlyPaidUser());
            assertEquals("demo", client.paidUsername());
            assertTrue(client.allowContractPnl());
            // Once logged in, a further login is refused.
            assertFalse(subscription.allowLogin());

            // the session leaves a token; a token login with the password logs in again
            LoadedTokenDataList tokens = client.loadAllAvailableTokens();
            assertEquals("demo", tokens.tokens().get(0).userName());
            // A first argument of true keeps the stored tokens, which lastLogoutWithKeepTokes then
            // reports.
            client.applicationLogOut(true, false, null);
            assertFalse(client.isLoginDone());
            assertTrue(subscription.lastLogoutWithKeepTokes());
            // A token login given the password logs in with full rights.
            subscription.doTokenLogin(tokens.password("demo123"));
            assertTrue(await(client::isLoginDone));
            assertFalse(client.isReadOnly());
            // a token login without a password sends the token that the server gave at login: the server takes it (read-only)
            tokens = client.loadAllAvailableTokens();
            client.applicationLogOut(true, false, null);
            subscription.doTokenLogin(tokens);
            // The wait also ends on a failure reason, so a rejected token does not spin until the
            // timeout; the isReadOnly check then tells which case happened.
            assertTrue(await(() -> client.isLoginDone() || subscription.lastFailureReason() != null));
            assertTrue(client.isReadOnly());
            // a logout that does not keep the tokens drops them
            client.applicationLogOut(false, false, null);
            assertTrue(client.loadAllAvailableTokens().isEmpty());
        } finally {
            Control.instance().removeAccountListener(listener);
        }
    }

    @Test
    public void wrongPasswordReachesTheLoginScreen() throws Exception {
        Client client = Client.instance();
        final LoginSubscription subscription = client.loginSubscription();
        // A set-up activity gives the subscription a real window to show its dialog in.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        subscription.bindActivity(screen);
        try {
            subscription.doPaidLogin(new UserCredentials("demo", "wrong"));
            // The wait ends once a user message appears, which the failed login produces.
            assertTrue(await(() -> subscription.userMessage() != null));
            assertEquals("Invalid username or password", subscription.userMessage());
            assertEquals("BAD_PASSWORD", subscription.lastFailureReason());
            // A bad password asks for the password field to be cleared and leaves login allowed
            // for another try.
            assertTrue(subscription.clearPassword());
            assertFalse(client.isLoginDone());
            assertTrue(subscription.allowLogin());
            // the bound screen shows the message
            android.app.Dialog dialog = subscription.currentState().dialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
        } finally {
            // Unbinding in finally keeps the screen from staying bound to the shared subscription
            // in later tests.
            subscription.unbindActivity(screen);
        }
    }

    @Test
    public void recordListenerPassesMarketDataChangesToItsScreen() throws Exception {
        Client client = Client.instance();
        client.loginSubscription().doPaidLogin(new UserCredentials("demo", "demo123"));
        assertTrue(await(client::isLoginDone));

        final BlockingQueue<String> shown = new LinkedBlockingQueue<>();
        // The listener adds each record's last price as a string; the FlagsHolder names the fields
        // subscribed, symbol and last price.
        RecordListener listener = new RecordListener(r -> shown.add(r.value(MktDataField.LAST_PRICE)),
            new FlagsHolder(MktDataField.SYMBOL, MktDataField.LAST_PRICE));
        Record record = Control.instance().getRecord(new ConidEx("1001@SMART"));
        record.subscribe(listener);
        try {
            // The demo data's starting price of 100 must arrive first; then the tick of 101.5 must
            // reach the listener.
            assertTrue(await(() -> shown.contains("100")));
            m_server.tick("1001@SMART", 101.5);
            assertTrue(await(() -> shown.contains("101.5")));
            // without a screen the listener stays subscribed but shows nothing
            listener.listenable(null);
            shown.clear();
            m_server.tick("1001@SMART", 102);
            // This negative check always waits the full TIMEOUT_MS, since await only returns early
            // when the condition turns true.
            assertFalse(await(() -> !shown.isEmpty()));
        } finally {
            // Unsubscribing in finally keeps the shared record from holding the listener after the
            // test.
            record.unsubscribe(listener);
        }
    }
}
