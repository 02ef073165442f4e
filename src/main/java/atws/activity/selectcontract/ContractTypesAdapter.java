package atws.activity.selectcontract;

/**
 * The security types offered for a found contract in the search results.
 */
public class ContractTypesAdapter {
    private ContractTypesAdapter() {
    }

    /** Tap on the entry that asks to show also the security types the user may not trade. */
    public interface OnShowRestrictedSecTypesClickListener {
        void onShowRestrictedSecTypesClick();
    }
}
