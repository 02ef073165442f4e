/*
 * Exercises FYIManager against a StubTradingServer. Each test is wrapped by StubSession's server
 * start and demo login before it and logout and server stop after it. Every callback pushes its
 * result, or "error:<text>", onto one queue. answer() waits up to TIMEOUT_S seconds for the next
 * entry, so a missing or failed reply surfaces as a null or a string where a result was expected,
 * and the test fails. The tests cover configuration caching, extended HTML, disclaimer lookup, the
 * notification list and saving configurations.
 */
package fyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import feature.fyi.lib.communication.IFYIHtmlResponseCallback;
import feature.fyi.lib.configuration.FYIConfiguration;
import feature.fyi.lib.configuration.IFYIActiveConfigurationResponse;
import feature.fyi.lib.model.DisclaimerMessageList;
import feature.fyi.lib.model.HtmlMsgResp;
import feature.fyi.lib.model.IFYIDisclaimerResponseProcessor;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import control.StubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubTradingServer;

/**
 * FYIManager's requests against the stand-in trading server.
 */
@RunWith(RobolectricTestRunner.class)
public class FYIManagerTest {
    /**
     * Seconds answer() waits for each callback result.
     */
    private static final long TIMEOUT_S = 5;

    private StubTradingServer m_server;
    /**
     * JUnit makes a new test object per method, so each test starts with an empty queue and a new
     * manager.
     */
    private final BlockingQueue<Object> m_answers = new LinkedBlockingQueue<>();
    private final FYIManager m_manager = new FYIManager(null);

    @Before
    public void startServerAndLogin() throws Exception {
        m_server = StubSession.startAndLogin();
    }

    @After
    public void stopServer() {
        StubSession.stop(m_server);
    }

    /**
     * Returns null on timeout, which the casts and assertions in the tests then fail on.
     */
    private Object answer() throws InterruptedException {
        return m_answers.poll(TIMEOUT_S, TimeUnit.SECONDS);
    }

    /**
     * Shared by the configuration tests. onOK is ignored and process queues the list object
     * itself, so a later assertSame can check identity.
     */
    private final IFYIActiveConfigurationResponse m_configsCallback = new IFYIActiveConfigurationResponse() {
        @Override
        public void onOK(int reqId) {
        }

        @Override
        public void process(int reqId, List configs) {
            m_answers.add(configs);
        }

        @Override
        public void error(String errorText) {
            m_answers.add("error:" + errorText);
        }
    };

    @Test
    public void configurationsAreAskedOnceThenKept() throws Exception {
        m_manager.getOrRequestActiveFYIConfigurations(m_configsCallback);
        List first = (List) answer();
        assertTrue(first.size() > 0);
        assertEquals("Welcome", ((FYIConfiguration) first.get(0)).type());
        // With the server stopped, any second answer can only come from the list the manager kept
        // after the first request.
        m_server.stop();
        m_manager.getOrRequestActiveFYIConfigurations(m_configsCallback);
        // The same list object, not just equal contents, must come back.
        assertSame(first, answer());
    }

    @Test
    public void extendedHtmlIsTheNotificationsText() throws Exception {
        m_manager.requestExtendedHTML("n1", new IFYIHtmlResponseCallback() {
            @Override
            public void onOK(int count) {
            }

            @Override
            public void process(HtmlMsgResp html) {
                m_answers.add(html);
            }

            @Override
            public void error(String err) {
                m_answers.add("error:" + err);
            }
        });
        HtmlMsgResp html = (HtmlMsgResp) answer();
        assertEquals("n1", html.id());
        // The HTML is returned exactly as given for notification n1.
        assertEquals("<p>Welcome to the demo trading server.</p>", html.htmlDetails());
    }

    @Test
    public void disclaimerTextIsFoundByType() throws Exception {
        m_manager.getOrRequestDisclaimer("Welcome", new IFYIDisclaimerResponseProcessor() {
            @Override
            public void onOK(int disclaimerSize) {
            }

            @Override
            public void response(DisclaimerMessageList list) {
                m_answers.add(list);
            }

            @Override
            public void error(String err) {
                m_answers.add("error:" + err);
            }
        });
        DisclaimerMessageList list = (DisclaimerMessageList) answer();
        // Lookup by type returns null for the list as the server sent it, then finds the text once
        // a "Welcome" message is added.
        assertNull(FYIManager.getDisclaimerMessageTextByType(list, "Welcome"));
        list.add(new DisclaimerMessageList.DisclaimerMessage("Welcome", "text"));
        assertEquals("text", FYIManager.getDisclaimerMessageTextByType(list, "Welcome"));
    }

    @Test
    public void notificationListHasTheServersNotifications() throws Exception {
        m_manager.requestFyiList(new FYIManager.IFyiListCallback() {
            @Override
            public void process(List<FyiDataRecord> records) {
                m_answers.add(records);
            }

            @Override
            public void error(String errorText) {
                m_answers.add("error:" + errorText);
            }
        });
        // The unchecked cast relies on process having queued the records list.
        List<FyiDataRecord> records = (List<FyiDataRecord>) answer();
        assertTrue(records.size() > 0);
        FyiDataRecord first = records.get(0);
        assertEquals("n1", first.id());
        assertEquals("Welcome", first.type());
        assertEquals("Welcome to the demo trading server.", first.text());
        // The first notification arrives unread.
        assertTrue(!first.read());
    }

    @Test
    public void savedConfigurationsBecomeTheActiveOnes() throws Exception {
        // A single "Welcome" configuration with enabled set to false.
        List<FYIConfiguration> configs = java.util.Collections.singletonList(new FYIConfiguration("Welcome", false));
        m_manager.saveFYIConfigurations(configs, new FYIManager.IFyiSaveCallback() {
            @Override
            public void onSaved() {
                m_answers.add("saved");
            }

            @Override
            public void error(String errorText) {
                m_answers.add("error:" + errorText);
            }
        });
        assertEquals("saved", answer());
        // After a save, the active configurations are exactly what was saved: one entry, disabled.
        m_manager.getOrRequestActiveFYIConfigurations(m_configsCallback);
        List active = (List) answer();
        assertEquals(1, active.size());
        assertTrue(!((FYIConfiguration) active.get(0)).enabled());
    }
}
