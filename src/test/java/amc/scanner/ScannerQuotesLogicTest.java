/*
 * Drives ScannerQuotesLogic through a Model that runs UI tasks on the calling thread and puts
 * every table change and request failure onto one blocking queue, so each test can wait for the
 * server's asynchronous answer with a timeout. Before each test a stub session starts and logs in,
 * and after it the server stops. A local scanner is given as ScannerContent and a cloud scanner as
 * a JSON blob. Either way the tests check the list state, the row contracts in server order, and
 * whether each row is registered as a listener on its record.
 */
package amc.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import amc.table.BaseRowTableModel;
import amc.table.ListState;

import java.util.ArrayList;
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

import scanner.ScannerContent;

import stubs.StubTradingServer;

/**
 * ScannerQuotesLogic against the stand-in server: a local scanner's request or a cloud scanner's
 * blob runs at the server, the contracts found become rows listening to their market data.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerQuotesLogicTest {
    /**
     * Seconds each poll waits for an event; a poll that times out returns null, so the following
     * assertEquals fails instead of the test hanging.
     */
    private static final long TIMEOUT_S = 5;

    private StubTradingServer m_server;
    /**
     * Filled by the Model's callbacks and read by the tests: the string "changed" for each
     * fireTableChanged and the String[] passed to requestFail, in arrival order.
     */
    private final BlockingQueue<Object> m_events = new LinkedBlockingQueue<>();

    /** Table of the test: tasks run on the calling thread, each table change is reported. */
    private class Model implements IScannerQuoteTableModel {
        final BaseRowTableModel m_table = new BaseRowTableModel() {
            @Override
            public void subscribeData() {
            }

            @Override
            public void fireTableChanged() {
                m_events.add("changed");
            }

            @Override
            public void fireRowUpdated(int row) {
            }

            @Override
            public void fireRowUpdated(int[] rows) {
            }
        };
        /**
         * Each test sets only one of these: the local-scanner tests set m_content and the cloud
         * test sets only m_blob, leaving the other null.
         */
        ScannerContent m_content;
        String m_blob;

        @Override
        public BaseRowTableModel tableModel() {
            return m_table;
        }

        @Override
        public ScannerContent scannerContent() {
            return m_content;
        }

        @Override
        public String blob() {
            return m_blob;
        }

        @Override
        public boolean supportsExactRowUpdate() {
            return true;
        }

        @Override
        public void requestFail(String[] errors) {
            m_events.add(errors);
        }

        @Override
        public void updateHeaders() {
        }

        /**
         * Runs the task at once, so table changes meant for the UI thread happen on whichever
         * thread delivers the server reply, before the queued event is seen.
         */
        @Override
        public synchronized void runInUIThread(Runnable task) {
            task.run();
        }
    }

    @Before
    public void startServerAndLogin() throws Exception {
        m_server = StubSession.startAndLogin();
    }

    @After
    public void stopServer() {
        StubSession.stop(m_server);
    }

    private List<String> rowContracts(Model model) {
        List<String> res = new ArrayList<>();
        // Keeps table order, so the tests compare the contract keys against an expected list in
        // the order the server returned them.
        for (Object row : model.m_table.rows()) {
            res.add(((ScannerQuoteRow) row).conidEx().toString());
        }
        return res;
    }

    @Test
    public void localScannerFillsRowsThatListenToTheirRecords() throws Exception {
        Model model = new Model();
        ScannerContent content = new ScannerContent("STK");
        content.scanType("TOP_GAINERS");
        model.m_content = content;
        ScannerQuotesLogic logic = new ScannerQuotesLogic(model);
        logic.subscribeData();
        // Right after subscribing, before any reply, the table is LOADING; the first "changed"
        // event marks the reply as applied.
        assertEquals(ListState.LOADING, model.m_table.listState());
        assertEquals("changed", m_events.poll(TIMEOUT_S, TimeUnit.SECONDS));
        assertEquals(ListState.LOADED, model.m_table.listState());
        assertEquals(java.util.Arrays.asList("1001@SMART", "5001@ASX", "1002@SMART"), rowContracts(model));
        ScannerQuoteRow row = (ScannerQuoteRow) model.m_table.rows().get(0);
        assertTrue(row.record().listeners().contains(row));
        assertEquals("1001@SMART", row.expanderSubscriptionKeyString());

        // Unsubscribing removes the row from its record's listeners, but the three rows stay in
        // the table.
        logic.unsubscribeData();
        assertFalse(row.record().listeners().contains(row));
        assertEquals(3, model.m_table.getSize());
    }

    @Test
    public void cloudScannerRunsItsBlob() throws Exception {
        Model model = new Model();
        model.m_blob = "{\"instrument\": \"FUT\", \"scanType\": \"TOP_GAINERS\"}";
        new ScannerQuotesLogic(model).subscribeData();
        assertEquals("changed", m_events.poll(TIMEOUT_S, TimeUnit.SECONDS));
        assertEquals(java.util.Arrays.asList("3001@CME", "3002@CME", "3003@CME"), rowContracts(model));
    }

    @Test
    public void failureGoesToTheModel() throws Exception {
        Model model = new Model();
        ScannerContent content = new ScannerContent("STK");
        content.scanType("NO_SUCH");
        model.m_content = content;
        new ScannerQuotesLogic(model).subscribeData();
        assertEquals("changed", m_events.poll(TIMEOUT_S, TimeUnit.SECONDS));
        assertEquals(ListState.EMPTY, model.m_table.listState());
        // The test expects the table change to be queued before the error list, so the two polls
        // must come in this order.
        assertArrayEquals(new String[] {"No scanner NO_SUCH"}, (String[]) m_events.poll(TIMEOUT_S, TimeUnit.SECONDS));
    }
}
