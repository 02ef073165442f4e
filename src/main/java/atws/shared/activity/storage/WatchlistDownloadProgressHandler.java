/*
 * Turns cloud download callbacks into work for whichever sync screen is currently attached. Each
 * callback is wrapped in a WatchlistSyncActivityRunnable and passed to the provider's
 * runOnUiThread. If there is no provider, it is finishing, or the download was cancelled, the task
 * is parked in m_lastTask instead. provider() replays that parked task when a screen attaches.
 * Only the most recent parked task is kept, because each new one overwrites it.
 */
package atws.shared.activity.storage;

import storage.manager.CloudStorageManager;

import utils.S;

public class WatchlistDownloadProgressHandler extends CloudStorageManager.DownloadProgressHandler {
    public volatile WatchlistSyncActivityRunnable m_lastTask;
    public static WatchlistDownloadProgressHandler s_instance = new WatchlistDownloadProgressHandler(); // all downloads will be handled by one and the same instance

    public static WatchlistDownloadProgressHandler instance() {
        return s_instance;
    }

    public IWatchlistSyncProvider m_provider;

    @Override
    public final void onProgressInt(final int p) {
        runOnUiThread( new WatchlistSyncActivityRunnable() {
            @Override
            public void runGuarded(IWatchlistSyncProvider activity) {
                activity.setDownloadProgress(p);
            }
        });
    }

    @Override
    public void onNotFound() {
        runOnUiThread( new WatchlistSyncActivityRunnable() {
            @Override public void runGuarded(IWatchlistSyncProvider activity) {
                activity.dismissDownloadProgressDialog( false);
                activity.showNotFoundInfo();
            }
        });
        S.log("Remote watchlist file not found");
    }

    @Override
    public final void onFailureInt( final String msg) {
        runOnUiThread( new WatchlistSyncActivityRunnable() {
            @Override public void runGuarded( IWatchlistSyncProvider activity) {
                activity.dismissDownloadProgressDialog( true);
            }
        });
        S.err("Watchlist download failed: " + msg);
    }

    @Override
    public final void onFileDownloadCompleted( final byte[] contents) {
        // Sync with server is always run in UI thread
        runOnUiThread( new WatchlistSyncActivityRunnable() {
            @Override public void runGuarded( IWatchlistSyncProvider activity) {
                try {
                    activity.setDownloadProgress( progress() + 5);
                    activity.dismissDownloadProgressDialog( false);
                    if( !isCanceled()) {
                        activity.handleRebuildWatchlists( WatchlistSyncHelper.parseWatchlistXml( contents), false);
                    }
                } catch( Exception e) {
                    activity.dismissDownloadProgressDialog( true);
                    S.err( "Storage activity failed: ", e);
                }
            }
        });
        S.log( "Watchlist download completed");
    }

    public final void runOnUiThread( WatchlistSyncActivityRunnable task) {
        IWatchlistSyncProvider provider = m_provider;
        if( provider == null || provider.isFinishing() || isCanceled()) {
            m_lastTask = task;
        } else {
            provider.runOnUiThread( task);
        }
        // After a cancel, nothing stays parked for a later provider.
        if( isCanceled()) m_lastTask = null;
    }

    /**
     * The parked task is run directly on the thread that calls this method, not posted through the
     * provider. Passing null only detaches the provider, and a parked task stays where it is.
     */
    public void provider( IWatchlistSyncProvider provider) {
        m_provider = provider;
        if( provider != null) {
            WatchlistSyncActivityRunnable task = m_lastTask;
            if( task != null && !isCanceled()) task.run();
            m_lastTask = null;
        }
    }

    public abstract class WatchlistSyncActivityRunnable implements Runnable {
        @Override
        public final void run() {
            // The provider is re-checked when the task actually runs. If it has been detached
            // since posting, the task parks itself again.
            if( m_provider != null) runGuarded( m_provider);
            else m_lastTask = this;
        }

        public abstract void runGuarded(IWatchlistSyncProvider activity);
    }
}
