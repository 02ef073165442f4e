/*
 * Builds the client portfolio capability string for the option exercise list request. The
 * zero-positions capability comes first, followed by a field separator if anything was written,
 * then an OE capability. Impact builds always ask for all positions, while other builds map the
 * option filter id stored in user storage to one OE value. Market data fields come from the option
 * exercise column layout.
 */
package atws.activity.exercise;

import atws.shared.persistent.IUserPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.uportfolio.UPortfolioBaseLogic;

import com.connection.fix.FixUtils;

import control.AllowedFeatures;

import java.util.Collection;

import uportfolio.UPortfolioSorting;
import uportfolio.UPortfolioType;

import utils.S;

public class OptionExerciseListLogic extends UPortfolioBaseLogic {

    @Override
    public void buildClientPortfolioCapabilities(StringBuilder buff) {
        getZeroPositionsCapability(buff);

        // The separator is added only when the buffer already holds something, so the output never
        // starts with a separator.
        if (buff.length() > 0) {
            buff.append(FixUtils.FLD_SEP);
        }

        if (AllowedFeatures.impactBuild()) {
            buff.append("OE=ALL");
        } else {
            IUserPersistentStorage storage = UserPersistentStorage.instance();
            if (storage != null) {
                int selectedFilterId = storage.selectedOptionFilterID();
                final OptionFilter filter =
                        OptionFilter.Companion.getOptionFilterById(selectedFilterId);
                String filterCapability;
                switch (filter) {
                    case UPCOMING_EXP_AND_DIV:
                        filterCapability = "OE=EX_DIV";
                        break;
                    case LONG_AND_SHORT:
                        filterCapability = "OE=ALL";
                        break;
                    // EXP_IN_DAYS adds a second field: with 30 stored days the output is
                    // OE=EXP_DAYS, the field separator, then DAYS=30.
                    case EXP_IN_DAYS:
                        filterCapability =
                                "OE=EXP_DAYS"
                                        + FixUtils.FLD_SEP
                                        + "DAYS=" + storage.optionExerciseExpiringInDays();
                        break;
                    // STRATEGY, and any filter not matched above, requests grouping by strategy.
                    case STRATEGY:
                    default:
                        filterCapability = "OE=GROUP_BY_STRAT";
                }
                buff.append(filterCapability);
            } else {
                // Without user storage the OE capability is left out and only the error is logged.
                S.err(IUserPersistentStorage.class.getName() + " was null inside " + OptionExerciseListLogic.class.getName());
            }
        }
    }

    @Override
    public Collection getColumnsMktDataField() {
        // Uses the same layout source as the fragment's columns.
        return OptionExerciseListTableModel.optionExerciseLayout().getColumnsMktDataField();
    }

    @Override
    public Boolean displayComboPositions() {
        return null;
    }

    public OptionExerciseListLogic(OptionExerciseListTableModel _model, UPortfolioType _type, UPortfolioSorting _sorting, boolean _changedOnly,
            int _pageNum, int _rowsPerPage, Integer _accountIndex, Integer _subAccountIndex) {
        super(_model, _type, _sorting, _changedOnly, false, _pageNum, _rowsPerPage, _accountIndex, _subAccountIndex);
    }

}
