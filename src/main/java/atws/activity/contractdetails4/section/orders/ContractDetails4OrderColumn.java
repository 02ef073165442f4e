/*
 * Defines one table column whose view holder depends on the row's layout. A row without a
 * see_all_orders view gets a ContractOrderViewHolder. A row with one gets a holder that, when
 * updated with a LiveOrderSeeAllRow, sets a tap handler that opens the orders page for that row's
 * contract.
 */
package atws.activity.contractdetails4.section.orders;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import amc.table.BaseTableRow;

import atws.app.R;
import atws.shared.activity.contractdetails.ContractOrderViewHolder;
import atws.shared.orderstrades.OrdersTradesPageType;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.OrdersTradesIntentBuilder;

/**
 * The single column of the contract details 4 orders list: an order row, or the "see all" row,
 * whose tap opens the orders page of the contract.
 */
public class ContractDetails4OrderColumn extends Column {

    public ContractDetails4OrderColumn() {
        super(100, 3, -1, new String[]{""});
    }

    @Override
    public ViewHolder createViewHolder(View row) {
        View seeAll = row.findViewById(R.id.see_all_orders);
        // The layout decides the row kind: an order row's layout has no see_all_orders view.
        if (seeAll == null) {
            return new ContractOrderViewHolder(row, true);
        }
        return new ViewHolder(row) {
            @Override
            public void update(BaseTableRow tableRow) {
                // Rows of any other type leave the existing listener untouched.
                if (tableRow instanceof LiveOrderSeeAllRow) {
                    LiveOrderSeeAllRow seeAllRow = (LiveOrderSeeAllRow) tableRow;
                    // The listener is reset on each update, so a recycled view opens the contract
                    // of the row it now shows.
                    seeAll.setOnClickListener(v -> openOrders(v.getContext(), seeAllRow));
                }
            }
        };
    }

    private static void openOrders(Context context, LiveOrderSeeAllRow row) {
        // A view's context may wrap the activity, so the loop unwraps it until it reaches an
        // Activity or the chain of wrappers ends.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // When no Activity is found, the tap does nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Opens the orders page for the row's contract, not in root and transparent, with
            // contract details, conidEx and symbol taken from the row's data.
            activity.startActivity(new OrdersTradesIntentBuilder(OrdersTradesPageType.ORDERS)
                    .contractDetails(row.cdData().data())
                    .conIdEx(row.cdData().data().conidExch())
                    .symbol(row.cdData().getSymbol())
                    .openInRoot(false)
                    .transparent(true)
                    .build(activity));
        }
    }
}
