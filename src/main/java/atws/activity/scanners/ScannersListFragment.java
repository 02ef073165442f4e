/*
 * Shows the user's scanners in a fragment and hands almost all of the work to a
 * ScannersListActLogic object. That work covers the adapter, the list view, dialogs, removal,
 * activity results and saved state. The fragment inflates the scanners_list layout and passes the
 * view to the logic once the view exists. Its ScannersListSubscription is created without a model
 * and calls bindTable and unbindTable around binding. Removal is offered from two places: a
 * context menu, shown only for local non-auxiliary rows, and config menu items that also create or
 * manage scanners.
 */
package atws.activity.scanners;

import amc.table.BaseTableRow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import atws.activity.base.BaseFragment;
import atws.activity.base.IBaseFragment;
import atws.activity.main.RootContainerActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.IPageConfigDialog;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.scanners.IScannersListProvider;
import atws.shared.activity.scanners.IScannersListSubscription;
import atws.shared.activity.scanners.ScannerRow;
import atws.shared.activity.scanners.ScannersListActLogic;
import atws.shared.i18n.L;
import atws.shared.util.ActivityRequestCodes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ScannersListFragment extends BaseFragment<ScannersListSubscription> implements
        IScannersListProvider, RootContainerActivity.IRootContainerFragment {

    /**
     * One logic object per fragment; the adapter, list view and manager that the other methods
     * read all come from it, so they depend on init having run in onViewCreatedGuarded.
     */
    private final ScannersListActLogic m_logic = new ScannersListActLogic();

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.scanners_list, container, false);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // Runs after the base setup so the logic wires up the list inside the already inflated and
        // prepared view.
        m_logic.init(this, view);
    }

    @Override
    public String getTitle() {
        return L.getString(R.string.SCANNERS);
    }

    @SuppressWarnings("deprecation")
    public void showDialog(int dialogId) {
        // Goes through the host activity's managed dialogs, so the fragment must be attached for
        // getActivity() to be non-null.
        getActivity().showDialog(dialogId);
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without an Intent stop here, so the logic only ever sees
        // successful results that carry data.
        if (resultCode == Activity.RESULT_OK && data != null) {
            m_logic.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // info.position indexes the displayed rows, so it is the row that was long-pressed; the
        // cast assumes every displayed row is a ScannerRow.
        ScannerRow selectedScannerId = (ScannerRow) m_logic.adapter().getRowsForDisplay().gett(info.position);
        // Auxiliary rows and scanners that came from the cloud get no menu at all, so removal is
        // offered only for local scanners.
        if (!selectedScannerId.auxiliary() && !selectedScannerId.scanner().fromCloud()) {
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.scanners_list_context_menu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo i = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.remove_scanner:
                m_logic.onRemoveScanner(i.position);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args, Activity act) {
        // The logic gets the first chance; a null return means it does not handle this id, and the
        // base fragment builds the dialog.
        Dialog dlg = m_logic.onCreateDialog(id);
        if (dlg != null) return dlg;
        return super.onCreateDialog(id, args, act);
    }

    @Override
    public boolean onPrepareDialog(int id, Dialog dlg, Bundle args) {
        // Only the config dialog with this id that implements IPageConfigDialog is filled in here;
        // any other id or dialog type falls through to the base class.
        if (id == 82 && dlg instanceof IPageConfigDialog) {
            int checkedItemPosition = m_logic.listView().getSelectedItemPosition();
            // getSelectedItemPosition returns AdapterView.INVALID_POSITION (-1) when nothing is
            // selected, which leaves scanner null.
            BaseTableRow scanner = checkedItemPosition >= 0 ? m_logic.adapter().getRowsForDisplay().gett(checkedItemPosition) : null;
            IPageConfigDialog mgr = (IPageConfigDialog) dlg;
            List<Pair<String, Boolean>> items = new ArrayList<>();
            // Each pair holds a label and its enabled flag. With no selection and 3 scanners known
            // to the manager, the result is (REMOVE_SCANNER, false), (MANAGE_SCANNERS, true).
            items.add(new Pair<>(L.getString(R.string.REMOVE_SCANNER), scanner != null && !scanner.auxiliary()));
            items.add(new Pair<>(L.getString(R.string.MANAGE_SCANNERS), m_logic.mgr().scanners().size() > 0));
            mgr.showConfigItems(items);
            return true;
        }
        return super.onPrepareDialog(id, dlg, args);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        // Saved state is written and read back entirely through the logic, in
        // onSaveInstanceGuarded and onViewStateRestoredGuarded.
        m_logic.onSaveInstanceStateGuarded(outState);
    }

    @Override
    public void onViewStateRestoredGuarded(Bundle savedInstanceState) {
        m_logic.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public ScannersListSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... replacementValues) {
        // The model starts as null and is supplied later through
        // ScannersListSubscription.model(...), which is why the subscription checks it for null.
        return new ScannersListSubscription(null, key);
    }

    @Override
    public IScannersListSubscription subscription() {
        return getOrCreateSubscription();
    }

    /**
     * Called from the subscription's postUnbind; bindTable below is called from its preBind.
     */
    public void unbindTable() {
        m_logic.unbindTable();
    }

    public void bindTable() {
        m_logic.bindTable();
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> result = new ArrayList<>();
        // Each entry pairs a label with an ACTION runnable and a string key. Manage opens
        // ScannerListEditActivity, and its result returns through onActivityResultGuarded to the
        // logic.
        result.add(new PageConfigContext(L.getString(R.string.NEW_ADVANCED_SCANNER), PageConfigContext.PageConfigType.ACTION, m_logic::onCreateScanner, null, "CreateScanner"));
        result.add(new PageConfigContext(L.getString(R.string.MANAGE_SCANNERS), PageConfigContext.PageConfigType.ACTION, () -> startActivityForResult(new Intent(getContext(), ScannerListEditActivity.class), ActivityRequestCodes.REQUEST_EDIT_SCANNER_PAGE), null, "ManageScanner"));
        // The selected position is read when the item is chosen, not when the list is built.
        result.add(new PageConfigContext(L.getString(R.string.REMOVE_SCANNER), PageConfigContext.PageConfigType.ACTION, () -> m_logic.onRemoveScanner(m_logic.listView().getSelectedItemPosition()), null, "RemoveScanner"));
        return result;
    }

    @Override
    public IBaseFragment fragment() {
        return this;
    }

    @Override
    public boolean isPrivacyModeToggleEnabled() {
        return false;
    }
}
