package atws.ui.table;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.ui.table.IBaseTableModelAdapter;

import scanner.CodeText;

/**
 * Fragment showing one table: the list view (ListView or RecyclerView) with id listId(), filled by
 * adapter(). The subscription binds the table (bindTable) while the screen is active and unbinds it
 * after. states() follows the fragment's own lifecycle.
 */
public abstract class TableListFragment<T extends BaseSubscription> extends BaseFragment<T> implements IPageConfigurable {
    private ActivityStateMask m_states;

    /** Id of the table's list view in the fragment layout. */
    public abstract int listId();

    /** Adapter of the table; null while the view is not set up. */
    public abstract IBaseTableModelAdapter adapter();

    public ActivityStateMask states() {
        if (m_states == null) {
            m_states = new ActivityStateMask(getActivity());
        }
        return m_states;
    }

    /** The table as a ListView; null when the view is absent or not a ListView. */
    public ListView getList() {
        View view = findViewById(listId());
        return view instanceof ListView ? (ListView) view : null;
    }

    /** The table as a RecyclerView; null when the view is absent or not a RecyclerView. */
    public RecyclerView getRecyclerView() {
        View view = findViewById(listId());
        return view instanceof RecyclerView ? (RecyclerView) view : null;
    }

    /** Starts the adapter's model updates. */
    public void bindTable() {
        IBaseTableModelAdapter adapter = adapter();
        if (adapter != null) {
            adapter.bindModel();
        } else {
            logger().warning("bindTable: no adapter yet");
        }
    }

    /** Stops the adapter's model updates. */
    public void unbindTable() {
        IBaseTableModelAdapter adapter = adapter();
        if (adapter != null) {
            adapter.unbindModel();
        }
    }

    /** Runs the task on the UI thread; false when the fragment has no activity. */
    public boolean runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        activity.runOnUiThread(runnable);
        return true;
    }

    /** True for tables that want the market data availability messages (showDataAvailabilityDialog). */
    public boolean needMarketDataAvailabilityUpdates() {
        return false;
    }

    /** A market data availability message for the row's contract; ignored by default. */
    public void showDataAvailabilityDialog(String title, CodeText codeText) {
    }

    /** Called by the hosting container when the window gains or loses focus. */
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public boolean supportsWideScreen() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        states().m_activity = getActivity();
        states().onCreate();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        states().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        states().onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        states().onSaveInstanceState();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        states().onDestroy();
    }
}
