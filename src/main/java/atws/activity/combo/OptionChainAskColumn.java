/*
 * Defines the Ask column of the option chain table, which subscribes to ask size and ask price.
 * Each cell shows the ask price as primary text and the reformatted ask size below it. When the
 * row's leg for this cell's call or put side has the buy side selected, both texts take the buy
 * color; otherwise they take the default colors passed to updateContent.
 */
package atws.activity.combo;

import android.view.Gravity;
import android.view.View;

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

public class OptionChainAskColumn extends OptionChainBaseColumn {


    /**
     * The width share comes from an integer resource, so every column built through configurable
     * gets the same weight.
     */
    public static final int SIDE_COLUMN_WEIGHT = L.getInteger(R.integer.side_column_weight);

    public OptionChainAskColumn(int subColumnsWeight) {
        super("oc.a", subColumnsWeight, Gravity.END, 0, //
                L.getString(R.string.ASK));
        headerCellLayoutId();
    }

    public static Column configurable() {
        Column result = new OptionChainAskColumn(SIDE_COLUMN_WEIGHT);
        result.cellLayoutId(R.layout.option_chain_text_cell);
        return result;
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.ASK_SIZE, MktDataField.ASK_PRICE};
    }

    @Override
    public ViewHolder createViewHolder(View view, boolean isCallRight, IColorProvider clrProvider) {
        return new OptionChainViewHolder(view, isCallRight, clrProvider) {
            @Override
            public void updateContent(OptionChainRow row, int defColor, int sndDefColor) {
                // Only a buy selection highlights this column; a sell selection on the same leg is
                // highlighted in the Bid column instead.
                boolean isBuy = row.getLegData(isCallRight).selectedSide() == Side.BUY_SIDE;
                m_primaryText.setText(BaseUtils.notNull(row.getAsk(isCallRight)));
                m_primaryText.setTextColor(isBuy ? m_buyColor : defColor);
                String value = reformat(row.getAskSize(isCallRight));
                // The size string, not the price, becomes the cell view's accessibility
                // description.
                BaseUIUtil.accessabilityDescription(view, value, "OPTION_CHAIN_ASK_COLUMN");
                m_secondaryText.setText(value);

                m_secondaryText.setTextColor(isBuy ? m_buyColor : sndDefColor);
                OptionChainComboUtils.setContractBackground(row, isCallRight, view, clrProvider);
            }
        };
    }
}
