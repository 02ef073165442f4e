/*
 * Adds a full-chart button to the contract details buttons panel of the base adapter. The button
 * is found in initializeUi, placed first when buttons are ordered and included in buttons(); on
 * panel updates and when the panel is hidden it is hidden if an integrated chart is shown or a
 * combo is loaded, and otherwise gets the shared click listener. Trading restriction messages open
 * this package's bottom sheet dialog.
 */
package atws.activity.contractdetails2;

import android.view.View;

import atws.activity.contractdetails.BaseButtonsPanelAdapter;
import atws.activity.contractdetails.BaseTradingRestrictedBottomSheetDialog;
import atws.activity.contractdetails.TradingRestrictedBottomSheetDialog;
import atws.app.R;
import atws.shared.i18n.L;

import java.util.List;

public class ButtonsPanelAdapter extends BaseButtonsPanelAdapter {

	public View m_chartButton;

	public ButtonsPanelAdapter(IButtonsPanelAdapterProvider provider) {
		super(provider);
	}

	@Override
	public void initializeUi() {
		super.initializeUi();
		m_chartButton = m_buttonsPanel.findViewById(R.id.full_chart);
	}

	@Override
	public void orderButtons() {
		super.orderButtons();
		// Index 0 puts the chart button ahead of the buttons the base ordering placed.
		m_buttonsPanel.addView(m_chartButton, 0);
	}

	@Override
	public void showPanelUpdate() {
		super.showPanelUpdate();

		if (((IButtonsPanelAdapterProvider) m_provider).showButtonsPanel()) {
			if (m_chartButton != null) {
				// Without integrated chart support the chart button is hidden outright.
				if (((IButtonsPanelAdapterProvider) m_provider).supportsIntegratedChart()) {

					boolean showIntegratedChart = ((IButtonsPanelAdapterProvider) m_provider).showIntegratedChart();
					boolean isCombo = ((IButtonsPanelAdapterProvider) m_provider).isComboLoaded();
					if (showIntegratedChart || isCombo) {
						m_chartButton.setVisibility(View.GONE);
					} else {
						m_chartButton.setOnClickListener(m_onClickListener);
					}
				} else {
					m_chartButton.setVisibility(View.GONE);
				}
			}
			updateVisiblityBasesOnPermissions();
		}
	}

	@Override
	public void hideButtonsPanel() {
		boolean showIntegratedChart = ((IButtonsPanelAdapterProvider) m_provider).showIntegratedChart();
		boolean isCombo = ((IButtonsPanelAdapterProvider) m_provider).isComboLoaded();

		// The restricted-trading message gets the taller error height and three lines when the
		// chart button is hidden, and the button height with two lines otherwise.
		if (showIntegratedChart || isCombo) {
			if(m_chartButton != null) {
				m_chartButton.setVisibility(View.GONE);
			}

			m_notAvailableForTrading.getLayoutParams().height = L.getDimensionPixels(R.dimen.cd_error_height);
			m_notAvailableForTrading.setMaxLines(3);
		} else {
			if(m_chartButton != null) {
				m_chartButton.setOnClickListener(m_onClickListener);
			}
			m_notAvailableForTrading.getLayoutParams().height = L.getDimensionPixels(R.dimen.ct_new_button_height);
			m_notAvailableForTrading.setMaxLines(2);
		}

	}

	@Override
	public BaseTradingRestrictedBottomSheetDialog tradeRestrictionBottomDialog(final CharSequence message) {
		return TradingRestrictedBottomSheetDialog.newInstance(message);
	}

	@Override
	public List<View> buttons() {
		final List<View> buttons = super.buttons();
		buttons.add(m_chartButton);
		return buttons;
	}

	@Override
	public String loggerName() {
		return "ButtonsPanelAdapter";
	}

}
