/*
 * General bond section: gives the base bond section a fixed reduced and a fixed extended field
 * list, between which its show-more button switches.
 */
package atws.activity.contractdetails2;

import android.view.ViewGroup;

import atws.activity.contractdetails.BondDataField;
import atws.app.R;
import atws.shared.i18n.L;

import contract.ContractInfo;

import java.util.List;

public class BondGeneralSectionWrapper  extends BondBaseDataSectionWrapper {
	public BondGeneralSectionWrapper(ViewGroup parentView, ICdSectionHelper helper, ContractInfo conidExchObj) {
		super("bond_general", parentView, helper, conidExchObj, L.getString(R.string.BOND_GENERAL));
	}

	@Override
	public List<BondDataField> reducedDataFields() {
		return BondDataField.GENERAL_REDUCED;
	}

	@Override
	public List<BondDataField> dataFields() {
		return BondDataField.GENERAL_EXTENDED;
	}
}
