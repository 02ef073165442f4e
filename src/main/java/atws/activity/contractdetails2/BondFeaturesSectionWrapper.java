/*
 * Shows bond features as icon rows that appear only for features whose value is true, with a none
 * label in the title when no feature applies. initTitle adds that label and finds the expand
 * indicator, onInflated builds the icon panel from the fixed feature list, and each record update
 * decides whether the section may expand before filling rows. Flags cover the whole feature list
 * whether or not the section is expanded.
 */
package atws.activity.contractdetails2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.activity.contractdetails.BondDataField;
import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import contract.ContractInfo;

import control.Record;

import java.util.List;

import mktdata.FlagsHolder;

public class BondFeaturesSectionWrapper extends BaseCdSectionWrapper {
	public BondDataWrapper m_dataWrapperPanel;
	public View m_noneLabel;
	public List<BondDataField> m_fields;
	public View m_expandIndicator;

	@Override
	public FlagsHolder flags() {
		return BondDataField.createFlagsList(m_fields);
	}

	public BondFeaturesSectionWrapper(ViewGroup parentView, ICdSectionHelper helper, ContractInfo conidExchObj) {
		super("bond_features", parentView, helper, conidExchObj, R.layout.contract_details_section_bond_features, L.getString(R.string.BOND_FEATURES));
	}

	@Override
	public void init(Object object) {
		m_fields = BondDataField.FEATURES;
	}

	@Override
	public View initTitle(String title) {
		final View rootView = super.initTitle(title);
		final ViewGroup sectionTitleExtraContainer = (ViewGroup)rootView.findViewById(R.id.sectionTitleExtraContainer);
		LayoutInflater.from(rootView.getContext()).inflate(R.layout.contract_details_section_bonds_features_none, sectionTitleExtraContainer);
		m_noneLabel = sectionTitleExtraContainer.findViewById(R.id.none_label);
		m_expandIndicator = rootView.findViewById(R.id.sectionIndicator);
		return rootView;
	}

	@Override
	public void onInflated() {
		m_dataWrapperPanel = new BondDataWrapper(
				helper().activity(),
				sectionRoot(),
				m_fields,
				BondDataWrapper.DataType.BOOLEAN_TYPE);
	}
	@Override
	public void onRecordChangedInUI(Record conidExchObj) {
		if (m_dataWrapperPanel == null) {
			return;
		}
		// With no true feature the section shows the none label, hides the indicator, cannot
		// expand, and leaves the rows untouched.
		final boolean anyValueTrue = m_dataWrapperPanel.isAnyValueTrue(conidExchObj);
		BaseUIUtil.visibleOrGone(m_noneLabel, !anyValueTrue);
		BaseUIUtil.visibleOrGone(m_expandIndicator, anyValueTrue);
		expandable(anyValueTrue);
		if(anyValueTrue) {
			m_dataWrapperPanel.updateFromRecord(conidExchObj);
		}
	}
}
