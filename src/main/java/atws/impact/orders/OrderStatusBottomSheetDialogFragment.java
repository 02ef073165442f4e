/*
 * Builds a bottom sheet entirely from its argument Bundle. newInstance copies the caller's extras
 * into the fragment. onCreateViewGuarded reads the description, status and message extras into
 * three text views, and hides any view whose text is missing. The status text also chooses the
 * status view's text colour through AbstractOrderData.statusBgColor.
 */
package atws.impact.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.TwsBottomSheetDialogFragment;

import com.connection.util.BaseUtils;

import orders.AbstractOrderData;

/**
 * Bottom sheet with the status of an order just placed (e.g. a currency swap): the order's
 * description, its status (in the status colour) and the server's message, with a close button.
 * The values come from the arguments (see the extra keys).
 */
public class OrderStatusBottomSheetDialogFragment extends TwsBottomSheetDialogFragment {
    public static final String ORDER_ID_EXTRA = "atws.act.order.orderId";
    public static final String DESCRIPTION_EXTRA = "atws.order.status.description";
    public static final String STATUS_EXTRA = "atws.order.status";
    public static final String MESSAGE_EXTRA = "atws.order.status.message";

    /** The sheet of the arguments (the extras above). */
    public static OrderStatusBottomSheetDialogFragment newInstance(Bundle args) {
        OrderStatusBottomSheetDialogFragment fragment = new OrderStatusBottomSheetDialogFragment();
        // The new Bundle holds a copy of the caller's entries, so the caller may go on using its
        // own bundle; null args still give an empty bundle.
        fragment.setArguments(args != null ? new Bundle(args) : new Bundle());
        return fragment;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_status_bottom_sheet, container, false);
        // With no arguments at all, every row falls back to hidden instead of failing on a null
        // bundle.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        TextView description = view.findViewById(R.id.order_description);
        String descriptionText = args.getString(DESCRIPTION_EXTRA);
        // The containsKey check is needed because getLong returns 0 for an absent key. For
        // example, no description plus an order id of 42 shows ORDER_ID_VALUE formatted with "42".
        if (BaseUtils.isNull(descriptionText) && args.containsKey(ORDER_ID_EXTRA)) {
            descriptionText = getString(R.string.ORDER_ID_VALUE, String.valueOf(args.getLong(ORDER_ID_EXTRA)));
        }
        setTextOrGone(description, descriptionText);

        TextView status = view.findViewById(R.id.order_status);
        String statusText = args.getString(STATUS_EXTRA);
        setTextOrGone(status, statusText);
        // The colour lookup runs even for a missing status, but parseColor runs only when a colour
        // came back and the view exists.
        String color = AbstractOrderData.statusBgColor(statusText);
        if (status != null && color != null) {
            status.setTextColor(android.graphics.Color.parseColor(color));
        }

        setTextOrGone(view.findViewById(R.id.order_status_message), args.getString(MESSAGE_EXTRA));

        View close = view.findViewById(R.id.close_button);
        if (close != null) {
            close.setOnClickListener(v -> dismiss());
        }
        return view;
    }

    /**
     * A null view means the layout lacks that id. Text that isn't set hides the view with GONE, so
     * it takes no space in the sheet.
     */
    private static void setTextOrGone(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (BaseUtils.isNotNull(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
