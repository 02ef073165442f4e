/*
 * Exercises the Control singleton from end to end against a StubTradingServer, which each test
 * starts on a free port from stubs/data/demo.json with ticking turned off; the client is pointed
 * at it through the ConnectionParams port system property. Login outcomes reach m_loginEvents
 * through m_loginListener. Other tests queue their callbacks in local BlockingQueues and poll them
 * with TIMEOUT_S, so each assertion waits for exactly one event. QueueListener and QueueCommand
 * queue record changes and command answers, and liveOrders and find read the order list back.
 * After each test Control logs out, the server stops and the property is cleared, so the next test
 * starts logged out against a new server.
 */
package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import account.Account;
import account.IAccountListener;

import com.connection.connect.CommunicationFailure;
import com.connection.connect.ConnectionParams;
import com.connection.fix.FixUtils;

import command.BaseOkFailCommand;

import contract.ConidEx;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import login.ILoginListener;
import login.UserCredentials;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import orders.CancelOrderMessage;
import orders.ICancelOrderProcessor;
import orders.LiveOrdersMessage;
import orders.PlaceOrderMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/**
 * The app's Control against the stand-in trading server: login, accounts, market data, orders.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlSessionTest {
    /**
     * In seconds; used by every poll that waits for a server answer.
     */
    private static final long TIMEOUT_S = 5;

    private StubTradingServer m_server;
    /**
     * Holds "ok", "failed:<reason>" or "disconnected:<type>", added from the client's callback
     * thread.
     */
    private final BlockingQueue<String> m_loginEvents = new LinkedBlockingQueue<>();

    private final ILoginListener m_loginListener = new ILoginListener() {
        @Override
        public void onLoggedIn() {
            m_loginEvents.add("ok");
        }

        @Override
        public void onLoginFailed(String reason, String text) {
            m_loginEvents.add("failed:" + reason);
        }

        @Override
        public void onDisconnected(CommunicationFailure failure) {
            m_loginEvents.add("disconnected:" + failure.type());
        }
    };

    @Before
    public void startServer() throws Exception {
        AppHost.newProcess();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        json.put("tickIntervalMs", 0); // prices move only when the test ticks
        // start(0) lets the system choose a free port, which port() then reads back.
        m_server = new StubTradingServer(new StubData(json)).start(0);
        // Login connects to the port named by this property, so it must be set before any login;
        // one test below repoints it.
        System.setProperty(ConnectionParams.PORT_PROPERTY, String.valueOf(m_server.port()));
    }

    @After
    public void stopServer() {
        Control.instance().logout();
        m_server.stop();
        System.clearProperty(ConnectionParams.PORT_PROPERTY);
    }

    private String login(String password) throws InterruptedException {
        Control.instance().login(new UserCredentials("demo", password), m_loginListener);
        // Returns null if no login outcome arrives within TIMEOUT_S.
        return m_loginEvents.poll(TIMEOUT_S, TimeUnit.SECONDS);
    }

    @Test
    public void loginWithWrongThenRightPassword() throws Exception {
        Control control = Control.instance();
        // A wrong password gives BAD_PASSWORD and leaves Control logged out, and the same instance
        // can then log in.
        assertEquals("failed:BAD_PASSWORD", login("wrong"));
        assertFalse(control.isLoggedIn());

        assertEquals("ok", login("demo123"));
        assertTrue(control.isLoggedIn());
        // The server counts exactly one logged-in session for this client.
        assertEquals(1, m_server.loggedInSessions());
        // flags and user data come from the server's data file
        assertTrue(control.allowedFeatures().allowFyi());
        assertTrue(control.allowedFeatures().allowBondTrading());
        assertTrue(control.userAccountTypes().isProdLikePaperAccount());
        assertFalse(control.userAccountTypes().isDemoUser());
        assertNotNull(control.ccpSessionId());
        // The security seed from the data file is 8 bytes long.
        assertEquals(8, control.securitySeed().length);
        // The BBO exchange map for "US" resolves the code "Q" to NASDAQ.
        assertEquals("NASDAQ", control.getBBOExchangesMap("US").get("Q"));

        // Sent before logout and looked for in the server log at the end of the test.
        control.sendLoggingMessageToServer("USER_FEEDBACK: test", notify.LoggingMessage.Severity.INFO);
        control.logout();
        assertFalse(control.isLoggedIn());
        assertNull(control.account());
        // The server notices the session ending on its own thread, so the test waits up to 2
        // seconds in 20 ms steps before checking the count.
        long end = System.currentTimeMillis() + 2000;
        while (m_server.loggedInSessions() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, m_server.loggedInSessions());
        assertTrue(m_server.serverLog().contains("USER_FEEDBACK: test"));
    }

    @Test
    public void listWithEmptyFirstItemKeepsAllItemsOnTheWire() throws Exception {
        // a list sent in one field (items joined by the item separator) reads back item by item,
        // an empty first item included
        List<String> items = Arrays.asList("", "1001@SMART", "2001@IDEALPRO");
        // All three items go into one ITEMS field, joined by FLD_SEP.
        String line = new BaseMessage("SC").add(FixTags.ITEMS, FixUtils.join(items, FixUtils.FLD_SEP)).encode();
        // encode ends the line with one character, which is cut off here so that parse sees the
        // line the way a reader delivers it.
        MessageProxy read = MessageProxy.parse(line.substring(0, line.length() - 1)); // the line as read, without its end
        // Splitting must keep the leading empty item: three items come back, not two.
        assertEquals(items, FixUtils.split(read.tagValue(FixTags.ITEMS), FixUtils.FLD_SEP));
    }

    @Test
    public void serverGoingAwayIsReported() throws Exception {
        assertEquals("ok", login("demo123"));
        // Stopping the server while logged in makes the listener report CONNECTION_LOST and leaves
        // Control logged out.
        m_server.stop();
        assertEquals("disconnected:CONNECTION_LOST", m_loginEvents.poll(TIMEOUT_S, TimeUnit.SECONDS));
        assertFalse(Control.instance().isLoggedIn());
        // a pending request hears of it too; nothing is sent without a link
        QueueCommand command = new QueueCommand();
        // A request sent after the link is gone fails at once through the command's fail path with
        // "not connected".
        Control.instance().sendMessage(new LiveOrdersMessage(null), command);
        assertEquals("fail:not connected", command.m_answers.poll(TIMEOUT_S, TimeUnit.SECONDS));

        // the freed port could be handed to the client's own socket; a bound, never listening one is refused
        try (java.net.Socket held = new java.net.Socket()) {
            held.bind(new java.net.InetSocketAddress("127.0.0.1", 0));
            // The port property now names the bound socket, so the login below targets it;
            // stopServer clears the property afterwards.
            System.setProperty(ConnectionParams.PORT_PROPERTY, String.valueOf(held.getLocalPort()));
            assertEquals("failed:CONNECT_FAILED", login("demo123"));
        }
        assertFalse(Control.instance().isLoggedIn());
    }

    @Test
    public void accountListAndSelectionReachListener() throws Exception {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // The listener records the list size on each list change and the selected account code on
        // each selection; a null account is recorded as "selected:null".
        IAccountListener listener = new IAccountListener() {
            @Override
            public void accountSelected(Account account) {
                events.add("selected:" + (account != null ? account.accountCode() : null));
            }

            @Override
            public void onAccountListChanged() {
                events.add("list:" + Control.instance().allocatDataHolder().accounts().size());
            }
        };
        Control control = Control.instance();
        control.addAccountListener(listener);
        try {
            assertEquals("ok", login("demo123"));
            // The list change, with two accounts, arrives before the first selection.
            assertEquals("list:2", events.poll(TIMEOUT_S, TimeUnit.SECONDS));
            assertEquals("selected:DU100001", events.poll(TIMEOUT_S, TimeUnit.SECONDS));
            // The account selected by default is the master, and with two accounts this is not a
            // single-account setup.
            assertTrue(control.account().isMaster());
            assertFalse(control.allocatDataHolder().singleAccountSetup());

            // The second account is found by its allocation id and carries the display name from
            // the data file.
            Account savings = control.allocatDataHolder().findByAllocId("DU100002");
            assertEquals("Savings", savings.displayName());
            // Selecting another account raises a second accountSelected event.
            control.account(savings);
            assertEquals("selected:DU100002", events.poll(TIMEOUT_S, TimeUnit.SECONDS));
            assertTrue(control.notPendingAccount());
            assertEquals(savings, control.account());
        } finally {
            // Removed in finally so that later logins in other tests do not feed this listener.
            control.removeAccountListener(listener);
        }
    }

    /** Listener of a record that queues each change set. */
    private static class QueueListener implements IRecordListener {
        /**
         * Change sets are added from the record's callback thread and polled by the test.
         */
        final BlockingQueue<MktDataChangesSet> m_changes = new LinkedBlockingQueue<>();
        final FlagsHolder m_flags;

        QueueListener(Integer... fields) {
            // The field ids passed in become the FlagsHolder that flags() returns to the record.
            m_flags = new FlagsHolder(fields);
        }

        @Override
        public FlagsHolder flags() {
            return m_flags;
        }

        @Override
        public void onRecordChanged(Record record, MktDataChangesSet changes) {
            m_changes.add(changes);
        }
    }

    @Test
    public void marketDataFillsRecordAndChangesReachListener() throws Exception {
        Control control = Control.instance();
        assertEquals("ok", login("demo123"));
        Record record = control.getRecord(new ConidEx("1001@SMART"));
        QueueListener listener = new QueueListener(MktDataField.SYMBOL, MktDataField.LAST_PRICE, MktDataField.BID_PRICE,
            MktDataField.ASK_PRICE, MktDataField.POSITION);
        // Subscribing starts the stream; the first change set carries the initial values,
        // LAST_PRICE among them.
        record.subscribe(listener);
        try {
            MktDataChangesSet first = listener.m_changes.poll(TIMEOUT_S, TimeUnit.SECONDS);
            assertNotNull(first);
            assertTrue(first.contains(MktDataField.LAST_PRICE));
            assertEquals("ACME", record.symbol());
            assertEquals("100", record.value(MktDataField.LAST_PRICE));
            assertEquals("99.95", record.value(MktDataField.BID_PRICE));
            // Bid sits 0.05 below the last price of 100, and the position from the data file is
            // 100.
            assertEquals("100", record.value(MktDataField.POSITION));

            // Only the test moves prices, since ticking is off; this tick sets the last price to
            // 101.5.
            m_server.tick("1001@SMART", 101.5);
            MktDataChangesSet change = listener.m_changes.poll(TIMEOUT_S, TimeUnit.SECONDS);
            assertNotNull(change);
            assertTrue(change.containsAny(MktDataField.LAST_PRICE));
            // The symbol did not change, so it is not in this change set.
            assertFalse(change.contains(MktDataField.SYMBOL));
            assertEquals("101.5", record.value(MktDataField.LAST_PRICE));
            // The bid follows the new last price, still 0.05 below it: 101.45.
            assertEquals("101.45", record.value(MktDataField.BID_PRICE));

            // a snapshot goes to its own record and callback
            final BlockingQueue<Record> snapshots = new LinkedBlockingQueue<>();
            // The snapshot for the CME future comes through a separate callback with its own
            // Record, not through the listener above.
            control.subscribeForSnapshotMktData(new ConidEx("3001@CME"), new IRecordCallback() {
                @Override
                public void onRecordChanged(Record r) {
                    snapshots.add(r);
                }
            }, MktDataAvailability.SNAPSHOT);
            Record snapshot = snapshots.poll(TIMEOUT_S, TimeUnit.SECONDS);
            assertNotNull(snapshot);
            assertEquals("5012.25", snapshot.value(MktDataField.LAST_PRICE));
            // The snapshot record reports a delayed availability.
            assertTrue(MktDataAvailability.isDelayed(snapshot.mktDataAvailability()));
            // Stops the snapshot subscription for the same key before the test goes on.
            control.unsubscribeFromSnapshotMktData(new ConidEx("3001@CME"));
        } finally {
            // Unsubscribed in finally so the stream stops even when an assertion above fails.
            record.unsubscribe(listener);
        }
        // nobody listens: the stream stops, a later tick changes nothing here
        m_server.tick("1001@SMART", 102);
        // After unsubscribing, a tick yields no change set within 300 ms.
        assertNull(listener.m_changes.poll(300, TimeUnit.MILLISECONDS));
    }

    /** Command that queues answers. */
    private static class QueueCommand extends BaseOkFailCommand {
        /**
         * Holds the MessageProxy on ok and a "fail:" string on fail, in arrival order.
         */
        final BlockingQueue<Object> m_answers = new LinkedBlockingQueue<>();

        @Override
        public void ok(MessageProxy message) {
            m_answers.add(message);
        }

        @Override
        public void fail(String message) {
            m_answers.add("fail:" + message);
        }
    }

    private List<LiveOrdersMessage.Order> liveOrders() throws InterruptedException {
        QueueCommand command = new QueueCommand();
        Control.instance().sendMessage(new LiveOrdersMessage(null), command);
        // Waits up to TIMEOUT_S for the answer and passes whatever was polled to
        // LiveOrdersMessage.orders.
        return LiveOrdersMessage.orders((MessageProxy) command.m_answers.poll(TIMEOUT_S, TimeUnit.SECONDS));
    }

    private static LiveOrdersMessage.Order find(List<LiveOrdersMessage.Order> orders, long id) {
        // Linear search by order id; returns null when no order matches.
        for (LiveOrdersMessage.Order o : orders) {
            if (o.id() == id) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void placedAndCancelledOrdersShowInLiveOrders() throws Exception {
        Control control = Control.instance();
        assertEquals("ok", login("demo123"));
        // The data file holds two live orders at login.
        assertEquals(2, liveOrders().size());

        QueueCommand place = new QueueCommand();
        // A limit buy of 5 at 99.5 with a null first argument; the new order id is read from the
        // answer.
        control.sendMessage(PlaceOrderMessage.createRequest(null, "1001@SMART", PlaceOrderMessage.BUY, 5, 99.5, PlaceOrderMessage.LIMIT), place);
        Object answer = place.m_answers.poll(TIMEOUT_S, TimeUnit.SECONDS);
        Long orderId = PlaceOrderMessage.orderId((MessageProxy) answer);
        assertNotNull(orderId);
        LiveOrdersMessage.Order placed = find(liveOrders(), orderId);
        assertEquals("Submitted", placed.status());
        // The order was booked to DU100001, the account selected at login.
        assertEquals("DU100001", placed.account());
        assertEquals(99.5, placed.price(), 1e-9);

        final BlockingQueue<String> cancels = new LinkedBlockingQueue<>();
        ICancelOrderProcessor processor = new ICancelOrderProcessor() {
            @Override
            public void onOrderCancelled(CancelOrderMessage message) {
                cancels.add("ok:" + message.orderId());
            }

            @Override
            public void fail(String message) {
                cancels.add("fail");
            }
        };
        control.requestCancelOrder(CancelOrderMessage.createRequest(null, orderId, null, null), processor);
        // The cancel callback reports the same order id that was placed.
        assertEquals("ok:" + orderId, cancels.poll(TIMEOUT_S, TimeUnit.SECONDS));
        // After the cancel, the live order list shows the order as Cancelled.
        assertEquals("Cancelled", find(liveOrders(), orderId).status());

        // a filled order cannot be cancelled; an invalid order is rejected
        control.requestCancelOrder(CancelOrderMessage.createRequest(null, 5002L, null, null), processor);
        assertEquals("fail", cancels.poll(TIMEOUT_S, TimeUnit.SECONDS));
        QueueCommand bad = new QueueCommand();
        control.sendMessage(PlaceOrderMessage.createRequest(null, "9999@NOWHERE", PlaceOrderMessage.SELL, 1, null, PlaceOrderMessage.MARKET), bad);
        // A market sell on an unknown contract is answered through fail; only the "fail:" prefix
        // is checked.
        assertTrue(String.valueOf(bad.m_answers.poll(TIMEOUT_S, TimeUnit.SECONDS)).startsWith("fail:"));
    }

    @Test
    public void pushedNotificationsFillsAndTelemetryReachTheApp() throws Exception {
        final BlockingQueue<String> pushed = new LinkedBlockingQueue<>();
        // Each push is queued as text so that the test can check both the kind and the order of
        // arrival.
        final notify.NotifyProcessor processor = new notify.NotifyProcessor() {
            @Override
            public void tradeOccurred() {
                pushed.add("trade");
            }

            @Override
            public void asyncNotify(notify.AsyncNotifyMessage msg) {
                pushed.add("notify:" + msg.title());
            }

            @Override
            public void asyncNotify(notify.InNutshellFyiCounterMessage msg) {
                pushed.add("fyi:" + msg.count());
            }
        };
        Control control = Control.instance();
        // Installed before login, so the FYI counter pushed at login is caught as the first event.
        control.notificationManager(new INotificationManager() {
            @Override
            public notify.NotifyProcessor notifyProcessor() {
                return processor;
            }

            @Override
            public void onLogout() {
                pushed.add("logout");
            }

            @Override
            public void dropAllowCheckAsyncMessages() {
            }

            @Override
            public void allowCheckAsyncMessages(atws.activity.base.ISharedBaseActivity activity) {
            }

            @Override
            public boolean isCheckAsyncMessagesAllowed() {
                return true;
            }
        });
        try {
            assertEquals("ok", login("demo123"));
            // The first push after login is the FYI count of 2.
            assertEquals("fyi:2", pushed.poll(TIMEOUT_S, TimeUnit.SECONDS));

            // a marketable buy fills at the ask; the position follows
            Record record = control.getRecord(new ConidEx("1002@SMART"));
            QueueListener listener = new QueueListener(MktDataField.POSITION, MktDataField.ASK_PRICE);
            record.subscribe(listener);
            // The first change set holds the initial values, with a position of 0 before the
            // trade.
            assertNotNull(listener.m_changes.poll(TIMEOUT_S, TimeUnit.SECONDS));
            assertEquals("0", record.value(MktDataField.POSITION));
            QueueCommand place = new QueueCommand();
            // A market buy of 7 fills at the ask; tradeOccurred is pushed first, then the position
            // changes to 7 and the order shows as Filled.
            control.sendMessage(PlaceOrderMessage.createRequest(null, "1002@SMART", PlaceOrderMessage.BUY, 7, null, PlaceOrderMessage.MARKET), place);
            Long id = PlaceOrderMessage.orderId((MessageProxy) place.m_answers.poll(TIMEOUT_S, TimeUnit.SECONDS));
            assertEquals("trade", pushed.poll(TIMEOUT_S, TimeUnit.SECONDS));
            MktDataChangesSet change = listener.m_changes.poll(TIMEOUT_S, TimeUnit.SECONDS);
            assertTrue(change.contains(MktDataField.POSITION));
            assertEquals("7", record.value(MktDataField.POSITION));
            assertEquals("Filled", find(liveOrders(), id).status());
            record.unsubscribe(listener);

            // an active alert that a price move triggers arrives as a message for the user
            m_server.tick("1001@SMART", 106);
            assertEquals("notify:ACME above 105", pushed.poll(TIMEOUT_S, TimeUnit.SECONDS));

            // app telemetry goes to the server
            control.getTelemetryManager().onLegacyContractDetails(true);
            // Telemetry reaches the server on its own schedule, so the test polls the server's
            // telemetry for up to 3 seconds for an entry naming ContractDetails and legacy.
            long end = System.currentTimeMillis() + 3000;
            boolean seen = false;
            while (!seen && System.currentTimeMillis() < end) {
                for (String t : m_server.telemetry()) {
                    seen |= t.contains("ContractDetails") && t.contains("legacy");
                }
                Thread.sleep(20);
            }
            assertTrue(seen);
        } finally {
            // Logging out in finally lets onLogout queue "logout", which is checked after the
            // manager has been removed.
            control.logout();
            control.notificationManager(null);
        }
        assertEquals("logout", pushed.poll(TIMEOUT_S, TimeUnit.SECONDS));
    }

    @Test
    public void linksSsoAndSuppressedPromptsComeFromTheServer() throws Exception {
        Control control = Control.instance();
        assertEquals("ok", login("demo123"));

        final BlockingQueue<java.util.Map> linkAnswers = new LinkedBlockingQueue<>();
        links.ILinksProcessor processor = new links.ILinksProcessor() {
            @Override
            public void onLinks(java.util.Map map) {
                linkAnswers.add(map);
            }

            @Override
            public void fail(String reason) {
                linkAnswers.add(java.util.Collections.singletonMap("fail", reason));
            }
        };
        // Three keys are asked for, but "nothing" has no links, so the map holds two entries.
        LinksCache.instance().requestMultiLinks(java.util.Arrays.asList("about_new", "faq", "nothing"), processor);
        java.util.Map map = linkAnswers.poll(TIMEOUT_S, TimeUnit.SECONDS);
        assertEquals(2, map.size());
        List<links.LinkData> about = (List<links.LinkData>) map.get("about_new");
        assertEquals(3, about.size());
        // Within "about_new", the second link is a phone link and the third equals
        // BULLETNS_ITEM_CRITERIA, found through indexOf.
        assertTrue(about.get(1).isPhone());
        assertTrue(about.indexOf(links.LinkData.BULLETNS_ITEM_CRITERIA) == 2);
        assertEquals("https://help.example.com/faq", ((List<links.LinkData>) map.get("faq")).get(0).url());

        final BlockingQueue<List> privateLabel = new LinkedBlockingQueue<>();
        // onPrivateLabelInfo queues the URL list first and the phone list second, and the two
        // polls below rely on that order; fail queues nothing, so a failure shows up as a poll
        // timeout.
        control.requestPrivateLabelInfo(new privatelabel.IPrivateLabelsProcessor() {
            @Override
            public void onPrivateLabelInfo(List urls, List phones) {
                privateLabel.add(urls);
                privateLabel.add(phones);
            }

            @Override
            public void fail(String error) {
            }
        });
        assertEquals("https://partner.example.com", ((links.LinkData) privateLabel.poll(TIMEOUT_S, TimeUnit.SECONDS).get(0)).url());
        assertEquals("+1-555-0199", ((links.LinkData) privateLabel.poll(TIMEOUT_S, TimeUnit.SECONDS).get(0)).url());

        final BlockingQueue<List<dividends.ContractAdjustment>> adjustments = new LinkedBlockingQueue<>();
        // The method reference adds the adjustment list straight to the queue.
        control.requestContractAdjustments("1001@SMART", adjustments::add);
        List<dividends.ContractAdjustment> dividendList = adjustments.poll(TIMEOUT_S, TimeUnit.SECONDS);
        assertEquals(2, dividendList.size());
        // The first adjustment is of type CASH, and the second has a dividend of "0.25".
        assertEquals(dividends.ContractAdjustment.AdjustmentType.CASH, dividendList.get(0).name());
        assertEquals("0.25", dividendList.get(1).dividend());

        final BlockingQueue<Object> sso = new LinkedBlockingQueue<>();
        ssoserver.RestWebAppSsoParamsMgr.ISsoParametersListener listener = new ssoserver.RestWebAppSsoParamsMgr.ISsoParametersListener() {
            @Override
            public void onSsoParams(ssoserver.RestWebAppSsoParamsMgr.SsoResponseParamsHolder holder) {
                sso.add(holder);
            }

            @Override
            public void onSsoError(String error, ErrorCode type) {
                sso.add(type);
            }
        };
        // The first request goes to the server, and the answer is a valid holder for the user
        // "demo".
        ssoserver.RestWebAppSsoParamsMgr.requestOrGetSsoParams(null, ssoserver.RestWebAppSsoParamsMgr.SSOTypeForWebApps.CQE, listener, false);
        ssoserver.RestWebAppSsoParamsMgr.SsoResponseParamsHolder holder =
            (ssoserver.RestWebAppSsoParamsMgr.SsoResponseParamsHolder) sso.poll(TIMEOUT_S, TimeUnit.SECONDS);
        assertTrue(holder.isValid());
        assertEquals("demo", holder.userId());
        // served from the cache the second time
        ssoserver.RestWebAppSsoParamsMgr.requestOrGetSsoParams(null, ssoserver.RestWebAppSsoParamsMgr.SSOTypeForWebApps.CQE, listener, false);
        // The second request is answered from the cache before the call returns, so a poll with no
        // wait gets the same holder object.
        assertTrue(sso.poll(0, TimeUnit.SECONDS) == holder);

        // a suppressed prompt comes back at the next login
        ServerReportablePromptMessagesCache.add("PROMPT_42");
        final BlockingQueue<String> unsolicited = new LinkedBlockingQueue<>();
        control.notificationManager(new INotificationManager() {
            @Override
            public notify.NotifyProcessor notifyProcessor() {
                return new notify.NotifyProcessor() {
                    @Override
                    public void asyncNotify(notify.UnsolicitedMessage msg) {
                        unsolicited.add(msg.key() + "=" + msg.value());
                    }
                };
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void dropAllowCheckAsyncMessages() {
            }

            @Override
            public void allowCheckAsyncMessages(atws.activity.base.ISharedBaseActivity activity) {
            }

            @Override
            public boolean isCheckAsyncMessagesAllowed() {
                return true;
            }
        });
        try {
            long end = System.currentTimeMillis() + 3000;
            while (m_server.data().suppressedPrompts().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // Logging out and back in makes the server send the suppressed prompt as an
            // unsolicited SPRDIDS message.
            control.logout();
            assertEquals("ok", login("demo123"));
            assertEquals("SPRDIDS=PROMPT_42", unsolicited.poll(TIMEOUT_S, TimeUnit.SECONDS));
        } finally {
            // Cleared in finally so that later tests do not push into this test's queue.
            control.notificationManager(null);
        }
    }
}
