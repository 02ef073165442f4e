package atws.activity.contractdetails2;

import android.os.Bundle;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.activity.contractdetails.ContractDetailsData;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

import control.Control;
import control.Record;

/**
 * Contract details screen of the regular build (the one before ContractDetailsActivity4). The
 * contract comes in the intent extras (see ContractDetailsData); the section subscriptions read
 * the record from here.
 */
public class ContractDetailsActivity2 extends BaseActivity<BaseSubscription> {

    private ContractDetailsData m_data;

    public static Control control() {
        return Control.instance();
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        m_data = new ContractDetailsData(getIntent());
        setContentView(R.layout.contract_details_2);
        TextView title = findViewById(R.id.contract_details_title);
        title.setText(m_data.getTitle());
    }

    public ContractDetailsData contractDetailsData() {
        return m_data;
    }

    public Record record() {
        return m_data.record();
    }

    @Override
    public boolean supportsWideScreen() {
        return true;
    }
}
