package utils;

/**
 * Counts events and runs an action once the given number of events arrives within the time
 * window, measured from the first event of the series. A slower series starts again from 1.
 */
public class TimedCounter {
    private final int m_count;
    private final Runnable m_action;
    private final long m_windowMs;
    private int m_current;
    private long m_seriesStart;

    public TimedCounter(int count, Runnable action, long windowMs) {
        m_count = count;
        m_action = action;
        m_windowMs = windowMs;
    }

    public void increment() {
        long now = System.currentTimeMillis();
        if (m_current == 0 || now - m_seriesStart > m_windowMs) {
            m_seriesStart = now;
            m_current = 0;
        }
        m_current++;
        if (m_current >= m_count) {
            m_current = 0;
            m_action.run();
        }
    }
}
