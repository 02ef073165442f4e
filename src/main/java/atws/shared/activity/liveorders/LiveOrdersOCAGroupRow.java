/*
 * Heading row for one OCA group in the orders list. It carries no order of its own and holds only
 * the group id and its legs' symbols.
 */
package atws.shared.activity.liveorders;

import atws.shared.ui.table.OCAGroupColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Auxiliary row heading the orders of one OCA (one-cancels-all) group in the orders list.
 */
public class LiveOrdersOCAGroupRow extends LiveOrderRow implements OCAGroupColumn.IOCAGroupRow {
    public final String m_ocaGroupId;
    public final List<String> m_ocaLegSymbols;

    public LiveOrdersOCAGroupRow(String ocaGroupId, List<String> ocaLegSymbols) {
        // Passes null, null to the parent because this row stands for no order.
        super(null, null);
        m_ocaGroupId = ocaGroupId;
        // A copy is taken, so later changes to the caller's list do not show here. A null list
        // becomes empty.
        m_ocaLegSymbols = ocaLegSymbols == null ? Collections.<String>emptyList() : Collections.unmodifiableList(new ArrayList<>(ocaLegSymbols));
    }

    @Override
    public boolean auxiliary() {
        // true marks this row as a heading rather than an order row.
        return true;
    }

    @Override
    public String ocaGroupId() {
        return m_ocaGroupId;
    }

    @Override
    public List<String> ocaLegSymbols() {
        return m_ocaLegSymbols;
    }

    @Override
    public String toString() {
        return "LiveOrdersOCAGroupRow[" + m_ocaGroupId + " " + m_ocaLegSymbols + "]";
    }
}
