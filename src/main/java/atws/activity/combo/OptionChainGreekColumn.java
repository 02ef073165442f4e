/*
 * Base for option chain columns that each show one Greek value per call or put cell. Each nested
 * subclass names its single market data field and reads the matching value from the row through
 * getValue. The shared view holder writes that value as primary text in the default color and
 * applies the contract background. getColumn and configurable turn a GreekColumnType into a
 * configured column instance.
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
import atws.shared.ui.table.GreekColumn;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import mktdata.MktDataField;

/**
 * Parent class for Greek Columns(Gamma/Vega/Delta and other)
 */
public abstract class OptionChainGreekColumn extends OptionChainBaseColumn {


    /**
     * The same integer resource as the other side columns, so Greek columns get the same default
     * width share as bid, ask and last.
     */
    public static final int SIDE_COLUMN_WEIGHT = L.getInteger(R.integer.side_column_weight);

    public OptionChainGreekColumn(String id, int subColumnsWeight, int gravity, int paddingStart, String... headerMsgs) {
        super(id, subColumnsWeight, gravity, paddingStart, headerMsgs);
        headerCellLayoutId();
    }

    /**
     * Only DELTA, THETA, GAMMA and VEGA have a column; for any other type getColumn returns null.
     * configurable calls cellLayoutId on the result, so it needs one of these four types.
     */
    public static Column getColumn(GreekColumn.GreekColumnType code, int weight) {
        switch (code) {
            case DELTA:
                return Column.configurable(new OptionChainGreekColumn.Delta(weight));
            case THETA:
                return Column.configurable(new OptionChainGreekColumn.Theta(weight));
            case GAMMA:
                return Column.configurable(new OptionChainGreekColumn.Gamma(weight));
            case VEGA:
                return Column.configurable(new OptionChainGreekColumn.Vega(weight));
            default:
                return null;
        }
    }

    public static Column configurable(GreekColumn.GreekColumnType code) {
        Column result = getColumn(code, SIDE_COLUMN_WEIGHT);
        result.cellLayoutId(R.layout.option_chain_text_cell);
        return result;
    }

    @Override
    public ViewHolder createViewHolder(View view, boolean isCallRight, IColorProvider clrProvider) {
        return new OptionChainViewHolder(view, isCallRight, clrProvider) {
            @Override
            public void updateContent(OptionChainRow row, int defColor, int sndDefColor) {
                // OptionChainGreekColumn.this reaches the outer column so that the subclass
                // override of getValue picks the Greek. The value is passed through notNull before
                // it is shown and used as the accessibility description.
                String value = BaseUtils.notNull(OptionChainGreekColumn.this.getValue(row, isCallRight));
                BaseUIUtil.accessabilityDescription(view, value, "OPTION_CHAIN_GREEK_COLUMN");
                m_primaryText.setText(value);

                m_primaryText.setTextColor(defColor);
                OptionChainComboUtils.setContractBackground(row, isCallRight, view, clrProvider);
            }
        };
    }


    /**
     * Returns this column's Greek for the call side when isCallRight is true, and for the put side
     * otherwise.
     */
    public abstract String getValue(OptionChainRow row, boolean isCallRight);

    /**
     * Each nested subclass pairs a column id, a header string, the one market data field it
     * subscribes to, and the row getter that reads it. A new Greek therefore needs a subclass here
     * and a case in getColumn.
     */
    public static class Delta extends OptionChainGreekColumn {
        public Delta(int subColumnsWeight) {
            super("oc.delta", subColumnsWeight, Gravity.END, 0, //
                    L.getString(R.string.DELTA_COLUMN));
        }

        @Override
        public Integer[] getMktDataField() {
            return new Integer[]{MktDataField.DELTA_GREEK};
        }

        @Override
        public String getValue(OptionChainRow row, boolean isCallRight) {
            return row.getDelta(isCallRight);
        }
    }

    public static class Theta extends OptionChainGreekColumn {
        public Theta(int subColumnsWeight) {
            super("oc.theta", subColumnsWeight, Gravity.END, 0, //
                    L.getString(R.string.THETA_COLUMN));
        }

        @Override
        public Integer[] getMktDataField() {
            return new Integer[]{MktDataField.THETA_GREEK};
        }

        @Override
        public String getValue(OptionChainRow row, boolean isCallRight) {
            return row.getTheta(isCallRight);
        }
    }

    public static class Gamma extends OptionChainGreekColumn {
        public Gamma(int subColumnsWeight) {
            super("oc.gamma", subColumnsWeight, Gravity.END, 0, //
                    L.getString(R.string.GAMMA_COLUMN));
        }

        @Override
        public Integer[] getMktDataField() {
            return new Integer[]{MktDataField.GAMMA_GREEK};
        }

        @Override
        public String getValue(OptionChainRow row, boolean isCallRight) {
            return row.getGamma(isCallRight);
        }
    }

    public static class Vega extends OptionChainGreekColumn {
        public Vega(int subColumnsWeight) {
            super("oc.vega", subColumnsWeight, Gravity.END, 0, //
                    L.getString(R.string.VEGA_COLUMN));
        }

        @Override
        public Integer[] getMktDataField() {
            return new Integer[]{MktDataField.VEGA_GREEK};
        }

        @Override
        public String getValue(OptionChainRow row, boolean isCallRight) {
            return row.getVega(isCallRight);
        }
    }
}
