package atws.shared.activity.orders;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.activity.wheeleditor.IntegerWheelEditorDialogForDropDown;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Record;

import java.util.List;

/**
 * Order parameter picked from a list: a click on the drop down control opens the list of the
 * allowed values (data), the current one checked; the value picked is the user's change.
 * <p>
 * Ids (looked up in the root view): spinnerId the drop down control (shows the value), valueId the
 * text shown in label (read-only) mode, labelId the caption of the row.
 */
public abstract class OrderParamItemDropDown<T> extends AOrderParamItem<T> {
    /** Gap (px) between a drop down list and the right edge of the screen content. */
    public static final int DIALOG_X_GAP = IntegerWheelEditorDialogForDropDown.DIALOG_X_GAP;
    /** Narrowest a drop down list gets (px). */
    public static final int DROP_DOWN_ITEM_MIN_WIDTH = L.getDimensionPixels(R.dimen.order_entry_drop_down_item_min_width);

    private final IActivityAndContentViewProvider m_provider;
    private final TextView m_caption;
    private T m_value;
    private Record m_record;
    private AlertDialog m_displayingDialog;

    public OrderParamItemDropDown(IActivityAndContentViewProvider provider, List data, View root, int spinnerId, int valueId, int labelId,
                                  OrderChangeCallback callback) {
        super(provider.getActivity(), data, root, spinnerId, valueId, callback);
        m_provider = provider;
        View caption = root != null && labelId != 0 && labelId != Integer.MAX_VALUE ? root.findViewById(labelId) : null;
        m_caption = caption instanceof TextView ? (TextView) caption : null;
        if (editor() != null) {
            editor().setOnClickListener(v -> showDropDownDialog());
        }
    }

    public IActivityAndContentViewProvider provider() {
        return m_provider;
    }

    public TextView caption() {
        return m_caption;
    }

    /** The record of the order's contract; null when the screen has not given it. */
    public Record record() {
        return m_record;
    }

    public void record(Record record) {
        m_record = record;
    }

    @Override
    public T getValue() {
        return m_value;
    }

    @Override
    public void setEditorValue(Object value) {
        m_value = (T) value;
        String text = BaseUtils.notNull(getString(m_value));
        if (editor() instanceof TextView) {
            ((TextView) editor()).setText(text);
        }
        if (label() instanceof TextView) {
            ((TextView) label()).setText(text);
        }
    }

    /** The value placed for a text no entry matches (shown as invalid); null when the field has none. */
    public T createInvalid(String text) {
        return null;
    }

    /** Shows the row (the item applies to the order); subclasses hide it when it does not. */
    public void checkVisibility() {
        setContainerVisible(true);
    }

    /** Id of the view that takes the focus while the list is open; Integer.MAX_VALUE for none. */
    public int hiddenFocusRequesterId() {
        return Integer.MAX_VALUE;
    }

    /** Opens the list of values; the one picked becomes the value (the user's change). */
    public void showDropDownDialog() {
        if (m_displayingDialog != null || m_provider.getActivity() == null) {
            return;
        }
        View root = container() != null ? container().getRootView() : null;
        View focus = root != null && hiddenFocusRequesterId() != Integer.MAX_VALUE ? root.findViewById(hiddenFocusRequesterId()) : null;
        if (focus != null) {
            focus.requestFocus();
        }
        final List<T> items = data();
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = BaseUtils.notNull(getString(items.get(i)));
        }
        AlertDialog.Builder builder = BaseUIUtil.createDialogBuilder(m_provider.getActivity());
        builder.setSingleChoiceItems(texts, items.indexOf(m_value), (dialog, which) -> {
            dialog.dismiss();
            T picked = items.get(which);
            if (!BaseUtils.equals(picked, m_value)) {
                setEditorValue(picked);
                onUserChange(picked);
                applyRowLabelInvalidDecoration();
            }
        });
        m_displayingDialog = builder.create();
        m_displayingDialog.setCanceledOnTouchOutside(true);
        m_displayingDialog.setOnDismissListener(d -> m_displayingDialog = null);
        m_displayingDialog.show();
    }

    /** The list shown now; null when none. */
    public AlertDialog displayingDialog() {
        return m_displayingDialog;
    }

    @Override
    public void dismissDialog() {
        if (m_displayingDialog != null) {
            m_displayingDialog.dismiss();
            m_displayingDialog = null;
        }
    }

    @Override
    public void destroy() {
        dismissDialog();
        super.destroy();
    }
}
