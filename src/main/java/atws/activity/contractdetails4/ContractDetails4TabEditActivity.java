/*
 * Lists the tabs in their saved order as plain text rows. A tap saves a new order with the tapped
 * tab first and the others in their current relative order, then rebuilds the rows.
 */
package atws.activity.contractdetails4;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.activity.contractdetails4.config.ContractDetails4TabDescriptor;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Rearranges the tabs of the contract details 4 pages: a tap on a tab moves it to the top; the
 * order is kept in Config.cd4TabsOrder.
 */
public class ContractDetails4TabEditActivity extends BaseActivity<BaseSubscription> {

    private LinearLayout m_list;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.contract_details_4_tab_edit);
        m_list = findViewById(R.id.tabs_list);
        showTabs();
    }

    private void showTabs() {
        m_list.removeAllViews();
        // This list is captured once per build, and the click handlers below use this same list.
        List<ContractDetails4TabDescriptor> tabs = ContractDetails4TabDescriptor.orderedTabs();
        for (ContractDetails4TabDescriptor tab : tabs) {
            TextView row = new TextView(this);
            row.setText(L.getString(tab.titleResId()));
            row.setOnClickListener(v -> {
                // For example, with order A,B,C and C tapped, the new order is C,A,B, stored as
                // comma-joined enum names.
                List<String> order = new ArrayList<>();
                order.add(tab.name());
                for (ContractDetails4TabDescriptor other : tabs) {
                    // Identity comparison is enough because the tabs are enum constants.
                    if (other != tab) {
                        order.add(other.name());
                    }
                }
                Config.INSTANCE.cd4TabsOrder(String.join(",", order));
                // The rebuild replaces every row, so handlers bound to the old list are dropped
                // with their rows.
                showTabs();
            });
            m_list.addView(row);
        }
    }
}
