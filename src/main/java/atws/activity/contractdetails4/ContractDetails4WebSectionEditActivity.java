/*
 * Shows one check box per section of the tab that contains the section named in the intent. Each
 * box is labelled with the section's title and is checked unless the section's server code name is
 * in the hidden list. Every toggle rewrites the stored hidden list at once.
 */
package atws.activity.contractdetails4;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.activity.contractdetails4.config.ContractDetails4TabDescriptor;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;

import java.util.List;

/**
 * Customizes the contract details 4 tab that holds a web section ("atws.contractdetails4.sectionId",
 * by server code name), titled by the string "atws.activity.title": each section of the tab has a
 * check box, checked while it shows; the unchecked ones are kept in Config.cd4HiddenSections.
 */
public class ContractDetails4WebSectionEditActivity extends BaseActivity<BaseSubscription> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.contract_details_4_tab_edit);
        // The value is 0 when the extra is missing, which leaves the title empty below.
        int titleRes = getIntent().getIntExtra("atws.activity.title", 0);
        ContractDetails4SectionDescriptor section =
                ContractDetails4SectionDescriptor.byServerCodeName(getIntent().getStringExtra("atws.contractdetails4.sectionId"));
        TextView title = findViewById(R.id.tabs_title);
        title.setText(titleRes != 0 ? L.getString(titleRes) : "");
        LinearLayout list = findViewById(R.id.tabs_list);
        // A section found in more than one tab gets a block of rows for each of those tabs.
        for (ContractDetails4TabDescriptor tab : ContractDetails4TabDescriptor.values()) {
            if (section != null && tab.sections().contains(section)) {
                for (ContractDetails4SectionDescriptor item : tab.sections()) {
                    CheckBox row = new CheckBox(this);
                    row.setText(L.getString(item.titleResId()));
                    // The hidden list is read for each row, so each box starts from the stored
                    // state at build time.
                    row.setChecked(!ContractDetails4TabDescriptor.hiddenSections().contains(item.iServerCodeName()));
                    row.setOnCheckedChangeListener((button, checked) -> {
                        // The list is read fresh on each toggle, so changes made through the other
                        // boxes are kept. For example, with hidden a,b, unchecking c stores a,b,c,
                        // then checking a stores b,c.
                        List<String> hidden = ContractDetails4TabDescriptor.hiddenSections();
                        hidden.remove(item.iServerCodeName());
                        if (!checked) {
                            hidden.add(item.iServerCodeName());
                        }
                        // The list is stored as server code names joined by commas.
                        Config.INSTANCE.cd4HiddenSections(String.join(",", hidden));
                    });
                    list.addView(row);
                }
            }
        }
    }
}
