/*
 * Keeps the local scanners in a per-user SharedPreferences file and builds the intents the scanner
 * screens exchange. loadScanners parses the stored JSON array into LocalScanner objects, pairing
 * each with an instrument from createScannerInstruments. save writes scanners() back in the same
 * shape, turning each "code=value" filter into a JSON key. putScannerFilters and getScannerFilters
 * are the two ends of the SCANNER_FILTERS extra, and createEditScannerIntent fills every extra the
 * filter screen and the results screen read.
 */
package atws.shared.activity.scanners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.BasePersistentStorage;
import atws.shared.persistent.UserPersistentStorage;

import control.Control;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scanner.LocalScanner;
import scanner.ScannerContent;
import scanner.ScannerInstrument;
import scanner.ScannerUtil;
import scanner.ScannersManager;

/**
 * The app's scanners manager: the local scanners are kept in the user's preferences as JSON (a
 * list of {"name", "params"}, params in the form ScannerContent.createScanner reads). Also makes
 * the intents and extras the scanner screens pass between them.
 */
public class AScannersManager extends ScannersManager {
    /** Extra: the filters of a scanner, each "code=value" (String[]). */
    public static final String SCANNER_FILTERS = "SCANNER_FILTERS";
    /** Extra: true when the filter screen edits an existing scanner. */
    public static final String EDIT_SCANNER = "EDIT_SCANNER";
    /**
     * Intent extras carrying a scanner's instrument code, scan type code and name; the results
     * screen finds a local scanner by name together with instrument code.
     */
    public static final String INSTRUMENT_CODE = "INSTRUMENT_CODE";
    public static final String SCANNER_TYPE_CODE = "SCANNER_TYPE_CODE";
    public static final String SCANNER_NAME = "SCANNER_NAME";

    /** Scan types (the server's scanner codes) offered for every instrument. */
    public static final List<String> SCAN_TYPES = Arrays.asList("TOP_GAINERS", "MOST_ACTIVE");
    /** Filter codes a scanner can have. */
    public static final List<String> FILTER_CODES = Arrays.asList("priceAbove", "priceBelow", "volumeAbove");

    /**
     * Appended to the user storage's file name, so each user's scanners go to a separate
     * preferences file.
     */
    private static final String PREFS_SUFFIX = ".scanners";
    private static final String SCANNERS_KEY = "localScanners";

    /**
     * Made lazily by instance(); the method is synchronized, so concurrent first calls still
     * create only one manager.
     */
    private static AScannersManager s_instance;

    public static synchronized AScannersManager instance() {
        if (s_instance == null) {
            s_instance = new AScannersManager();
        }
        return s_instance;
    }

    /** @return true when the user may have scanners in the cloud */
    public static boolean allowCloudScanners() {
        return Control.instance().allowedFeatures().allowCCPScanners();
    }

    /** @return the filters ("code=value") the intent carries, empty when none */
    public static List getScannerFilters(Intent intent) {
        // A new mutable list is returned on each call, so callers may change it; a null intent or
        // a missing extra gives an empty list.
        String[] filters = intent != null ? intent.getStringArrayExtra(SCANNER_FILTERS) : null;
        return filters != null ? new ArrayList<>(Arrays.asList(filters)) : new ArrayList<>();
    }

    /** Puts the filters on the intent as getScannerFilters reads them. */
    public static void putScannerFilters(Intent intent, List filters) {
        // Null filters store an empty array, which getScannerFilters reads back as an empty list;
        // each element is stored as its String.valueOf text.
        String[] arr = new String[filters != null ? filters.size() : 0];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = String.valueOf(filters.get(i));
        }
        intent.putExtra(SCANNER_FILTERS, arr);
    }

    /**
     * Intent opening the filter screen for an existing local scanner: its instrument, scan type,
     * name, exchange and filters.
     */
    public static Intent createEditScannerIntent(Context context, LocalScanner scanner) {
        ScannerContent content = scanner.scannerContent();
        Intent intent = new Intent(context, SharedFactory.getClassProvider().getEditFiltersActivity());
        intent.putExtra(EDIT_SCANNER, true);
        intent.putExtra(INSTRUMENT_CODE, content.instrument());
        intent.putExtra(SCANNER_TYPE_CODE, content.scanType());
        intent.putExtra(SCANNER_NAME, content.name());
        // The name and exchange also travel in this parcelable, which the results screen reads
        // back after editing to rename the scanner and set its exchange.
        intent.putExtra(EditFiltersActLogic.EditFilterParcelable.EDIT_FILTER_PARCELABLE,
                new EditFiltersActLogic.EditFilterParcelable(content.name(), content.exchangeType()));
        putScannerFilters(intent, content.filters());
        return intent;
    }

    @Override
    protected List<ScannerInstrument> createScannerInstruments() {
        // loadScanners matches a stored instrument code against these codes, so a code removed
        // here no longer finds its instrument.
        List<ScannerInstrument> list = new ArrayList<>();
        list.add(new ScannerInstrument("STK", L.getString(R.string.STOCKS)));
        list.add(new ScannerInstrument("FUT", L.getString(R.string.FUTURES)));
        list.add(new ScannerInstrument("CASH", L.getString(R.string.FOREX)));
        return list;
    }

    /** @return the text shown for a scan type code */
    public static String scanTypeText(String scanType) {
        if ("TOP_GAINERS".equals(scanType)) {
            return L.getString(R.string.TOP_GAINERS);
        }
        if ("MOST_ACTIVE".equals(scanType)) {
            return L.getString(R.string.MOST_ACTIVE);
        }
        // A code with no known text is shown as the code itself.
        return scanType;
    }

    private SharedPreferences prefs() {
        UserPersistentStorage storage = UserPersistentStorage.instance();
        // With no user storage the file is "default.scanners"; a user file name "u1" gives
        // "u1.scanners".
        String name = (storage != null ? storage.m_fileName : "default") + PREFS_SUFFIX;
        return BasePersistentStorage.context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    protected List<LocalScanner> loadScanners() throws JSONException {
        List<LocalScanner> res = new ArrayList<>();
        String text = prefs().getString(SCANNERS_KEY, null);
        // Nothing has been saved yet: no scanners, and no parsing.
        if (text == null) {
            return res;
        }
        JSONArray arr = new JSONArray(text);
        List instruments = scannerInstruments();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            // A missing "name" gives null, but "params" is required: without it getJSONObject
            // throws, and the JSONException leaves loadScanners.
            ScannerContent content = ScannerContent.createScanner(o.optString("name", null), o.getJSONObject("params"));
            int index = ScannerUtil.indexOfCode(instruments, content.instrument());
            // An instrument code not in scannerInstruments gets a new ScannerInstrument that uses
            // the code as its display text as well.
            ScannerInstrument instrument = index >= 0 ? (ScannerInstrument) instruments.get(index) : new ScannerInstrument(content.instrument(), content.instrument());
            res.add(new LocalScanner(content, instrument));
        }
        return res;
    }

    @Override
    public void save() {
        JSONArray arr = new JSONArray();
        try {
            for (Object s : scanners()) {
                ScannerContent content = ((LocalScanner) s).scannerContent();
                JSONObject params = new JSONObject();
                params.put("instrument", content.instrument());
                params.put("scanType", content.scanType());
                // exchangeType is written only when set, so a scanner without one is stored
                // without the key.
                if (content.exchangeType() != null) {
                    params.put("exchangeType", content.exchangeType());
                }
                JSONObject filters = new JSONObject();
                for (Object f : content.filters()) {
                    String filter = String.valueOf(f);
                    // "priceAbove=10" becomes {"priceAbove":"10"}; the value keeps any later '='.
                    // Entries without '=' or starting with '=' are dropped, and a repeated code
                    // keeps its last value.
                    int eq = filter.indexOf('=');
                    if (eq > 0) {
                        filters.put(filter.substring(0, eq), filter.substring(eq + 1));
                    }
                }
                params.put("filters", filters);
                JSONObject o = new JSONObject();
                o.put("name", content.name());
                o.put("params", params);
                arr.put(o);
            }
        } catch (JSONException e) {
            // The checked exception is rethrown unchecked; the preferences are not written in that
            // case.
            throw new IllegalStateException(e);
        }
        // The whole stored list is replaced; apply() commits to memory at once and writes the file
        // in the background.
        prefs().edit().putString(SCANNERS_KEY, arr.toString()).apply();
    }
}
