package atws.shared.activity.scanners;

import android.app.Activity;

import atws.shared.ui.table.BaseTableModelAdapter;
import atws.shared.ui.table.Column;

/**
 * List adapter of a scanner's quote table (ScannerQuoteTableModel); each platform gives the row
 * layout, columns and expanded row.
 */
public abstract class BaseScannerQuoteAdapter extends BaseTableModelAdapter {

    public BaseScannerQuoteAdapter(Activity activity, ScannerQuoteTableModel model, int rowLayoutId, Column... columns) {
        super(activity, model, rowLayoutId, columns);
    }

    public ScannerQuoteTableModel scannersModel() {
        return (ScannerQuoteTableModel)tableModel();
    }

    /**
     * The column headers may show other texts once the rows changed: adjusts them and redraws,
     * on the UI thread.
     */
    public void updateHeaders() {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                adjustHeaders();
                notifyDataSetChanged();
            }
        } );
    }
}
