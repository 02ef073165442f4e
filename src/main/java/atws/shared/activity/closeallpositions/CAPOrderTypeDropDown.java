/*
 * Order-type drop-down for the close-all-positions form. It persists the selected type by its
 * token key and restores it by scanning the order types currently offered for that key.
 */
package atws.shared.activity.closeallpositions;

import android.view.View;

import atws.shared.activity.orders.AOrderParamItem;
import atws.shared.activity.orders.IActivityAndContentViewProvider;
import atws.shared.activity.orders.OrderTypeDropDown;

import java.util.ArrayList;
import java.util.List;

import orders.OrderType;

public class CAPOrderTypeDropDown extends OrderTypeDropDown implements ICAPOrderItem {

    public CAPOrderTypeDropDown(IActivityAndContentViewProvider activityProvider,
                                ArrayList<OrderType> orderTypes, View spinnersSharedListenerProvider,
                                int upToResourceId, int labelAndValueResourceId, int measuredLabelResourceId,
                                AOrderParamItem.OrderChangeCallback callback) {
        super(activityProvider, orderTypes, spinnersSharedListenerProvider,
                upToResourceId, labelAndValueResourceId, measuredLabelResourceId, callback);
    }

    @Override
    public String getStringToStore() {
        // Assumes a type is selected; only the key is saved, not the whole object.
        return getValue().token().key();
    }

    @Override
    public OrderType getObjectFromStoredString(String savedVal) {
        // A linear search that returns the first offered type whose key equals the saved string.
        // It returns null when none matches, including when savedVal is null, since
        // String.equals(null) is false.
        List<OrderType> orderTypes = (List<OrderType>) data();
        for (OrderType orderType : orderTypes) {
            if (orderType.token().key().equals(savedVal)) {
                return orderType;
            }
        }
        return null;
    }

    @Override
    public int containerGap() {
        return 0;
    }

}
