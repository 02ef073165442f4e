package atws.ui.table;

import android.view.View;
import android.widget.ListView;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.IBaseFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.ui.table.IBaseTableModelAdapter;

import scanner.CodeText;

/**
 * Activity showing one table: the ListView with id listId(), filled by adapter(). Its
 * subscription (T) binds the table (bindTable) while the screen is active and unbinds it after.
 * A fragment (U) may be shown beside the table.
 */
public abstract class TableListActivity<T extends BaseSubscription, U extends IBaseFragment> extends BaseSingleFragmentActivity<U> {

    /** Id of the table's list view in the activity layout. */
    public abstract int listId();

    /** Adapter of the table; null while the view is not set up. */
    public abstract IBaseTableModelAdapter adapter();

    /** The table; null when the layout has no ListView with listId(). */
    public ListView getList() {
        View view = findViewById(listId());
        return view instanceof ListView ? (ListView) view : null;
    }

    /** Starts the adapter's model updates. */
    public void bindTable() {
        IBaseTableModelAdapter adapter = adapter();
        if (adapter != null) {
            adapter.bindModel();
        }
    }

    /** Stops the adapter's model updates. */
    public void unbindTable() {
        IBaseTableModelAdapter adapter = adapter();
        if (adapter != null) {
            adapter.unbindModel();
        }
    }

    /** True for tables that want the market data availability messages (showDataAvailabilityDialog). */
    public boolean needMarketDataAvailabilityUpdates() {
        return false;
    }

    /** A market data availability message for a row's contract; ignored by default. */
    public void showDataAvailabilityDialog(String title, CodeText codeText) {
    }
}
