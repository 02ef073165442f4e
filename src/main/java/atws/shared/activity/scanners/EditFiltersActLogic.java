/*
 * Runs the scanner editor for a host given through IEditFiltersProvider, and init must run first.
 * It reads the codes, name, exchange and filters from the intent into the views and keeps a text
 * snapshot of them. changed() compares the current views with that snapshot, so back asks through
 * DISCARD_CHANGES_DIALOG only after an edit, and the dialog's discard button runs EXIT_TASK.
 * saveAndExit and exitActivity both finish the activity, with RESULT_OK and a filled intent or
 * with RESULT_CANCELED. Only the snapshot goes into the saved instance state.
 */
package atws.shared.activity.scanners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of a scanner's name, exchange and filters (see AScannersManager.FILTER_CODES). It works
 * for a new scanner (instrument and scan type come in the intent) and for an existing one
 * (AScannersManager.createEditScannerIntent). Saving returns them all as the activity result:
 * the instrument and scan type codes, an EditFilterParcelable (name, exchange) and the filters.
 */
public class EditFiltersActLogic {
    /** Dialog asking whether to leave without saving. */
    public static final int DISCARD_CHANGES_DIALOG = 185;
    /**
     * Bundle key of the snapshot taken in init, so that unsaved edits still count as changes after
     * the activity is recreated.
     */
    private static final String ORIGINAL_STATE = "atws.scanner.filters.original";

    /**
     * Filter input views in the same order as AScannersManager.FILTER_CODES: the view at index i
     * holds the value of the i-th code, both when init fills it and when filters() reads it.
     */
    private static final int[] FILTER_VIEW_IDS = {R.id.filter_price_above, R.id.filter_price_below, R.id.filter_volume_above};

    private IEditFiltersProvider m_provider;
    private View m_contentView;
    private EditText m_name;
    private EditText m_exchange;
    private final EditText[] m_filters = new EditText[FILTER_VIEW_IDS.length];
    private String m_instrumentCode;
    private String m_scanTypeCode;
    private boolean m_editExisting;
    /**
     * Snapshot from state() taken right after init filled the views; changed() compares against
     * it.
     */
    private String m_original;

    /**
     * Run by the discard button of DISCARD_CHANGES_DIALOG, so leaving this way returns
     * RESULT_CANCELED.
     */
    public final Runnable EXIT_TASK = new Runnable() {
        @Override
        public void run() {
            exitActivity();
        }
    };

    public void init(IEditFiltersProvider provider, View contentView) {
        m_provider = provider;
        m_contentView = contentView;
        Intent intent = provider.getIntent();
        m_instrumentCode = intent.getStringExtra(AScannersManager.INSTRUMENT_CODE);
        m_scanTypeCode = intent.getStringExtra(AScannersManager.SCANNER_TYPE_CODE);
        m_editExisting = intent.getBooleanExtra(AScannersManager.EDIT_SCANNER, false);
        m_name = (EditText) contentView.findViewById(R.id.scanner_name);
        m_exchange = (EditText) contentView.findViewById(R.id.scanner_exchange);
        for (int i = 0; i < FILTER_VIEW_IDS.length; i++) {
            m_filters[i] = (EditText) contentView.findViewById(FILTER_VIEW_IDS[i]);
        }
        TextView scanType = (TextView) contentView.findViewById(R.id.scanner_type);
        if (scanType != null) {
            scanType.setText(AScannersManager.scanTypeText(m_scanTypeCode));
        }
        // Without the parcelable, the name defaults to the scan type's text and the exchange to an
        // empty field.
        EditFilterParcelable parcelable = intent.getParcelableExtra(EditFilterParcelable.EDIT_FILTER_PARCELABLE);
        m_name.setText(parcelable != null && parcelable.getScannerName() != null
                ? parcelable.getScannerName() : AScannersManager.scanTypeText(m_scanTypeCode));
        m_exchange.setText(parcelable != null && parcelable.getExchangeCode() != null ? parcelable.getExchangeCode() : "");
        for (Object f : AScannersManager.getScannerFilters(intent)) {
            String filter = String.valueOf(f);
            // Each filter is "code=value". An entry with no '=' or with '=' first gets index -1
            // and is skipped, and so is an unknown code. For "A=5", with A the first code, the
            // first filter view gets "5".
            int eq = filter.indexOf('=');
            int index = eq > 0 ? AScannersManager.FILTER_CODES.indexOf(filter.substring(0, eq)) : -1;
            if (index >= 0) {
                m_filters[index].setText(filter.substring(eq + 1));
            }
        }
        // Taken after the views are filled, so the loaded values themselves do not count as a
        // change.
        m_original = state();
        provider.setWindowCaption(m_editExisting ? R.string.EDIT_SCANNER : R.string.NEW_SCANNER);
    }

    public Activity getActivity() {
        return m_provider.getActivity();
    }

    /** The filters entered, "code=value" for each filled one. */
    public List<String> filters() {
        List<String> res = new ArrayList<>();
        for (int i = 0; i < m_filters.length; i++) {
            // Values are trimmed and blank ones left out, so a field holding only spaces adds no
            // filter and is no change.
            String value = m_filters[i].getText().toString().trim();
            if (value.length() > 0) {
                res.add(AScannersManager.FILTER_CODES.get(i) + "=" + value);
            }
        }
        return res;
    }

    private String state() {
        // Name and exchange enter untrimmed, so added spaces there count as a change; the filters
        // enter as the list's text.
        return m_name.getText() + "\n" + m_exchange.getText() + "\n" + filters();
    }

    public boolean changed() {
        return !state().equals(m_original);
    }

    /**
     * Back with unsaved changes asks first (the dialog); otherwise back is not handled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && changed()) {
            m_provider.showDialog(DISCARD_CHANGES_DIALOG);
            return true;
        }
        return false;
    }

    public Dialog onCreateDialog(int id) {
        if (id == DISCARD_CHANGES_DIALOG) {
            // The discard button runs EXIT_TASK; the cancel button is given no task.
            return BaseUIUtil.createOKCancelDialog(getActivity(), L.getString(R.string.DISCARD_CHANGES_QUESTION),
                    R.string.DISCARD, R.string.CANCEL, EXIT_TASK, null);
        }
        // Any other id gets no dialog from here.
        return null;
    }

    /** Returns the scanner as the result (RESULT_OK) and closes the screen. */
    public void saveAndExit() {
        String name = m_name.getText().toString().trim();
        // A blank name falls back to the scan type's text, as it does in init.
        if (name.length() == 0) {
            name = AScannersManager.scanTypeText(m_scanTypeCode);
        }
        String exchange = m_exchange.getText().toString().trim();
        Intent result = new Intent();
        result.putExtra(AScannersManager.INSTRUMENT_CODE, m_instrumentCode);
        result.putExtra(AScannersManager.SCANNER_TYPE_CODE, m_scanTypeCode);
        result.putExtra(EditFilterParcelable.EDIT_FILTER_PARCELABLE,
                new EditFilterParcelable(name, exchange.length() > 0 ? exchange : null));
        AScannersManager.putScannerFilters(result, filters());
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /** Closes the screen without a result. */
    public void exitActivity() {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    public void onSaveInstanceStateGuarded(Bundle outState) {
        // Only the snapshot is saved here.
        outState.putString(ORIGINAL_STATE, m_original);
    }

    public void onRestoreInstanceStateGuarded(Bundle savedInstanceState) {
        // init sets m_original from the intent, so this restore must come after init to keep the
        // snapshot taken before recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(ORIGINAL_STATE)) {
            m_original = savedInstanceState.getString(ORIGINAL_STATE);
        }
    }

    /**
     * Name and exchange of a scanner, passed between the scanner screens.
     */
    public static class EditFilterParcelable implements Parcelable {
        public static final String EDIT_FILTER_PARCELABLE = "atws.scanner.edit_filter";

        public static final Creator<EditFilterParcelable> CREATOR = new Creator<EditFilterParcelable>() {
            @Override
            public EditFilterParcelable createFromParcel(Parcel in) {
                // Reads in the order writeToParcel writes, name then exchange; either may be null.
                return new EditFilterParcelable(in.readString(), in.readString());
            }

            @Override
            public EditFilterParcelable[] newArray(int size) {
                return new EditFilterParcelable[size];
            }
        };

        private final String m_scannerName;
        private final String m_exchangeCode;

        public EditFilterParcelable(String scannerName, String exchangeCode) {
            m_scannerName = scannerName;
            m_exchangeCode = exchangeCode;
        }

        public String getScannerName() {
            return m_scannerName;
        }

        public String getExchangeCode() {
            return m_exchangeCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match createFromParcel: name first, then exchange.
            dest.writeString(m_scannerName);
            dest.writeString(m_exchangeCode);
        }
    }
}
