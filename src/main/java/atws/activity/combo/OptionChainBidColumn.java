/*
 * Defines the Bid column of the option chain table, which subscribes to bid size and bid price.
 * Each cell shows the bid price over the reformatted bid size. Both texts take the sell color when
 * the row's leg on this side has the sell side selected. Clicks are routed to the parent table
 * adapter rather than handled by the cell.
 */
package atws.activity.combo;

import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import atws.app.R;
import atws.shared.activity.combo.IColorProvider;
import atws.shared.activity.combo.OptionChainComboUtils;
import atws.shared.activity.combo.OptionChainRow;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Side;

import mktdata.MktDataField;

public class OptionChainBidColumn extends OptionChainBaseColumn {

    public static final int SIDE_COLUMN_WEIGHT = L.getInteger(R.integer.side_column_weight);

    public OptionChainBidColumn(int subColumnsWeight) {
        super("oc.b", subColumnsWeight, Gravity.END, 0, //
                L.getString(R.string.BID));
    }

    public static Column configurable() {
        Column result = new OptionChainBidColumn(SIDE_COLUMN_WEIGHT);
        result.cellLayoutId(R.layout.option_chain_text_cell);
        return result;
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.BID_SIZE, MktDataField.BID_PRICE};
    }

    @Override
    public ViewHolder createViewHolder(View view, boolean isCallRight, IColorProvider clrProvider) {
        return new OptionChainViewHolder(view, isCallRight, clrProvider) {


            @Override
            public void handleClick(ListView parentList, int pos, boolean isCtrl) {
                // The list's adapter must be an OptionChainSubTableAdapter; any other adapter
                // makes the cast throw ClassCastException. The position and ctrl flag are passed
                // to the parent adapter's onClick with true as the third argument. The Ask column
                // does not override handleClick and keeps the inherited behavior.
                OptionChainTableAdapter.OptionChainSubTableAdapter subTableAdapter = (OptionChainTableAdapter.OptionChainSubTableAdapter) parentList.getAdapter();
                subTableAdapter.getParentAdapter().onClick(pos, isCtrl, true);
            }

            @Override
            public void updateContent(OptionChainRow row, int defColor, int sndDefColor) {
                // Mirrors the Ask column: a sell selection on this leg colors the bid cell, and a
                // buy selection leaves it in the default colors.
                boolean isSell = row.getLegData(isCallRight).selectedSide() == Side.SELL_SIDE;
                m_primaryText.setText(BaseUtils.notNull(row.getBid(isCallRight)));
                m_primaryText.setTextColor(isSell ? m_sellColor : defColor);
                String value = reformat(row.getBidSize(isCallRight));
                BaseUIUtil.accessabilityDescription(view, value, "OPTION_CHAIN_BID_COLUMN");
                m_secondaryText.setText(value);

                m_secondaryText.setTextColor(isSell ? m_sellColor : sndDefColor);
                OptionChainComboUtils.setContractBackground(row, isCallRight, view, clrProvider);
            }
        };
    }
}
