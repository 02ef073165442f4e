/*
 * Shows a bond data section that switches between a short and a full list of bond fields. init
 * caches both lists, onInflated builds the panel from the short list and wires the show-more
 * button, and each toggle or restore rebuilds the panel from the list m_extendedData picks, then
 * refills it from the current record.
 */
package atws.activity.contractdetails2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.contractdetails.BondDataField;
import atws.app.R;

import contract.ContractInfo;

import control.Record;

import java.util.List;

import mktdata.FlagsHolder;

public abstract class BondBaseDataSectionWrapper extends BaseCdSectionWrapper {

	public BondDataWrapper m_dataWrapperPanel;
	public List<BondDataField> m_reducedFields;
	public List<BondDataField> m_fields;
	public TextView m_showMoreButton;
	public boolean m_extendedData = false;

	public BondBaseDataSectionWrapper(String id, ViewGroup parentView, ICdSectionHelper helper, ContractInfo conidExchObj, String sectionTitle) {
		super(id, parentView, helper, conidExchObj, R.layout.contract_details_section_bond_data, sectionTitle);
	}

	@Override
	public FlagsHolder flags() {
		// Collapsed sections ask for no flags; expanded ones ask for the list now shown, which is
		// why a button toggle resubscribes.
		return isExpanded() ? BondDataField.createFlagsList(m_extendedData ? dataFields() : reducedDataFields())  : new FlagsHolder();
	}

	@Override
	public void init(Object object) {
		m_reducedFields = reducedDataFields();
		m_fields = dataFields();
	}

	@Override
	public void onInflated() {
		m_dataWrapperPanel = new BondDataWrapper(
				helper().activity(),
				sectionRoot(),
				m_reducedFields,
				BondDataWrapper.DataType.VALUE_TYPE);

		m_showMoreButton = (TextView) sectionRoot().findViewById(R.id.show_more_btn);
		m_showMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_extendedData = !m_extendedData;
				extendedDataChanged(true);
			}
		});
	}

	@Override
	public void onRecordChangedInUI(Record conidExchObj) {
		if (m_dataWrapperPanel != null) {
			m_dataWrapperPanel.updateFromRecord(conidExchObj);
		}
	}

	@Override
	public void saveInstanceState(Bundle bundle) {
		// Keyed by section id so sections do not overwrite each other's flag in one bundle.
		bundle.putBoolean(id(), m_extendedData);
	}

	@Override
	public void restoreInstanceState(Bundle bundle) {
		m_extendedData = bundle.getBoolean(id(), false);
		// Rebuilds without resubscribing; this needs onInflated to have run, since
		// m_showMoreButton is set there.
		extendedDataChanged(false);

	}

	public final void extendedDataChanged(boolean resubscribe) {
		m_dataWrapperPanel = new BondDataWrapper(
				helper().activity(),
				sectionRoot(),
				m_extendedData ? m_fields : m_reducedFields,
				BondDataWrapper.DataType.VALUE_TYPE);

		m_showMoreButton.setText(m_extendedData ? R.string.SHOW_LESS : R.string.SHOW_MORE);
		if (resubscribe && subscription() != null) {
			subscription().resubscribeOnExpandedStateChange(this);
		}
		// New rows start hidden, so they are filled at once from the helper's record.
		onRecordChangedInUI(helper().record());

	}

	public abstract List<BondDataField> reducedDataFields();
	public abstract List<BondDataField> dataFields();
}
