/*
 * Draws the single column of the trades list. Each row is either a trade, shown through its
 * description text, or a placeholder message row that spans the screen. TradeColumn makes one
 * TradesViewHolder per item view. On each update, the holder checks the row kind, fills the
 * matching view, and then switches visibility between the message view and the cell container. The
 * show-company-name setting decides both which market-data field is requested and whether the
 * company name can stand in for a missing description.
 */
package atws.activity.trades;

import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.app.R;
import atws.shared.persistent.Config;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.IMktDataColumn;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import trades.Trade;

public class TradeColumn extends Column implements IMktDataColumn {
    public TradeColumn(String[] headers) {
        super(100, 16, R.id.column_0, headers);
    }

    @Override
    public ViewHolder createViewHolder(View itemView) {
        return new TradesViewHolder(itemView);
    }

    @Override
    public Integer[] getMktDataField() {
        // The setting is read on every call, so a change takes effect on the next request. When
        // the setting is off, the single slot holds Integer.MAX_VALUE instead of the array being
        // empty.
        return new Integer[]{Config.INSTANCE.showCompanyName() ? 14 : Integer.MAX_VALUE};
    }

    public static class TradesViewHolder extends ViewHolder {
        public final View m_cellContainer;
        public final TextView m_description;
        public final TextView m_noData;
        public final View m_tradeRow;

        public TradesViewHolder(View itemView) {
            super(itemView);
            m_cellContainer = itemView.findViewById(R.id.cell_container);
            m_description = (TextView) itemView.findViewById(R.id.DESCRIPTION);
            m_noData = (TextView) itemView.findViewById(R.id.no_data);
            m_tradeRow = itemView;
        }

        @Override
        public void update(BaseTableRow row) {
            // Rows that are not TradesTableRow leave the view exactly as it was last bound.
            if (row instanceof TradesTableRow) {
                TradesTableRow tradesTableRow = (TradesTableRow) row;
                boolean isTradeRow = tradesTableRow.isTradeRow();
                boolean isNoData = !isTradeRow;
                if (isNoData) {
                    // This cast assumes every TradesTableRow that is not a trade row is a
                    // NoDataRow; any other subclass would throw ClassCastException here.
                    TradesTableRow.NoDataRow noDataRow = (TradesTableRow.NoDataRow) row;
                    String title = noDataRow.title();
                    m_noData.setText(title);

                    ViewGroup.LayoutParams noDaLp = m_noData.getLayoutParams();
                    // Changing the existing LayoutParams object in place makes the message span
                    // the full screen width instead of the column width.
                    noDaLp.width = BaseUIUtil.getScreenWidth(m_cellContainer.getContext());

                    m_description.setVisibility(View.GONE);

                    int rowType = noDataRow.rowType();
                    // A row type of 0 centres the message; any other value, for example 1, aligns
                    // it to the start.
                    int gravity = rowType == 0 ? Gravity.CENTER : Gravity.START;
                    m_noData.setGravity(gravity);
                } else {
                    Trade trade = tradesTableRow.trade();
                    String description = trade != null ? trade.contractDescription2() : null;
                    // This is the fallback path. A trade whose contractDescription2 is null by
                    // BaseUtils.isNull shows its companyName, but only while the setting is on.
                    // Otherwise the description view is hidden.
                    if (trade != null && BaseUtils.isNull(description) && Config.INSTANCE.showCompanyName()) {
                        description = trade.companyName();
                    }
                    boolean hasDescription = BaseUtils.isNotNull(description);
                    m_description.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
                    m_description.setText(description);
                }
                // Visibility and enabled state are set after both branches because holders are
                // reused across both row kinds.
                m_noData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
                m_cellContainer.setVisibility(isNoData ? View.GONE : View.VISIBLE);
                m_tradeRow.setEnabled(isTradeRow);
            }
        }
    }
}
