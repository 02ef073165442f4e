/*
 * Portfolio subscription for the option exercise list; expanded rows get an
 * OptionExerciseExpandedRowSubscription bound to this parent. The fragment creates it with a null
 * table model.
 */
package atws.activity.exercise;

import atws.activity.portfolio.BasePortfolioFragmentSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChildSubscription;

public class OptionExerciseListSubscription extends BasePortfolioFragmentSubscription {

	public OptionExerciseListSubscription(OptionExerciseListTableModel _model, BaseSubscription.SubscriptionKey _key) {
		super(_model, _key);
	}

	@Override
	public ChildSubscription createChildSubscription() {
		return new OptionExerciseExpandedRowSubscription(this);
	}

	@Override
	public String loggerName() {
		return "OptionExerciseListSubscription";
	}

}
