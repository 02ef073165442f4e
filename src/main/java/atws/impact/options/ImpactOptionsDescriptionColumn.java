package atws.impact.options;

import atws.activity.exercise.OptionExerciseDescriptionColumn;

/**
 * Description cell of the impact option expiration list (the same cell as the option exercise
 * list).
 */
public class ImpactOptionsDescriptionColumn extends OptionExerciseDescriptionColumn {
}
