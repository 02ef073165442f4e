package atws.activity.selectcontract.typeahead;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the type-ahead search results: a header, an instrument (an underlying found) or one
 * of the instrument's derivatives (a security type found for it). The type picks the row's view.
 */
public abstract class BaseTypeAhead {
    public static final int TYPE_INSTRUMENT = 0;
    public static final int TYPE_DERIVATIVE = 1;
    public static final int TYPE_HEADER = 5;

    private final int m_type;
    private final List<BaseTypeAhead> m_children = new ArrayList<>();

    protected BaseTypeAhead(int type) {
        m_type = type;
    }

    /** Row type: TYPE_INSTRUMENT, TYPE_DERIVATIVE or TYPE_HEADER. */
    public int getType() {
        return m_type;
    }

    /** Rows beneath this one (an instrument's derivatives), in the order found; empty for none. */
    public List<BaseTypeAhead> getChildren() {
        return m_children;
    }

    protected void addChild(BaseTypeAhead child) {
        m_children.add(child);
    }
}
