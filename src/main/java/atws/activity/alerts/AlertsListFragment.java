/*
 * Runs the alerts list screen. The layout is inflated first; then onViewCreatedGuarded builds an
 * AlertsListActLogic, which supplies the list id and adapter and handles resume, pause, the add
 * button and context menus. Row data lives in an AlertsTableModel held by an AlertsSubscription,
 * which the fragment finds or creates through the subscription base machinery, passing the model
 * as the first creation parameter. The page-config menu offers create, activate, deactivate and
 * delete actions. onPrepareDialog enables or disables them for the checked row, and the action
 * runnables read the checked row again when they run.
 */
package atws.activity.alerts;

import alerts.AlertsDataRecord;

import amc.datamodel.orders.AlertRow;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import atws.activity.base.IBaseFragment;
import atws.activity.main.RootContainerActivity;
import atws.app.R;
import atws.shared.activity.alerts.AlertsListActLogic;
import atws.shared.activity.alerts.AlertsTableModel;
import atws.shared.activity.alerts.IAlertsListProvider;
import atws.shared.activity.alerts.IAlertsSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.IPageConfigDialog;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseTableModelAdapter;
import atws.ui.table.TableListFragment;

import java.util.ArrayList;
import java.util.List;

import utils.S;

public class AlertsListFragment extends TableListFragment<AlertsSubscription> implements IAlertsListProvider, RootContainerActivity.IRootContainerFragment {
    /**
     * Created only in onViewCreatedGuarded, so it is null before the view exists; during that
     * window listId returns -1, adapter returns null, and resume, pause and item selection skip
     * the logic.
     */
    private AlertsListActLogic m_logic;

    @Override
    public int listId() {
        return m_logic != null ? m_logic.listId() : -1;
    }

    @Override
    public BaseTableModelAdapter adapter() {
        return m_logic != null ? m_logic.adapter() : null;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alerts, container, false);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        // The logic must exist before the add button's listener can fire and before init(view)
        // runs against the inflated layout.
        m_logic = new AlertsListActLogic(this);
        view.findViewById(R.id.addFAB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_logic.openAddAlertActivity();
            }
        });
        m_logic.init(view);
    }

    @Override
    public void onResumeGuarded() {
        if (m_logic != null) {
            // The logic is resumed before the base class resume runs; on pause it is likewise
            // stopped before the base class pause.
            m_logic.onResumeGuarded();
        }
        super.onResumeGuarded();
    }

    public String getTitle() {
        return L.getString(R.string.ALERTS);
    }

    @Override
    public void onPauseGuarded() {
        if (m_logic != null) {
            m_logic.onPause();
        }
        super.onPauseGuarded();
    }

    @Override
    public AlertsTableModel getModel() {
        // Returns null when no subscription is registered for this fragment yet.
        AlertsSubscription s = locateSubscription();
        return s != null ? s.model() : null;
    }

    @Override
    public AlertsSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        // params[0] must be an AlertsTableModel, the model passed to subscription(model); any
        // other first argument fails the cast.
        return new AlertsSubscription((AlertsTableModel) params[0], key);
    }

    @Override
    public IAlertsSubscription subscription(AlertsTableModel model) {
        return getOrCreateSubscription(model);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        m_logic.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Falls back to the base class when the logic is absent or reports that the item was not
        // handled.
        boolean result = m_logic != null && m_logic.onContextItemSelected(item);
        if (!result) {
            return super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onPrepareDialog(final int id, Dialog dialog, Bundle args) {
        // Only dialog id 82 that also implements IPageConfigDialog is prepared here; every other
        // dialog returns false.
        if (id == 82 && dialog instanceof IPageConfigDialog) {
            // With nothing checked the position is negative, which leaves row and record null and
            // disables every item below.
            int pos = getList().getCheckedItemPosition();
            AlertRow row = pos >= 0 ? (AlertRow) m_logic.adapter().getRowsForDisplay().gett(pos) : null;
            AlertsDataRecord record = row != null ? row.data() : null;
            IPageConfigDialog pcd = (IPageConfigDialog) dialog;

            //displays options depending on Alert status
            boolean isActive = (row != null && !row.auxiliary()) && (record != null && !AlertsListActLogic.isAlertDone(record));
            List<Pair<String, Boolean>> newItems = new ArrayList<>();
            newItems.add(new Pair<>(L.getString(R.string.ACTIVATE_ALERT), isActive && !record.active()));
            newItems.add(new Pair<>(L.getString(R.string.DEACTIVATE), isActive && record.active()));
            newItems.add(new Pair<>(L.getString(R.string.DELETE), isActive));
            pcd.showConfigItems(newItems);
            return true;
        }
        return false;
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> result = new ArrayList<>();
        // The method reference captures the m_logic present when this list is built.
        result.add(new PageConfigContext(L.getString(R.string.CREATE_ALERT), PageConfigContext.PageConfigType.ACTION, m_logic::openAddAlertActivity, null, "CreateAlert"));
        // Both the Deactivate and Activate entries share this runnable. It toggles the checked
        // row, passing !record.active(): an active alert is deactivated and an inactive one
        // activated, whichever entry was chosen.
        Runnable activateDeactivate = () -> {
            int pos = getList().getCheckedItemPosition();
            AlertRow row = pos >= 0 ? (AlertRow) m_logic.adapter().getRowsForDisplay().gett(pos) : null;
            if (row != null) {
                AlertsDataRecord record = row.data();
                m_logic.activateDeactivateAlert(row.id(), !record.active());
            } else {
                // Reached when no row is checked (negative position) or no row is found there;
                // nothing is sent.
                S.err("Failed to activate/deactivate alert since to found alert for position=" + pos);
            }
        };
        result.add(new PageConfigContext(L.getString(R.string.DEACTIVATE), PageConfigContext.PageConfigType.ACTION, activateDeactivate, null, "Deactivate"));
        result.add(new PageConfigContext(L.getString(R.string.ACTIVATE_ALERT), PageConfigContext.PageConfigType.ACTION, activateDeactivate, null, "Activate"));
        // Deletes by the id of the row checked when the action runs, not when the menu was built.
        Runnable deleteAlert = () -> {
            int pos = getList().getCheckedItemPosition();
            AlertRow row = pos >= 0 ? (AlertRow) m_logic.adapter().getRowsForDisplay().gett(pos) : null;
            if (row != null) {
                m_logic.deleteAlert(row.id());
            } else {
                S.err("Failed to delete alert since to found alert for position=" + pos);
            }
        };
        result.add(new PageConfigContext(L.getString(R.string.DELETE), PageConfigContext.PageConfigType.ACTION, deleteAlert, null, "Delete"));

        return result;
    }


    @Override
    public boolean supportsWideScreen() {
        return false;
    }

    @Override
    public IBaseFragment fragment() {
        // The root container reaches this fragment through this accessor.
        return this;
    }

    /**
     * Intentionally empty: all setup happens once the view exists, in onViewCreatedGuarded.
     */
    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
    }
}
