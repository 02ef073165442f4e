package amc.datamodel.account;

import amc.table.AbstractRowsHolder;
import amc.table.BaseRowTableModel;

/** A table of account values, as AccountDataLogic fills it. */
public interface IAccountTableModel {
    AbstractRowsHolder holder();

    void showAccountRequestFailed(String reason);

    BaseRowTableModel tableModel();
}
