/*
 * Drives the alerts list screen: init binds the list view to an AlertsAdapter and gets the
 * screen's subscription, and it must run before any other instance method, since those use the
 * adapter, list view and subscription it sets. A tap on a row opens the alert editor with that
 * alert's id. A long press builds a context menu for rows whose alert is not done. The chosen item
 * is passed to the subscription, which switches the alert or asks to delete it. Resume and pause
 * bind and unbind the adapter's model.
 */
package atws.shared.activity.alerts;

import alerts.AlertsDataRecord;

import amc.datamodel.orders.AlertRow;
import amc.table.BaseTableRow;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import atws.activity.base.IBaseFragment;
import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.BaseTableModelAdapter;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.TextColumnViewHolder;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

/**
 * Screen logic of the alerts list: the list of the user's alerts (name and status), opening one in
 * the alert editor, creating one, and switching an alert on or off or deleting it (context menu of
 * a row, or the page menu for the row last tapped).
 */
public class AlertsListActLogic {
    /**
     * Context menu item ids that onContextItemSelected maps back; activate and deactivate share
     * one branch, where the id picks the direction.
     */
    private static final int MENU_ACTIVATE = 1;
    private static final int MENU_DEACTIVATE = 2;
    private static final int MENU_DELETE = 3;

    private final IAlertsListProvider m_provider;
    private ListView m_listView;
    private AlertsAdapter m_adapter;
    private IAlertsSubscription m_subscription;

    public AlertsListActLogic(IAlertsListProvider provider) {
        m_provider = provider;
    }

    /** Done: triggered and not repeatable, or canceled (it can no more be switched or deleted). */
    public static boolean isAlertDone(AlertsDataRecord record) {
        return AlertEditActLogic.alertIdDone(record.info());
    }

    public int listId() {
        return R.id.alerts;
    }

    public BaseTableModelAdapter adapter() {
        return m_adapter;
    }

    public void init(View view) {
        m_listView = view.findViewById(R.id.alerts);
        // the subscription keeps the model over a re-creation of the screen; the first time the adapter makes it
        m_adapter = new AlertsAdapter(m_provider.fragment(), m_provider.getModel());
        // The cast holds because the adapter's model is always an AlertsTableModel, either the one
        // the provider passed or the one createTableModel builds.
        m_subscription = m_provider.subscription((AlertsTableModel) m_adapter.tableModel());
        // Single choice lets onCreateContextMenu mark the long-pressed row as checked while its
        // menu is open.
        m_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        BaseUIUtil.bindEmptyView(view, m_listView, m_adapter);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AlertRow row = row(position);
                if (row != null) {
                    openAlert(row.id());
                }
            }
        });
        // Registering the list sends long presses to onCreateContextMenu below.
        m_provider.fragment().getFragment().registerForContextMenu(m_listView);
    }

    public void onResumeGuarded() {
        // Paired with onPause: each resume binds the adapter to its model and each pause unbinds
        // it.
        m_adapter.bindModel();
    }

    public void onPause() {
        m_adapter.unbindModel();
    }

    private AlertRow row(int position) {
        // Yields null for a position out of range (for example -1), for an item that is not an
        // AlertRow and for an auxiliary row, so callers treat null as nothing to act on.
        Object row = position >= 0 && position < m_adapter.getCount() ? m_adapter.getItem(position) : null;
        return row instanceof AlertRow && !((AlertRow) row).auxiliary() ? (AlertRow) row : null;
    }

    private Activity activity() {
        return m_provider.fragment().getActivity();
    }

    private Intent editorIntent() {
        Intent intent = new Intent(activity(), SharedFactory.getClassProvider().getAlertEditActivity());
        // The editor gets the names of every listed alert, as alertNames collects them.
        intent.putStringArrayListExtra("atws.activity.alerts.AlertNames", ((AlertsTableModel) m_adapter.tableModel()).alertNames());
        return intent;
    }

    /** Opens the alert editor for a new alert. */
    public void openAddAlertActivity() {
        // With no alert id extra, the editor opens a new alert.
        activity().startActivity(editorIntent());
    }

    /** Opens the alert editor on the alert. */
    public void openAlert(Long alertId) {
        // The id is unboxed here, so a null alertId throws a NullPointerException; the row click
        // passes the row's own id.
        activity().startActivity(editorIntent().putExtra("atws.act.order.orderId", alertId.longValue()));
    }

    public void activateDeactivateAlert(Long alertId, boolean activate) {
        // With replaceOnFailure false, a failure only shows a message, and onActivateFailed is not
        // called.
        m_subscription.activateDeactivateAlert(alertId, activate, false);
    }

    /** Asks the user to confirm, then deletes the alert. */
    public void deleteAlert(Long alertId) {
        // Passing false keeps the list screen open after the alert is deleted.
        m_subscription.confirmDeleteState().confirmDelete(alertId, false);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        AlertRow row = row(position);
        // Done alerts and auxiliary rows get no items, so the menu stays empty.
        if (row == null || isAlertDone(row.data())) {
            return;
        }
        m_listView.setItemChecked(position, true);
        menu.setHeaderTitle(row.data().name());
        // Only one of activate or deactivate is offered, the opposite of the alert's current
        // state; delete, with order 1, comes after it.
        if (row.data().active()) {
            menu.add(0, MENU_DEACTIVATE, 0, L.getString(R.string.DEACTIVATE));
        } else {
            menu.add(0, MENU_ACTIVATE, 0, L.getString(R.string.ACTIVATE_ALERT));
        }
        menu.add(0, MENU_DELETE, 1, L.getString(R.string.DELETE));
    }

    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo
            ? (AdapterView.AdapterContextMenuInfo) item.getMenuInfo() : null;
        // Items that carry no adapter menu info, and rows no longer valid, return false so the
        // item is left for other handlers.
        AlertRow row = info != null ? row(info.position) : null;
        if (row == null) {
            return false;
        }
        switch (item.getItemId()) {
            case MENU_ACTIVATE:
            case MENU_DEACTIVATE:
                activateDeactivateAlert(row.id(), item.getItemId() == MENU_ACTIVATE);
                return true;
            case MENU_DELETE:
                deleteAlert(row.id());
                return true;
            default:
                return false;
        }
    }

    /** The alerts list: each alert's name and status. */
    public static class AlertsAdapter extends BaseTableModelAdapter<AlertRow> {
        public AlertsAdapter(IBaseFragment fragment, AlertsTableModel model) {
            // Two columns on the alert_row layout: column_0 shows the name and column_1 shows the
            // status.
            super(fragment, model, R.layout.alert_row, new AlertColumn(R.id.column_0, false), new AlertColumn(R.id.column_1, true));
        }

        @Override
        public BaseTableModel createTableModel(BaseTableModelAdapter adapter) {
            return new AlertsTableModel(adapter);
        }
    }

    private static class AlertColumn extends Column {
        private final boolean m_status;

        AlertColumn(int resourceId, boolean status) {
            super(50, 3, resourceId);
            m_status = status;
        }

        @Override
        public ViewHolder createViewHolder(View view) {
            return new TextColumnViewHolder(view, resourceId()) {
                @Override
                public String getText(BaseTableRow row) {
                    AlertsDataRecord record = ((AlertRow) row).data();
                    // The same holder class serves both columns; m_status picks which field of the
                    // record is shown.
                    return m_status ? record.status() : record.name();
                }
            };
        }
    }
}
