package history;

/**
 * Which way a time series is moved from its latest data; NONE shows the latest period.
 */
public enum TimeSeriesPan {
    NONE
}
