/*
 * Shows the icon and title of an order's status while the provider is in order-status mode, and
 * hides the row otherwise. Only StatusRecordOrderData is handled. Without the HSBC UI the status
 * description text is shown and the icon hidden. With it, the status string is mapped to an
 * HsbcOrderStatus that supplies both the icon and the title.
 */
package atws.impact.orders.params;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import atws.app.R;
import atws.impact.contractdetails3.HsbcOrderStatus;
import atws.shared.activity.orders.OrderParamUiHolder;
import atws.shared.activity.orders.OrderParamUiResParams;
import atws.shared.activity.orders.oe2.IOe2OrderEditActionProvider;
import atws.shared.util.BaseUIUtil;

import control.AllowedFeatures;

import orders.AbstractOrderData;

public final class ImpactOrderParamOrderStatus extends ImpactBaseOrderParamItem {

    public ImpactOrderParamOrderStatus(IOe2OrderEditActionProvider oe2ActionProvider, OrderParamUiResParams params) {
        super(oe2ActionProvider, params);
    }

    @Override
    public void update(AbstractOrderData _order) {
        // Any other kind of order data leaves the views unchanged.
        if (_order instanceof AbstractOrderData.StatusRecordOrderData) {
            OrderParamUiHolder uiHolder = uiHolder();
            View containerView = uiHolder != null ? uiHolder.container() : null;
            // Each view lookup tolerates a missing UI holder or container and yields null, so the
            // setters below are guarded.
            ImageView imageView = containerView != null ? containerView.findViewById(R.id.order_status_icon) : null;
            uiHolder = uiHolder();

            containerView = uiHolder != null ? uiHolder.container() : null;

            TextView textView = containerView != null ? containerView.findViewById(R.id.order_status_title) : null;

            if (!AllowedFeatures.useHsbcUi()) {
                Object description = ((AbstractOrderData.StatusRecordOrderData) _order).getOrderStatusDescription();
                // A null description leaves both the text and the icon as they were.
                if (description != null) {
                    if (textView != null) textView.setText(description.toString());
                    BaseUIUtil.visibleOrGone(imageView, false);
                }

            } else {
                Object orderStatus = ((AbstractOrderData.StatusRecordOrderData) _order).getOrderStatus();
                if (orderStatus != null) {
                    // The status is converted through its text form, so anything whose toString
                    // matches a known status maps to it.
                    HsbcOrderStatus hsbcOrderStatus = HsbcOrderStatus.Companion.fromOrderStatus(orderStatus.toString());
                    if (imageView != null) {
                        imageView.setImageResource(hsbcOrderStatus.getIconResId());
                    }

                    if (textView != null) {
                        textView.setText(hsbcOrderStatus.getTitle());
                    }
                }
            }
        }
    }

    @Override
    public void checkVisibility() {
        setContainerVisible(oeProvider().isOrderStatusMode());
    }

}
