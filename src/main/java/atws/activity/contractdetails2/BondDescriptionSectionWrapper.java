/*
 * Bond description section: supplies the base bond section with its reduced and extended
 * description field lists, both built by BondDataField with a null argument.
 */
package atws.activity.contractdetails2;

import android.view.ViewGroup;

import atws.activity.contractdetails.BondDataField;
import atws.app.R;
import atws.shared.i18n.L;

import contract.ContractInfo;

import java.util.List;

public class BondDescriptionSectionWrapper extends BondBaseDataSectionWrapper {
	public BondDescriptionSectionWrapper(ViewGroup parentView, ICdSectionHelper helper, ContractInfo conidExchObj) {
		super("bond_description", parentView, helper, conidExchObj, L.getString(R.string.BOND_DESCRIPTION));
	}

	@Override
	public List<BondDataField> reducedDataFields() {
		return BondDataField.descriptionSectionReducedList(null);
	}

	@Override
	public List<BondDataField> dataFields() {
		return BondDataField.descriptionSectionExtendedList(null);
	}
}
