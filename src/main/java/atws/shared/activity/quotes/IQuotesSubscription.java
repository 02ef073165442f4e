/*
 * Subscription state of a quotes screen: a subscribed flag, a CCP watchlist listener, a page
 * tracker with its update callback, and the rows.
 */
package atws.shared.activity.quotes;

import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;

import java.util.List;

public interface IQuotesSubscription {
    boolean subscribed();
    WatchlistToCcpStorageMgr.IWatchlistFromCcpListener watchlistFromCcpListener();
    QuotesPageTracker pageTracker();
    void pageTrackerUpdated( boolean isScanner );
    List rows();
}
