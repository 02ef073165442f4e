package atws.shared.ccpcloud;

import atws.shared.activity.quotes.QuotePageType;
import atws.shared.activity.quotes.QuotesPageTracker;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.SharedPersistentStorage;

import java.util.ArrayList;
import java.util.List;

import utils.ICallback;

/**
 * Keeps the user's watchlists (quote pages) in step with the copy kept in the cloud, and holds
 * the types the quote screens use to talk to it.
 */
public class WatchlistToCcpStorageMgr {

    /** Tab the watchlist library screen opens on. */
    public enum LibraryTab {
        WATCHLISTS,
        SCANNERS
    }

    /** Told whether an update changed the watchlists. */
    public interface IChangedListener {
        /** The watchlists were changed. */
        void changedList();

        /** The watchlists stayed as they were. */
        void unchangedList();
    }

    /** Listener a quotes subscription registers to hear of watchlists coming from the cloud. */
    public interface IWatchlistFromCcpListener {
    }

    /**
     * Adds a scanner from the library to the monitor: a scanner page (its results shown as a
     * watchlist, run again each time it is shown) named pageName, stored with the device's
     * watchlists. scannerId: the scanner's parameters (the JSON form ScannerContent.createScanner
     * reads); readOnly: the page cannot be edited. The callback hears done(null) or why it failed.
     */
    public static void addScannerFromLibrary(String scannerId, String pageName, boolean readOnly, ICallback<Object> callback) {
        if (scannerId == null || scannerId.isEmpty()) {
            callback.fail("no scanner to add");
            return;
        }
        SharedPersistentStorage storage = SharedPersistentStorage.instance();
        synchronized (storage) {
            List<QuotePagePersistentItem> stored = storage.quotePages();
            List<QuotePagePersistentItem> pages = stored != null ? new ArrayList<>(stored) : new ArrayList<>();
            QuotePagePersistentItem page = new QuotePagePersistentItem();
            page.m_pageType = QuotePageType.SCANNER;
            page.m_pageName = pageName;
            page.m_scannerJsonParams = scannerId;
            page.m_pageReadOnly = readOnly;
            pages.add(page);
            storage.quotePages(pages);
        }
        QuotesPageTracker.reloadWatchlistPages();
        callback.done(null);
    }

    /**
     * Brings the pages in step with their cloud copy before they are changed and saved, then runs
     * the task. This app keeps no cloud copy of its own (the library web app edits the cloud), so
     * the pages on the device are current and the task runs at once.
     */
    public static void syncWatchlistWithCcpCloudBeforeSave(List<QuotePagePersistentItem> pages, Runnable task) {
        task.run();
    }
}
