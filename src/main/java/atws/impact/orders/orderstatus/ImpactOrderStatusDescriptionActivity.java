/*
 * Fills a list with one full-width TextView per colour in OrderStatusDescriptionConfiguration.
 * ImpactOrderParamOrderStatusDetails draws each row from the colour and its description resource.
 */
package atws.impact.orders.orderstatus;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.impact.orders.params.ImpactOrderParamOrderStatusDetails;
import atws.shared.activity.base.BaseSubscription;

import java.util.Map;

/**
 * Explains the order status colours: each colour's circle with what it means.
 */
public class ImpactOrderStatusDescriptionActivity extends BaseActivity<BaseSubscription> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.impact_order_status_description);
        setTitle(R.string.ORDER_STATUS);
        ViewGroup list = findViewById(R.id.order_status_descriptions);
        // Rows are added in the map's iteration order, so reordering the map reorders the screen.
        for (Map.Entry<String, Integer> entry : OrderStatusDescriptionConfiguration.INSTANCE.getDescriptions().entrySet()) {
            TextView row = new TextView(this);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImpactOrderParamOrderStatusDetails.setOrderStatusDescription(entry.getKey(), entry.getValue(), row);
            list.addView(row);
        }
    }

    /**
     * This screen never offers the navigation menu.
     */
    @Override
    public boolean allowShowNavMenu() {
        return false;
    }
}
