package atws.impact.search.scanner;

import android.os.Bundle;

import atws.activity.selectcontract.BaseQuoteListContainerFragment;
import atws.app.R;
import atws.impact.quotes.ImpactQuotesPredefinedFragment;

import control.AllowedFeatures;

/**
 * Impact contract search: hosts the quote list (ImpactQuotesPredefinedFragment) of the recently
 * selected contracts. A tap on a row hands the contract back to the search screen. Whether the
 * industry filter is allowed is passed on to the list, whose columns then follow the industry
 * layout.
 */
public class ImpactQuoteListContainerFragment extends BaseQuoteListContainerFragment {
    public static final String ALLOW_INDUSTRY_FILTER = "atws.selectcontract.allow_industry_filter";

    /** The screen's extras plus the industry filter flag. */
    public static Bundle createArguments(Bundle bundle, boolean allowIndustryFilter) {
        Bundle args = new Bundle(bundle);
        args.putBoolean(ALLOW_INDUSTRY_FILTER, allowIndustryFilter);
        return args;
    }

    private boolean allowIndustryFilter() {
        return getArguments() != null && getArguments().getBoolean(ALLOW_INDUSTRY_FILTER, false);
    }

    /** Shows the recent contracts again in a new quote list. */
    @Override
    public void reload() {
        if (getContext() == null || getView() == null || !isAdded()) {
            return;
        }
        boolean allowIndustryFilter = allowIndustryFilter();
        Bundle args = recentsArguments();
        args.putString("atws.layout_id", (AllowedFeatures.globalTrader() ? "GLOBAL_SEARCH_CONTRACTS_" : "IMPACT_SEARCH_CONTRACTS_") + (allowIndustryFilter ? "INDUSTRY" : "RECENT"));
        args.putBoolean(ALLOW_INDUSTRY_FILTER, allowIndustryFilter);
        args.putBoolean("atws.show_logos", true);
        // Rows are handed back to the search screen (its exitActivity) instead of opening details.
        args.putBoolean("atws.selectcontract.redirect", true);
        ImpactQuotesPredefinedFragment list = new ImpactQuotesPredefinedFragment();
        list.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.contract_list_fragment_frame, list).commit();
    }
}
