/*
 * Table row that pairs one carbon-offset transaction with its carbon library. Both are set once in
 * the constructor and exposed as public final fields and through getters.
 */
package atws.activity.carbonoffsets;

import amc.table.BaseTableRow;

import atws.shared.carbonoffsets.CarbonOffsetsDataManager;

public final class CarbonTransactionHistoryTableRow extends BaseTableRow {
    public final CarbonOffsetsDataManager.Transaction transaction;
    public final CarbonOffsetsDataManager.CarbonLibrary carbonLibrary;

    /**
     * Neither argument is checked, so a null is stored as given.
     */
    public CarbonTransactionHistoryTableRow(CarbonOffsetsDataManager.Transaction transactionHistoryItem, CarbonOffsetsDataManager.CarbonLibrary carbonLibrary) {
        transaction = transactionHistoryItem;
        this.carbonLibrary = carbonLibrary;
    }

    public final CarbonOffsetsDataManager.CarbonLibrary getCarbonLibrary() {
        return carbonLibrary;
    }

    public final CarbonOffsetsDataManager.Transaction getTransaction() {
        return transaction;
    }
}
