/*
 * Shows a one-line explanation of an order's status, colour-coded by the status background colour.
 * The description resource is looked up by that colour in OrderStatusDescriptionConfiguration. The
 * row is visible only in order-status mode and when a description exists. Without the HSBC UI the
 * text is prefixed by a small circle tinted with the status colour and the info icon is shown.
 * With it, the plain text is set and the info icon is hidden.
 */
package atws.impact.orders.params;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import atws.app.R;
import atws.impact.orders.orderstatus.OrderStatusDescriptionConfiguration;
import atws.shared.activity.orders.OrderParamUiHolder;
import atws.shared.activity.orders.OrderParamUiResParams;
import atws.shared.activity.orders.oe2.IOe2OrderEditActionProvider;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import control.AllowedFeatures;

import orders.AbstractOrderData;

public class ImpactOrderParamOrderStatusDetails extends ImpactBaseOrderParamItem {

    public ImpactOrderParamOrderStatusDetails(IOe2OrderEditActionProvider oe2ActionProvider, OrderParamUiResParams params) {
        super(oe2ActionProvider, params);
    }

    @Override
    public void update(AbstractOrderData _order) {
        // Runs before the type check, so uiHolder() must already exist whenever update is called.
        BaseUIUtil.visibleOrGone(uiHolder().orderStatusInfoIcon(), !AllowedFeatures.useHsbcUi());
        if (_order instanceof AbstractOrderData.StatusRecordOrderData) {
            Integer description = getOrderStatusDescription((AbstractOrderData.StatusRecordOrderData) _order);
            if (description != null) {
                // The colour reaches Color.parseColor as text, so it must be a form that method
                // accepts, such as "#RRGGBB".
                setOrderStatusDescription(_order.getStatusBGColor().toString(), description, uiHolder().orderStatusDescription());
            }
        }
    }

    @Override
    public ImpactOrderStatusDetailsUiHolder uiHolder() {
        // The cast holds because createOrderParamUiHolder always builds an
        // ImpactOrderStatusDetailsUiHolder.
        return (ImpactOrderStatusDetailsUiHolder) super.uiHolder();
    }

    @Override
    public void checkVisibility() {
        setContainerVisible(oeProvider().isOrderStatusMode() && getOrderStatusDescription(oeProvider().getOrderStatusData()) != null);
    }

    @Nullable
    public static Integer getOrderStatusDescription(AbstractOrderData.StatusRecordOrderData data) {
        // Null data or a missing colour gives null, and the lookup itself may also return null for
        // an unmapped colour.
        if (data != null && data.getStatusBGColor() != null) {
            OrderStatusDescriptionConfiguration descriptionCfg = OrderStatusDescriptionConfiguration.INSTANCE;
            return descriptionCfg.getDescriptionByColor(data.getStatusBGColor().toString());
        }
        return null;
    }

    public static void setOrderStatusDescription(String orderStatusColor, int descriptionResId, TextView orderStatusDescriptionTextView) {
        if (orderStatusDescriptionTextView == null) {
            return;
        }

        if (!AllowedFeatures.useHsbcUi()) {
            Drawable drawable = AppCompatResources.getDrawable(orderStatusDescriptionTextView.getContext(), R.drawable.impact_circle_shape);

            // Tint the drawable
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor(orderStatusColor)));

            // Apply the bounds
            int logoMiniImageSize = L.getDimensionPixels(R.dimen.impact_logo_mini_image_size);
            // Square bounds of the mini-logo size give the circle a size, which the ImageSpan
            // needs in order to draw it.
            drawable.setBounds(0, 0, logoMiniImageSize, logoMiniImageSize);

            ImageSpan statusCircleSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // Of the two leading spaces, the first is replaced by the circle span over range 0 to
            // 1, and the second leaves a gap before the text.
            SpannableString spannableString = new SpannableString("  " + L.getString(descriptionResId));
            spannableString.setSpan(statusCircleSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // Forcing left-to-right direction keeps the circle at the start of the line even in
            // right-to-left locales.
            orderStatusDescriptionTextView.setText(BaseUIUtil.forceLTRTextDirection(spannableString));
        } else {
            orderStatusDescriptionTextView.setText(descriptionResId);
        }
    }

    @Override
    public OrderParamUiHolder createOrderParamUiHolder(OrderParamUiResParams params) {
        return new ImpactOrderStatusDetailsUiHolder(this, params);
    }
}
