/*
 * Time-in-force drop-down for the close-all-positions form. It persists the selected value by its
 * token key and restores it by scanning the offered values. The order type is passed through to
 * the superclass unchanged.
 */
package atws.shared.activity.closeallpositions;

import android.view.View;

import atws.shared.activity.orders.AOrderParamItem;
import atws.shared.activity.orders.IActivityAndContentViewProvider;
import atws.shared.activity.orders.TifDropDown;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import orders.TimeInForce;

public class CAPTifDropDown extends TifDropDown implements ICAPOrderItem {

    public CAPTifDropDown(IActivityAndContentViewProvider parent, ArrayList<TimeInForce> tifs,
                          View spinnersSharedListenerProvider, int hiddenFocusRequesterId, int labelResourceId,
                          int descriptionResourceId, AOrderParamItem.OrderChangeCallback callback, String orderType) {
        super(parent, tifs, spinnersSharedListenerProvider, hiddenFocusRequesterId,
                labelResourceId, descriptionResourceId, callback, orderType);
    }

    @Override
    public String getStringToStore() {
        // Assumes a non-null TimeInForce is selected.
        return ((TimeInForce) getValue()).token().key();
    }

    @Override
    public TimeInForce getObjectFromStoredString(String savedVal) {
        // Returns the first offered value whose key equals the saved string, or null when none
        // matches.
        for (TimeInForce tif : (List<TimeInForce>) data()) {
            if (BaseUtils.equals(tif.token().key(), savedVal)) {
                return tif;
            }
        }
        return null;
    }

    @Override
    public int containerGap() {
        return 0;
    }
}
