package atws.activity.selectcontract;

import amc.persistent.QuotePersistentItem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import atws.app.R;
import atws.impact.search.RecentSearchHelper;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.activity.selectcontract.IQueryContractSubscription;
import atws.shared.i18n.L;
import atws.shared.interfaces.IOptionsUserCapabilitiesHelper;
import atws.shared.selectcontract.RedirectTarget;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import contract.ConidEx;
import contract.ContractMessage;
import contract.ContractSelector;
import contract.SecType;
import contract.TypeGroupObject;
import contract.TypeGroupSection;
import contract.TypeGroupSubsection;

import control.Control;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Contract search of one search screen: sends the search to the server, keeps the last answer
 * (so a re-created screen shows it again) and turns a picked section into the selected contract.
 */
public class QueryContractSubscription extends StatefullSubscription implements IQueryContractSubscription, IOptionsUserCapabilitiesHelper {

    /** What the search screen's list shows. */
    public enum ListViewMode {
        UNSPECIFIED, RECENT_SEARCH, TYPE_AHEAD_SEARCH, QUERY_RESULT
    }

    /** Security types the book trader can trade. */
    private static final List<String> BOOK_TRADER_SEC_TYPES = Arrays.asList(
            SecType.STK.key(), SecType.FUT.key(), SecType.OPT.key(), SecType.FOP.key(), SecType.CASH.key());

    private String m_requestId;
    private String m_lastSearch;
    private ContractMessage.SearchType m_lastSearchType;
    private ArrayList<TypeGroupObject> m_lastResults;
    private boolean m_resultsArrived;
    private int[] m_expandedItemPositions;
    private Boolean m_showRestrictedSecTypes;
    private boolean m_contractSelect;
    private boolean m_autoSelectEntry;
    private boolean m_inlineSearchMode = true;

    public QueryContractSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    @Override
    public void onSubscribe() {
    }

    @Override
    public void onUnsubscribe() {
        cancelOngoingQueries();
    }

    /**
     * Sends the search; an earlier search still running is dropped. A required derivative type
     * narrows the search to that type.
     */
    public void query(String contractQuery, ContractMessage.SearchBy searchBy, String secTypes, ContractMessage.SearchType searchType,
                      String requiredDerivativeSecType, String underConid) {
        cancelOngoingQueries();
        m_lastSearch = contractQuery;
        m_lastSearchType = searchType;
        m_lastResults = null;
        m_resultsArrived = false;
        m_expandedItemPositions = null;
        String types = BaseUtils.isNotNull(requiredDerivativeSecType) ? requiredDerivativeSecType : secTypes;
        ContractMessage message = new ContractMessage(contractQuery, searchBy != null ? searchBy : ContractMessage.SearchBy.SYMBOL, types,
                searchType != null ? searchType : ContractMessage.SearchType.FULL);
        logger().log("query " + message + (underConid != null ? " under " + underConid : ""));
        m_requestId = Control.instance().requestContractSearch(message, new Control.IContractSearchProcessor() {
            @Override
            public void onTypeGroups(ArrayList<TypeGroupObject> typeGroups) {
                m_requestId = null;
                m_lastResults = typeGroups;
                m_resultsArrived = true;
                if (ContractMessage.SearchType.FULL.equals(m_lastSearchType) && singleContract(typeGroups) != null) {
                    m_autoSelectEntry = true;
                }
                onTypeGroupLoaded();
            }

            @Override
            public void fail(String reason) {
                m_requestId = null;
                logger().err("query failed: " + reason);
                m_lastResults = new ArrayList<>();
                m_resultsArrived = true;
                onTypeGroupLoaded();
            }
        });
    }

    /** Drops the search still running, if any; its answer is then ignored. */
    public void cancelOngoingQueries() {
        if (m_requestId != null) {
            Control.instance().removeCommand(m_requestId);
            m_requestId = null;
        }
    }

    /**
     * Shows the last answer on the bound screen (in the UI thread); a full search that found
     * exactly one contract selects it at once.
     */
    public void onTypeGroupLoaded() {
        BaseUIUtil.invokeInUiThreadIfNeeded(() -> {
            Activity activity = activity();
            if (!(activity instanceof BaseQueryContractActivity)) {
                return;
            }
            BaseQueryContractActivity screen = (BaseQueryContractActivity) activity;
            screen.setTypeAheadLoading(false);
            if (!m_resultsArrived) {
                return;
            }
            ArrayList<TypeGroupObject> results = m_lastResults != null ? new ArrayList<>(m_lastResults) : new ArrayList<>();
            screen.typeGroupLoaded(results, m_lastSearch, 0, m_lastSearchType);
            screen.checkEmptyList();
            if (m_autoSelectEntry && !m_contractSelect) {
                TypeGroupSubsection single = singleContract(results);
                if (single != null) {
                    queryDerivativeData(ContractSelector.QuickAddToWatchlist.NONE, single, single.sections().get(0), screen, null);
                }
            }
        });
    }

    /** The underlying when the answer holds exactly one contract; null otherwise. */
    private static TypeGroupSubsection singleContract(List<TypeGroupObject> results) {
        if (results != null && results.size() == 1 && results.get(0) instanceof TypeGroupSubsection) {
            TypeGroupSubsection subsection = (TypeGroupSubsection) results.get(0);
            if (subsection.sections().size() == 1 && subsection.sections().get(0).conidEx() != null) {
                return subsection;
            }
        }
        return null;
    }

    /**
     * A section was picked: a section naming its contract selects it (or adds/removes it to the
     * watchlist); a section listing several derivatives offers them to pick one; any other
     * section selects the underlying.
     */
    public void queryDerivativeData(ContractSelector.QuickAddToWatchlist watchlistStatus, TypeGroupSubsection subsection, TypeGroupSection section,
                                    BaseQueryContractActivity activity, String fundFamilyConidEx) {
        if (section.conidEx() == null && !section.contracts().isEmpty()) {
            // a section of several derivatives (e.g. futures): the user picks one of them
            List<TypeGroupSection> contracts = section.contracts();
            String[] texts = new String[contracts.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = subsection.symbol() + "  " + BaseUtils.notNull(section.expiry(i));
            }
            new AlertDialog.Builder(activity).setTitle(subsection.symbol() + " " + SecType.get(section.secType()).displayName())
                    .setItems(texts, (dialog, which) -> queryDerivativeData(watchlistStatus, subsection, contracts.get(which), activity, fundFamilyConidEx))
                    .show();
            return;
        }
        String conidEx = section.conidEx() != null ? section.conidEx() : Integer.toString(subsection.underlyingConid());
        QuotePersistentItem item = new QuotePersistentItem(new ConidEx(conidEx));
        item.secType(section.conidEx() != null ? section.secType() : SecType.STK.key());
        item.symbol(subsection.symbol());
        item.underlying(subsection.symbol());
        item.companyName(subsection.companyName());
        if (watchlistStatus != null && watchlistStatus != ContractSelector.QuickAddToWatchlist.NONE) {
            activity.quickAddToWatchlist(Collections.singletonList(item), watchlistStatus);
            return;
        }
        if (m_contractSelect) {
            return; // a contract is already being selected
        }
        m_contractSelect = true;
        RecentSearchHelper.Companion.getInstance(activity, activity.requiredDerivativeString()).addRecent(item);
        activity.exitActivity(new ContractSelectedParcelable(item), (RedirectTarget) null);
    }

    /** Opens the book trader for the contract when it trades there; else the default screen. */
    public void openBookTraderIfAvailable(Intent intent, ContractSelectedParcelable item) {
        Activity activity = activity();
        if (activity instanceof BaseQueryContractActivity) {
            ((BaseQueryContractActivity) activity).openBookTraderIfAvailable(intent, BOOK_TRADER_SEC_TYPES.contains(item.getSecType()));
        }
    }

    /** Runs the opening of the contract's screen in the UI thread. */
    public void openContractDetails(Activity activity, String conidEx, String secType, Runnable openContractDetails) {
        logger().log("openContractDetails " + conidEx + " " + secType);
        BaseUIUtil.invokeInUiThreadIfNeeded(openContractDetails);
    }

    public void finishCurrentScreen(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /** True when the screen selected the single contract found by itself. */
    public boolean autoSelectEntry() {
        return m_autoSelectEntry;
    }

    /** Marks whether a contract is being selected (a second pick is then ignored). */
    public void isContractSelect(boolean contractSelect) {
        m_contractSelect = contractSelect;
        if (!contractSelect) {
            m_autoSelectEntry = false;
        }
    }

    public String lastSearch() {
        return m_lastSearch;
    }

    public int[] expandedItemPositions() {
        return m_expandedItemPositions;
    }

    public void expandedItemPositions(int[] positions) {
        m_expandedItemPositions = positions;
    }

    public Boolean showRestrictedSecTypes() {
        return m_showRestrictedSecTypes;
    }

    /** Shows (or hides) the security types the user may not trade, redrawing the last answer. */
    public void showRestrictedSecTypes(boolean show) {
        m_showRestrictedSecTypes = show;
        onTypeGroupLoaded();
    }

    public boolean inlineSearchMode() {
        return m_inlineSearchMode;
    }

    public QueryContractSubscription inlineSearchMode(boolean inlineSearchMode) {
        m_inlineSearchMode = inlineSearchMode;
        return this;
    }

    /** Options need trading permissions the user lacks: tells the user on the bound screen. */
    @Override
    public void requestOptionsPermissionsWithAccountSelectionIfNeeded() {
        BaseUIUtil.invokeInUiThreadIfNeeded(() -> {
            Activity activity = activity();
            if (activity != null) {
                Toast.makeText(activity, L.getString(R.string.OPTIONS_TRADING_PERMISSIONS_REQUIRED), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public String loggerName() {
        return "QueryContractSubscription";
    }
}
