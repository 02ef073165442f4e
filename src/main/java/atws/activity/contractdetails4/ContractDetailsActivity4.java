package atws.activity.contractdetails4;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails2.ContractDetailsActivity2;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

import control.Record;

/**
 * Contract details screen of the regular build when the ContractDetails4 feature is on. The
 * contract comes in the intent extras (see ContractDetailsData).
 */
public class ContractDetailsActivity4 extends BaseActivity<BaseSubscription> {

    private ContractDetailsData m_data;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        m_data = new ContractDetailsData(getIntent());
        setContentView(R.layout.contract_details_4);
        TextView title = findViewById(R.id.contract_details_title);
        title.setText(m_data.getTitle());
    }

    public ContractDetailsData contractDetailsData() {
        return m_data;
    }

    public Record record() {
        return m_data.record();
    }

    /** Shows the same contract in the older contract details screen instead of this one. */
    public void openLegacyContractDetails() {
        Intent intent = new Intent(this, ContractDetailsActivity2.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    public boolean supportsWideScreen() {
        return true;
    }
}
