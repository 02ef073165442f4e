package atws.shared.futurespread;

/**
 * An item of the future spread picker: a front month (0), a back month (1) or a spread contract
 * (2).
 */
public class FutureSpreadData {
    private final int m_type;

    public FutureSpreadData(int type) {
        m_type = type;
    }

    public int type() {
        return m_type;
    }
}
