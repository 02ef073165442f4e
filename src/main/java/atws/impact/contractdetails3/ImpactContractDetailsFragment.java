package atws.impact.contractdetails3;

/**
 * Contract details screen of the impact build.
 */
public class ImpactContractDetailsFragment extends ContractDetailsFragment {
}
