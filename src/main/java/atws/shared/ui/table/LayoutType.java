package atws.shared.ui.table;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Kind of table layout (watchlist, portfolio, orders...). Each type registers itself under its id
 * and builds the default layout of its tables.
 */
public abstract class LayoutType {
    /** How a column lays its content out. */
    public enum LAYOUT_STYLE {
        DEFAULT_STYLE,
        CONFIGURABLE_COLUMNS_STYLE;

        /** @return true when the row shows the user's configured columns instead of its fixed cells */
        public boolean containsConfigColumns() {
            return this == CONFIGURABLE_COLUMNS_STYLE;
        }
    }

    public static final Map<String, LayoutType> s_types = new LinkedHashMap<>();

    public final String m_id;
    public final boolean m_impact;

    public LayoutType(String id) {
        this(id, false);
    }

    /**
     * @param impact true for the layout types of the Impact UI
     */
    public LayoutType(String id, boolean impact) {
        m_id = id;
        m_impact = impact;
        synchronized (s_types) {
            s_types.put(id, this);
        }
    }

    /** @return the registered type with the id; null when none */
    public static LayoutType get(String id) {
        synchronized (s_types) {
            return s_types.get(id);
        }
    }

    public String id() {
        return m_id;
    }

    public boolean impact() {
        return m_impact;
    }

    public abstract Layout createDefaultLayout(String layoutId);

    /** @return columns the user may choose for this type; none by default */
    public List getPossibleColumns() {
        return new ArrayList();
    }

    @Override
    public String toString() {
        return "LayoutType[" + m_id + "]";
    }
}
