package atws.impact.options;

import atws.activity.exercise.OptionExerciseSymbolColumn;
import atws.app.R;

/**
 * Symbol column of the impact option expiration list: the option exercise contract cell under the
 * impact symbol header.
 */
public class ImpactOptionSymbolColumn extends OptionExerciseSymbolColumn {

    public ImpactOptionSymbolColumn(String id, int weight) {
        super(id, weight, R.layout.impact_symbol_header_cell, R.layout.option_exercise_contract);
    }
}
