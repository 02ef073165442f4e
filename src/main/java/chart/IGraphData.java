package chart;

/** Points a chart painter draws, oldest first: a time and a value (chart price units) each. */
public interface IGraphData {
    /** Marks a point without a value. */
    long NO_VALUE = Long.MAX_VALUE;

    int size();

    long time(int i);

    long value(int i);
}
