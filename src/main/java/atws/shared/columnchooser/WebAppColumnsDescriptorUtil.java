package atws.shared.columnchooser;

import column.WebAppColumnsDescriptorWrapper;
import column.WebColumnOptionData;

import atws.shared.ui.table.LayoutType;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import utils.S;

/**
 * Helpers between the native table layouts and the web-app columns descriptor.
 */
public final class WebAppColumnsDescriptorUtil {
    private static final Map<String, String> s_layoutTypeTable;

    static {
        // layout type id -> the table the column chooser web app shows the columns of
        Map<String, String> map = new LinkedHashMap<>();
        map.put("WATCHLIST", "QUOTES");
        map.put("IMPACT_WATCHLIST", "QUOTES");
        map.put("PORTFOLIO", "PORTFOLIO");
        map.put("PARTITIONED_PORTFOLIO", "PORTFOLIO");
        map.put("IMPACT_PORTFOLIO", "PORTFOLIO");
        map.put("IMPACT_PARTITIONED_PORTFOLIO", "PORTFOLIO");
        map.put("ORDERS", "ORDERS");
        map.put("IMPACT_ORDERS", "ORDERS");
        map.put("TRADES", "TRADES");
        map.put("TRADES_NEW", "TRADES");
        map.put("IMPACT_TRADES", "TRADES");
        map.put("MARKET_DATA_PANEL", "MKT_PANEL");
        s_layoutTypeTable = Collections.unmodifiableMap(map);
    }

    private WebAppColumnsDescriptorUtil() {
    }

    /** Layout type id -> the web app's table name. */
    public static Map<String, String> layoutTypeTableMap() {
        return s_layoutTypeTable;
    }

    /**
     * Adds (at the front, in descriptor order) the columns the descriptor marks required that the
     * chosen columns miss, for the tables the layout type maps to.
     */
    public static void injectRequiredColumnsIfNeeded(List<WebAppColumn> columns, String layoutType, String logPrefix) {
        if (!s_layoutTypeTable.containsKey(layoutType)) {
            return;
        }
        Set<String> chosen = new HashSet<>();
        for (WebAppColumn column : columns) {
            chosen.add(column.descriptorColumnID());
        }
        int insertAt = 0;
        for (WebAppColumnsDescriptorWrapper.ColumnDescriptor cd : WebAppColumnsDescriptorWrapper.instance().columnsMap().values()) {
            if (cd.hasOption(WebColumnOptionData.Type.REQUIRED) && !chosen.contains(cd.id())) {
                columns.add(insertAt++, new WebAppColumn(cd.id(), LayoutType.get(layoutType)));
                S.log(logPrefix + ": required column \"" + cd.id() + "\" added");
            }
        }
    }
}
