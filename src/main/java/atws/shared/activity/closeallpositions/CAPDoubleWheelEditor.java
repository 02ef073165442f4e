/*
 * Abstract base that fits DoubleWheelEditor into the close-all-positions storage contract. It
 * saves the current value with the inherited getString and restores it with the inherited
 * getObject, so those two conversions must round-trip for a saved value to come back unchanged.
 * Every constructor argument goes straight to the superclass; concrete subclasses supply the
 * remaining behaviour.
 */
package atws.shared.activity.closeallpositions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.activity.orders.AOrderParamItem;
import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.activity.wheeleditor.DoubleWheelEditor;

import java.util.ArrayList;

public abstract class CAPDoubleWheelEditor extends DoubleWheelEditor implements ICAPOrderItem {

    public CAPDoubleWheelEditor(ViewGroup parentView, OrderEntryDataHolder orderEntryDataHolder, Activity activity, ArrayList parent, View spinnersSharedListenerProvider, int controlResourceValueId, int labelAndValueResourceId, int descriptionResourceId, int measuredLabelResourceIdId, int upToResourceId, int hiddenFocusResourceId, AOrderParamItem.OrderChangeCallback callback) {
        super(parentView, orderEntryDataHolder, activity, parent, spinnersSharedListenerProvider, controlResourceValueId, labelAndValueResourceId, descriptionResourceId,
                measuredLabelResourceIdId, upToResourceId, hiddenFocusResourceId, callback);
    }

    @Override
    public String getStringToStore() {
        // The cast assumes the current value is a Double.
        return getString((Double) getValue());
    }

    @Override
    public Double getObjectFromStoredString(String aValue) {
        // Restoring reuses the same parser that turns text into a Double.
        return getObject(aValue);
    }

    @Override
    public int containerGap() {
        return 0;
    }
}
