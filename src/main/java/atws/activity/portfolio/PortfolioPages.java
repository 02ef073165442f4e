package atws.activity.portfolio;

import android.app.Activity;

import atws.app.R;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.app.BaseClient;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;
import atws.shared.ui.table.Layout;

import control.AllowedFeatures;
import control.Control;

import java.util.ArrayList;
import java.util.List;

import uportfolio.UPortfolioType;

/**
 * Pages of the portfolio container, in tab order. Each page names the fragment class it shows in
 * the regular and in the impact build (null: not shown there); the fragment is made by name, so
 * the container does not depend on the page classes.
 */
public enum PortfolioPages {
    POSITIONS(PortfolioPageNames.POSITIONS.symbol(), R.string.POSITIONS,
            "atws.activity.portfolio.PortfolioFragment", "atws.impact.portfolio.ImpactPortfolioFragment"),
    IMPACT_LENS(PortfolioPageNames.IMPACT_LENS.symbol(), R.string.IMPACT_DASHBOARD,
            null, "atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensWebAppFragment"),
    FIN_LENS(PortfolioPageNames.FIN_LENS.symbol(), R.string.FINANCIAL_LENS,
            "atws.activity.webdrv.restapiwebapp.lens.fin.FinLensWebAppFragment", null),
    OPTION_EXERCISE("OPTION_EXERCISE", R.string.OPTION_EXERCISE,
            "atws.activity.exercise.OptionExerciseListFragment", null);

    private final String m_symbol;
    private final int m_titleResId;
    private final String m_regularFragment;
    private final String m_impactFragment;

    PortfolioPages(String symbol, int titleResId, String regularFragment, String impactFragment) {
        m_symbol = symbol;
        m_titleResId = titleResId;
        m_regularFragment = regularFragment;
        m_impactFragment = impactFragment;
    }

    public String symbol() {
        return m_symbol;
    }

    public String title() {
        return L.getString(m_titleResId);
    }

    /** @return class name of the page's fragment in this build; null when the page is not shown. */
    public String fragmentClassName() {
        // a user with partitioned accounts sees the positions page partitioned
        if (this == POSITIONS && Control.instance().allowedFeatures().allowPartitionPortfolio()) {
            return AllowedFeatures.impactBuild() ? "atws.impact.portfolio.ImpactPartitionedPortfolioFragment" : "atws.activity.partitions.PartitionedPortfolioFragment";
        }
        return AllowedFeatures.impactBuild() ? m_impactFragment : m_regularFragment;
    }

    /** True when the page is shown in this build. */
    public boolean userEnabled() {
        return fragmentClassName() != null;
    }

    /** @return the page with this symbol, or null for an unknown or null symbol. */
    public static PortfolioPages bySymbol(String symbol) {
        if (symbol != null) {
            for (PortfolioPages page : values()) {
                if (page.m_symbol.equals(symbol)) {
                    return page;
                }
            }
        }
        return null;
    }

    /** @return the pages shown in this build, in tab order. */
    public static List<PortfolioPages> enabledPages() {
        List<PortfolioPages> pages = new ArrayList<>();
        for (PortfolioPages page : values()) {
            if (page.userEnabled()) {
                pages.add(page);
            }
        }
        return pages;
    }

    /**
     * True when the positions list shows the financial lens widget under its rows: in the impact
     * build, which has no financial lens page of its own.
     */
    public static boolean showPortfolioWidget() {
        return !FIN_LENS.userEnabled();
    }

    /**
     * Config menu items of the page. Positions: show forex balances (switches the portfolio type)
     * and refresh; other pages have none.
     */
    public List<PageConfigContext> configItemsList(Activity activity, IPortfolioPositionsActions actions) {
        List<PageConfigContext> items = new ArrayList<>();
        if (this != POSITIONS || activity == null) {
            return items;
        }
        Runnable switchFx = () -> {
            Config.INSTANCE.fxPortfolioEnabled(!Config.INSTANCE.fxPortfolioEnabled());
            actions.changePortfolioType(BaseClient.regularPortfolioType());
        };
        items.add(new PageConfigContext(L.getString(R.string.SHOW_FX_POSITIONS), PageConfigContext.PageConfigType.SWITCH, switchFx,
                Config.INSTANCE.fxPortfolioEnabled(), "ShowFxPositions"));
        items.add(new PageConfigContext(L.getString(R.string.REFRESH), PageConfigContext.PageConfigType.ACTION, actions::resubscribePortfolio,
                null, "Refresh"));
        return items;
    }

    /** What the positions page's config items act on. */
    public interface IPortfolioPositionsActions {
        void resubscribePortfolio();

        Layout getLayout();

        void changePortfolioType(UPortfolioType type);
    }
}
