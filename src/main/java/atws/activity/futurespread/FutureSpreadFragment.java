/*
 * Builds the future spread picker from the subscription's spread data: setData fills a row of
 * front-month tabs, selectFront loads that month's back months into a horizontal list, and
 * onBackMonthClick picks one so the contracts list shows its spreads. The contracts list holds no
 * copy of the data: ContractsAdapter rebuilds its rows on every call from m_back and the
 * subscription's expand length, so any change to either needs only a notifyDataSetChanged. m_front
 * must be set before onBackMonthClick runs, which is why selectFront assigns it before picking the
 * first back month.
 */
package atws.activity.futurespread;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.futurespread.BackMonthAdapter;
import atws.shared.futurespread.BackMonthData;
import atws.shared.futurespread.BackMonthViewHolder;
import atws.shared.futurespread.ContractData;
import atws.shared.futurespread.ContractExpanderViewHolder;
import atws.shared.futurespread.ContractViewHolder;
import atws.shared.futurespread.FrontMonthData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Future spread picker: the front months to pick from, the picked front month's back months, and
 * the spreads of the picked pair (the regular ones, the others behind "More"). A spread picked
 * opens its action sheet (details or watchlist).
 */
public class FutureSpreadFragment extends BaseFragment<FutureSpreadSubscription> implements BackMonthViewHolder.IBackMonthClickListener,
        ContractViewHolder.IContractClickListener, ContractExpanderViewHolder.IContractExpanderClickListener {
    /**
     * The fixed US locale keeps English month abbreviations on any device language; callers
     * uppercase the result.
     */
    private static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("MMM yy", Locale.US);

    /**
     * Child i is the tab for item i of the subscription's data; selectFront depends on this order
     * to mark the picked tab.
     */
    private LinearLayout m_frontMonths;
    private BackMonthAdapter m_backMonthAdapter;
    /**
     * Created once with the fragment and attached again to each new contracts RecyclerView, so it
     * outlives view recreation.
     */
    private final ContractsAdapter m_contractsAdapter = new ContractsAdapter();
    /**
     * Current picks. m_back stays null until the first selectFront, and items() returns an empty
     * list until then.
     */
    private FrontMonthData m_front;
    private BackMonthData m_back;

    @Override
    public FutureSpreadSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        // The subscription's parameters come from the fragment arguments; requireArguments throws
        // if none were set.
        return new FutureSpreadSubscription(key, FutureSpreadParams.Companion.fromBundle(requireArguments()));
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.futures_spread, container, false);
        ((TextView) view.findViewById(R.id.futures_spread_title)).setText(requireArguments().getString("atws.activity.symbol"));
        m_frontMonths = view.findViewById(R.id.futures_spread_front_months);
        // Starts empty; selectFront hands it the picked front month's back months.
        m_backMonthAdapter = new BackMonthAdapter(new ArrayList<>(), this);
        RecyclerView backMonths = view.findViewById(R.id.futures_spread_back_months);
        backMonths.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        backMonths.setAdapter(m_backMonthAdapter);
        RecyclerView contracts = view.findViewById(R.id.futures_spread_contracts);
        contracts.setLayoutManager(new LinearLayoutManager(getContext()));
        contracts.setAdapter(m_contractsAdapter);
        // The subscription is created as the view is built, and the same instance is used by every
        // later call.
        getOrCreateSubscription();
        return view;
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // When data is already there (for example after the view was rebuilt), the tabs are built
        // again and the picks reset to the first front month.
        if (getOrCreateSubscription().getFutureSpreadData() != null) {
            setData();
        }
    }

    /** The spreads came: a tab per front month; the first is picked. */
    public void setData() {
        final List<?> data = getOrCreateSubscription().getFutureSpreadData();
        // Clearing first keeps repeated calls from adding a second set of tabs.
        m_frontMonths.removeAllViews();
        for (Object o : data) {
            final FrontMonthData front = (FrontMonthData) o;
            TextView tab = new TextView(getContext());
            tab.setText(MONTH_FORMAT.format(front.month()).toUpperCase(Locale.US));
            // setPadding takes pixels, not dp.
            tab.setPadding(16, 8, 16, 8);
            // Each listener captures its own front month, so a tab click picks the matching month.
            tab.setOnClickListener(v -> selectFront(front));
            m_frontMonths.addView(tab);
        }
        // With no data there are no tabs, and m_front and m_back keep whatever they held before.
        if (!data.isEmpty()) {
            selectFront((FrontMonthData) data.get(0));
        }
    }

    private void selectFront(FrontMonthData front) {
        // Any previously chosen contract is dropped when the front month changes.
        getOrCreateSubscription().clearSelectedContract();
        m_front = front;
        for (int i = 0; i < m_frontMonths.getChildCount(); i++) {
            // Tabs are matched by index and object identity, so only the tab built from this very
            // object is marked selected.
            m_frontMonths.getChildAt(i).setSelected(getOrCreateSubscription().getFutureSpreadData().get(i) == front);
        }
        m_backMonthAdapter.dataset(front.backMonths());
        // The first back month is picked by default; onBackMonthClick reads m_front, which was set
        // above.
        onBackMonthClick(0);
    }

    @Override
    public void onBackMonthClick(int position) {
        // Single selection: every back month is cleared, then only the clicked one is marked.
        for (BackMonthData back : m_front.backMonths()) {
            back.selected(false);
        }
        m_back = m_front.backMonths().get(position);
        m_back.selected(true);
        // The back month cells redraw their selection, and the contracts list is rebuilt from the
        // new m_back.
        m_backMonthAdapter.notifyDataSetChanged();
        m_contractsAdapter.notifyDataSetChanged();
    }

    /** "More" shows the back month's other spreads, "Less" hides them again. */
    @Override
    public void onContractExpanderClick(int position, boolean isExpander) {
        if (isExpander) {
            // items() treats any expand length above zero as expanded: "More" takes it from 0 to 1
            // and shows the other spreads, "Less" takes it back to 0.
            getOrCreateSubscription().getUIState().incExpandLength();
        } else {
            getOrCreateSubscription().getUIState().decExpandLength();
        }
        m_contractsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onContractClick(int position) {
        // The position indexes a freshly built items() list; expander rows go to
        // onContractExpanderClick, so this row is a ContractData.
        ContractData contract = (ContractData) m_contractsAdapter.items().get(position);
        contract.highlighted(true);
        // The id is stored before the sheet opens, because the sheet is built from the
        // subscription's selected contract.
        getOrCreateSubscription().selectedContract(contract.contractId());
        FutureSpreadBottomSheetDialogFragment.newInstance(contract, getOrCreateSubscription().selectedContract())
                .show(getChildFragmentManager(), FutureSpreadBottomSheetDialogFragment.TAG);
    }

    /** The picked back month's spreads: the regular ones, then "More" or the others and "Less". */
    private class ContractsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Example: 2 regular and 3 other spreads give [r1, r2, false] while collapsed and [r1, r2,
         * o1, o2, o3, true] while expanded; with no other spreads the list is just the regular
         * ones and has no expander row.
         */
        List<Object> items() {
            List<Object> items = new ArrayList<>();
            if (m_back != null) {
                items.addAll(m_back.regularContractList());
                if (!m_back.nonRegularContractList().isEmpty()) {
                    boolean expanded = getOrCreateSubscription().getUIState().getExpandLength() > 0;
                    if (expanded) {
                        items.addAll(m_back.nonRegularContractList());
                    }
                    // The Boolean is both the marker of the expander row and its state.
                    items.add(expanded);
                }
            }
            return items;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a spread cell; type 1 is the expander, the only non-ContractData item.
            return items().get(position) instanceof ContractData ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return viewType == 0
                    ? new ContractViewHolder((RelativeLayout) inflater.inflate(R.layout.futures_spread_contract_cell, parent, false), FutureSpreadFragment.this)
                    : new ContractExpanderViewHolder((RelativeLayout) inflater.inflate(R.layout.futures_spread_expander_cell, parent, false), FutureSpreadFragment.this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object item = items().get(position);
            if (holder instanceof ContractViewHolder) {
                ContractData contract = (ContractData) item;
                ContractViewHolder cell = (ContractViewHolder) holder;
                cell.leftMonthText().setText(MONTH_FORMAT.format(contract.frontMonth()).toUpperCase(Locale.US));
                cell.leftDescText().setText(contract.lDesc());
                cell.rightMonthText().setText(MONTH_FORMAT.format(contract.backMonth()).toUpperCase(Locale.US));
                cell.rightDescText().setText(contract.rDesc());
            } else {
                ContractExpanderViewHolder expander = (ContractExpanderViewHolder) holder;
                boolean expanded = (Boolean) item;
                // A collapsed row shows "More" and reports isExpander true, so its click
                // increments; an expanded row shows "Less" and its click decrements.
                expander.isExpander(!expanded);
                expander.moreOptsText().setText(expanded ? R.string.LESS : R.string.MORE);
            }
        }

        @Override
        public int getItemCount() {
            // The count, the view types and the bindings all come from items(), so they agree as
            // long as m_back and the expand length don't change between calls.
            return items().size();
        }
    }
}
