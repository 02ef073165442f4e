/*
 * Builds an OrderTypeDropDown over a plain activity whose FrameLayout holds only the label view it
 * binds to, then inspects its adapter and spinner. The item gets the order types LMT and IBOT,
 * Integer.MAX_VALUE for both int arguments and the dummy change callback. The test only reads row
 * types, display text and selection.
 */
package atws.shared.activity.orders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import orders.OrderType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rows of the drop-down list that an order type item shows through its ButtonBaseSpinner. */
@RunWith(RobolectricTestRunner.class)
public class ButtonBaseSpinnerTest {

    @Test
    public void specialRowsAreTypedApartAndAPositionOutsideTheListShowsBlank() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        FrameLayout root = new FrameLayout(activity);
        TextView label = new TextView(activity);
        // The label must carry order_edit_type, the same id passed to the item together with root.
        label.setId(atws.app.R.id.order_edit_type);
        root.addView(label);
        OrderTypeDropDown item = new OrderTypeDropDown(new IActivityAndContentViewProvider() {
            @Override public Activity getActivity() { return activity; }
            @Override public ViewGroup contentView() { return root; }
        }, new ArrayList<>(Arrays.asList(new OrderType("LMT"), new OrderType("IBOT"))), root, atws.app.R.id.order_edit_type,
            Integer.MAX_VALUE, Integer.MAX_VALUE, AOrderParamItem.OrderChangeCallback.DUMMY_CALLBACK);
        ButtonBaseSpinner.DropDownAdapter adapter = (ButtonBaseSpinner.DropDownAdapter) item.adapter();
        // the IBot row is no order type: its own row type, and it does not widen the list
        assertEquals(DropDownRowType.NORMAL.id(), adapter.getItemViewType(0));
        assertEquals(DropDownRowType.IBOT_KEY.id(), adapter.getItemViewType(1));
        assertEquals("Limit", adapter.displayString(0));
        // Row 0 shows the LMT display name, while the IBOT row shows no text in this adapter.
        assertEquals("", adapter.displayString(1));

        item.spinner().setSelection(1);
        assertEquals(1, item.spinner().getSelectedItemPosition());
        // Position 2 is past the two rows, so the spinner falls back to no selection, -1, and the
        // label is blanked.
        item.spinner().setSelection(2);
        assertEquals(-1, item.spinner().getSelectedItemPosition());
        assertEquals("", label.getText().toString());
    }
}
