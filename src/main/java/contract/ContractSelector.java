package contract;

/**
 * Choices made on a contract picked in the search.
 */
public class ContractSelector {

    /** What a tap on the search row's watchlist button does: nothing, add or remove the contract. */
    public enum QuickAddToWatchlist {
        NONE, ADD, REMOVE
    }
}
