/*
 * Subscribes market data for the legs of an expanded combo row in the option-exercise list. Each
 * leg listener asks for the fields of the option-exercise table layout plus leg details and
 * symbol.
 */
package atws.activity.exercise;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ExpandedRowSubscription;
import atws.shared.ui.table.BaseLayoutManager;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import utils.S;

/**
 * Subscriber to fetch all the option exercise data for legs of the combo package.
 */
public class OptionExerciseExpandedRowSubscription extends ExpandedRowSubscription {

    public OptionExerciseExpandedRowSubscription(BaseSubscription parent) {
        super(parent);
    }

    @Override
    public LegRecordListener createLegRecordListener() {
        return new OptionExerciseLegRecordListener();
    }

    @Override
    public String loggerName() {
        return "OptionExerciseExpandedRowSubscription";
    }

    public class OptionExerciseLegRecordListener extends LegRecordListener {

        @Override
        public FlagsHolder flags() {
            // Flags are filled only while empty, so the first call builds the set and later calls
            // return the same holder without adding fields again.
            if (S.isNull(m_flags.flags())) {
                m_flags.addAll(BaseLayoutManager.getOptionExerciseLayout().getColumnsMktDataField());
                m_flags.add(MktDataField.LEG_DETAILS);
                m_flags.add(MktDataField.SYMBOL);
            }
            return m_flags;
        }
    }
}
