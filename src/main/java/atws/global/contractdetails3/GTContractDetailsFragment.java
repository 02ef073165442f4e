package atws.global.contractdetails3;

import atws.app.R;
import atws.impact.contractdetails3.ContractDetailsFragment;

/**
 * Contract details screen of the global trader build: the impact screen with its own layout.
 */
public class GTContractDetailsFragment extends ContractDetailsFragment {

    @Override
    public int layoutId() {
        return R.layout.gt_contract_details_fragment;
    }
}
