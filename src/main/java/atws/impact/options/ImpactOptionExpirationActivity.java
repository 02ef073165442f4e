package atws.impact.options;

import atws.activity.exercise.OptionExerciseListActivity;

/**
 * Expiring options of the impact build: the list of option positions near expiry, from which they
 * are exercised or rolled.
 */
public class ImpactOptionExpirationActivity extends OptionExerciseListActivity {

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
