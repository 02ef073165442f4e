/*
 * Defines a table column that fills R.id.description with the description of a portfolio row.
 */
package atws.activity.exercise;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;

import com.connection.util.BaseUtils;

import portfolio.IPortfolioRow;

import utils.S;

public class OptionExerciseDescriptionColumn extends Column {

    public OptionExerciseDescriptionColumn() {
        // Binds the column to the R.id.description view that the view holder looks up.
        super("no", Integer.MAX_VALUE, 3, R.id.description, new String[0]);
    }

    @Override
    public ViewHolder createViewHolder(View row) {
        return new OptionExerciseDescriptionColumnViewHolder(row);
    }

    public static class OptionExerciseDescriptionColumnViewHolder extends ViewHolder {
        public final TextView m_description;

        public OptionExerciseDescriptionColumnViewHolder(View row) {
            super(row);
            m_description = (TextView) row.findViewById(R.id.description);
        }

        @Override
        public final void update(BaseTableRow model) {
            // Rows that are not portfolio rows leave whatever text the view already shows.
            if (!(model instanceof IPortfolioRow)) {
                return;
            }
            IPortfolioRow row = (IPortfolioRow) model;
            // A row without a position is logged and left unbound.
            if (row.position() == null) {
                S.err("no position for row: " + model);
                return;
            }

            String desc = row.getDescription();
            // The description goes through BaseUtils.notNull so setText is not handed a null
            // directly.
            m_description.setText(BaseUtils.notNull(desc));
        }
    }
}
