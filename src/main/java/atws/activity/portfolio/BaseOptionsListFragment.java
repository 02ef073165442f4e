/*
 * Base fragment for a portfolio page that shows option positions in an option-exercise table. A
 * subscription is obtained on create. Once the view exists, the recycler view gets its scroll and
 * click listeners and then an OptionExerciseListAdapter built over the subscription's model. A
 * broadcast observer tied to the view scrolls the list on request, and onDestroyView detaches the
 * adapter. Clicks are mapped from adapter positions to row indices, filtered, and passed to
 * onPositionItemClick.
 */
package atws.activity.portfolio;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.columnchooser.WebAppColumnsChooserActivity;
import atws.activity.exercise.OptionExerciseListAdapter;
import atws.activity.exercise.OptionExerciseListRow;
import atws.activity.exercise.OptionExerciseListTableModel;
import atws.app.R;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.IBaseTableModelAdapter;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;

import utils.TwsLocalBroadcastObserver;

public abstract class BaseOptionsListFragment<BPFS extends BasePortfolioFragmentSubscription> extends BaseRegularPortfolioFragment<BPFS> {

    protected OptionExerciseListAdapter m_adapter;

    /**
     * Only makes sure a subscription exists. The adapter is wired in onViewCreatedGuarded, which
     * calls getOrCreateSubscription again to obtain it.
     */
    public void onCreateGuarded(Bundle savedInstanceState) {
        getOrCreateSubscription();
    }

    public void onViewCreatedGuarded(@NonNull final View view, @Nullable Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);

        // initRecyclerView must run first so its listeners are installed. Its click listener reads
        // m_adapter, which is only assigned here after that call returns.
        setTableAdapter(view, initRecyclerView(), (BPFS) getOrCreateSubscription());

        // Registered through the view lifecycle owner, so the broadcast is observed only while
        // this view exists. The list is looked up again by listId on each broadcast.
        getViewLifecycleOwner().getLifecycle().addObserver(new TwsLocalBroadcastObserver(
                Collections.singletonList("atws.SCROLL_UP_ACTION"), (context, intent) -> {
            OneWayScrollPaceableRecyclerView rv = view.findViewById(listId());
            rv.smoothScrollToPosition(-10);
            // The callback is a Kotlin function type, so it must return Unit.
            return Unit.INSTANCE;
        }));
    }

    public void onDestroyView() {
        RecyclerView rv = getRecyclerView();

        // The recycler view may be absent if no view was built. m_adapter itself stays assigned
        // after this.
        if (rv != null) {
            rv.setAdapter(null);
        }

        super.onDestroyView();
    }

    public void onViewportPositionChanged(int firstItem) {
        if (m_adapter != null) {
            m_adapter.optionExerciseTableModel().onViewportPositionChanged(firstItem, false);
        } else {
            logger().err(".onViewportPositionChanged can't process event. Adapter is absent");
        }
    }

    public void onRowClick(int row) {
        if (m_adapter == null) {
            logger().err(".onRowClick Can't process click. Adapter is absent");
            return;
        }

        // row is a model row index, converted from an adapter position by the click listener, and
        // adapterPosition maps it back to fetch the item. With 3 rows, row 3 or -1 is only logged.
        final int rowsCount = m_adapter.rows().size();
        if (row >= 0 && row < rowsCount) {
            OptionExerciseListRow r = (OptionExerciseListRow) m_adapter.getRowItem(m_adapter.adapterPosition(row));
            //don't want to process clicks on cash and section rows
            if (r.isCashRow() || r.isSectionRow()) {
                return;
            }
            onPositionItemClick(row, r, r.position());
        } else {
            logger().err(".onRowClick ignored click on row num " + row + " since out of rows num=" + rowsCount);
        }
    }

    public OneWayScrollPaceableRecyclerView initRecyclerView() {
        OneWayScrollPaceableRecyclerView table = super.initRecyclerView();
        table.addOnScrollListener(new ScrollListener());
        table.setOnRowClickListener((position, e) -> onRowClick(m_adapter.rowIndex(position)));
        return table;
    }

    private void setTableAdapter(View view, RecyclerView list, BPFS s) {
        m_adapter = new OptionExerciseListAdapter(this, s, (OptionExerciseListTableModel) s.model());
        list.setAdapter(m_adapter);
    }

    /**
     * Builds a new single-item list on each call. The activity is checked only when the action
     * runs, since the fragment may be detached by then.
     */
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> configItems = new ArrayList<>();

        Runnable manageColumns = () -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                WebAppColumnsChooserActivity.startActivityForResult(activity, BaseLayoutManager.getOptionExerciseLayout());
            } else {
                logger().err(".configItemsList can't open Columns webapp. Activity is null");
            }
        };
        configItems.add(new PageConfigContext(L.getString(R.string.MANAGE_COLUMNS), PageConfigContext.PageConfigType.ACTION,
                manageColumns, null, "EditColumns", R.drawable.ic_manage_columns));
        return configItems;
    }

    public boolean useStaticSubscriptionKey() {
        return false;
    }

    /**
     * Null until onViewCreatedGuarded sets the adapter. regularPortfolioAdapter returns the same
     * object.
     */
    public IBaseTableModelAdapter adapter() {
        return m_adapter;
    }

    public boolean configItemsPresent() {
        return true;
    }

    public int layoutResId() {
        return R.layout.option_exercise_list;
    }

    public int listId() {
        return R.id.option_exercise_list;
    }

    public BaseRegularPortfolioAdapter regularPortfolioAdapter() {
        return m_adapter;
    }
}
