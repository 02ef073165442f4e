package atws.shared.ui.table;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the table layouts by layout type and id, creating a type's default layout on first use.
 */
public class BaseLayoutManager {
    public static final BaseLayoutManager s_instance = new BaseLayoutManager();

    public final Map<String, Layout> m_layouts = new HashMap<>();

    public static BaseLayoutManager instance() {
        return s_instance;
    }

    public static String key(String layoutType, String layoutId) {
        return layoutType + "/" + layoutId;
    }

    /**
     * @return the layout of the type with the id; the type's default layout is created and kept
     * when there is none yet. Null for an unknown type.
     */
    public Layout getLayout(String layoutType, String layoutId) {
        synchronized (m_layouts) {
            String key = key(layoutType, layoutId);
            Layout layout = m_layouts.get(key);
            if (layout == null) {
                LayoutType type = LayoutType.get(layoutType);
                if (type == null) {
                    return null;
                }
                layout = type.createDefaultLayout(layoutId);
                m_layouts.put(key, layout);
            }
            return layout;
        }
    }

    public Layout getLayout(LayoutType layoutType, String layoutId) {
        return getLayout(layoutType.id(), layoutId);
    }

    /**
     * @return the id itself when no layout of the type uses it yet, else the id with the first free
     * number appended ("id_1", "id_2" ...). A null id takes the type id.
     */
    public String getUniquelayoutId(LayoutType layoutType, String layoutId) {
        String base = layoutId != null ? layoutId : layoutType.id();
        synchronized (m_layouts) {
            String id = base;
            for (int i = 1; m_layouts.containsKey(key(layoutType.id(), id)); i++) {
                id = base + "_" + i;
            }
            return id;
        }
    }

    public static Layout layoutOfType(String type) {
        return instance().getLayout(type, type);
    }

    public static Layout getPortfolioLayout() {
        return layoutOfType("PORTFOLIO");
    }

    public static Layout getPartitionedPortfolioLayout() {
        return layoutOfType("PARTITIONED_PORTFOLIO");
    }

    /** @param partitioned true for a partition's cash row; the impact build has its own cash rows */
    public static Layout getCashRowLayout(boolean partitioned) {
        if (control.AllowedFeatures.impactBuild()) {
            return layoutOfType(partitioned ? "IMPACT_PARTITIONED_CASH_ROW" : "IMPACT_CASH_ROW");
        }
        // the regular cash row's column comes with the id the CASH_ROW type knows the portfolio's by
        return instance().getLayout("CASH_ROW", partitioned ? "PARTITIONED_PORTFOLIO_CASH_ROW" : "PORTFOLIO_CASH_ROW");
    }

    public static Layout getLiveOrdersLayout() {
        return layoutOfType("ORDERS");
    }

    public static Layout getImpactOrdersLayout() {
        return layoutOfType("IMPACT_ORDERS");
    }

    public static Layout getImpactTradesLayout() {
        return layoutOfType("IMPACT_TRADES");
    }

    public static Layout getOptionExerciseLayout() {
        return layoutOfType("OPTION_EXERCISE");
    }

    public static Layout getRelatedPositionsLayout() {
        return layoutOfType("RELATED_POSITIONS");
    }

    public static Layout getRelatedPositionsLayoutForCd4() {
        return layoutOfType("RELATED_POSITIONS_CD4");
    }

    /** The market data panel layout of the security type (its key, e.g. "STK"). */
    public static Layout getMktDataPanelLayout(String secType) {
        return instance().getLayout("MARKET_DATA_PANEL", secType);
    }

    public static Layout getTradesLayout() {
        return layoutOfType("TRADES");
    }
}
