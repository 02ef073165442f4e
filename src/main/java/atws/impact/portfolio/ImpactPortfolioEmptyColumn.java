/*
 * A table column whose cells always show empty text. Its header and its column name both come from
 * the localized IMPACT_SEARCH_HEADER_WATCH string. Cells and header use the impact layouts set in
 * the constructor.
 */
package atws.impact.portfolio;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;

/**
 * Empty column without any content.
 */
public final class ImpactPortfolioEmptyColumn extends Column {

    public ImpactPortfolioEmptyColumn(String name, int width) {
        // The same localized string is passed as the header title array and returned by
        // columnName(), so the two always match.
        super(name, width, 17, R.id.COLUMN_1,
                new String[]{L.getString(R.string.IMPACT_SEARCH_HEADER_WATCH)});
        cellLayoutId(R.layout.impact_column_cell);
        headerCellLayoutId(R.layout.impact_table_header_cell);
    }

    @Override public String columnName() {
        return L.getString(R.string.IMPACT_SEARCH_HEADER_WATCH);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new EmptyViewHolder(view);
    }

    @Override
    public void setupHeader(TextView header) {
        // A null header is ignored. Otherwise it takes the base column's short title and
        // alignment.
        if (header != null) {
            header.setText(shortTitle());
            header.setGravity(align());
        }
    }

    public final static class EmptyViewHolder extends ViewHolder {
        public final TextView m_text;

        public EmptyViewHolder(View row) {
            super(row);
            // A null row leaves m_text null, and update() then does nothing.
            m_text = row != null ? (TextView) row.findViewById(R.id.TEXT) : null;
        }

        @Override
        public void update(BaseTableRow row) {
            if (m_text != null) {
                // The text is blanked on every update, so a recycled cell never shows text left
                // over from an earlier binding.
                m_text.setText("");
            }
        }
    }
}
