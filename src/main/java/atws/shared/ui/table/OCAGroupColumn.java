package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;

import java.util.List;

/** Column of the header row of an OCA (one-cancels-all) order group: "OCA group: IBM, MSFT". */
public class OCAGroupColumn extends Column {

    /** A row heading an OCA group. */
    public interface IOCAGroupRow {
        String ocaGroupId();

        /** The symbols of the group's orders. */
        List<String> ocaLegSymbols();
    }

    public OCAGroupColumn() {
    }

    @Override
    public ViewHolder createViewHolder(View parentView) {
        return new OCAGroupViewHolder(parentView);
    }

    /** The header text of the group's symbols. */
    public static String headerText(List<String> symbols) {
        // each symbol once, in the orders' order
        java.util.Set<String> distinct = new java.util.LinkedHashSet<>();
        if (symbols != null) {
            for (String symbol : symbols) {
                if (symbol != null) {
                    distinct.add(symbol);
                }
            }
        }
        String joined = String.join(", ", distinct);
        return L.getString(R.string.OCA_GROUP_HEADER, joined);
    }

    public static class OCAGroupViewHolder extends ViewHolder {
        public final TextView m_title;

        public OCAGroupViewHolder(View parentView) {
            super(parentView);
            m_title = parentView.findViewById(R.id.oca_group_title);
        }

        @Override
        public void update(BaseTableRow row) {
            if (m_title != null && row instanceof IOCAGroupRow) {
                m_title.setText(headerText(((IOCAGroupRow) row).ocaLegSymbols()));
            }
        }
    }
}
