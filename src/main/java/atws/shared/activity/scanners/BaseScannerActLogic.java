/*
 * Drives the screen that shows one scanner's results. init takes the scanner from the intent, else
 * from the model the existing subscription holds, binds a new adapter on that model to the
 * provider's list view, and either creates the subscription or resubscribes when the held model
 * showed another scanner. onActivityResult copies the filter editor's result into a local scanner,
 * saves all scanners and resubscribes. requestFail replaces the rows with a single error row.
 * Subclasses supply the adapter, caption, click listener and finish.
 */
package atws.shared.activity.scanners;

import amc.table.ErrorRow;
import amc.table.ListState;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import atws.shared.ui.table.BaseTableModelAdapter;
import atws.shared.util.ActivityRequestCodes;

import java.util.List;

import scanner.CloudScanner;
import scanner.LocalScanner;
import scanner.Scanner;
import scanner.ScannerContent;
import scanner.ScannerUtil;

/**
 * Screen logic of one scanner's results. The scanner comes in the intent: a local one by
 * INSTRUMENT_CODE and SCANNER_NAME, a cloud one by BLOB and SCANNER_NAME. The quote table model
 * lives in the scanner quote subscription, so it survives the screen; each platform gives the
 * adapter, the title and the row clicks.
 */
public abstract class BaseScannerActLogic {
    public static final String BLOB = "BLOB";

    /**
     * Set by init and read by the subclasses; a scanner already in m_scanner when init runs is
     * kept rather than looked up again.
     */
    public IScannerProvider m_provider;
    public Scanner m_scanner;
    public BaseScannerQuoteAdapter m_adapter;
    public IScannerQuoteSubscription m_subscription;

    public abstract BaseScannerQuoteAdapter createScannerQuoteAdapter(ScannerQuoteTableModel scannerQuotesModel);

    public abstract void setWindowCaption();

    public abstract void finish();

    public abstract AdapterView.OnItemClickListener createListItemClickListener();

    public void init(IScannerProvider provider, View contentView) {
        m_provider = provider;
        IScannerQuoteSubscription subscription = provider.locateScannerQuoteSubscription();
        ScannerQuoteTableModel model = subscription != null ? subscription.model() : null;
        if (m_scanner == null) {
            m_scanner = findScanner(provider.getIntent());
            // The intent names no known scanner, so the one the surviving model shows is used.
            if (m_scanner == null && model != null) {
                m_scanner = model.m_scanner;
            }
        }
        if (m_scanner == null) {
            // With no scanner the screen closes before anything is bound or subscribed.
            finish();
            return;
        }
        // Compared by reference before model.scanner replaces it; a BLOB intent looked up here
        // yields a new CloudScanner, so a held model then always counts as showing another
        // scanner.
        boolean otherScanner = model != null && model.m_scanner != m_scanner;
        if (model == null) {
            model = new ScannerQuoteTableModel(null);
        }
        model.scanner(m_scanner);
        m_adapter = createScannerQuoteAdapter(model);
        ListView listView = provider.getListView();
        listView.setAdapter(m_adapter);
        listView.setOnItemClickListener(createListItemClickListener());
        // An existing subscription is reused as it is for the same scanner and resubscribed only
        // when the scanner changed.
        if (subscription == null) {
            subscription = provider.createScannerQuoteSubscription(model);
        } else if (otherScanner) {
            subscription.resubscribe();
        }
        m_subscription = subscription;
        setWindowCaption();
    }

    /** @return the scanner the intent names, null when it names none known */
    public static Scanner findScanner(Intent intent) {
        if (intent == null) {
            return null;
        }
        String name = intent.getStringExtra(AScannersManager.SCANNER_NAME);
        String blob = intent.getStringExtra(BLOB);
        if (blob != null) {
            return new CloudScanner(name, blob);
        }
        AScannersManager mgr = AScannersManager.instance();
        mgr.subscribeScanners(null);
        List scanners = mgr.scanners();
        // Matches on both name and instrument code; no match gives null.
        int index = ScannerUtil.scannerIndex(scanners, name, intent.getStringExtra(AScannersManager.INSTRUMENT_CODE));
        return index >= 0 ? (Scanner) scanners.get(index) : null;
    }

    public Activity getActivity() {
        return m_provider.getActivity();
    }

    public BaseTableModelAdapter adapter() {
        return m_adapter;
    }

    public IScannerQuoteSubscription subscription() {
        return m_subscription;
    }

    public Scanner scanner() {
        return m_scanner;
    }

    /**
     * The edited scanner (EDIT_SCANNER_REQUEST) comes back from the filter editor: its name, scan
     * type, exchange and filters are taken, saved, and the scanner runs again.
     */
    public void onActivityResult(int requestCode, Intent data) {
        // Only edits of a local scanner are taken; other request codes, a missing result or a
        // cloud scanner leave everything unchanged.
        if (requestCode != ActivityRequestCodes.EDIT_SCANNER_REQUEST || data == null || !(m_scanner instanceof LocalScanner)) {
            return;
        }
        LocalScanner scanner = (LocalScanner) m_scanner;
        ScannerContent content = scanner.scannerContent();
        EditFiltersActLogic.EditFilterParcelable parcelable = data.getParcelableExtra(EditFiltersActLogic.EditFilterParcelable.EDIT_FILTER_PARCELABLE);
        if (parcelable != null) {
            content.name(parcelable.getScannerName());
            content.exchangeType(parcelable.getExchangeCode());
        }
        String scanType = data.getStringExtra(AScannersManager.SCANNER_TYPE_CODE);
        if (scanType != null) {
            content.scanType(scanType);
        }
        // The filters are always replaced: a result without the filters extra clears them, since
        // getScannerFilters then gives an empty list.
        content.filters(AScannersManager.getScannerFilters(data));
        scanner.updateText();
        AScannersManager.instance().save();
        Intent intent = m_provider.getIntent();
        if (intent != null) {
            // Keeps the intent's name in step with the rename, so a later findScanner on this
            // intent finds the edited scanner.
            intent.putExtra(AScannersManager.SCANNER_NAME, content.name());
        }
        setWindowCaption();
        if (m_subscription != null) {
            m_subscription.resubscribe();
        }
    }

    /** Shows the errors of a failed scan in place of the rows (an error row). */
    public void requestFail(String[] errors) {
        // Errors are joined by newlines: {"a", "b"} gives "a\nb", and null errors give empty text.
        StringBuilder text = new StringBuilder();
        if (errors != null) {
            for (String e : errors) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(e);
            }
        }
        // Before init has bound an adapter, the failure is not shown.
        if (m_adapter != null) {
            ScannerQuoteTableModel model = m_adapter.scannersModel();
            model.rows().clear();
            model.rows().add(new ErrorRow(text.toString()));
            model.listState(ListState.EMPTY, text.toString());
            m_adapter.notifyChange();
        }
    }
}
