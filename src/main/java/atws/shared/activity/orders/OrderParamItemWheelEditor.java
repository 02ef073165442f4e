package atws.shared.activity.orders;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

/**
 * Order parameter edited in its row: typed in the inline text field (when the row has one) or
 * picked from a drop-down wheel opened by the row's drop-down button. The value typed or picked is
 * the user's change (reported to the change callback); values set by code are not.
 * <p>
 * Ids (looked up in the parent view): layoutId the row, fieldId the inline editor, captionId the
 * row caption, dropDownButtonId the button opening the wheel, titleId the title of the wheel,
 * textViewResId the text shown in label (read-only) mode.
 */
public abstract class OrderParamItemWheelEditor extends AOrderParamItem<Object> {
    private final OrderEntryDataHolder m_dataHolder;
    private final TextView m_caption;
    private final TextView m_title;
    private final View m_dropDownButton;
    private Object m_value;
    private Dialog m_displayingDialog;

    public OrderParamItemWheelEditor(OrderEntryDataHolder dataHolder, Activity activity, List items, View parentView, int fieldId,
                                     int captionId, int dropDownButtonId, int layoutId, int titleId, int textViewResId,
                                     AOrderParamItem.OrderChangeCallback callback) {
        super(activity, items, row(parentView, layoutId), fieldId, textViewResId, callback);
        m_dataHolder = dataHolder;
        // Looked up in the parent view: the row may itself be the inline editor.
        m_caption = find(parentView, captionId) instanceof TextView ? (TextView) find(parentView, captionId) : null;
        m_title = find(parentView, titleId) instanceof TextView ? (TextView) find(parentView, titleId) : null;
        m_dropDownButton = find(parentView, dropDownButtonId);
        if (m_dropDownButton != null) {
            m_dropDownButton.setOnClickListener(v -> {
                requestHiddenFocus();
                showDropDownDialog(activity(), v);
            });
        }
        final EditText inline = inlineTextEditor();
        if (inline != null) {
            inline.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    applyValue(v.getText().toString());
                }
                return false;
            });
            inline.setOnFocusChangeListener((v, hasFocus) -> {
                String text = inline.getText().toString();
                if (hasFocus) {
                    inline.setText(getString(m_value));
                } else if (!text.equals(getDisplayString(m_value)) && !text.equals(getString(m_value))) {
                    applyValue(text);
                } else {
                    inline.setText(getDisplayString(m_value));
                }
            });
        }
    }

    private static View row(View parentView, int layoutId) {
        View row = find(parentView, layoutId);
        return row != null ? row : parentView;
    }

    private static View find(View root, int id) {
        return root == null || id == 0 || id == Integer.MAX_VALUE ? null : root.findViewById(id);
    }

    public OrderEntryDataHolder dataHolder() {
        return m_dataHolder;
    }

    public TextView caption() {
        return m_caption;
    }

    public TextView title() {
        return m_title;
    }

    public View dropDownButton() {
        return m_dropDownButton;
    }

    /** The row's inline text field; null when the value is only picked from the wheel. */
    public EditText inlineTextEditor() {
        View editor = editor();
        return editor instanceof EditText ? (EditText) editor : null;
    }

    // ---- value ----

    @Override
    public Object getValue() {
        return m_value;
    }

    /** The value as it is now (the typed / picked one once applied). */
    public Object currentValue() {
        return m_value;
    }

    /** The text the row shows for the value (getString unless the field decorates it). */
    public String getDisplayString(Object value) {
        return getString(value);
    }

    @Override
    public void setEditorValue(Object value) {
        m_value = value;
        String text = getDisplayString(value);
        EditText inline = inlineTextEditor();
        if (inline != null) {
            if (!text.equals(inline.getText().toString())) {
                inline.setText(text);
            }
        } else if (editor() instanceof TextView) {
            ((TextView) editor()).setText(text);
        }
        if (label() instanceof TextView) {
            ((TextView) label()).setText(text);
        }
    }

    /** Takes the value the user typed. */
    public void applyValue(String text) {
        applyValue(getObject(text));
    }

    /** Takes the value the user typed or picked: shown and reported as the user's change. */
    public void applyValue(Object value) {
        setEditorValue(value);
        onUserChange(value);
        applyRowLabelInvalidDecoration();
    }

    /** Shows the row (the item applies to the order); subclasses hide it when it does not. */
    public void checkVisibility() {
        setContainerVisible(true);
    }

    /** True when the drop down may offer the mid price row (only price items of orders that support it). */
    public boolean isMidPriceWidgetAllowedToDisplay() {
        return false;
    }

    // ---- drop down ----

    /** Opens the wheel for the value below the anchor. */
    public abstract void showDropDownDialog(Activity context, View anchorView);

    /** The wheel dialog shown now; null when none. */
    public Dialog displayingDialog() {
        return m_displayingDialog;
    }

    /** Registers the shown wheel dialog; it is forgotten when it is dismissed. */
    public void displayingDialog(Dialog dialog) {
        m_displayingDialog = dialog;
        if (dialog != null) {
            dialog.setOnDismissListener(d -> {
                if (m_displayingDialog == d) {
                    m_displayingDialog = null;
                }
            });
        }
    }

    /** Id of the view that takes the focus from the inline editor while the wheel is open; Integer.MAX_VALUE for none. */
    public int hiddenFocusRequesterId() {
        return Integer.MAX_VALUE;
    }

    private void requestHiddenFocus() {
        int id = hiddenFocusRequesterId();
        View root = container() != null ? container().getRootView() : null;
        View focus = root != null && id != Integer.MAX_VALUE ? root.findViewById(id) : null;
        if (focus != null) {
            focus.requestFocus();
        }
    }

    @Override
    public void dismissDialog() {
        Dialog dialog = m_displayingDialog;
        if (dialog != null) {
            dialog.dismiss();
            m_displayingDialog = null;
        }
    }

    @Override
    public void destroy() {
        dismissDialog();
        super.destroy();
    }
}
