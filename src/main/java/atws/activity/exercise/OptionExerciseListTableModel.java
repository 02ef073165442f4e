/*
 * Table model for the option exercise list. The constructor installs an OptionExerciseListLogic
 * helper with the given type, sorting, paging and account indexes, so requests carry the option
 * exercise capabilities. Positions become OptionExerciseListRow rows, and expanded row keys are
 * passed to that helper.
 */
package atws.activity.exercise;

import amc.datamodel.portfolio.PortfolioBaseRow;

import atws.activity.portfolio.BaseRegularPortfolioTableModel;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.Layout;

import portfolio.Position;

import uportfolio.UPortfolioSorting;
import uportfolio.UPortfolioType;

public class OptionExerciseListTableModel extends BaseRegularPortfolioTableModel {

    public OptionExerciseListTableModel(OptionExerciseListAdapter _adapter, UPortfolioType _type, UPortfolioSorting _sorting,
                                        boolean _changedOnly, int _pageNum, int _rowsPerPage, Integer _accountIndex, Integer _subAccountIndex) {
        super(_adapter);

        helper(new OptionExerciseListLogic(this, _type, _sorting, _changedOnly, _pageNum, _rowsPerPage, _accountIndex, _subAccountIndex));
    }

    @Override
    public boolean sortingTypeChanged(UPortfolioSorting _newSortingType, boolean _partitionChanged, boolean _allocationChanged,
                                      boolean _impactBuildChanged) {
        // Reports no change for any sorting, partition, allocation or impact build change.
        return false;
    }

    @Override
    public String loggerName() {
        return "OptionExerciseListTableModel";
    }

    public static Layout optionExerciseLayout() {
        return BaseLayoutManager.getOptionExerciseLayout();
    }

    @Override
    public PortfolioBaseRow createPortfolioRow(Position _position) {
        return new OptionExerciseListRow(_position);
    }

    public void expandedRowKey(String _rowKey) {
        helper().expandedRowKey(_rowKey);
    }
}
