/*
 * Adapts the account table model to a list screen and keeps its column headers in step with the
 * model's column names. A ViewSwitcher shows child 0 when the list is empty and child 1 when it
 * has rows, and either a multi-column or a single header is shown depending on how many columns
 * the model reports. Header views arrive later through setViews and are released by clearViews;
 * their ids are set while the model is bound and cleared to NO_ID when unbound. Change and
 * invalidate notifications run on the UI thread, where columnChanged refreshes headers and the
 * column mode before the list is notified. A PendingAccountAdapter built from the content view
 * handles pending accounts and is torn down by destroy.
 */
package atws.shared.activity.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import atws.activity.base.IBaseFragment;
import atws.shared.R;
import atws.shared.ui.component.AccountChoicerView;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.BaseTableModelAdapter;

/**
 * Adapter to populate Account page 
 */
public class AccountAdapter extends BaseTableModelAdapter {
    public final AccountColumn m_column;
    public final View m_contentView;
    public final PendingAccountAdapter m_pendingAccountAdapter;
    public ViewSwitcher m_viewSwitcher;
    public View m_multipleHeader;
    public View m_multipleHeaderText;
    public View m_singleHeader;

    public AccountAdapter(IBaseFragment activity, View contentView, final AccountTableModel model, final AccountColumn column,
            int orientation) {
        super(activity, model, orientation, column);
        m_column = column;
        m_contentView = contentView;
        View spinnerView = contentView.findViewById(R.id.acc_spinner);
        // The spinner is passed as null when the view is missing or is not an AccountChoicerView.
        AccountChoicerView accSpinner = (spinnerView instanceof AccountChoicerView) ? (AccountChoicerView) spinnerView : null;
        m_pendingAccountAdapter = new PendingAccountAdapter(contentView, accSpinner);
    }

    public AccountTableModel accountModel() {
        return (AccountTableModel) tableModel();
    }

    @Override
    public BaseTableModel createTableModel(BaseTableModelAdapter adapter) {
        return new AccountTableModel(adapter);
    }
    
    /**
     * Passing -1 to columnChanged keeps the model's current column while headers are rebuilt, then
     * the list refreshes; INVALIDATE_NOTIFIER does the same but invalidates the data set.
     */
    public final Runnable CHANGE_NOTIFIER = new Runnable() {
        @Override
        public void run() {
            columnChanged(-1);
            notifyDataSetChanged();
        }
    };

    public Runnable INVALIDATE_NOTIFIER = new Runnable() {
        @Override
        public void run() {
            columnChanged(-1);
            AccountAdapter.this.notifyDataSetInvalidated();
        }
    };
    
    @Override
    public void notifyChange() {
        // Posted through runOnUiThread because the notifier touches header views.
        runOnUiThread(CHANGE_NOTIFIER);
    }

    @Override
    public void notifyInvalidate() {
        runOnUiThread(INVALIDATE_NOTIFIER);
    }

    /**
     * The switchable id goes to the text inside the multiple header and the normal id to the
     * single header; AccountColumn.resourceId returns one or the other depending on switchable().
     */
    private static final int ID_COLUMN_1_SWITCHABLE = R.id.text_column_1;
    private static final int ID_COLUMN_1_NORMAL = R.id.column_1;

    /**
     * Update the resource ids so the switching (animation works)
     */
    @Override
    public void bindModel() {
        // Null checks cover headers not yet supplied by setViews or dropped by clearViews.
        if (m_multipleHeaderText != null) {
            m_multipleHeaderText.setId(ID_COLUMN_1_SWITCHABLE);
        }
        if (m_singleHeader != null) {
            m_singleHeader.setId(ID_COLUMN_1_NORMAL);
        }
        super.bindModel();
    }

    /**
     * Clear the resource ids
     */
    @Override
    public void unbindModel() {
        if (m_multipleHeaderText != null) {
            m_multipleHeaderText.setId(View.NO_ID);
        }
        if (m_singleHeader != null) {
            m_singleHeader.setId(View.NO_ID);
        }
        super.unbindModel();
    }

    public void setViews(ViewSwitcher viewSwitcher, View multipleHeader, View singleHeader) {
        m_viewSwitcher = viewSwitcher;
        m_multipleHeader = multipleHeader;
        // Can be null if the multiple header lacks that id; every later use checks for null.
        m_multipleHeaderText = multipleHeader.findViewById(ID_COLUMN_1_SWITCHABLE);
        m_singleHeader = singleHeader;
        // E.g. a count of 0 shows child 0 and any rows show child 1.
        if (getCount() > 0) {
            m_viewSwitcher.setDisplayedChild(1);
        } else {
            m_viewSwitcher.setDisplayedChild(0);
        }
        // While unbound the ids are cleared so that only bindModel assigns them; when already
        // bound the headers are rebuilt at once.
        if (!bound()) {
            if (m_multipleHeaderText != null) {
                m_multipleHeaderText.setId(View.NO_ID);
            }
            if (m_singleHeader != null) { 
                m_singleHeader.setId(View.NO_ID);
            }
        } else {
            columnChanged(-1);
        }
    }
    
    public void updateSelectedColumn() {
        // Pushes the column's mode into the model; columnChanged(-1) later reads it back from the
        // model.
        accountModel().currentColumn(m_column.currentMode());
    }

    public void setColumnMode(int mode) {
        m_column.currentMode(mode);
    }
    
    /**
     * When columns have changed we have to rebuild our headers 
     */
    public final void columnChanged(int column) {
        if (m_viewSwitcher != null) {
            if (getCount() > 0) {
                m_viewSwitcher.setDisplayedChild(1);
            } else {
                m_viewSwitcher.setDisplayedChild(0);
            }
        }
        // The model's column names become the column titles, upper-cased by setTitles.
        String titlesArr[] = accountModel().columnNames().toStrArray();
        m_column.setTitles(titlesArr);
        // When column count gets smaller we have to reposition the column index explicitly
        if (m_column.currentMode() >= titlesArr.length) {
            m_column.currentMode(0);
        }
        if (m_multipleHeader != null && m_singleHeader != null) {
            // Two or more columns show the multiple header; zero or one show the single header.
            if (accountModel().columnNames().size() > 1) {
                m_multipleHeader.setVisibility(View.VISIBLE);
                //we have to switch to static value as switching between WRAP_CONTENT <-> MATCH_PARENT causes layout animation
                m_multipleHeader.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                m_singleHeader.setVisibility(View.GONE);
            } else {
                m_multipleHeader.setVisibility(View.GONE);
                m_singleHeader.setVisibility(View.VISIBLE);
            }
        }
        //if explicit column provided we have to adjust column id
        if (column >= 0) {
            m_column.currentMode(column);
        } else {
            // add check here - if we get multiple columns from different accounts
            // we should be able to remember what actual column we displaying now
            // to apply smooth column switching animation
            m_column.currentMode(accountModel().currentColumn());
        }
        adjustHeaders();
    }

    public void destroy() {
        m_pendingAccountAdapter.destroy();
    }
    
    /*
     * Clear values of the views
     */
    public void clearViews() {
        // With these null, columnChanged, bindModel and unbindModel skip the header work until
        // setViews supplies views again.
        m_viewSwitcher = null;
        m_singleHeader = null;
        m_multipleHeaderText = null;
        m_multipleHeader = null;
    }

    /**
     * @return PendingAccountAdapter to handle the pending accounts on account summary.
     */
    public PendingAccountAdapter pendingAccountAdapter() {
        return m_pendingAccountAdapter;
    }
}
