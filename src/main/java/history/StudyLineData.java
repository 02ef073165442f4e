package history;

/**
 * One line of a study computed over a chart's bars: its label and a value per bar (in chart price
 * units; Long.MAX_VALUE where the study has no value yet), drawn in the given format.
 */
public class StudyLineData {

    /** How a study line is drawn. */
    public enum StudyLineFormat {
        LINE, DOT, ZERO_BAR
    }

    private final String m_label;
    private final long[] m_values;
    private final StudyLineFormat m_format;

    public StudyLineData(String label, long[] values, StudyLineFormat format) {
        m_label = label;
        m_values = values;
        m_format = format;
    }

    public String label() {
        return m_label;
    }

    public long[] values() {
        return m_values;
    }

    public StudyLineFormat format() {
        return m_format;
    }

    /** The newest value there is; Long.MAX_VALUE when none. */
    public long lastValue() {
        return m_values.length == 0 ? Long.MAX_VALUE : m_values[m_values.length - 1];
    }
}
