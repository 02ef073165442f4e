/*
 * Wires the contract search layout to the search logic of BaseQueryContractActivity. It finds the
 * editor, the recents container, the result list and the loading indicator, then switches between
 * the recents and the result list according to the list view mode. A full search sends the trimmed
 * text, searching by symbol and company with the filter built from the user's storage, and shows
 * the loading indicator until the answer comes. Answers are shown through the type-ahead path.
 * ResultAdapter flattens each answer into one text row per security type section. It keeps
 * parallel lists so that a tapped position maps back to its underlying and its section.
 */
package atws.activity.selectcontract;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import atws.activity.selectcontract.typeahead.BaseTypeAhead;
import atws.activity.selectcontract.typeahead.TypeAheadInstrument;
import atws.app.R;
import atws.shared.persistent.IUserPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;

import com.connection.util.BaseUtils;

import contract.ContractMessage;
import contract.ContractSelector;
import contract.SecType;
import contract.TypeGroupObject;
import contract.TypeGroupSection;
import contract.TypeGroupSubsection;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Contract search screen: the symbol typed searches as you type; the list shows each contract
 * found (underlying and security type), the recent contracts while nothing is typed. A tap
 * selects the contract.
 */
public class QueryContractActivity extends BaseQueryContractActivity {

    private EditText m_editor;
    private ViewGroup m_suggestions;
    private ListView m_resultList;
    private View m_loading;
    private final ResultAdapter m_typeAheadAdapter = new ResultAdapter();

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.query_contract);
        m_editor = findViewById(R.id.EditTextContractSelect);
        m_suggestions = findViewById(R.id.instrumentSuggestionsContainer);
        m_resultList = findViewById(R.id.type_ahead_result_list);
        m_loading = findViewById(R.id.type_ahead_loading);
        // The listener only passes on the position; the adapter decides whether the tap counts.
        m_resultList.setOnItemClickListener((parent, view, position, id) -> m_typeAheadAdapter.onClick(position));
        super.onCreateGuarded(savedInstanceState);
        // The screen starts on the recents view.
        setListViewMode(QueryContractSubscription.ListViewMode.RECENT_SEARCH);
        String title = selectContractTitle();
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    public void setListViewModeUi(QueryContractSubscription.ListViewMode listViewMode) {
        // UNSPECIFIED is handled like RECENT_SEARCH: both show the recents and hide the results.
        boolean recents = listViewMode == QueryContractSubscription.ListViewMode.RECENT_SEARCH
                || listViewMode == QueryContractSubscription.ListViewMode.UNSPECIFIED;
        m_suggestions.setVisibility(recents ? View.VISIBLE : View.GONE);
        m_resultList.setVisibility(recents ? View.GONE : View.VISIBLE);
        if (recents) {
            // Turning the indicator off here clears a loading state left by a search whose results
            // are no longer shown.
            setTypeAheadLoading(false);
        }
    }

    @Override
    public BaseQuoteListContainerFragment quoteListContainerFragment(Bundle extras) {
        BaseQuoteListContainerFragment fragment = new BaseQuoteListContainerFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /** Full search of the text typed. */
    @Override
    public void executeSearch() {
        String text = m_editor.getText().toString();
        IUserPersistentStorage storage = UserPersistentStorage.instance();
        // Text that acceptSymbol rejects starts no search and leaves the indicator as it is.
        if (acceptSymbol(text)) {
            // Without user storage there is no filter, and an empty filter string is sent as null
            // too.
            String filter = storage != null ? createSearchFilter(storage) : null;
            setTypeAheadLoading(true);
            query(text.trim(), ContractMessage.SearchBy.SYMBOL_AND_COMPANY, BaseUtils.isNotNull(filter) ? filter : null, ContractMessage.SearchType.FULL);
        }
    }

    @Override
    public void queryLoaded(ArrayList<TypeGroupObject> typeGroupList, String searchText, int flags) {
        // Full-search answers reuse the type-ahead display; searchText and flags are not used.
        typeAheadLoaded(typeGroupList);
    }

    @Override
    public void toggleVisibilities(Editable editableText) {
        // Only empty text is handled here: it brings back the recents, while typed text leaves
        // both views as they are.
        if (editableText == null || BaseUtils.isNull(editableText.toString())) {
            m_resultList.setVisibility(View.GONE);
            m_suggestions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public EditText editor() {
        return m_editor;
    }

    @Override
    public ViewGroup instrumentSuggestionContainer() {
        return m_suggestions;
    }

    @Override
    public boolean allowTabs() {
        return false;
    }

    @Override
    public SecType requiredDerivativeSecType() {
        return SecType.get(requiredDerivativeString());
    }

    @Override
    public String requiredDerivativeString() {
        return getIntent().getStringExtra("atws.selectcontract.required_derivative_sec_type");
    }

    @Override
    public ITypeAheadResultAdapter typeAheadAdapter() {
        return m_typeAheadAdapter;
    }

    @Override
    public void setTypeAheadLoading(boolean isLoading) {
        // A layout without the indicator leaves m_loading null, and the call is then skipped.
        if (m_loading != null) {
            m_loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    /** One row per contract kind found: underlying symbol, security type and company name. */
    private class ResultAdapter implements ITypeAheadResultAdapter {
        /**
         * m_subsections and m_sections run in parallel: entry i of each belongs to row i of the
         * list, so a subsection is repeated once for each section it holds.
         */
        private final List<TypeGroupSubsection> m_subsections = new ArrayList<>();
        private final List<TypeGroupSection> m_sections = new ArrayList<>();
        private boolean m_enableClick = true;

        @Override
        public void setRootData(ArrayList<BaseTypeAhead> data) {
            // Only instruments that carry a subsection are kept, and root data always makes the
            // rows clickable.
            List<TypeGroupSubsection> list = new ArrayList<>();
            for (BaseTypeAhead o : data) {
                if (o instanceof TypeAheadInstrument && ((TypeAheadInstrument) o).subsection() != null) {
                    list.add(((TypeAheadInstrument) o).subsection());
                }
            }
            setData(list, null, true, null, false);
        }

        @Override
        public void setData(List<?> data, Pattern pattern, boolean enableClick, int[] enabledItemPos, boolean showRestrictedSecTypes) {
            m_enableClick = enableClick;
            m_subsections.clear();
            m_sections.clear();
            List<String> texts = new ArrayList<>();
            for (Object o : data) {
                // Each item must be a TypeGroupSubsection. The pattern, the enabled positions and
                // the restricted-types flag are not used here.
                TypeGroupSubsection subsection = (TypeGroupSubsection) o;
                for (TypeGroupSection section : subsection.sections()) {
                    m_subsections.add(subsection);
                    m_sections.add(section);
                    // For example, a subsection ABC with a stock section and an option section
                    // gives two rows, each with the symbol, the security type's display name and
                    // the company name.
                    texts.add(subsection.symbol() + "  " + SecType.get(section.secType()).displayName() + "  " + subsection.companyName());
                }
            }
            // Each call sets a new ArrayAdapter, so the rows of the previous answer are dropped.
            m_resultList.setAdapter(new ArrayAdapter<>(QueryContractActivity.this, android.R.layout.simple_list_item_1, texts));
        }

        @Override
        public int getItemCount() {
            return m_sections.size();
        }

        void onClick(int position) {
            // A tap counts when clicks are enabled or when the screen returns on exit; a pick from
            // this list never changes a watchlist.
            if (m_enableClick || getReturnOnExit()) {
                onDerivativeClicked(m_subsections.get(position), m_sections.get(position), ContractSelector.QuickAddToWatchlist.NONE);
            }
        }
    }
}
