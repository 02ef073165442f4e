package atws.shared.activity.base;

/**
 * Screen that asks the user whether to show delayed market data (see
 * MarketDataAvailabilityStorage.createMarkedDataPromptDialog).
 */
public interface IMarketDataAvailabilityDialogCallback {
    /** The user answered: true shows the delayed data of the pending exchanges. */
    void onDataAvailabilitySelected(boolean addToExisting);

    /** The prompt closed without an answer: pending messages are dropped. */
    void clearStorage();

    /** Text of the prompt: the pending server messages. */
    String getMdDialogMessage();
}
