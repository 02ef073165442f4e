package atws.shared.activity.base;

import atws.shared.ui.table.PdfExpanderDataProvider;

/**
 * A screen that shows the data of its table's expanded row when it arrives.
 */
public interface IExpandedRowBaseDataReceiver {
    void onExpandedRowDataUpdate(PdfExpanderDataProvider data);
}
