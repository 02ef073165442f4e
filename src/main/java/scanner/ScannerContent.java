package scanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a scanner asks the server for: the instrument (security type, e.g. "STK"), the scan type
 * (the server's scanner code, e.g. "TOP_GAINERS"), the exchange to scan ("ALL" or empty: every
 * one) and filters, each "code=value" (e.g. "priceAbove=10").
 */
public class ScannerContent {
    private final String m_instrument;
    private String m_name;
    private String m_scanType;
    private String m_exchangeType;
    private List m_filters = Collections.emptyList();

    public ScannerContent(String instrument) {
        m_instrument = instrument;
    }

    /**
     * Makes a scanner from its JSON form:
     * {"instrument": "STK", "scanType": "TOP_GAINERS", "exchangeType": "NASDAQ",
     * "filters": {"priceAbove": "10"}}.
     */
    public static ScannerContent createScanner(String name, JSONObject params) throws JSONException {
        ScannerContent content = new ScannerContent(params.optString("instrument", null));
        content.name(name);
        content.scanType(params.getString("scanType"));
        content.exchangeType(params.optString("exchangeType", null));
        List<String> filters = new ArrayList<>();
        JSONObject f = params.optJSONObject("filters");
        if (f != null) {
            for (Iterator<String> it = f.keys(); it.hasNext(); ) {
                String code = it.next();
                filters.add(code + "=" + f.getString(code));
            }
        }
        content.filters(filters);
        return content;
    }

    public String instrument() {
        return m_instrument;
    }

    public String name() {
        return m_name;
    }

    public void name(String name) {
        m_name = name;
    }

    public String scanType() {
        return m_scanType;
    }

    public void scanType(String scanType) {
        m_scanType = scanType;
    }

    public String exchangeType() {
        return m_exchangeType;
    }

    public void exchangeType(String exchangeType) {
        m_exchangeType = exchangeType;
    }

    /** The filters; each item's text is "code=value". */
    public List filters() {
        return m_filters;
    }

    public void filters(List filters) {
        m_filters = filters == null ? Collections.emptyList() : new ArrayList(filters);
    }

    @Override
    public String toString() {
        return "ScannerContent[" + m_name + " " + m_instrument + " " + m_scanType + " " + m_exchangeType + " " + m_filters + "]";
    }
}
