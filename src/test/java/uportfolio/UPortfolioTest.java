/*
 * Runs portfolios through the Control singleton against a StubTradingServer. The server is started
 * from demo.json before the test and stopped after it. The test logs in itself, then attaches a
 * queue listener to each of three portfolio types. It then follows their events through the first
 * account, a switch to a second account, and logout. Each listener turns events into strings, so
 * assertions compare text in arrival order. uPortfolio returns the same object on each call for a
 * type, and the finally block detaches the listeners from those portfolios.
 */
package uportfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.connection.connect.CommunicationFailure;
import com.connection.connect.ConnectionParams;

import contract.ConidEx;

import control.Control;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import login.ILoginListener;
import login.UserCredentials;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portfolio.Position;

import stubs.StubData;
import stubs.StubTradingServer;

/**
 * Portfolios through Control against the stand-in trading server.
 */
@RunWith(RobolectricTestRunner.class)
public class UPortfolioTest {
    /**
     * Seconds each queue poll waits.
     */
    private static final long TIMEOUT_S = 5;

    private StubTradingServer m_server;

    @Before
    public void startServer() throws Exception {
        // Same server start as StubSession, but without the login, which the test does itself.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        json.put("tickIntervalMs", 0);
        m_server = new StubTradingServer(new StubData(json)).start(0);
        // The port the server actually bound is published for the client's connection settings.
        System.setProperty(ConnectionParams.PORT_PROPERTY, String.valueOf(m_server.port()));
    }

    @After
    public void stopServer() {
        // Logout runs before the server stops and the port property is cleared.
        Control.instance().logout();
        m_server.stop();
        System.clearProperty(ConnectionParams.PORT_PROPERTY);
    }

    /** Queues "updated:<account>:<n>" and "removed:<index>". */
    private static class QueueListener extends BaseUPortfolioListener {
        /**
         * One queue per listener, so each portfolio type's events are checked on their own.
         */
        final BlockingQueue<String> m_events = new LinkedBlockingQueue<>();

        @Override
        public void onPortfolioUpdated(UPortfolio portfolio) {
            m_events.add("updated:" + portfolio.account() + ":" + portfolio.positions().size());
        }

        @Override
        public void onPositionRemoved(UPortfolio portfolio, int posIdx) {
            m_events.add("removed:" + posIdx);
        }
    }

    @Test
    public void positionsOfEachTypeFollowAccountAndLogout() throws Exception {
        final BlockingQueue<String> login = new LinkedBlockingQueue<>();
        Control control = Control.instance();
        control.login(new UserCredentials("demo", "demo123"), new ILoginListener() {
            @Override
            public void onLoggedIn() {
                login.add("ok");
            }

            @Override
            public void onLoginFailed(String reason, String text) {
                // The failure reason is queued, so the assertion below shows it instead of "ok".
                login.add(reason);
            }

            @Override
            public void onDisconnected(CommunicationFailure failure) {
            }
        });
        assertEquals("ok", login.poll(TIMEOUT_S, TimeUnit.SECONDS));

        UPortfolio common = control.uPortfolio(UPortfolioType.COMMON);
        // A second request for the same type yields the same portfolio object.
        assertSame(common, control.uPortfolio(UPortfolioType.COMMON));
        QueueListener commonListener = new QueueListener();
        QueueListener fxListener = new QueueListener();
        QueueListener optListener = new QueueListener();
        common.addPortfolioListener(commonListener);
        control.uPortfolio(UPortfolioType.COMMON_FOREX).addPortfolioListener(fxListener);
        control.uPortfolio(UPortfolioType.OPTION_EXERCISE).addPortfolioListener(optListener);
        try {
            // the common portfolio leaves the two forex balances out; options: the ACME call
            assertEquals("updated:DU100001:4", commonListener.m_events.poll(TIMEOUT_S, TimeUnit.SECONDS));
            // The forex portfolio counts six positions, two more than the common one.
            assertEquals("updated:DU100001:6", fxListener.m_events.poll(TIMEOUT_S, TimeUnit.SECONDS));
            // The option-exercise portfolio has one position.
            assertEquals("updated:DU100001:1", optListener.m_events.poll(TIMEOUT_S, TimeUnit.SECONDS));
            // Positions are looked up by contract key; quantity and average price come back as
            // strings.
            Position acme = common.getPositionByConidEx(new ConidEx("1001@SMART"));
            assertEquals("ACME", acme.symbol());
            assertEquals("100", acme.position());
            assertEquals("90", acme.avgPrice());
            // The IDEALPRO contract is absent from the common portfolio but present in the forex
            // one.
            assertNull(common.getPositionByConidEx(new ConidEx("2001@IDEALPRO")));
            assertNotNull(control.uPortfolio(UPortfolioType.COMMON_FOREX).getPositionByConidEx(new ConidEx("2001@IDEALPRO")));
            assertEquals(0, common.contractClarificationTypes().size());

            // another account: ACME goes away, the other account's position comes
            control.account(control.allocatDataHolder().findByAllocId("DU100002"));
            // a refresh of the first account may still arrive before the switch is seen
            String next = commonListener.m_events.poll(TIMEOUT_S, TimeUnit.SECONDS);
            // Skips any number of stale first-account refreshes. A null from a timed-out poll ends
            // the loop and fails the removal check.
            while ("updated:DU100001:4".equals(next)) {
                next = commonListener.m_events.poll(TIMEOUT_S, TimeUnit.SECONDS);
            }
            // The four old positions are removed from the highest index down, 3 to 0, so earlier
            // indices never shift while later ones go. A single update for DU100002 with one
            // position follows.
            assertEquals("removed:3", next);
            assertEquals("removed:2", commonListener.m_events.poll(TIMEOUT_S, TimeUnit.SECONDS));
            assertEquals("removed:1", commonListener.m_events.poll(TIMEOUT_S, TimeUnit.SECONDS));
            assertEquals("removed:0", commonListener.m_events.poll(TIMEOUT_S, TimeUnit.SECONDS));
            assertEquals("updated:DU100002:1", commonListener.m_events.poll(TIMEOUT_S, TimeUnit.SECONDS));
            // The second account holds 50 of contract 1002, and ACME is gone.
            assertEquals("50", common.getPositionByConidEx(new ConidEx("1002@SMART")).position());
            assertNull(common.getPositionByConidEx(new ConidEx("1001@SMART")));

            control.logout();
            // Checked right after logout returns, with no waiting, so the common portfolio is
            // already empty by then.
            assertEquals(0, common.positions().size());
        } finally {
            // Detaches the listeners even if an assertion failed, since the portfolios outlive
            // this test.
            common.removePortfolioListener(commonListener);
            control.uPortfolio(UPortfolioType.COMMON_FOREX).removePortfolioListener(fxListener);
            control.uPortfolio(UPortfolioType.OPTION_EXERCISE).removePortfolioListener(optListener);
        }
    }
}
