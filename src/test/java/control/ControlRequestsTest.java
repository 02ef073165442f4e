/*
 * Drives three Control requests against a StubTradingServer that StubSession starts and logs into
 * before each test: order rules, scanner results and future calendar spreads. Each processor puts
 * its result, a "fail:" string or an error array onto the shared m_answers queue. answer() takes
 * the next entry within TIMEOUT_S, so every request is followed by one answer() before the next
 * request is sent, which keeps answers matched to their requests.
 */
package control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import contract.ConidEx;
import contract.SecType;

import futurespread.IFutureSpreadProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import orders.IOrderRulesProcessor;
import orders.OrderRulesResponse;
import orders.OrderRulesType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scanner.IScannerConidexCallBack;
import scanner.ScannerContent;

import server.command.combo.future.json.model.BackMonth;
import server.command.combo.future.json.model.Contract;
import server.command.combo.future.json.model.FrontMonth;

import stubs.StubTradingServer;

/**
 * Control's data requests against the stand-in trading server: order rules, scanner results and
 * future calendar spreads, each computed by the server from its data file.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlRequestsTest {
    /**
     * In seconds; each answer() waits at most this long.
     */
    private static final long TIMEOUT_S = 5;

    private StubTradingServer m_server;
    /**
     * Shared by every processor below; JUnit makes a new test instance per test, so no answers
     * carry over between tests.
     */
    private final BlockingQueue<Object> m_answers = new LinkedBlockingQueue<>();

    @Before
    public void startServerAndLogin() throws Exception {
        m_server = StubSession.startAndLogin();
    }

    @After
    public void stopServer() {
        StubSession.stop(m_server);
    }

    private Object answer() throws InterruptedException {
        return m_answers.poll(TIMEOUT_S, TimeUnit.SECONDS);
    }

    private final IOrderRulesProcessor m_rulesProcessor = new IOrderRulesProcessor() {
        @Override
        public void onOrderRules(OrderRulesResponse rules) {
            m_answers.add(rules);
        }

        @Override
        public void fail(String error) {
            m_answers.add("fail:" + error);
        }
    };

    @Test
    public void orderRulesComeFromTheContract() throws Exception {
        // Buy-side rules for the CME future, with no rules type given.
        Control.instance().requestRules("3001@CME", 'B', null, m_rulesProcessor);
        OrderRulesResponse rules = (OrderRulesResponse) answer();
        assertEquals(2, rules.getPriceRule().decimals()); // tick 0.25
        assertEquals(0.25, rules.priceIncrement(), 0);
        assertEquals(Arrays.asList("LMT", "MKT", "STP", "STP LMT", "TRAIL"), rules.orderTypeKeys());
        assertEquals(Arrays.asList("DAY", "GTC", "IOC"), rules.tifKeys());
        assertEquals("USD", rules.tradingCurrency());
        assertFalse(rules.overnightEligible());
        assertFalse(rules.blockChildOrders());
        // 1500 for a USD future on the buy side is formatted with a thousands separator.
        assertEquals("1,500", OrderRulesResponse.getFormattedQuantityDisplayString(1500, false, rules.sizeDisplayFormatter(),
            SecType.FUT, "USD", false, 'B', true, rules.fundSellSideFormatter()));
        // the rules travel as the message and come back the same
        assertEquals(rules.jsonPayload(), new OrderRulesResponse(rules.message(), rules.timeStamp()).jsonPayload());

        // Sell-side rules for the IDEALPRO contract with ATTACH_BRACKET allow only LMT and STP,
        // and they block child orders.
        Control.instance().requestRules("2001@IDEALPRO", 'S', OrderRulesType.ATTACH_BRACKET, m_rulesProcessor);
        rules = (OrderRulesResponse) answer();
        assertEquals(4, rules.getPriceRule().decimals());
        assertEquals(Arrays.asList("LMT", "STP"), rules.orderTypeKeys());
        assertTrue(rules.blockChildOrders());

        Control.instance().requestRules("1001@SMART", 'B', null, m_rulesProcessor);
        // The SMART stock is overnight eligible, unlike the CME future above.
        assertTrue(((OrderRulesResponse) answer()).overnightEligible());

        Control.instance().requestRules("9999@SMART", 'B', null, m_rulesProcessor);
        // An unknown contract gets a fail text that names the key.
        assertEquals("fail:No contract 9999@SMART", answer());
    }

    private final IScannerConidexCallBack m_scanCallback = new IScannerConidexCallBack() {
        @Override
        public void onScanData(List data) {
            // Each scanned item is turned into its conid@exchange string, so the test compares
            // plain strings in the order the server returned them.
            List<String> list = new ArrayList<>();
            for (Object o : data) {
                list.add(((ConidEx) o).conIdExchange());
            }
            m_answers.add(list);
        }

        @Override
        public void fail(String[] errors) {
            m_answers.add(errors);
        }
    };

    @Test
    public void scannerFindsContractsOfTheData() throws Exception {
        // createScanner reads the instrument, scan type and exchange type from the JSON.
        ScannerContent gainers = ScannerContent.createScanner("Gainers",
            new JSONObject("{\"instrument\": \"STK\", \"scanType\": \"TOP_GAINERS\", \"exchangeType\": \"ALL\"}"));
        Control.instance().requestScanData(gainers, m_scanCallback);
        assertEquals(Arrays.asList("1001@SMART", "5001@ASX", "1002@SMART"), answer());

        ScannerContent active = new ScannerContent("STK");
        active.scanType("MOST_ACTIVE");
        // The priceAbove=50 filter narrows the most-active stock scan to one contract.
        active.filters(Arrays.asList("priceAbove=50"));
        Control.instance().requestScanData(active, m_scanCallback);
        assertEquals(Arrays.asList("1001@SMART"), answer());

        ScannerContent futures = new ScannerContent("FUT");
        futures.scanType("TOP_GAINERS");
        Control.instance().requestScanData(futures, m_scanCallback);
        // The same scan type on "FUT" returns the three CME futures.
        assertEquals(Arrays.asList("3001@CME", "3002@CME", "3003@CME"), answer());

        ScannerContent unknown = new ScannerContent("STK");
        unknown.scanType("NO_SUCH");
        Control.instance().requestScanData(unknown, m_scanCallback);
        // An unknown scan type arrives through fail(String[]) with one message.
        assertArrayEquals(new String[] {"No scanner NO_SUCH"}, (String[]) answer());
    }

    @Test
    public void futureSpreadsComeFromTheFuturesMonths() throws Exception {
        IFutureSpreadProcessor processor = new IFutureSpreadProcessor() {
            @Override
            public void onFutureSpread(List data) {
                m_answers.add(data);
            }

            @Override
            public void fail(String msg) {
                m_answers.add("fail:" + msg);
            }
        };
        Control.instance().requestFutureCombos("3002@CME", processor);
        List fronts = (List) answer();
        assertEquals(2, fronts.size()); // MAR and JUN spread against later months
        FrontMonth march = (FrontMonth) fronts.get(0);
        assertEquals("MAR 25", march.description());
        assertEquals(1742515200000L, march.frontExpiry()); // 2025-03-21 UTC
        assertEquals(2, march.backMonths().size());
        BackMonth june = march.backMonths().get(0);
        assertEquals("JUN 25", june.description());
        Contract calendar = june.contracts().get(0);
        assertTrue(calendar.isRegular());
        // The combo key lists each leg as conid_ratio joined by ";", selling the front month (-1)
        // and buying the back month (+1), followed by "@CME"; ConidEx then reads it as a combo.
        assertEquals("3001_-1;3002_1@CME", calendar.conId());
        assertTrue(new ConidEx(calendar.conId()).isCombo());
        assertEquals("Sell ES MAR 25", calendar.lDesc());
        assertEquals("Buy ES JUN 25", calendar.rDesc());
        assertEquals("Calendar", calendar.strategy());
        // The second contract under the June back month is not a regular calendar.
        assertFalse(june.contracts().get(1).isRegular());
        // The second front month has one later month to spread against.
        assertEquals(1, ((FrontMonth) fronts.get(1)).backMonths().size());

        Control.instance().requestFutureCombos("1001@SMART", processor);
        // A non-future contract takes the fail path, with text that names the key.
        assertEquals("fail:No future 1001@SMART", answer());
        // A poll with no wait returns null, so no stray extra answer was queued.
        assertNull(m_answers.poll());
    }
}
