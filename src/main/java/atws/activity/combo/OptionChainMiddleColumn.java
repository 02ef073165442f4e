/*
 * Defines the center strike column shared by the call and put halves of the option chain. It
 * subscribes only to last price. Each cell shows the row's strike, and its background is tinted
 * according to the sides selected on the row's call and put legs.
 */
package atws.activity.combo;

import android.view.Gravity;
import android.view.View;

import atws.app.R;
import atws.shared.activity.combo.IColorProvider;
import atws.shared.activity.combo.OptionChainRow;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.MktDataColumn;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import combo.OptionChainLegData;

import control.Side;

import mktdata.MktDataField;

/**
 * Column for strike.
 *
 * Currently this column implemented as mkt data based.
 */
public class OptionChainMiddleColumn extends MktDataColumn {

    /**
     * Its width share comes from its own integer resource, separate from the side column weight.
     */
    public static final int MIDDLE_COLUMN_WEIGHT = L.getInteger(R.integer.strike_column_weight);

    public OptionChainMiddleColumn(int subColumnsWeight) {
        super("oc.s", subColumnsWeight, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, //
                0, "");
    }

    public static Column obtain() {
        Column result = new OptionChainMiddleColumn(MIDDLE_COLUMN_WEIGHT);
        result.cellLayoutId(R.layout.option_chain_middle_cell);
        return result;
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.LAST_PRICE};
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        // With this placeholder provider, all three background colors resolve to 0.
        return createViewHolder(view, new IColorProvider() {
            // dummy
            @Override
            public int provideColor(int attrId) {
                return 0;
            }
        });
    }

    public ViewHolder createViewHolder(View view, final IColorProvider clrProvider) {
        // The three tints are resolved once, when the view holder is created, and are captured by
        // the anonymous holder for every later update.
        final int buyBg = clrProvider.provideColor(R.attr.buy_blue_5);
        final int sellBg = clrProvider.provideColor(R.attr.common_red_5);
        final int buySellBg = clrProvider.provideColor(R.attr.buy_sell_color);

        return new OptionChainViewHolder(view, false, clrProvider, false) {
            @Override
            public void updateContent(OptionChainRow row, int defColor, int secondDefColor) {
                String text = row.strike();
                m_primaryText.setText(text);
                BaseUIUtil.accessabilityDescription(view, text, "OPTION_CHAIN_MIDDLE_COLUMN");
                setContractBackground(row, view);
            }

            public final void setContractBackground(OptionChainRow row, View view) {
                OptionChainLegData callLeg = row.getLegData(true);
                OptionChainLegData putLeg = row.getLegData(false);
                // side() maps buy to 1, sell to 2 and anything else to 0, and the two results are
                // ORed. For example, call buy (1) with put sell (2) gives 3, which selects
                // buySellBg. Both legs buy gives 1, which selects buyBg. Neither leg selected
                // gives 0, which falls to transparent.
                int callSide = side(callLeg.selectedSide());
                int putSide = side(putLeg.selectedSide());
                int bg;
                switch (callSide | putSide) {
                    case 1:
                        bg = buyBg;
                        break;
                    case 2:
                        bg = sellBg;
                        break;
                    case 3:
                        bg = buySellBg;
                        break;
                    default:
                        bg = L.getColor(android.R.color.transparent);
                }
                view.setBackgroundColor(bg);
            }

            // 1 and 2 are distinct bits, so ORing the call and put values keeps both selections
            // visible in the switch.
            public final int side(Side side) {
                if (side == Side.BUY_SIDE) {
                    return 1;
                } else if (side == Side.SELL_SIDE) {
                    return 2;
                }
                return 0;
            }

        };
    }
}
