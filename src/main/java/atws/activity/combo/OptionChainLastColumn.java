/*
 * Defines the Last column of the option chain table, which subscribes to last price and price
 * change. Each cell shows the last price in the default color, with the change below it. The
 * change is colored by BaseUIUtil.changeTextColor from the row's market data availability and the
 * change value for this call or put side.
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

import mktdata.MktDataField;

public class OptionChainLastColumn extends OptionChainBaseColumn {


    public static final int SIDE_COLUMN_WEIGHT = L.getInteger(R.integer.side_column_weight);

    public OptionChainLastColumn(int subColumnsWeight) {
        super("oc.l", subColumnsWeight, Gravity.END, 0, //
                L.getString(R.string.LAST));
    }

    public static Column configurable() {
        Column result = new OptionChainLastColumn(SIDE_COLUMN_WEIGHT);
        result.cellLayoutId(R.layout.option_chain_text_cell);
        return result;
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.LAST_PRICE, MktDataField.CHANGE_PRICE};
    }

    @Override
    public ViewHolder createViewHolder(View view, final boolean isCall, IColorProvider clrProvider) {
        return new OptionChainViewHolder(view, isCall, clrProvider) {
            @Override
            public void updateContent(OptionChainRow row, int defColor, int sndDefColor) {
                // The availability and the unconverted change string both go to changeTextColor.
                // notNull is applied only to the copy of the change that is displayed.
                String mktDataAvailability = row.getMktDataAvailability(isCall);
                String change = row.getChange(isCall);
                String last = BaseUtils.notNull(row.getLast(isCall));
                BaseUIUtil.accessabilityDescription(view, last, "OPTION_CHAIN_LAST_COLUMN");
                m_primaryText.setTextColor(defColor);
                m_primaryText.setText(last);
                m_secondaryText.setText(BaseUtils.notNull(change));
                m_secondaryText.setTextColor(BaseUIUtil.changeTextColor(mktDataAvailability, change, m_context));
                OptionChainComboUtils.setContractBackground(row, isCall, view, clrProvider);
            }
        };
    }
}
