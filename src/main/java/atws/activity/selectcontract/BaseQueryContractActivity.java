/*
 * Drives a contract search screen that subclasses lay out and fill. Search options are read from
 * the launching intent. Enter, the IME search action and hint clicks all run executeSearch. A text
 * watcher switches between recent-search mode and type-ahead queries. Suggestions appear either as
 * scanner tabs or as one fragment. Results come back through typeGroupLoaded, which routes them by
 * m_listViewMode. A picked contract leaves through exitActivity, exitActivityInt and then
 * finishExit or a subclass redirect. The watcher is attached in onResumeGuarded and detached in
 * onPause, so typing only triggers queries while the screen is resumed.
 */
package atws.activity.selectcontract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import atws.activity.base.ActivityStackCollapser;
import atws.activity.selectcontract.typeahead.BaseTypeAhead;
import atws.activity.webdrv.restapiwebapp.taxlot.TaxOptimizerWebAppActivity;
import atws.app.R;
import atws.app.TwsApp;
import atws.impact.search.MostActiveFragment;
import atws.impact.search.RecentSearchHelper;
import atws.impact.search.scanner.QuoteListAndScannerFragmentAdapter;
import atws.impact.search.scanner.ScannerType;
import atws.shared.activity.base.ICollapseToFinishedCallback;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.IUserPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.selectcontract.RedirectTarget;
import atws.shared.ssoserver.AssoAuthenticator;
import atws.shared.ui.TextWatcherAdapter;
import atws.shared.ui.TwsToolbar;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import contract.ComboLegSecType;
import contract.ContractInfo;
import contract.ContractMessage;
import contract.ContractSelector;
import contract.SecType;
import contract.TypeGroupObject;
import contract.TypeGroupSection;
import contract.TypeGroupSubsection;

import control.AllowedFeatures;
import control.Control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import ssoserver.SsoAction;

import utils.S;
import utils.SharedUtils;

/**
 * Subclasses supply the views, the search action and the result adapter through the abstract
 * methods; this class keeps the mode, the filters and the exit routing.
 */
public abstract class BaseQueryContractActivity extends AbstractContractSelectActivity {

    /**
     * Key used by onSaveInstanceStateGuarded to store the list view mode, which
     * onRestoreInstanceStateGuarded reads back.
     */
    protected static final String BUNDLE_LIST_VIEW_MODE = "BUNDLE_LIST_VIEW_MODE";

    /**
     * Initial query from the intent. When non-null, onCreateGuarded and onNewIntentGuarded put it
     * into the editor and search at once.
     */
    private String m_contractQuery;
    /**
     * When true, finishExit collapses the activity stack to the navigation root before opening
     * details, and does not call finish() itself.
     */
    private boolean m_collapseStackOnExit;
    /**
     * Changed through setListViewMode so the UI follows, except in the three-argument query, which
     * resets it to UNSPECIFIED directly.
     */
    private QueryContractSubscription.ListViewMode m_listViewMode = QueryContractSubscription.ListViewMode.UNSPECIFIED;
    /**
     * Built once in onCreateGuarded. Added in onResumeGuarded and removed in onPause, so each
     * resume attaches exactly one copy.
     */
    private TextWatcher m_searchTextWatcherAdapter;
    /**
     * When set, it replaces the stored sec types in createSearchFilter. initExtras resets it to
     * null on every call.
     */
    private String m_companySearchSecTypes;
    /**
     * When true, finishExit only sets the result and finishes without opening details.
     * typeAheadLoaded also passes its negation as the adapter's click flag.
     */
    private boolean m_returnOnExit;
    /**
     * Parsed from the intent. mergeRedirectTargets prefers it over a caller's target unless it is
     * null or DEFAULT, and it supplies the fallback title.
     */
    private RedirectTarget m_redirectTarget;
    /**
     * Copied into the result intent by exitActivityInt when non-null.
     */
    private Character m_orderSideExtras;
    /**
     * Sec types whose sections filterDerivatives removes, in addition to the hidden sec types.
     */
    private String[] m_secTypeFilter;
    /**
     * Matched against each section's combo leg sec type in filterDerivatives.
     */
    private String[] m_secTypeFilterSecondary;
    /**
     * Passed through unchanged into the result intent when non-empty.
     */
    private String m_mirrorData;
    /**
     * Cached at creation so onResumeGuarded can tell whether recents appeared or vanished and
     * rebuild the no-tab fragment.
     */
    private boolean m_hasRecents;
    /**
     * Sent as the underlying conid with queries and derivative lookups.
     */
    private String m_fundFamilyConidEx;

    /**
     * Explicit title from the intent; selectContractTitle falls back to the redirect target's
     * title when this is null.
     */
    private String m_selectContractTitle;
    /**
     * While true, the watcher skips searching but still calls toggleVisibilities, so subclasses
     * can change the editor text without starting a query.
     */
    private boolean m_preventTextChangeListener;
    /**
     * Returned as-is inside the result intent by finishExit.
     */
    private Bundle m_extraBundle;

    /**
     * Reacts only to ACTION_DOWN, so one Enter press searches once rather than again on key up.
     * Returning true consumes the key.
     */
    private final View.OnKeyListener m_keyListener = (v, keyCode, event) -> {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            BaseUIUtil.hideVK(BaseQueryContractActivity.this, editor().getWindowToken());
            executeSearch();
            return true;
        }
        return false;
    };

    /**
     * True only when a redirect target was given and it is not DEFAULT.
     */
    public boolean hasRedirect() {
        return !RedirectTarget.Companion.isNullOrDefault(m_redirectTarget);
    }

    /**
     * Same action as the Enter key: hide the keyboard, then search.
     */
    public View.OnClickListener typeAheadHintClickListener() {
        return v -> {
            BaseUIUtil.hideVK(BaseQueryContractActivity.this, editor().getWindowToken());
            executeSearch();
        };
    }

    /**
     * setListViewMode calls this before storing the new mode, so listViewMode() still returns the
     * previous mode inside an implementation.
     */
    public abstract void setListViewModeUi(QueryContractSubscription.ListViewMode listViewMode);

    public abstract BaseQuoteListContainerFragment quoteListContainerFragment(Bundle extras);

    public abstract void executeSearch();

    public abstract void toggleVisibilities(Editable editableText);

    public abstract EditText editor();

    public abstract ViewGroup instrumentSuggestionContainer();

    public abstract boolean allowTabs();

    public abstract SecType requiredDerivativeSecType();

    public abstract String requiredDerivativeString();

    public abstract ITypeAheadResultAdapter typeAheadAdapter();

    /**
     * Subclasses returning true get the quote list container instead of the most-active fragment
     * in setFragmentsForNoTabs.
     */
    public boolean inlineSearchMode() {
        return false;
    }

    /**
     * The explicit title wins; with no title and a redirect target present, the target's title is
     * used; otherwise the result may be null.
     */
    public String selectContractTitle() {
        return (m_selectContractTitle == null && m_redirectTarget != null) ? m_redirectTarget.title() : m_selectContractTitle;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // Extras are read first because the query, the return flag and the redirect state they set
        // are used by every step below.
        Intent i = getIntent();
        if (i != null) {
            initExtras(i);
        }
        // Its return value is unused here; the call comes before any search is started below.
        getSubscription();

        TwsToolbar toolbar = getTwsToolbar();
        if (toolbar != null) {
            toolbar.getNavigationView().setOnClickListener(v -> onBackPressed());
        }

        editor().setOnKeyListener(m_keyListener);

        editor().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                BaseUIUtil.hideVK(BaseQueryContractActivity.this, editor().getWindowToken());
                executeSearch();
                return true;
            }
            return false;
        });

        // The initial query is set before the watcher exists or is attached, so this setText runs
        // a full search rather than a type-ahead.
        if (m_contractQuery != null) {
            editor().setText(m_contractQuery);
            executeSearch();
        }

        m_searchTextWatcherAdapter = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editableText) {
                // Empty text, or a build without type-ahead, cancels pending queries and falls
                // back to the recent list; otherwise each edit sends a type-ahead query.
                if (!m_preventTextChangeListener) {
                    if (BaseUtils.isNull(editableText.toString()) || !Control.instance().allowedFeatures().allowTypeAheadSearch()) {
                        getSubscription().cancelOngoingQueries();
                        executeRecentSearch();
                        editor().requestFocus();
                    } else {
                        executeTypeAheadSearch();
                    }
                }
                toggleVisibilities(editableText);
            }
        };

        // Computed before the tabs or fragments are built, since both read it.
        m_hasRecents = hasRecents();

        if (allowTabs()) {
            // The second argument tells the adapter whether the selection is returned to the
            // caller or redirected.
            final QuoteListAndScannerFragmentAdapter adapter = new QuoteListAndScannerFragmentAdapter(
                    this,
                    getReturnOnExit() || hasRedirect(),
                    requiredDerivativeSecType(),
                    m_hasRecents);

            final TabLayout tabLayout = instrumentSuggestionContainer().findViewById(R.id.instrumentSuggestionsTabLayout);
            final ViewPager2 viewPager = instrumentSuggestionContainer().findViewById(R.id.instrumentSuggestionsViewPager);
            viewPager.setAdapter(adapter);
            new TabLayoutMediator(tabLayout, viewPager,
                    (tab, position) -> {
                        tab.setText(adapter.getTitle(position));
                    }
            ).attach();

            // Only on first creation, so a recreated activity keeps the page the pager restored
            // instead of jumping back to the intent's choice.
            if (savedInstanceState == null) {
                selectInitialPage(viewPager, adapter);
            }
        } else {
            setFragmentsForNoTabs();
        }

    }

    private boolean hasRecents() {
        // Recents are looked up per required derivative string; true when at least one record
        // exists.
        return RecentSearchHelper.Companion.getInstance(TwsApp.instance().getApplicationContext(), requiredDerivativeString()).recentRecords().size() > 0;
    }

    private void setFragmentsForNoTabs() {
        // Views are cleared before the fragment replace. The quote list container is chosen when
        // recents exist, in inline mode, in an impact build, or when the result is returned or
        // redirected; otherwise the most-active list is shown.
        instrumentSuggestionContainer().removeAllViews();
        if (AllowedFeatures.impactBuild() || m_hasRecents || inlineSearchMode() || getReturnOnExit() || hasRedirect()) {
            final BaseQuoteListContainerFragment recentFragment = quoteListContainerFragment(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.instrumentSuggestionsContainer, recentFragment).commit();
        } else {
            final MostActiveFragment mostActiveFragment = MostActiveFragment.createFragment(getIntent().getExtras(), false, false);
            getSupportFragmentManager().beginTransaction().replace(R.id.instrumentSuggestionsContainer, mostActiveFragment).commit();
        }
    }

    private void selectInitialPage(ViewPager2 viewPager, QuoteListAndScannerFragmentAdapter adapter) {
        // A missing extra gives -1, which maps to a null scanner type. For example, an extra of 2
        // selects ScannerType.values()[2]. The adapter turns that into a page, which is shown
        // without a scroll animation.
        final int scannerTypeId = getIntent().getIntExtra("atws.selectcontract.scanner_type", -1);
        final ScannerType scannerType = scannerTypeId != -1 ? ScannerType.values()[scannerTypeId] : null;
        final int position = adapter.getPosition(scannerType);
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onResumeGuarded() {
        // With tabs the adapter got m_hasRecents once at creation, so only the no-tab layout is
        // rebuilt here.
        if (!allowTabs()) {
            // update recent quotes list
            if (m_hasRecents != hasRecents()) {
                m_hasRecents = hasRecents();
                setFragmentsForNoTabs();
            }
        }

        // The loading state is cleared and the watcher attached before super, so any editor change
        // after resume reaches the watcher.
        getSubscription().isContractSelect(false);
        editor().addTextChangedListener(m_searchTextWatcherAdapter);
        setTypeAheadLoading(false);
        super.onResumeGuarded();

        // Returning to a screen that shows query or type-ahead results keeps them; any other mode
        // is reset to the recent list.
        if (m_listViewMode != QueryContractSubscription.ListViewMode.QUERY_RESULT && m_listViewMode != QueryContractSubscription.ListViewMode.TYPE_AHEAD_SEARCH) {
            executeRecentSearch();
        }

        // Syncs the views with whatever text the editor holds after resume.
        toggleVisibilities(editor().getText());
    }

    @Override
    public void onRestoreInstanceStateGuarded(Bundle savedState) {
        super.onRestoreInstanceStateGuarded(savedState);
        // Restored through setListViewMode, not the field alone, so the subclass UI matches the
        // saved mode.
        QueryContractSubscription.ListViewMode serializableListMode = (QueryContractSubscription.ListViewMode) savedState.getSerializable(BUNDLE_LIST_VIEW_MODE);
        if (serializableListMode != null) {
            setListViewMode(serializableListMode);
        }
    }

    @Override
    public void onPause() {
        // Matches the add in onResumeGuarded; without it every resume would stack another watcher.
        editor().removeTextChangedListener(m_searchTextWatcherAdapter);
        super.onPause();
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        // Applies to a cancelled result from any request except the converter. In auto-select mode
        // the whole screen is finished. Otherwise, when results were being shown, the subscription
        // is asked to deliver them again.
        if (requestCode != ActivityRequestCodes.CONVERTER_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            final QueryContractSubscription subscription = getSubscription();
            if (subscription.autoSelectEntry()) {
               subscription.finishCurrentScreen(this);
            } else if (m_listViewMode != QueryContractSubscription.ListViewMode.RECENT_SEARCH && m_listViewMode != QueryContractSubscription.ListViewMode.UNSPECIFIED) {
                subscription.onTypeGroupLoaded();
            }
        }
        super.onActivityResultGuarded(requestCode, resultCode, data);
    }

    @Override
    public boolean canShowNavigationCes() {
        return false;
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle outState) {
        super.onSaveInstanceStateGuarded(outState);
        outState.putSerializable(BUNDLE_LIST_VIEW_MODE, m_listViewMode);
    }

    @Override
    public void onNewIntentGuarded(Intent intent) {
        initExtras(intent);
        // The mode goes back to recent before the new query so stale results are not kept.
        setListViewMode(QueryContractSubscription.ListViewMode.RECENT_SEARCH);
        if (m_contractQuery != null) {
            editor().setText(m_contractQuery);
            executeSearch();
        } else {
            editor().setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 10 is set before super so the caller receives it when the activity finishes.
        setResult(10);
        super.onBackPressed();
    }

    public void initExtras(Intent i) {
        final Bundle searchData = i.getExtras();
        // The filters and company sec types are cleared even when the intent has no extras; the
        // other fields keep their previous values in that case.
        m_secTypeFilter = null;
        m_secTypeFilterSecondary = null;
        m_companySearchSecTypes = null;
        if (searchData != null) {
            m_companySearchSecTypes = searchData.getString("atws.form.selectcontract.companySearchSecTypes");
            m_returnOnExit = searchData.getBoolean("atws.form.selectcontract.returnToParent");
            m_contractQuery = searchData.getString("atws.form.selectcontract.contractQuery");
            m_collapseStackOnExit = searchData.getBoolean("atws.intent.collapse.stack.on.done", false);
            m_redirectTarget = RedirectTarget.Companion.fromArgument(searchData.getString("atws.selectcontract.redirect_target"));
            m_orderSideExtras = searchData.getChar("atws.act.contractdetails.orderSide");
            m_secTypeFilter = searchData.getStringArray("atws.form.selectcontract.secTypeFilter");
            m_secTypeFilterSecondary = searchData.getStringArray("atws.form.selectcontract.secTypeFilterSecondary");
            m_mirrorData = searchData.getString("atws.form.selectcontract.mirror_data");
            m_fundFamilyConidEx = searchData.getString("atws.form.selectcontract.fund_family_conidex");
            m_selectContractTitle = searchData.getString("atws.selectcontract.title");
            m_extraBundle = searchData.getBundle("atws.activity.intent.query_contract_extra_bundle");
        }
    }

    /**
     * The UI is told first and the field assigned after, which lets subclasses compare the old and
     * new modes.
     */
    public void setListViewMode(QueryContractSubscription.ListViewMode listViewMode) {
        setListViewModeUi(listViewMode);
        m_listViewMode = listViewMode;
    }

    /**
     * Empty hook called by typeGroupLoaded in recent-search mode.
     */
    public void recentLoaded() {
    }

    public QueryContractSubscription.ListViewMode listViewMode() {
        return m_listViewMode;
    }

    /**
     * Empty hook that receives query results routed by typeGroupLoaded.
     */
    public void queryLoaded(ArrayList<TypeGroupObject> typeGroupList, String searchText, int flags) {
    }

    public void typeAheadLoaded(ArrayList<TypeGroupObject> typeGroupList) {
        // A null list, as sent by query to clear the screen, empties the adapter. Otherwise every
        // element is cast to TypeGroupSubsection, so any other subtype would throw a
        // ClassCastException. The sections are filtered and highlighted with a pattern from the
        // last search. Restricted sec types stay hidden when the subscription gives null.
        if (typeGroupList == null) {
            typeAheadAdapter().setRootData(new ArrayList<>());
        } else {
            List<TypeGroupSubsection> typeGroupSubSectionList = new ArrayList<>();
            for (TypeGroupObject tgo : typeGroupList) {
                typeGroupSubSectionList.add((TypeGroupSubsection) tgo);
            }
            QueryContractSubscription sub = getSubscription();
            boolean showRestrictedSecTypes = S.safeUnbox(sub.showRestrictedSecTypes(), false);
            typeAheadAdapter().setData(filterDerivatives(typeGroupSubSectionList), createPattern(sub.lastSearch()), !m_returnOnExit, sub.expandedItemPositions(), showRestrictedSecTypes);
        }
    }

    public final String createSearchFilter(IUserPersistentStorage userPersistentStorage) {
        // The intent's company sec types override the stored setting. The list is decoded, the
        // hidden sec types are removed, and the rest is encoded back into one string.
        String cachedSymbolFilter = m_companySearchSecTypes == null ? userPersistentStorage.secTypesAllowedInSearch() : m_companySearchSecTypes;
        final List list = SecType.decodeToList(cachedSymbolFilter);
        list.removeAll(SecType.hiddenSecTypes());
        return SecType.encodeFromList(list);
    }

    public void checkEmptyList() {
        // Only a type-ahead search with zero items shows the no-results message.
        if (m_listViewMode == QueryContractSubscription.ListViewMode.TYPE_AHEAD_SEARCH && typeAheadAdapter().getItemCount() == 0) {
            showMessage(L.getString(R.string.QUOTES_MSG_1));
        }
    }

    public void startActivityOnFinish(Intent intent) {
        // Started for a result under the redirect request code rather than with a plain start.
        startActivityForResult(intent, ActivityRequestCodes.REDIRECT_TO_TARGET_ACTIVITY);
    }

    public void openBookTraderIfAvailable(Intent intent, boolean isSupported) {
        // Both branches keep the current return flag; an unsupported target shows a toast on the
        // UI thread and exits with the default target.
        if (isSupported) {
            finishExit(intent, RedirectTarget.BOOK_TRADER, m_returnOnExit);
        } else {
            runOnUiThread(() -> {
                Toast.makeText(BaseQueryContractActivity.this, R.string.BOOK_TRADER_NOT_SUPPORTED, Toast.LENGTH_LONG).show();
            });
            finishExit(intent, RedirectTarget.DEFAULT, m_returnOnExit);
        }
    }

    public void onDerivativeClicked(TypeGroupSubsection tgoss, TypeGroupSection item, ContractSelector.QuickAddToWatchlist watchlistStatus) {
        // Passes the fund family conidex so derivative lookups stay within that family.
        getSubscription().queryDerivativeData(watchlistStatus, tgoss, item, this, m_fundFamilyConidEx);
    }

    public void setExpandedItemPositions(int[] ids) {
        getSubscription().expandedItemPositions(ids);
    }

    public final boolean acceptSymbol(final String s) {
        // True when the text has at least one character other than a space. For example, "  "
        // gives false and " A" gives true. Only ' ' is checked, so a tab counts as content.
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != ' ') {
                return true;
            }
        }
        return false;
    }

    public void query(String contractQuery, ContractMessage.SearchBy searchBy, String secTypes, ContractMessage.SearchType searchType) {
        // Resetting to UNSPECIFIED skips the recent branch in typeGroupLoaded. The null list then
        // clears the type-ahead adapter, or reaches queryLoaded with null, before the new query is
        // sent. The required derivative sec type comes from the intent extra.
        m_listViewMode = QueryContractSubscription.ListViewMode.UNSPECIFIED;
        typeGroupLoaded(null, null, 0, searchType);
        query(contractQuery, searchBy, secTypes, searchType, getIntent().getStringExtra("atws.selectcontract.required_derivative_sec_type"), m_fundFamilyConidEx);
    }

    public void query(String contractQuery, ContractMessage.SearchBy searchBy, String secTypes, ContractMessage.SearchType searchType, String requiredDerivativeSecType, String underConid) {
        getSubscription().query(contractQuery, searchBy, secTypes, searchType, requiredDerivativeSecType, underConid);
    }

    private void executeTypeAheadSearch() {
        Editable editableText = editor().getText();
        IUserPersistentStorage userPersistentStorage = UserPersistentStorage.instance();
        // Blank text or missing user storage sends nothing.
        if (acceptSymbol(editableText.toString()) && userPersistentStorage != null) {
            setTypeAheadLoading(true);
            setListViewMode(QueryContractSubscription.ListViewMode.TYPE_AHEAD_SEARCH);

            final String filter = createSearchFilter(userPersistentStorage);
            // Company-name search is used only when the feature is allowed and the filter is
            // non-empty. An empty filter is sent as null sec types.
            final ContractMessage.SearchBy searchBy = Control.instance().allowedFeatures().allowSearchByCompanyName() && BaseUtils.isNotNull(filter) ? ContractMessage.SearchBy.SYMBOL_AND_COMPANY : ContractMessage.SearchBy.SYMBOL;

            query(editableText.toString(),
                    searchBy, BaseUtils.isNotNull(filter) ? filter : null, ContractMessage.SearchType.TYPE_AHEAD);
        }
    }

    public void executeRecentSearch() {
        // Only switches the mode; the recent list is loaded through setListViewModeUi and
        // typeGroupLoaded.
        setListViewMode(QueryContractSubscription.ListViewMode.RECENT_SEARCH);
    }

    public final void typeGroupLoaded(ArrayList<TypeGroupObject> typeGroupList, String searchText, int flags, ContractMessage.SearchType searchType) {
        // Recent mode wins over any incoming data. Next comes a type-ahead search or type-ahead
        // mode. Anything else is treated as a full query result. Each branch sets the mode again,
        // so the UI is refreshed before the hook runs.
        if (m_listViewMode == QueryContractSubscription.ListViewMode.RECENT_SEARCH) {
            setListViewMode(m_listViewMode);
            recentLoaded();
        } else if (ContractMessage.SearchType.TYPE_AHEAD.equals(searchType) || m_listViewMode == QueryContractSubscription.ListViewMode.TYPE_AHEAD_SEARCH) {
            setListViewMode(QueryContractSubscription.ListViewMode.TYPE_AHEAD_SEARCH);
            typeAheadLoaded(typeGroupList);
        } else {
            setListViewMode(QueryContractSubscription.ListViewMode.QUERY_RESULT);
            queryLoaded(typeGroupList, searchText, flags);
        }
    }

    public final List<TypeGroupSubsection> filterDerivatives(List<TypeGroupSubsection> typeGroupList) {
        // Restricted types are the hidden sec types plus the primary filter. An empty set skips
        // all filtering, even the secondary filter.
        List<String> restrictedSecTypes = new ArrayList<>(SecType.hiddenSecTypesStr());
        if (m_secTypeFilter != null) {
            Collections.addAll(restrictedSecTypes, m_secTypeFilter);
        }
        if (typeGroupList != null && !restrictedSecTypes.isEmpty()) {
            // Both loops walk backwards, so remove(i) never shifts an entry that has not been
            // checked yet.
            for (int index = typeGroupList.size() - 1; index >= 0; index--) {
                TypeGroupSubsection item = typeGroupList.get(index);
                List<TypeGroupSection> sections = item.sections();
                for (int i = sections.size() - 1; i >= 0; i--) {
                    TypeGroupSection item2 = sections.get(i);
                    boolean filledByPrimarySec = false;
                    for (String secType : restrictedSecTypes) {
                        if (secType.equals(item2.secType())) {
                            filledByPrimarySec = true;
                            break;
                        }
                    }
                    boolean filledBySecondary = false;
                    if (m_secTypeFilterSecondary != null) {
                        for (String secType : m_secTypeFilterSecondary) {
                            // A section goes when its combo leg sec type equals a filter entry. An
                            // "OPT" entry also removes every section whose combo leg is not FUT,
                            // including one with no combo leg at all.
                            if (secType.equals(item2.comboLegSecType()) ||
                                secType.equals(ComboLegSecType.OPT.toString()) && !ComboLegSecType.FUT.toString().equals(item2.comboLegSecType())) {
                                filledBySecondary = true;
                                break;
                            }
                        }
                    }
                    if (filledByPrimarySec || filledBySecondary) {
                        sections.remove(i);
                    }
                }
                // A subsection left with no sections is dropped. The list is changed in place
                // through the lists returned by sections() and is also returned.
                if (sections.isEmpty()) {
                    typeGroupList.remove(index);
                }
            }
        }
        return typeGroupList;
    }

    public final Pattern createPattern(String contractQuery) {
        // Only letters and digits are kept, each followed by \s*, and the result is lowercased.
        // For example, "AB-1" becomes a\s*b\s*1\s*, so it matches "ab 1". A null query, or a
        // compile failure, which is logged, returns null.
        if (contractQuery != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < contractQuery.length(); i++) {
                char sym = contractQuery.charAt(i);
                if (Character.isDigit(sym) || Character.isAlphabetic(sym)) {
                    builder.append(sym).append("\\s*");
                }
            }
            try {
                return Pattern.compile(
                        builder.toString().toLowerCase().replaceAll("[\\<\\(\\[\\^\\-\\=\\$\\!\\|\\]\\}\\)\\?\\+\\.\\>]", "\\\\$0").replaceAll("\\*\\*", "*"));
            } catch (Exception e) {
                logger().err(e);
            }
        }
        return null;
    }

    public final void exitActivity(ContractSelectedParcelable item, RedirectTarget redirectTarget) {
        // The activity's own target wins; the caller's target is used only when the activity's is
        // null or DEFAULT.
        redirectTarget = mergeRedirectTargets(m_redirectTarget, redirectTarget);
        exitActivityInt(item, redirectTarget);
    }

    public final void exitActivity(ContractSelectedParcelable[] items, RedirectTarget redirectTarget) {
        redirectTarget = mergeRedirectTargets(m_redirectTarget, redirectTarget);
        // Only the first item is used; an empty array throws ArrayIndexOutOfBoundsException.
        ContractSelectedParcelable item = items[0];
        exitActivityInt(item, redirectTarget);
    }

    public final void finishExit(final Intent intent, RedirectTarget redirectTarget, boolean returnOnExit) {
        // The flag is stored so later reads through getReturnOnExit agree with this exit.
        m_returnOnExit = returnOnExit;

        if (m_extraBundle != null) {
            intent.putExtra("atws.activity.intent.query_contract_extra_bundle", m_extraBundle);
        }

        // The result is set before any navigation, so the caller gets the contract even when
        // details are also opened.
        setResult(Activity.RESULT_OK, intent);

        if (!m_returnOnExit) {
            // When the intent has no conidExchange, the web app data is tried. Its numeric conid
            // is preferred, for example 1234 becomes "1234"; without a conid its conidEx string is
            // used.
            String conidEx = intent.getStringExtra("atws.activity.conidExchange");
            if (BaseUtils.isNull(conidEx)) {
                RestWebAppDataHolder webAppData = WebHtmlUtil.webAppInitDataFromBundle(intent.getExtras());
                if (webAppData != null) {
                    String conid = webAppData.conid() != null ? Integer.toString(webAppData.conid()) : null;
                    conidEx = BaseUtils.isNull(conid) ? webAppData.conidExStr() : conid;
                }
            }

            if (BaseUtils.isNotNull(conidEx)) {
                final Runnable openContractDetails = new Runnable() {
                    // Makes the runnable do its work at most once, however often the subscription
                    // invokes it.
                    public boolean m_processed;

                    @Override
                    public void run() {
                        if (!m_processed) {
                            m_processed = true;
                            // With no redirect target the contract details screen is opened.
                            // Extras named by the target are copied from the launching intent only
                            // when present there.
                            final Class<?> cls = redirectTarget != null ? redirectTarget.getRedirectClass() : SharedFactory.getClassProvider().getContractDetailsActivity();
                            intent.setClass(BaseQueryContractActivity.this, cls);
                            List<String> extraKeys = redirectTarget != null ? redirectTarget.intentExtrasKeys() : null;
                            if (extraKeys != null) {
                                final Intent initIntent = getIntent();
                                for (String key : extraKeys) {
                                    if (initIntent.hasExtra(key)) {
                                        intent.putExtra(key, initIntent.getSerializableExtra(key));
                                    }
                                }
                            }

                            startActivityOnFinish(intent);
                        }
                    }
                };

                final String secType = intent.getStringExtra("atws.activity.secType");
                // The details are opened from the collapse callback, after the stack has been
                // reduced to the navigation root. The callback marks no activity as final.
                if (m_collapseStackOnExit) {
                    final String localConidEx = conidEx;
                    ICollapseToFinishedCallback callback = new ICollapseToFinishedCallback() {
                        @Override
                        public void onCollapseDone(Activity finishedActivity, boolean collapsed) {
                            getSubscription().openContractDetails(BaseQueryContractActivity.this, localConidEx, secType, openContractDetails);
                        }

                        @Override
                        public boolean isFinalTaget(Activity activity) {
                            return false;
                        }
                    };
                    ActivityStackCollapser.instance().collapseToNavRoot(this, callback);
                } else {
                    getSubscription().openContractDetails(BaseQueryContractActivity.this, conidEx, secType, openContractDetails);
                }
            } else {
                logger().err("BaseQueryContractActivity.finishExit can't open Contract details. ConidEx is null");
            }
        }

        // When collapsing, this activity is not finished here; the collapser is given it.
        if (!m_collapseStackOnExit) {
            finish();
        }
    }

    private void exitActivityInt(final ContractSelectedParcelable item, final RedirectTarget redirectTarget) {
        // Event contracts, when the feature is allowed, open the event trader in the browser with
        // the underlying conid. The activity then finishes without setting a result.
        if (BaseUtils.equals(item.getSecType(), SecType.EC.key()) && Control.instance().allowedFeatures().eventContractsAllowed()) {
            final SsoAction eventTraderAction = SsoAction.eventTrader();
            eventTraderAction.extraParams(Collections.singletonMap("underlying_conid", Integer.toString(item.getConidExch().conid())));
            AssoAuthenticator.openBrowser(this, eventTraderAction);
            finish();
        } else {
            // The selection and its display extras go into a new result intent, together with the
            // order side and the mirror data when present.
            Intent intent = new Intent();
            intent.putExtra("atws.contractdetails.data", item);
            putContractExtras(intent, item);

            if (m_orderSideExtras != null) {
                intent.putExtra("atws.act.contractdetails.orderSide", m_orderSideExtras);
            }
            if (BaseUtils.isNotNull(m_mirrorData)) {
                intent.putExtra("atws.form.selectcontract.mirror_data", m_mirrorData);
            }

            // Tax optimizer exits use their own start intent; the intent built above is not used
            // then.
            if (redirectTarget == RedirectTarget.TAX_OPTIMIZER) {
                final Intent startIntent = getTaxOptimizerStartIntent(item);
                finishExit(startIntent, redirectTarget, m_returnOnExit);
            } else {
                if (redirectTarget == RedirectTarget.BOOK_TRADER) {
                    // Book trader support is checked by the subscription, which is expected to end
                    // in openBookTraderIfAvailable.
                    getSubscription().openBookTraderIfAvailable(intent, item);
                } else {
                    if (handleRedirect(redirectTarget)) {
                        redirect(intent, item, redirectTarget);
                    } else {
                        // Uses the merged target, so a target passed by the caller applies when
                        // the activity has none.
                        finishExit(intent, redirectTarget, m_returnOnExit);
                    }
                }
            }
        }
    }

    /**
     * Called only when handleRedirect returns true for the target.
     */
    public void redirect(Intent intent, final ContractSelectedParcelable item, RedirectTarget redirectTarget) {
        // do nothing here; the child of this class whill override this method
    }

    /**
     * Returning false here sends every non-special target to finishExit.
     */
    public boolean handleRedirect(RedirectTarget redirectTarget) {
        return false; // children of this class should override this method
    }

    private Intent getTaxOptimizerStartIntent(ContractSelectedParcelable item) {
        // The company name is passed as the symbol, and a full contract description as the local
        // symbol.
        int conid = item.conidExchObj().conid();
        ContractInfo contractInfo = item.contractInfo();
        String symbol =  item.quoteItem().companyName();
        String localSymbol = ContractInfo.getDescription(
                item.conidExchObj(), item.getSecType(), item.quoteItem().underlying(),
                contractInfo.description1(), contractInfo.description2(), contractInfo.description4(), contractInfo.isEventTrading()).toString();
        return TaxOptimizerWebAppActivity.getStartIntent(this, conid, localSymbol, symbol, null, null);
    }

    private void putContractExtras(Intent intent, ContractSelectedParcelable item) {
        // Both symbol strings are built from the contract info's sec type. The exchange extra
        // holds the exchange, or the listing exchange.
        ContractInfo contractInfo = item.contractInfo();
        final String secTypeStr = contractInfo.secType();
        final String localSymbol = BaseUIUtil.buildSymbol(item.conidExch(), SecType.get(secTypeStr),
                contractInfo.symbol(), contractInfo.description1(), contractInfo.description2(), contractInfo.description4(), contractInfo.isEventTrading());
        intent.putExtra("atws.activity.conidExchange", item.conidExch());
        intent.putExtra("atws.activity.secType", secTypeStr);
        intent.putExtra("atws.activity.symbol", localSymbol);
        intent.putExtra("atws.activity.shortSymbol",
                SharedUtils.getShortSymbol(SecType.get(secTypeStr), contractInfo.description1(), contractInfo.symbol()));
        intent.putExtra("atws.activity.exchange", item.quoteItem().getExchangeOrListingExchange());
        intent.putExtra("atws.activity.ext_pos_holder", item.quoteItem().extPosHolder());
    }


    private RedirectTarget mergeRedirectTargets(RedirectTarget targetInActivity, RedirectTarget param) {
        // For example, an activity target of BOOK_TRADER with a caller target of TAX_OPTIMIZER
        // gives BOOK_TRADER, while a null activity target gives TAX_OPTIMIZER.
        return RedirectTarget.Companion.isNullOrDefault(targetInActivity) ? param : targetInActivity;
    }

    public String companySearchSecTypes() {
        return m_companySearchSecTypes;
    }

    public boolean getReturnOnExit() {
        return m_returnOnExit;
    }

    /**
     * Set to true around programmatic text changes so the watcher does not start a search.
     */
    public void preventTextChangeListener(boolean prevent) {
        m_preventTextChangeListener = prevent;
    }

    /**
     * Implemented by the subclass's result list; typeAheadLoaded feeds it either empty root data
     * or filtered sections with a highlight pattern.
     */
    public interface ITypeAheadResultAdapter {
        void setRootData(ArrayList<BaseTypeAhead> data);

        void setData(List<?> data, Pattern pattern, boolean enableClick, int[] enabledItemPos, boolean showRestrictedSecTypes);

        int getItemCount();
    }
}
