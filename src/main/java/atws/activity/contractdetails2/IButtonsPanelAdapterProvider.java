/*
 * Adds to the base panel provider queries about integrated chart support, whether it is shown, and
 * combo load state.
 */
package atws.activity.contractdetails2;

import atws.activity.contractdetails.BaseButtonsPanelAdapter;

public interface IButtonsPanelAdapterProvider extends BaseButtonsPanelAdapter.IBaseButtonsPanelAdapterProvider {

    boolean supportsIntegratedChart();
    boolean showIntegratedChart();
    boolean isComboLoaded();

}
