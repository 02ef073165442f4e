/*
 * Runs Control.requestContractSearch against a StubTradingServer that StubSession starts and logs
 * into before each test and stops after it. The search helper sends a symbol type-ahead request,
 * and its processor puts either the type-group list or a "fail:" string onto m_events. The helper
 * then waits up to five seconds for one entry, so each search is answered before the next is sent.
 */
package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import contract.ContractMessage;
import contract.TypeGroupObject;
import contract.TypeGroupSection;
import contract.TypeGroupSubsection;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubTradingServer;

/**
 * Contract search ("CS") against the stand-in server: contracts matched by symbol, grouped by
 * underlying with one section per security type.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractSearchTest {
    private StubTradingServer m_server;
    /**
     * The processor adds to this queue from the client's callback thread while the test thread
     * polls it.
     */
    private final BlockingQueue<Object> m_events = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        m_server = StubSession.startAndLogin();
    }

    @After
    public void stopServer() {
        StubSession.stop(m_server);
    }

    private Object search(String text, String secTypes) throws InterruptedException {
        Control.instance().requestContractSearch(new ContractMessage(text, ContractMessage.SearchBy.SYMBOL, secTypes, ContractMessage.SearchType.TYPE_AHEAD),
                new Control.IContractSearchProcessor() {
                    @Override
                    public void onTypeGroups(ArrayList<TypeGroupObject> typeGroups) {
                        m_events.add(typeGroups);
                    }

                    @Override
                    public void fail(String reason) {
                        m_events.add("fail:" + reason);
                    }
                });
        // poll returns null on timeout, so a missing answer shows up as a failed cast or a null
        // pointer in the test rather than a hang.
        return m_events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void searchBySymbol() throws Exception {
        // the stock, its option and a combo of both
        ArrayList<?> acme = (ArrayList<?>) search("ac", null);
        // "ac" matches ACME: three subsections, the first with underlying conid 1001 and a stock
        // section keyed "1001@SMART".
        assertEquals(3, acme.size());
        TypeGroupSubsection sub = (TypeGroupSubsection) acme.get(0);
        assertEquals("ACME", sub.symbol());
        assertEquals(1001, sub.underlyingConid());
        assertTrue(sub.containsStkSubSection());
        assertEquals("1001@SMART", sub.sections().get(0).conidEx());

        // three ES futures: one section that names no single contract
        ArrayList<?> es = (ArrayList<?>) search("ES", "FUT");
        // Restricting the search to "FUT" returns one subsection.
        assertEquals(1, es.size());
        TypeGroupSection fut = ((TypeGroupSubsection) es.get(0)).sections().get(0);
        assertEquals("FUT", fut.secType());
        // The futures section spans several contracts, so it carries no conidEx.
        assertNull(fut.conidEx());

        // A symbol with no match returns an empty list, while blank text takes the fail path.
        assertEquals(0, ((ArrayList<?>) search("ZZZZ", null)).size());
        assertEquals("fail:Nothing to search for", search(" ", null));
    }
}
