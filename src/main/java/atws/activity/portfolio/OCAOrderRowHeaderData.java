package atws.activity.portfolio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One OCA (one-cancels-all) group of an orders list: its id, the symbols of its orders (legs), and
 * the index of its first order in the list (where the group's header row goes).
 */
public class OCAOrderRowHeaderData {
    public final String m_ocaGroupId;
    public final List<String> m_ocaLegSymbolList = new ArrayList<>();
    public int m_minIndex;

    public OCAOrderRowHeaderData(String ocaGroupId, int minIndex) {
        m_ocaGroupId = ocaGroupId;
        m_minIndex = minIndex;
    }

    public String getOcaGroupId() {
        return m_ocaGroupId;
    }

    /** The symbols of the group's orders, in list order. */
    public List<String> getOcaLegSymbolList() {
        return Collections.unmodifiableList(m_ocaLegSymbolList);
    }

    /** Index of the group's first order in the rows. */
    public int getMinIndex() {
        return m_minIndex;
    }

    /** Adds an order of the group at the index. */
    public void addLeg(String symbol, int index) {
        m_ocaLegSymbolList.add(symbol);
        m_minIndex = Math.min(m_minIndex, index);
    }

    @Override
    public String toString() {
        return "OCAOrderRowHeaderData[" + m_ocaGroupId + " at " + m_minIndex + " " + m_ocaLegSymbolList + "]";
    }
}
