/*
 * Table column and view holder that draw a cash row: the symbol and market value, with its
 * caption. The default key is "p.cash" and "pp.cash" is used for partitioned portfolios. update
 * fills the views only for portfolio rows with a position, colouring the value by its sign and
 * italicising the base currency.
 */
package atws.activity.portfolio;

import amc.table.BaseTableRow;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import atws.activity.partitions.PartitionedPortfolioColumn;
import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.component.PrivacyModeTextView;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import portfolio.IPortfolioRow;
import portfolio.Position;

import utils.S;

public class PortfolioCashColumn extends Column {

    public PortfolioCashColumn() {
        this("p.cash");
    }

    public PortfolioCashColumn(String metaInfoKey) {
        super(metaInfoKey, 100, 3, R.id.COLUMN_0, new String[]{L.getString(R.string.SYMBOL)});
    }

    public static PortfolioCashColumn forPartition() {
        return new PortfolioCashColumn("pp.cash");
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new PortfolioCashViewHolder(view, weight());
    }

    public static class PortfolioCashViewHolder extends PartitionedPortfolioColumn.PortfolioModelsRowViewHolder {
        public final TextView m_symbol;
        public final PrivacyModeTextView m_marketValue;
        public final TextView m_marketValueCaption;

        public PortfolioCashViewHolder(View containerView, int weight) {
            super(containerView);

            m_symbol = (TextView) containerView.findViewById(R.id.SYMBOL);
            if (m_symbol != null) {
                // The symbol and value views may be absent from the layout, so they are set up
                // only when found.
                BaseUIUtil.accessabilityDescription(m_symbol, m_symbol.getText().toString(), "SYMBOL");
            }

            m_marketValue = (PrivacyModeTextView) containerView.findViewById(R.id.MARKET_VALUE);
            if (m_marketValue != null) {
                BaseUIUtil.accessabilityDescription(m_marketValue, m_marketValue.getText().toString(), "MARKET_VALUE");
            }

            m_marketValueCaption = (TextView) containerView.findViewById(R.id.MARKET_VALUE_CAPTION);
            BaseUIUtil.accessabilityDescription(m_marketValueCaption, R.string.MARKET_VALUE, "MARKET_VALUE_CAPTION");
        }

        @Override
        public String toString() {
            return "PortfolioCashViewHolder[rowType=" + rowType() + "]";
        }

        @Override
        public void update(BaseTableRow row) {
            super.update(row);
            // Rows that are not portfolio rows keep only what the base update did; a row with no
            // position is logged and left unchanged.
            if (row instanceof IPortfolioRow) {
                Position p = ((IPortfolioRow) row).position();
                if (p == null) {
                    S.err("no position for row: " + row);
                } else {
                    String symbol = BaseUIUtil.getSymbolStringForCashRow(((IPortfolioRow) row).getSymbolStr());
                    m_symbol.setText(symbol);

                    String marketValue = p.marketValue();
                    // The colour comes from the value text; the base-currency row turns italic,
                    // the others normal.
                    if (BaseUtils.isNotNull(marketValue)) {
                        m_marketValue.setText(marketValue);
                        m_marketValue.setTextColor(BaseUIUtil.getMarketTextColor(p.marketValue(), context()));
                        Typeface cellFace = Typeface.create(m_marketValue.getTypeface(), p.baseCurrency()
                                                                                         ? Typeface.ITALIC
                                                                                         : Typeface.NORMAL);
                        m_marketValue.setTypeface(cellFace);
                        m_marketValueCaption.setVisibility(View.VISIBLE);
                    } else {
                        m_marketValue.setText("");
                        m_marketValueCaption.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
