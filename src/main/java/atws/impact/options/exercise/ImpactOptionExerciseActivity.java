package atws.impact.options.exercise;

import atws.activity.exercise.OptionExerciseActivity;
import atws.activity.exercise.OptionExerciseFragment;

/**
 * Option exercise page of the impact build: the web-driven exercise page, themed.
 */
public class ImpactOptionExerciseActivity extends OptionExerciseActivity<OptionExerciseFragment> {

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
