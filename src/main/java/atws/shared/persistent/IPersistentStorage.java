package atws.shared.persistent;

/**
 * Store that holds the quote pages (watchlists) of the current user: the shared store for demo
 * users, the user store otherwise.
 */
public interface IPersistentStorage {
}
