/*
 * Covers WatchlistSyncHelper.parseWatchlistXml, ConfigFileGenerator's merge into an existing DOM
 * and its building of the upload file, and how WatchlistDownloadProgressHandler reacts to bad and
 * missing downloads. The page helper builds a QuotePagePersistentItem from conidEx strings, and
 * rows flattens one back to 'conidEx secType' text for comparison. Provider records the handler's
 * calls as strings so their order can be asserted.
 */
package atws.shared.activity.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amc.persistent.QuotePersistentItem;

import android.app.Activity;

import atws.shared.persistent.QuotePagePersistentItem;

import contract.ConidEx;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** The watchlists file: how it is read, how the upload file is built, and what a bad download shows. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistFileTest {

    @Test
    public void namespacedFileIsReadByLocalNamesAndUnnamedListsAreSkipped() throws Exception {
        // Elements carry an s: prefix bound to a namespace, and the second WList has no name
        // attribute. The result has one page, so the unnamed list is dropped and the prefixed
        // names still match.
        String xml = "<s:Settings xmlns:s=\"urn:settings\"><s:Watchlists>"
                + "<s:WList name=\"Tech\"><s:row conidEx=\"1001@SMART\" secType=\"STK\"/>"
                + "<s:row conidEx=\"3001@CME\" conidEx2=\"3001@CME@CONTFUT\" secType=\"FUT\"/></s:WList>"
                + "<s:WList><s:row conidEx=\"1002@SMART\" secType=\"STK\"/></s:WList>"
                + "</s:Watchlists></s:Settings>";
        Vector<QuotePagePersistentItem> pages = WatchlistSyncHelper.parseWatchlistXml(xml.getBytes(StandardCharsets.UTF_8));
        assertEquals(1, pages.size());
        assertEquals("Tech", pages.get(0).pageName());
        // conidEx2 (the continuous future) wins over conidEx
        assertEquals("[1001@SMART STK, 3001@CME@CONTFUT FUT]", rows(pages.get(0)));
    }

    @Test
    public void mergeReusesTheListsAndRowsTheFileHasOnceEachInPageOrder() throws Exception {
        // The document is built by hand: getOrCreatePath makes the WATCHLISTS_PATH nodes. Lists A,
        // B and C each get rows 1@SMART and 2@SMART, plus a color attribute that the pages do not
        // carry.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Node watchlists = ConfigFileGenerator.getOrCreatePath(doc, doc, ConfigFileGenerator.WATCHLISTS_PATH);
        for (String name : new String[] {"A", "B", "C"}) {
            Element list = doc.createElement("WList");
            list.setAttribute("name", name);
            list.setAttribute("color", "kept");
            for (String conidEx : new String[] {"1@SMART", "2@SMART"}) {
                Element row = doc.createElement("row");
                row.setAttribute("conidEx", conidEx);
                list.appendChild(row);
            }
            watchlists.appendChild(list);
        }
        // Pages come in order C, A, B with differing rows. After the merge the lists follow page
        // order, keep their color, and each holds exactly its page's rows in page order, so B
        // gains 3@SMART and A loses 2@SMART.
        Vector<QuotePagePersistentItem> pages = new Vector<>();
        pages.add(page("C", "2@SMART", "1@SMART"));
        pages.add(page("A", "1@SMART"));
        pages.add(page("B", "2@SMART", "1@SMART", "3@SMART"));
        ConfigFileGenerator.mergeWatchlists(doc, watchlists, pages);

        List<String> lists = new ArrayList<>();
        for (Node list = watchlists.getFirstChild(); list != null; list = list.getNextSibling()) {
            StringBuilder sb = new StringBuilder(((Element) list).getAttribute("name") + ((Element) list).getAttribute("color"));
            for (Node row = list.getFirstChild(); row != null; row = row.getNextSibling()) {
                sb.append(' ').append(((Element) row).getAttribute("conidEx"));
            }
            lists.add(sb.toString());
        }
        assertEquals("[Ckept 2@SMART 1@SMART, Akept 1@SMART, Bkept 2@SMART 1@SMART 3@SMART]", lists.toString());
    }

    @Test
    public void uploadFileReadsBackAsThePagesThatHaveContracts() throws Exception {
        Vector<QuotePagePersistentItem> pages = new Vector<>();
        // The page with no quotes does not come back from the round trip, so one page is read
        // back; its secType is null because page() builds quotes from conidEx only.
        pages.add(page("Empty"));
        pages.add(page("Fut & FX", "3001@CME", "2001@IDEALPRO"));
        // process turns the pages into bytes that parseWatchlistXml reads back, so both sides must
        // agree, including on the & in the page name.
        Vector<QuotePagePersistentItem> back = WatchlistSyncHelper.parseWatchlistXml(ConfigFileGenerator.process(pages));
        assertEquals(1, back.size());
        assertEquals("Fut & FX", back.get(0).pageName());
        assertEquals("[3001@CME null, 2001@IDEALPRO null]", rows(back.get(0)));
    }

    @Test
    public void aDownloadThatIsNotAWatchlistFileFailsAndAMissingOneSaysSo() {
        Provider provider = new Provider();
        WatchlistDownloadProgressHandler handler = new WatchlistDownloadProgressHandler();
        handler.provider(provider);
        // The bytes are a truncated document, so reading it fails. The handler dismisses first
        // without and then with error, and never passes pages to handleRebuildWatchlists, leaving
        // m_pages null.
        handler.onFileDownloadCompleted("<Settings><Watchlists>".getBytes(StandardCharsets.UTF_8));
        assertEquals("[dismiss false, dismiss true]", provider.m_calls.toString());
        assertEquals(null, provider.m_pages);

        provider.m_calls.clear();
        // A missing file also dismisses the progress dialog without error first, then shows the
        // not-found info.
        handler.onNotFound();
        assertEquals("[dismiss false, not found]", provider.m_calls.toString());
    }

    private static QuotePagePersistentItem page(String name, String... conidExes) {
        QuotePagePersistentItem page = new QuotePagePersistentItem();
        page.m_pageName = name;
        for (String conidEx : conidExes) {
            page.quotes().add(new QuotePersistentItem(new ConidEx(conidEx)));
        }
        return page;
    }

    private static String rows(QuotePagePersistentItem page) {
        List<String> rows = new ArrayList<>();
        for (Object quote : page.quotes()) {
            rows.add(((QuotePersistentItem) quote).conidEx().conIdExchange() + " " + ((QuotePersistentItem) quote).secType());
        }
        return rows.toString();
    }

    /** The screen side, recording what the download handler asks of it. */
    private static class Provider implements IWatchlistSyncProvider {
        final List<String> m_calls = new ArrayList<>();
        Vector<QuotePagePersistentItem> m_pages;

        @Override public Activity getActivity() { return null; }
        @Override public boolean isFinishing() { return false; }
        @Override public boolean numWatchlistsExceeded() { return false; }
        @Override public void setDownloadProgress(int progress) { }
        @Override public void dismissDownloadProgressDialog(boolean error) { m_calls.add("dismiss " + error); }
        @Override public void handleRebuildWatchlists(Vector<QuotePagePersistentItem> pages, boolean showErrors) { m_pages = pages; }
        @Override public void checkMergeStartButtonEnabled() { }
        @Override public void showNotFoundInfo() { m_calls.add("not found"); }
        /**
         * Runs the task at once on the calling thread, so the handler's UI work is done before
         * each assert.
         */
        @Override public void runOnUiThread(Runnable runnable) { runnable.run(); }
    }
}
