package atws.shared.activity.partitions;

/** One slice of a pie row: its caption, share (formatted and as a fraction) and colour. */
public class Allocation {
    private final String m_caption;
    private final String m_percentage;
    private final double m_fraction;
    private final int m_color;

    public Allocation(String caption, String percentage, double fraction, int color) {
        m_caption = caption;
        m_percentage = percentage;
        m_fraction = fraction;
        m_color = color;
    }

    public String caption() { return m_caption; }

    public String percentage() { return m_percentage; }

    /** Share of the whole, 0..1. */
    public double fraction() { return m_fraction; }

    public int color() { return m_color; }
}
