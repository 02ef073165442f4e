package chart;

/**
 * How a chart draws its price series.
 */
public enum ChartType {
    /** A line through the prices. */
    LINE,
    /** Bars from zero up or down to each value. */
    ZERO_BAR
}
