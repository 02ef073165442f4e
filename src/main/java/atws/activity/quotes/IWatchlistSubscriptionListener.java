/*
 * Callbacks a watchlist subscription uses to drive its screen: show and hide progress, refresh
 * with an optional forced submodule update, and open the watchlist library on a chosen tab.
 */
package atws.activity.quotes;

import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;

public interface IWatchlistSubscriptionListener {
    void showProgressBar();

    void hideProgressBar();

    void refreshIfNeeded(boolean forceSubmoduleUpdate);

    void openWatchlistLibrary(WatchlistToCcpStorageMgr.LibraryTab tab);
}
