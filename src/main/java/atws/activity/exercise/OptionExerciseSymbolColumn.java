/*
 * Symbol column of the option exercise table with id oe.sy. It uses a weight from an integer
 * resource, the shared header cell and an option exercise contract cell, and its view holder is
 * BasePortfolioContractDetailsViewHolder.
 */
package atws.activity.exercise;

import android.view.View;

import atws.activity.portfolio.BasePortfolioSymbolColumn;
import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.ViewHolder;

/**
 * Symbol column of the option exercise list
 */
public class OptionExerciseSymbolColumn extends BasePortfolioSymbolColumn {

    /**
     * Read once, during class initialisation, from the integer resource.
     */
    public final static int WEIGHT = L.getInteger(R.integer.option_exercise_symbol_width_port);

    public OptionExerciseSymbolColumn() {
        this("oe.sy", WEIGHT, R.layout.table_header_cell, R.layout.option_exercise_contract);
    }

    public OptionExerciseSymbolColumn(String _id, int _weight, int _headerLayoutRes, int _cellLayoutRes) {
        super(_id, _weight, _headerLayoutRes, _cellLayoutRes);
    }

    @Override
    public ViewHolder createViewHolder(View _baseView) {
        return new BasePortfolioContractDetailsViewHolder(_baseView);
    }
}
