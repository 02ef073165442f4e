/*
 * Order-time item for the close-all-positions form, bound to the manual_order_date and
 * manual_order_time views. It stores its combined date-time string and parses that string back
 * into a Calendar.
 */
package atws.shared.activity.closeallpositions;

import android.app.Activity;
import android.view.View;

import atws.shared.R;
import atws.shared.activity.orders.AOrderParamItem;
import atws.shared.activity.orders.IManualOrderTimeAvailabilityProvider;
import atws.shared.activity.orders.OrderParamItemOrderTime;

import java.util.Calendar;

public class CAPOrderTimeItem extends OrderParamItemOrderTime implements ICAPOrderItem {

    public CAPOrderTimeItem(IManualOrderTimeAvailabilityProvider availabilityProvider, Activity activity, View spinnersSharedListenerProvider, AOrderParamItem.OrderChangeCallback callback) {
        super(availabilityProvider, activity, spinnersSharedListenerProvider, R.id.manual_order_date, R.id.manual_order_time, callback);
    }

    @Override
    public String getStringToStore() {
        return getStringValue();
    }

    @Override
    public Calendar getObjectFromStoredString(String savedVal) {
        return getValueFromCombinedString(savedVal);
    }

    /**
     * The value is set first and the UI adjusted afterwards, so the views show the restored value
     * rather than the previous one.
     */
    public void restoreField(String savedVal) {
        setFromString(savedVal);
        adjustUI();
    }

    @Override
    public int containerGap() {
        return 0;
    }
}
