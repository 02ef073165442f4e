package atws.shared.activity.partitions;

import amc.datamodel.portfolio.IBasePortfolioTableModel;

import atws.shared.ui.table.BaseTableModel;

/** The table model a PartitionedPortfolioLogic fills with section, partition and position rows. */
public interface IPartitionedPortfolioTableModel extends IBasePortfolioTableModel {
    /** The model itself, whose rows the logic replaces. */
    BaseTableModel tableModel();

    /** Asks the view to report its visible rows again (after the rows changed). */
    void forceViewportCheck(boolean assumeViewIsReady);

    /** New rows are in the model; isConidsChanged when other positions than before are shown. */
    void onPortfolio(boolean isConidsChanged);

    /** Shows what the partitions of the account are. */
    void firePartitionInfoDialog(String accountId);
}
