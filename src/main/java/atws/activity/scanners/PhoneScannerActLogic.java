/*
 * Phone variant of the scanner screen logic that supplies the quote list adapter, sets the toolbar
 * title from the scanner text, and handles row taps. A tap on an initialized row either expands it
 * in place, collapsing the others, or opens contract details for it; rows whose quote is not
 * initialized are ignored. Contract details are started for a result using the activity class from
 * the shared class provider.
 */
package atws.activity.scanners;

import amc.scanner.ScannerQuoteRow;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import atws.activity.base.BaseActivity;
import atws.shared.activity.scanners.BaseScannerActLogic;
import atws.shared.activity.scanners.ScannerQuoteTableModel;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.interfaces.SharedFactory;
import atws.shared.util.ActivityRequestCodes;

import utils.S;

public class PhoneScannerActLogic extends BaseScannerActLogic {

    @Override
    public PhoneScannerQuoteAdapter createScannerQuoteAdapter(ScannerQuoteTableModel scannerQuotesModel) {
        return new PhoneScannerQuoteAdapter(getActivity(), scannerQuotesModel, this);
    }

    @Override
    public void setWindowCaption() {
        ((BaseActivity) m_provider.getActivity()).getTwsToolbar().setTitleText(m_scanner.text());
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public AdapterView.OnItemClickListener createListItemClickListener() {
        return new PhoneListImteClickListener();
    }

    public class PhoneListImteClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            try {
                // The adapter is fetched on each tap instead of being captured, so the tap uses
                // whichever adapter the logic holds at that moment.
                PhoneScannerQuoteAdapter scannerAdapter = (PhoneScannerQuoteAdapter) adapter();

                ScannerQuoteRow row = (ScannerQuoteRow) scannerAdapter.getItem(position);
                if (!row.quoteItem().isInitialized()) {
                    return;
                }

                // A row that can expand and is not yet expanded gets expanded; every other row,
                // including one already expanded, opens contract details.
                if (row.couldBeExpanded() && !row.expanded()) {
                    if (row.expanded()) {
                        scannerAdapter.collapseAll();
                        m_provider.getListView().postInvalidate();
                    } else {
                        // Other rows are collapsed and the list redrawn before the tapped row is
                        // expanded, so only the tapped row ends up open.
                        scannerAdapter.collapseAll();
                        m_provider.getListView().postInvalidate();
                        scannerAdapter.expandRow(position);
                    }
                } else {
                    startContractDetails(row);
                }
            } catch (Exception e) {
                // Any failure while handling the tap is logged and swallowed, so one bad row does
                // not break the list's click handling.
                S.err(e);
            }
        }
    }

    public final void startContractDetails(ScannerQuoteRow item) {
        Intent intent = new Intent(getActivity(), SharedFactory.getClassProvider().getContractDetailsActivity());
        // Combo types from the row's record are copied onto the quote item before it is parcelled,
        // so the contract details screen receives them.
        item.quoteItem().availableComboTypes(item.record().availComboTypes());
        intent.putExtra("atws.contractdetails.data", new ContractSelectedParcelable(item.quoteItem()));
        getActivity().startActivityForResult(intent, ActivityRequestCodes.REDIRECT_TO_TARGET_ACTIVITY);
    }
}
