package atws.shared.ccpcloud;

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
}
