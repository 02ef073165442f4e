/*
 * Lists what a watchlist sync screen offers to the download handler and the multichoice adapter:
 * progress and dialog control, rebuilding watchlists from downloaded pages, updating the merge
 * button, a not-found notice, and posting work to the UI thread.
 */
package atws.shared.activity.storage;

import android.app.Activity;

import atws.shared.persistent.QuotePagePersistentItem;

import java.util.Vector;

public interface IWatchlistSyncProvider {
    Activity getActivity();

    boolean isFinishing();

    boolean numWatchlistsExceeded();

    void setDownloadProgress( int progress);

    void dismissDownloadProgressDialog( boolean error);

    void handleRebuildWatchlists( Vector<QuotePagePersistentItem> providerModels, boolean showErrors);

    void checkMergeStartButtonEnabled();

    void showNotFoundInfo();

    void runOnUiThread( Runnable runnable);
}
