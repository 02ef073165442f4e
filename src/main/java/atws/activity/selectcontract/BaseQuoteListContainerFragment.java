package atws.activity.selectcontract;

import amc.persistent.QuotePersistentItem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import atws.impact.search.RecentSearchHelper;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.selectcontract.RedirectTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * List part of the contract search screen: the recently selected contracts; a tap selects the
 * contract again.
 */
public class BaseQuoteListContainerFragment extends Fragment {

    private ListView m_list;
    private final List<QuotePersistentItem> m_items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_list = new ListView(inflater.getContext());
        m_list.setOnItemClickListener((parent, view, position, id) -> onItemClick(m_items.get(position)));
        return m_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    /** Derivative type the screen searches for (the recents are kept per type); null for any. */
    public String requiredDerivative() {
        return getActivity() != null ? getActivity().getIntent().getStringExtra("atws.selectcontract.required_derivative_sec_type") : null;
    }

    /** Reads the recent contracts again. */
    public void reload() {
        if (getContext() == null || m_list == null) {
            return;
        }
        m_items.clear();
        m_items.addAll(RecentSearchHelper.Companion.getInstance(getContext(), requiredDerivative()).recentRecords());
        List<String> texts = new ArrayList<>();
        for (QuotePersistentItem item : m_items) {
            texts.add(item.symbol() + " " + item.secType() + (item.companyName() != null ? "  " + item.companyName() : ""));
        }
        m_list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts));
    }

    public void onItemClick(QuotePersistentItem item) {
        if (getActivity() instanceof BaseQueryContractActivity) {
            ((BaseQueryContractActivity) getActivity()).exitActivity(new ContractSelectedParcelable(item), (RedirectTarget) null);
        }
    }
}
