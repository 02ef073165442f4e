/*
 * Lists the contracts handed over in the intent as plain text rows and opens the contract details
 * screen for a tapped row. The parcelables are kept in m_contracts in the same order as the row
 * texts, so a list position indexes both lists.
 */
package atws.activity.selectcontract;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.interfaces.SharedFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Contracts that matched a search filter (passed in the extras as "atws.quotes.contracts", titled
 * "atws.quotes.pageName"); a tap opens the contract.
 */
public class FilterResultActivity extends BaseActivity<BaseSubscription> {
    public static final String CONTRACTS = "atws.quotes.contracts";
    public static final String TITLE = "atws.quotes.pageName";

    private final List<ContractSelectedParcelable> m_contracts = new ArrayList<>();

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        ListView list = new ListView(this);
        setContentView(list);
        String title = getIntent().getStringExtra(TITLE);
        if (title != null) {
            setTitle(title);
        }
        Parcelable[] contracts = getIntent().getParcelableArrayExtra(CONTRACTS);
        List<String> texts = new ArrayList<>();
        if (contracts != null) {
            for (Parcelable p : contracts) {
                // Every array entry must be a ContractSelectedParcelable; any other type throws
                // ClassCastException here.
                ContractSelectedParcelable contract = (ContractSelectedParcelable) p;
                m_contracts.add(contract);
                String company = contract.quoteItem().companyName();
                // For example, symbol ABC with no company name gives the row "ABC"; with a company
                // name, two spaces separate the symbol from it.
                texts.add(contract.quoteItem().symbol() + (company != null ? "  " + company : ""));
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
        list.setOnItemClickListener((parent, view, position, id) -> openContract(m_contracts.get(position)));
    }

    private void openContract(ContractSelectedParcelable contract) {
        // The details screen class comes from the shared class provider. The contract is sent both
        // as the parcelable and as separate conid/exchange and security type extras.
        Intent intent = new Intent(this, SharedFactory.getClassProvider().getContractDetailsActivity());
        intent.putExtra(ContractSelectedParcelable.EXTRA_KEY, contract);
        intent.putExtra("atws.activity.conidExchange", contract.conidExch());
        intent.putExtra("atws.activity.secType", contract.getSecType());
        startActivity(intent);
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
