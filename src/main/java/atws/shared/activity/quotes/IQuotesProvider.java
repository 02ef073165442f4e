/*
 * Supplies a quote subscription, a page tracker and an adapter; canProvideQuotes is true unless
 * overridden.
 */
package atws.shared.activity.quotes;

/**
 * Provides access to quotes data
 */
public interface IQuotesProvider {
    IQuotesSubscription quotesSubscription();

    QuotesPageTracker pageTracker();

    IQuotesAdapter getIQuotesAdapter();

    default boolean canProvideQuotes() {
        return true;
    }
}
