package portfolio;

/**
 * Receives the trade launchpad counters (RecentQuoteCountersCommand answers).
 */
public interface IRecentQuoteCountersProcessor {
    void onCounterValues(RecentQuoteCountersCommand.CounterValuesHolder counterValues);

    void fail(String reason);
}
