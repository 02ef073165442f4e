/*
 * Presents a selector as a tappable label that opens a single-choice dialog list. The controller
 * supplies the adapter, the label, display strings and an invalid placeholder. The spinner keeps
 * the selected item, refreshes the label on each change and calls onSpinnerSelected only when the
 * picked item differs from the previous one. The dialog width comes from the widest row, measured
 * with a shared TextPaint. The dialog is placed left of the drop-down button and placed again on
 * every layout change. DropDownAdapter highlights the selected row and maps special rows to
 * DropDownRowType view types.
 */
package atws.shared.activity.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.CompositeTouchDelegate;
import atws.shared.util.FAQUtils;

import com.connection.util.BaseUtils;

import java.util.List;

/**
 * This class is for spinner represented
 * as normal clickable button and opened
 * as dialog.
 *
 * Override this class to create specific
 * spinner control.
 */
public abstract class ButtonBaseSpinner extends InlineControl {

    public Object m_selectedItem;
    /**
     * Sized to the order-entry label text size in the constructor and used to measure row widths
     * in calcWindowWidthText.
     */
    public final TextPaint m_textPaint = new TextPaint();
    public final IButtonBaseSpinnerController m_controller;

    public ButtonBaseSpinner(IButtonBaseSpinnerController controller) {
        super(controller);
        m_controller = controller;
        m_textPaint.setTextSize(L.getDimension(R.dimen.order_entry_label_value_text_size));
    }

    /**
     * Supplies the views, adapter, texts and actions the spinner relies on; the spinner itself
     * keeps only the selection.
     */
    public interface IButtonBaseSpinnerController extends InlineControl.IInlineControlController {

        TextView spinnerLabel();

        ArrayAdapter adapter();

        Object createInvalid(String msg);

        boolean changed();

        void openIBotActivity();

        String getOrderPresetName();

        void openPresetEditor();

        void openDecisionMakerEditor();

        String getDisplayString(Object obj);

        Rect labelExtendRect();

        float getRowWidth(TextPaint paint, Object item);

        void switchOrderTypeDropDownMode(BaseOrderEntryDataHolder.OrderTypeDropDownMode mode);
    }

    public ArrayAdapter adapter() {
        return m_controller.adapter();
    }

    /**
     * Does nothing when the controller has no label, so no click is registered and no text is set.
     */
    public void spinnerInit() {
        TextView spinnerLabel = m_controller.spinnerLabel();
        if (spinnerLabel != null) {
            registerForClick(spinnerLabel);
            updateLabel();
        }
    }

    public TextPaint textPaint() {
        return m_textPaint;
    }

    public Object getSelectedItem() {
        return m_selectedItem;
    }

    public void configureDialogBuilder(AlertDialog.Builder builder) {
        ArrayAdapter adapter = adapter();
        // adapter.getPosition gives -1 when the selection is not in the adapter (for example the
        // invalid placeholder), and then no row starts checked.
        builder.setSingleChoiceItems(adapter, adapter.getPosition(m_selectedItem), m_spinnerListener);
    }

    @Override
    public void onSpinnerClick(int which) {
        // The selection is stored before onSpinnerSelected runs, so the callback sees
        // getSelectedItem() already equal to the new item; the label font is updated last from
        // controller.changed().
        Object oldSelection = getSelectedItem();
        Object item = adapter().getItem(which);
        setSelectedItem(item);
        if (!BaseUtils.equals(oldSelection, item)) {
            onSpinnerSelected(oldSelection, item);
        }
        BaseUIUtil.applyFontIfChanged(m_controller.spinnerLabel(), m_controller.changed());
    }

    public abstract void onSpinnerSelected(Object oldSelection, Object item);

    public void setSelection(int pos) {
        ArrayAdapter adapter = adapter();
        // A position outside 0..count-1 selects a placeholder from createInvalid(" "); for
        // example, setSelection(0) on an empty adapter takes this branch.
        if (pos < 0 || pos >= adapter.getCount()) {
            m_selectedItem = m_controller.createInvalid(" ");
        } else {
            m_selectedItem = adapter.getItem(pos);
        }
        updateLabel();
    }

    public int getSelectedItemPosition() {
        // Returns -1 when the selection is not an adapter item.
        return adapter().getPosition(m_selectedItem);
    }

    public void setSelectedItem(Object item) {
        m_selectedItem = item;
        updateLabel();
    }

    public void updateLabel() {
        TextView spinnerLabel = m_controller.spinnerLabel();
        if (spinnerLabel != null) {
            spinnerLabel.setText(m_controller.getDisplayString(m_selectedItem));
        }
    }

    @Override
    public void applyVisibility(boolean notVisible) {
        View view = m_controller.spinnerLabel();
        if (view != null) {
            view.setVisibility(notVisible ? View.GONE : View.VISIBLE);
            // Hiding the label also removes its click listener so a gone label cannot open the
            // dialog; showing it registers the click again.
            if (notVisible) {
                view.setOnClickListener(null);
            } else {
                View spinnerTextView = (View) view;
                registerForClick(spinnerTextView);
            }
        }
        super.applyVisibility(notVisible);
    }

    /**
     * Finds the widest row of the adapter and returns
     * the window width for it, but not less than
     * OrderParamItemDropDown.DROP_DOWN_ITEM_MIN_WIDTH.
     *
     * @return - width of the window with possible values
     */
    public int calcWindowWidthText() {
        // Example: widest row 100 px and left gap 8 px give (int)(100 * 1.2 + 8 * 4) = 152, unless
        // DROP_DOWN_ITEM_MIN_WIDTH is larger; an empty adapter yields the minimum.
        ArrayAdapter adapter = adapter();
        float textWidth = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A DropDownAdapter measures its own display strings, where special rows count as
            // empty; any other adapter asks the controller for each item's width.
            float rowWidth = adapter instanceof DropDownAdapter
                ? ((DropDownAdapter) adapter).getRowWidth(m_textPaint, i)
                : m_controller.getRowWidth(m_textPaint, adapter.getItem(i));
            textWidth = Math.max(textWidth, rowWidth);
        }
        int max = Math.max((int) (textWidth * 1.2
            + L.getDimensionPixels(R.dimen.order_entry_drop_down_item_left_gap) * 4), OrderParamItemDropDown.DROP_DOWN_ITEM_MIN_WIDTH);
        return max;
    }

    @Override
    public CompositeTouchDelegate configureCompositeDelegateIfNeeded() {
        CompositeTouchDelegate delegate = super.configureCompositeDelegateIfNeeded();
        // The label's touch area is extended only when the parent created a delegate and the
        // controller supplies a rectangle.
        if (delegate != null) {
            TextView label = m_controller.spinnerLabel();
            if (label != null) {
                View anchor = label;
                Rect rect = m_controller.labelExtendRect();
                if (rect != null) {
                    delegate.addDelegate(anchor, rect);
                }
            }
        }
        return delegate;
    }

    /**
     * Adapter whose row texts come from the controller's display strings instead of the items' own
     * text.
     */
    static public class DropDownAdapter extends ArrayAdapter {
        public final ButtonBaseSpinner m_spinnerEditor;
        public final LayoutInflater m_layoutInflater;

        public DropDownAdapter(Context context, int spinnerRowLayout, List objects, ButtonBaseSpinner spinnerEditor) {
            this(context, spinnerRowLayout, 0, objects, spinnerEditor);
        }

        public DropDownAdapter(Context context, int resource, int textViewResourceId, List objects, ButtonBaseSpinner spinnerEditor) {
            super(context, resource, textViewResourceId, objects);
            m_spinnerEditor = spinnerEditor;
            m_layoutInflater = LayoutInflater.from(context);
        }

        public ButtonBaseSpinner spinnerEditor() {
            return m_spinnerEditor;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The default view is kept, but when it is a TextView its text is replaced by the
            // controller's display string.
            String text = m_spinnerEditor.m_controller.getDisplayString(getItem(position));
            View view = super.getView(position, convertView, parent);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(text);
            }
            paintSelection(position, view, true);

            return view;
        }

        /**
         * With selectedRules false, rows other than the selected one keep whatever background a
         * recycled view had; true resets them to transparent.
         */
        public void paintSelection(int position, View convertView, boolean selectedRules) {
            if (position == m_spinnerEditor.getSelectedItemPosition()) { //Highlight the selected row
                convertView.setBackgroundColor(L.getColor(R.color.semi_transparent_gray));
            } else if (selectedRules) {
                convertView.setBackgroundColor(L.getColor(android.R.color.transparent));
            }
        }

        @Override
        public int getItemViewType(int position) {
            Object obj = getItem(position);
            // Rows whose display string equals a DropDownRowType string get that type's id; every
            // other row is NORMAL (0).
            return DropDownRowType.getByDisplayName(m_spinnerEditor.m_controller.getDisplayString(obj)).id();
        }

        @Override
        public int getViewTypeCount() {
            // Eight view types; the ids 0 to 7 in DropDownRowType lie within this count, as
            // ArrayAdapter view types must.
            return DropDownRowType.values().length;
        }

        public String displayString(int position) {
            // Special rows give an empty string, so they measure 0 wide and never widen the
            // dialog.
            if (getItemViewType(position) == DropDownRowType.NORMAL.id()) {
                return m_spinnerEditor.m_controller.getDisplayString(getItem(position));
            } else {
                return "";
            }
        }

        public float getRowWidth(TextPaint paint, int position) {
            return paint.measureText(displayString(position));
        }

        public LayoutInflater layoutInflater() {
            return m_layoutInflater;
        }
    }

    @Override
    public void showDropDownDialog(Activity activity, View anchorView) {
        AlertDialog.Builder dialogBuilder = BaseUIUtil.createDialogBuilder(anchorView.getContext());
        dialogBuilder.setCancelable(true);

        // Items and the initial checked row are set on the builder before create, since they
        // cannot be added to the built dialog this way.
        configureDialogBuilder(dialogBuilder);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        ListView listView = alertDialog.getListView();
        listView.setPadding(0, 0, 0, 0);
        listView.setFadingEdgeLength(0);
        listView.setDivider(null);

        // Any touch on the window dismisses the dialog; returning false leaves the event
        // unconsumed so it can still be handled elsewhere.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismissDialog();
                return false;
            }
        };

        View root = (View) listView.getParent();
        root.setBackgroundDrawable(new ColorDrawable(L.getColor(android.R.color.transparent)));

        Window window = alertDialog.getWindow();
        window.getDecorView().setOnTouchListener(touchListener);
        // Repositions the dialog after every layout pass, since size and width can change, and
        // once right away for the first display.
        window.getDecorView().addOnLayoutChangeListener(
            (View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) ->
                BaseUIUtil.positionDialogLeftOfAnchor(window, dropDownButton(), calcWindowWidthText(), m_controller.outerContentView(), OrderParamItemDropDown.DIALOG_X_GAP));
        BaseUIUtil.positionDialogLeftOfAnchor(window, dropDownButton(), calcWindowWidthText(), m_controller.outerContentView(), OrderParamItemDropDown.DIALOG_X_GAP);

        // Kept so changeOrderTypeDropDownMode can reposition the open dialog.
        setDisplayingDialog(alertDialog);
    }

    public void openIBotActivity() {
        m_controller.openIBotActivity();
    }

    public void openPresetEditor() {
        m_controller.openPresetEditor();
    }

    public String getOrderPresetName() {
        return m_controller.getOrderPresetName();
    }

    public void openDecisionMakerEditor() {
        m_controller.openDecisionMakerEditor();
    }

    /**
     * Switches the mode first, then repositions any open dialog, since the rows and their widest
     * width may have changed.
     */
    public void changeOrderTypeDropDownMode(BaseOrderEntryDataHolder.OrderTypeDropDownMode mode) {
        m_controller.switchOrderTypeDropDownMode(mode);
        Dialog dialog = displayingDialog();
        if (dialog != null) {
            BaseUIUtil.positionDialogLeftOfAnchor(dialog.getWindow(), dropDownButton(), calcWindowWidthText(), m_controller.outerContentView(), OrderParamItemDropDown.DIALOG_X_GAP);
        }
    }

    public void openIbalgoLearnMore() {
        FAQUtils.openFaq("mobile_order_types", R.string.ORDER_TYPES);
    }

    public IButtonBaseSpinnerController controller() {
        return m_controller;
    }
}
