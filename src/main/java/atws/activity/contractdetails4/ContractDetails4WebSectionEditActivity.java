package atws.activity.contractdetails4;

import android.os.Bundle;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.activity.contractdetails4.config.ContractDetails4TabDescriptor;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;

/**
 * Editor of a web section of the contract details 4 pages ("atws.contractdetails4.sectionId", by
 * server code name), titled by the string "atws.activity.title": shows the tab the section is on.
 */
public class ContractDetails4WebSectionEditActivity extends BaseActivity<BaseSubscription> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.contract_details_4_tab_edit);
        int titleRes = getIntent().getIntExtra("atws.activity.title", 0);
        ContractDetails4SectionDescriptor section =
                ContractDetails4SectionDescriptor.byServerCodeName(getIntent().getStringExtra("atws.contractdetails4.sectionId"));
        TextView title = findViewById(R.id.tabs_title);
        title.setText(titleRes != 0 ? L.getString(titleRes) : "");
        for (ContractDetails4TabDescriptor tab : ContractDetails4TabDescriptor.values()) {
            if (section != null && tab.sections().contains(section)) {
                TextView row = new TextView(this);
                row.setText(L.getString(tab.titleResId()));
                ((android.widget.LinearLayout) findViewById(R.id.tabs_list)).addView(row);
            }
        }
    }
}
