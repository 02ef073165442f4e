package amc.scanner;

import amc.table.BaseRowTableModel;

import scanner.ScannersManager;

/**
 * Table model of the scanners list as ScannersListLogic sees it.
 */
public interface IScannersListTableModel {
    BaseRowTableModel tableModel();

    ScannersManager manager();

    void runInUIThread(Runnable task);

    void scannersRequestFail(String error);
}
