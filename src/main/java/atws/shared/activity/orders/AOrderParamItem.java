package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import orders.OrderRulesResponse;

/**
 * One editable parameter of an entry screen (order or alert): its row (the container), the editor
 * view and an optional label view shown instead of the editor in label (read-only) mode. The value
 * is typed T; the editor shows it as text (getString) and reads it back (getObject). Changes made
 * by the user mark the item as changed and are reported to the change callback; changes made by
 * code (setValue, update) are not.
 */
public abstract class AOrderParamItem<T> {

    /** Hears the user's changes of an item's value. */
    public interface OrderChangeCallback {
        /** A callback that does nothing. */
        OrderChangeCallback DUMMY_CALLBACK = (item, value) -> { };

        void onValueChanged(AOrderParamItem item, Object value);
    }

    private final Activity m_activity;
    private final View m_container;
    private final View m_editor;
    private final View m_label;
    private List m_data;
    private OrderChangeCallback m_callback;
    private boolean m_changedByUser;
    private boolean m_muteChangedByUser;
    private boolean m_labelMode;
    private OrderParamUiHolder m_uiHolder;

    /**
     * @param boundData the values the user may choose from (for lists); may be null
     * @param container the item's row; the editor and label are looked up in it
     * @param editId    id of the editor view in the row; Integer.MAX_VALUE (or 0) when the row is
     *                  the editor
     * @param labelId   id of the label view in the row; Integer.MAX_VALUE (or 0) for none
     */
    public AOrderParamItem(Activity activity, List boundData, View container, int editId, int labelId, OrderChangeCallback callback) {
        m_activity = activity;
        m_data = boundData != null ? boundData : new ArrayList();
        m_container = container;
        m_editor = findView(container, editId, container);
        m_label = findView(container, labelId, null);
        m_callback = callback;
    }

    /**
     * An item whose views a UI holder keeps (the impact order entry's rows): the row is the params'
     * container; the holder is made by createOrderParamUiHolder.
     */
    public AOrderParamItem(OrderParamUiResParams params) {
        this(params.container().getContext() instanceof Activity ? (Activity) params.container().getContext() : null, null, params.container(), params.editorId(), 0, null);
        m_uiHolder = createOrderParamUiHolder(params);
        m_uiHolder.init();
    }

    /** The holder of the item's views; null for items made without one. */
    public OrderParamUiHolder uiHolder() {
        return m_uiHolder;
    }

    /** Makes the holder of the item's views: by default one that keeps the row. */
    public OrderParamUiHolder createOrderParamUiHolder(OrderParamUiResParams params) {
        return new OrderParamUiHolder(this, params);
    }

    /** Shows or hides the row as the order's state asks; rows always shown do nothing. */
    public void checkVisibility() {
    }

    private static View findView(View container, int id, View fallback) {
        if (container == null || id == 0 || id == Integer.MAX_VALUE) {
            return fallback;
        }
        View view = container.findViewById(id);
        return view != null ? view : fallback;
    }

    public Activity activity() {
        return m_activity;
    }

    public View container() {
        return m_container;
    }

    public View editor() {
        return m_editor;
    }

    public View label() {
        return m_label;
    }

    public List<T> data() {
        return m_data;
    }

    public void data(List data) {
        m_data = data != null ? data : new ArrayList();
    }

    public OrderChangeCallback callback() {
        return m_callback;
    }

    public void callback(OrderChangeCallback callback) {
        m_callback = callback;
    }

    // ---- value ----

    public abstract T getValue();

    /** Sets the value (and shows it) without marking the item as changed by the user. */
    public void setValue(T value) {
        boolean muted = m_muteChangedByUser;
        m_muteChangedByUser = true;
        try {
            setEditorValue(value);
        } finally {
            m_muteChangedByUser = muted;
        }
        if (m_labelMode) {
            showLabelText();
        }
    }

    /** Shows the value in the editor. */
    public abstract void setEditorValue(Object value);

    /** Takes the item's value from the data object (an order's or an alert's data). */
    public abstract void update(Object dataObject);

    /** The value shown for the text (e.g. a list entry); null when none matches. */
    public T getObject(String text) {
        for (T item : data()) {
            if (BaseUtils.equals(getString(item), text)) {
                return item;
            }
        }
        return null;
    }

    /** The text shown for the value. */
    public String getString(T value) {
        return value != null ? value.toString() : "";
    }

    public boolean isValidValue(Object value) {
        return value != null && (!(value instanceof String) || BaseUtils.isNotNull((String) value));
    }

    public boolean hasValidValue() {
        return isValidValue(getValue());
    }

    // ---- user changes ----

    /**
     * To be called by the editor when the user changed the value: marks the item as changed and
     * tells the callback, unless changes are muted (code is setting the value).
     */
    public void onUserChange(Object value) {
        if (m_muteChangedByUser) {
            return;
        }
        m_changedByUser = true;
        if (m_callback != null) {
            m_callback.onValueChanged(this, value);
        }
    }

    public boolean changedByUser() {
        return m_changedByUser;
    }

    public void changedByUser(boolean changed) {
        m_changedByUser = changed;
    }

    /** While muted, editor changes are not taken as the user's. */
    public void muteChangedByUser(boolean mute) {
        m_muteChangedByUser = mute;
    }

    public boolean muteChangedByUser() {
        return m_muteChangedByUser;
    }

    // ---- visibility and label mode ----

    public boolean isVisible() {
        return m_container != null && m_container.getVisibility() == View.VISIBLE;
    }

    public void setContainerVisible(boolean visible) {
        if (m_container != null) {
            m_container.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible && m_container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) m_container.getLayoutParams()).bottomMargin = containerGap();
            }
        }
    }

    /** Gap (px) kept below the row when it is shown; by default the one its layout gives. */
    public int containerGap() {
        return m_container != null && m_container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) m_container.getLayoutParams()).bottomMargin : 0;
    }

    /**
     * Label mode shows the value as plain text instead of the editor (the value can't be
     * changed).
     */
    public void setLabel(boolean labelMode) {
        m_labelMode = labelMode;
        if (m_uiHolder != null) {
            m_uiHolder.processLabel(labelMode, false);
        }
        if (m_label != null && m_editor != null && m_editor != m_container) {
            m_label.setVisibility(labelMode ? View.VISIBLE : View.GONE);
            m_editor.setVisibility(labelMode ? View.GONE : View.VISIBLE);
            if (labelMode) {
                showLabelText();
            }
        } else if (m_editor != null) {
            m_editor.setEnabled(!labelMode);
        }
    }

    public boolean labelMode() {
        return m_labelMode;
    }

    /** True in label (read-only) mode. */
    public boolean isLabel() {
        return m_labelMode;
    }

    private void showLabelText() {
        if (m_label instanceof TextView) {
            ((TextView) m_label).setText(getString(getValue()));
        }
    }

    /** Enables or disables the editor. */
    public void setEnabled(boolean enabled) {
        if (m_editor != null) {
            m_editor.setEnabled(enabled);
        }
    }

    /** Marks the row's label as invalid when the value is not valid. */
    public void applyRowLabelInvalidDecoration() {
        applyRowLabelInvalidDecoration(isValidValue(getValue()));
    }

    public void applyRowLabelInvalidDecoration(boolean valid) {
        if (m_label instanceof TextView) {
            ((TextView) m_label).setError(valid ? null : L.getString(R.string.INVALID_VALUE));
        }
    }

    // ---- order rules ----

    private OrderRulesResponse m_orderRules;

    /** The order rules the item's values follow (for order items); null for none. */
    public OrderRulesResponse orderRules() {
        return m_orderRules;
    }

    public void orderRules(OrderRulesResponse orderRules) {
        m_orderRules = orderRules;
    }

    /** Message shown when a preset value is not supported by the item. */
    public String unsupportedPresetMessage() {
        return L.getString(R.string.PRESET_VALUE_NOT_SUPPORTED);
    }

    // ---- stored fields (forms that keep the user's last values) ----

    private Object m_defaultValue;
    private String m_persistentStorageKey;

    /** The value the field starts with when nothing was stored for it. */
    public Object defaultValue() {
        return m_defaultValue;
    }

    public void defaultValue(Object value) {
        m_defaultValue = value;
    }

    /** Key the field's value is stored under; null when it is not stored. */
    public String persistentStorageKey() {
        return m_persistentStorageKey;
    }

    public void persistentStorageKey(String key) {
        m_persistentStorageKey = key;
    }

    /** Closes the item's picker dialog when one is open; items without one have nothing to close. */
    public void dismissDialog() {
    }

    /** Frees what the item holds (listeners); nothing by default. */
    public void destroy() {
    }
}
