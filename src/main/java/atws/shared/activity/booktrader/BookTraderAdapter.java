/*
 * Shows the book trader table model supplied by the subscription in row views, and passes row
 * updates on to the registered AdapterListener on the UI thread. Only one observer is tracked:
 * registering replaces it, and unregistering clears it whichever observer is passed.
 */
package atws.shared.activity.booktrader;

import android.database.DataSetObserver;

import atws.shared.R;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.BaseTableModelAdapter;

/**
 * Adapter that shows the book trader table model in the book trader rows.
 */
public class BookTraderAdapter extends BaseTableModelAdapter {

    public BookTraderActLogic.AdapterListener m_listener;

    public BookTraderTableModel bookTraderTableModel() {
        return (BookTraderTableModel) tableModel();
    }

    public BookTraderAdapter(IBookTraderProvider provider, BookTraderTableModel model) {
        super(provider.getActivity(), model, R.layout.booktrader_row, new BookTraderColumn());
    }

    public BaseTableModel createTableModel(BaseTableModelAdapter adapter) {
        // the book trader model comes from its subscription; none is made here
        return null;
    }

    /**
     * May be called off the UI thread. The listener is read when the runnable runs, so updates
     * that arrive after unregistering are dropped.
     */
    public void fireRowUpdated(final int[] rows) {
        activity().runOnUiThread(new Runnable() {

            public void run() {
                if (m_listener != null) {
                    m_listener.onChanged(rows);
                }
            }
        });
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Any observer type other than AdapterListener fails at this cast.
        m_listener = (BookTraderActLogic.AdapterListener) observer;
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        m_listener = null;
        super.unregisterDataSetObserver(observer);
    }
}
