/*
 * Hosts the recent-contracts list of the contract search screen inside a FrameLayout it creates,
 * and rebuilds that list on every resume. The recents come from RecentSearchHelper for the
 * screen's required derivative type. They are wrapped as parcelables and passed as arguments to a
 * new QuotesPredefinedFragment. A tap on a quote turns its record back into a selected contract
 * and hands it to the hosting BaseQueryContractActivity, which exits with it.
 */
package atws.activity.selectcontract;

import amc.persistent.QuotePersistentItem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import atws.activity.quotes.QuotesPredefinedFragment;
import atws.app.R;
import atws.impact.quotes.ImpactQuotesPredefinedFragment;
import atws.impact.search.RecentSearchHelper;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.selectcontract.RedirectTarget;

import control.Record;

import java.util.List;

/**
 * List part of the contract search screen: the recently selected contracts as a quote list
 * (QuotesPredefinedFragment, layout RECENT_CONTRACTS); a tap selects the contract again.
 */
public class BaseQuoteListContainerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // The frame gets a fixed id so that reload can put its child fragment there.
        frame.setId(R.id.contract_list_fragment_frame);
        return frame;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume also shows contracts selected while this screen was in the
        // background.
        reload();
    }

    /** Derivative type the screen searches for (the recents are kept per type); null for any. */
    public String requiredDerivative() {
        // Uses the same intent extra that QueryContractActivity reads for its required derivative
        // type, so both look up the same recents list.
        return getActivity() != null ? getActivity().getIntent().getStringExtra("atws.selectcontract.required_derivative_sec_type") : null;
    }

    /** The recent contracts as the quote list's arguments. */
    public Bundle recentsArguments() {
        List<QuotePersistentItem> recents = RecentSearchHelper.Companion.getInstance(getContext(), requiredDerivative()).recentRecords();
        ContractSelectedParcelable[] contracts = new ContractSelectedParcelable[recents.size()];
        for (int i = 0; i < contracts.length; i++) {
            contracts[i] = new ContractSelectedParcelable(recents.get(i));
        }
        Bundle args = new Bundle();
        args.putParcelableArray("atws.quotes.contracts", contracts);
        args.putString("atws.quotes.pageName", "");
        return args;
    }

    /** Shows the recent contracts again in a new quote list. */
    public void reload() {
        // Before the view exists, or once the fragment is detached, there is no frame to fill, so
        // nothing is done.
        if (getContext() == null || getView() == null || !isAdded()) {
            return;
        }
        Bundle args = recentsArguments();
        args.putString("atws.layout_id", "RECENT_CONTRACTS");
        QuotesPredefinedFragment list = new QuotesPredefinedFragment();
        list.setArguments(args);
        list.setOnImpactQuotesPredefinedFragmentListener(new ImpactQuotesPredefinedFragment.OnImpactQuotesPredefinedFragmentListener() {
            @Override
            public void onQuoteSelected(Record record) {
                onItemClick(ContractSelectedParcelable.createFromRecord(record));
            }

            @Override
            public void loadMore(String industryCode, ImpactQuotesPredefinedFragment.ILoadMoreListener listener) {
                // the recents are all shown at once
            }

            @Override
            public void onAllQuotesInvalidated() {
            }
        });
        // replace drops the list shown before, so repeated resumes never stack lists in the frame.
        getChildFragmentManager().beginTransaction().replace(R.id.contract_list_fragment_frame, list).commit();
    }

    public void onItemClick(ContractSelectedParcelable contract) {
        // When another activity hosts this fragment, the tap is ignored.
        if (getActivity() instanceof BaseQueryContractActivity) {
            ((BaseQueryContractActivity) getActivity()).exitActivity(contract, (RedirectTarget) null);
        }
    }
}
