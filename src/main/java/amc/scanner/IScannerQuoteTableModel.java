package amc.scanner;

import amc.table.BaseRowTableModel;

import scanner.ScannerContent;

/**
 * Quote table of one scanner as ScannerQuotesLogic sees it: the scanner's request and the table
 * the found contracts go to.
 */
public interface IScannerQuoteTableModel {
    /** @return the table holding the rows */
    BaseRowTableModel tableModel();

    /** @return the request of a local scanner; null for a cloud scanner */
    ScannerContent scannerContent();

    /** @return the parameters (JSON) of a cloud scanner; null for a local scanner */
    String blob();

    /** true: a row's change redraws only that row; false: the whole table. */
    boolean supportsExactRowUpdate();

    /** The scanner request failed; the errors are shown to the user. */
    void requestFail(String[] errors);

    /** The columns' headers may show other texts after the rows changed. */
    void updateHeaders();

    /** Runs the task on the UI thread. */
    void runInUIThread(Runnable task);
}
