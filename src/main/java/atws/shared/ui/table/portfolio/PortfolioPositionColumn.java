/*
 * Defines the portfolio table column that shows the formatted position size, with an icon that
 * marks option exercise state. The cell uses its own layout, and its holder finds the icon once.
 * After each base update the holder shows or hides the icon according to the row's zigzag value.
 * Foreground colour is derived from the displayed text, value highlighting is turned off, and
 * display is always delayed. The fields it subscribes to depend on whether the option exercise
 * feature is allowed. Configurable and partition variants differ only in key and weight resource.
 */
package atws.shared.ui.table.portfolio;

import amc.table.BaseTableRow;

import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ZigzagUtil;

import control.Control;
import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

public class PortfolioPositionColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_position_width_port);

    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_position_width_port);

    public PortfolioPositionColumn(String key, int weight) {
        super(key, weight, R.id.COLUMN_5, new String[] { L.getString(R.string.POSITION) });
    }

    @Override
    public String shortTitle() {
        return L.getString(R.string.POS);
    }

    @Override
    public String getPositionValue(Position position) {
        return position.formattedPosition();
    }

    @Override
    public String getRecordValue(Record record) {
        return record.formattedPosition();
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(final View view) {
        // The icon is looked up once per holder and captured by the anonymous class, so later
        // updates only change its visibility instead of searching the view again.
        final View zigzagIcon = view.findViewById(R.id.zigzagIcon);
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {
            public String getValue(Position p) {
                // The qualified call reaches the column's getValue. An unqualified call would
                // resolve to this method and recurse.
                String v = PortfolioPositionColumn.this.getValue(p);
                BaseUIUtil.accessabilityDescription(view, v, "POSITION_COLUMN");
                return v;
            }

            @Override
            public int getFgColor(BaseTableRow row) {
                // The colour is chosen from the position text itself through getMarketTextColor,
                // rather than from the base holder's default foreground colour.
                return BaseUIUtil.getMarketTextColor(getText(row), context());
            }

            @Override
            public void update(int position, BaseTableRow row) {
                // The base update runs first, and only then is the icon set. The zigzag type is
                // resolved from the Position behind this row.
                super.update(position, row);
                String zigzagType = getOptionExerciseZigzag(getTableRowPosition(row));
                ZigzagUtil.setZigzagIconVisibility(zigzagIcon, zigzagType);
            }

            public final String getOptionExerciseZigzag(Position position) {
                // A leg takes the zigzag from its parent record. If a leg has no record, the
                // result is an empty string, so the null record is never dereferenced.
                if (position.isLeg()) {
                    Record record = position.record();
                    return record != null ? record.optionExerciseZigzag() : "";
                } else {
                    return position.optionExerciseZigzag();
                }
            }

            // Together with the next override, this keeps changes in position values from
            // triggering foreground or background highlighting.
            public boolean highlightForegroundValue() {
                return false;
            }

            public boolean highlightBackgroundValue() {
                return false;
            }

            @Override
            public boolean forceDelayedDisplay() {
                return true;
            }

        };
    }

    public static Column configurable() {
        return Column.configurable(new PortfolioPositionColumn("p.pos", WEIGHT));
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioPositionColumn("pp.pos", WEIGHT_PARTITION));
    }

    @Override
    public Integer[] getMktDataField() {
        // OPTION_EXERCISE_ZIGZAG is requested only when the allowOptionExercise feature is on.
        // Otherwise FORMATTED_POSITION is the single subscribed field.
        return Control.instance().allowedFeatures().allowOptionExercise()
                ? new Integer[] { MktDataField.FORMATTED_POSITION, MktDataField.OPTION_EXERCISE_ZIGZAG }
                : new Integer[] { MktDataField.FORMATTED_POSITION };
    }

    @Override
    public int cellLayoutId() {
        return R.layout.portfolio_position_cell;
    }
}
