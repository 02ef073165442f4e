/*
 * A column that renders error rows. Its holder shows the error panel with the row's text, fitted
 * to a width derived from the display, and hides the panel for every other row type. The inner
 * text holder's getText returns null, so the text is never produced through the usual text path;
 * update sets it directly on the text view.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;
import amc.table.ErrorRow;

import android.view.View;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

public class ErrorColumn extends Column {

    public ErrorColumn() {
        super(90, 3, R.id.column_0, "error");
    }

    @Override
    public int resourceId() {
        return -1;
    }

    @Override
    public ViewHolder createViewHolder(View row) {
        return new ErrorColumnViewHolder(row, 90);
    }

    public class ErrorColumnViewHolder extends ViewHolder {
        public int MAX_WIDTH;

        public TextColumnViewHolder m_dataHolder;
        public View m_errorPanel;

        public ErrorColumnViewHolder(View row, int weight) {
            super(row);
            // Takes the weight as a percent of display width using integer division, then doubles
            // it; for example, 1080 px at weight 90 gives 972, so the width is 1944.
            MAX_WIDTH = 2 * ((BaseUIUtil.getDisplayDimension(row.getContext()).widthPixels * weight) / 100);
            m_dataHolder = new TextColumnViewHolder(row, R.id.ERROR) {
                @Override
                public String getText(BaseTableRow row) {
                    return null;
                }
            };
            m_errorPanel = row.findViewById(R.id.ERROR_PANEL);
        }

        @Override
        public void update(BaseTableRow row) {
            if (!(row instanceof ErrorRow)) {
                // Hiding the panel for other rows keeps an earlier error text from staying
                // visible.
                m_errorPanel.setVisibility(View.GONE);
                return;
            }

            ErrorRow er = (ErrorRow) row;
            // The text is fitted to MAX_WIDTH before it is set.
            BaseUIUtil.adjustText(m_dataHolder.textView(), er.text(), MAX_WIDTH);
            m_dataHolder.textView().setText(er.text());
            m_errorPanel.setVisibility(View.VISIBLE);
        }
    }

}
