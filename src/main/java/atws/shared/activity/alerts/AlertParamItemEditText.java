package atws.shared.activity.alerts;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import atws.shared.activity.orders.AOrderParamItem;

import java.util.ArrayList;

/**
 * A text field of the alert editor (name, e-mail, message). What the user types is reported as a
 * change by the user.
 */
public abstract class AlertParamItemEditText extends AOrderParamItem<String> {
    private final TextWatcher m_watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            onUserChange(s.toString());
        }
    };

    /**
     * @param container the row holding the field
     * @param editId    id of the EditText in the row
     * @param inputType the field's input type; Integer.MAX_VALUE keeps the layout's
     */
    public AlertParamItemEditText(Activity activity, View container, int editId, int inputType, OrderChangeCallback callback) {
        super(activity, new ArrayList(), container, editId, Integer.MAX_VALUE, callback);
        EditText editText = editText();
        if (editText != null) {
            if (inputType != Integer.MAX_VALUE) {
                editText.setInputType(inputType);
            }
            editText.addTextChangedListener(m_watcher);
        }
    }

    public EditText editText() {
        return editor() instanceof EditText ? (EditText) editor() : null;
    }

    /** The text entered, trimmed; "" for none. */
    @Override
    public String getValue() {
        EditText editText = editText();
        return editText != null ? editText.getText().toString().trim() : "";
    }

    @Override
    public void setEditorValue(Object value) {
        EditText editText = editText();
        if (editText != null) {
            String text = value != null ? value.toString() : "";
            if (!text.equals(editText.getText().toString())) {
                editText.setText(text);
            }
        }
    }

    @Override
    public void setLabel(boolean labelMode) {
        EditText editText = editText();
        if (editText != null) {
            editText.setEnabled(!labelMode);
        }
    }
}
