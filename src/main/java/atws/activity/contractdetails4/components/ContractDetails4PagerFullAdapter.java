package atws.activity.contractdetails4.components;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Pager adapter of the contract details 4 screen: one page (fragment) per contract.
 */
public abstract class ContractDetails4PagerFullAdapter extends FragmentStateAdapter {

    public ContractDetails4PagerFullAdapter(FragmentActivity activity) {
        super(activity);
    }
}
