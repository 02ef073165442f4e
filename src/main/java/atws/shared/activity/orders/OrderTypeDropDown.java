package atws.shared.activity.orders;

import android.view.View;

import java.util.ArrayList;

import orders.AbstractOrderData;
import orders.OrderType;

/**
 * Order type of the order, picked from the types the order rules allow.
 * <p>
 * Ids: upToResourceId the drop down control, labelAndValueResourceId the value shown in label
 * mode, measuredLabelResourceId the caption of the row.
 */
public class OrderTypeDropDown extends OrderParamItemDropDown {

    public OrderTypeDropDown(IActivityAndContentViewProvider provider, ArrayList<OrderType> orderTypes, View root, int upToResourceId,
                             int labelAndValueResourceId, int measuredLabelResourceId, OrderChangeCallback callback) {
        super(provider, orderTypes, root, upToResourceId, labelAndValueResourceId, measuredLabelResourceId, callback);
    }

    @Override
    public OrderType getValue() {
        return (OrderType) super.getValue();
    }

    @Override
    public String getString(Object orderType) {
        return orderType instanceof OrderType ? ((OrderType) orderType).token().displayName() : "";
    }

    @Override
    public void update(Object dataObj) {
        Object type = dataObj instanceof AbstractOrderData ? ((AbstractOrderData) dataObj).getOrderType() : null;
        if (type != null) {
            setValue(type instanceof OrderType ? type : new OrderType(type.toString()));
        }
    }
}
