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

    /**
     * Whether closing the lens settings imports the impact watchlists of the user's regions into
     * the device's watchlists. Off: the impact watchlists are kept by the cloud (the library web
     * app), not copied to the device.
     */
    public static final boolean IMPORT_IMPACT_WATCHLIST = false;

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
            page.m_pageId = java.util.UUID.randomUUID().toString();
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
    /**
     * Adds the default impact watchlists of the user's regions to the device's watchlists when
     * they are missing, then tells the listener whether the watchlists changed. This app keeps no
     * region watchlists of its own (they come from the cloud with the library web app), so there
     * is nothing to add and the listener hears unchangedList at once.
     */
    public static void applyImpactRegionDefaultsIfNeeded(IChangedListener listener) {
        listener.unchangedList();
    }

    public static void syncWatchlistWithCcpCloudBeforeSave(List<QuotePagePersistentItem> pages, Runnable task) {
        task.run();
    }
}
