package atws.shared.activity.orders;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import atws.shared.R;
import atws.shared.activity.wheeleditor.IntegerWheelEditorDialogForDropDown;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import control.Record;

import atws.shared.activity.ibbot.IBBotHelper;

import orders.OrderRulesResponse;

import java.util.List;

/**
 * Order parameter picked from a list: a click on the drop down control opens the list of the
 * allowed values (data), the current one checked (a ButtonBaseSpinner the item controls); the
 * value picked is the user's change.
 * <p>
 * Ids (looked up in the root view): spinnerId the drop down control (shows the value), valueId the
 * text shown in label (read-only) mode, labelId the caption of the row.
 */
public abstract class OrderParamItemDropDown<T> extends AOrderParamItem<T> implements ButtonBaseSpinner.IButtonBaseSpinnerController {
    /** Gap (px) between a drop down list and the right edge of the screen content. */
    public static final int DIALOG_X_GAP = IntegerWheelEditorDialogForDropDown.DIALOG_X_GAP;
    /** Narrowest a drop down list gets (px). */
    public static final int DROP_DOWN_ITEM_MIN_WIDTH = L.getDimensionPixels(R.dimen.order_entry_drop_down_item_min_width);

    private final IActivityAndContentViewProvider m_provider;
    private final TextView m_caption;
    private final ButtonBaseSpinner m_spinner;
    private ArrayAdapter m_adapter;
    private List m_adapterData;
    private T m_value;
    private Record m_record;
    private BaseOrderEntryDataHolder.OrderTypeDropDownMode m_orderTypeDropDownMode = BaseOrderEntryDataHolder.OrderTypeDropDownMode.BASIC;

    public OrderParamItemDropDown(IActivityAndContentViewProvider provider, List data, View root, int spinnerId, int valueId, int labelId,
                                  OrderChangeCallback callback) {
        super(provider.getActivity(), data, root, spinnerId, valueId, callback);
        m_provider = provider;
        View caption = root != null && labelId != 0 && labelId != Integer.MAX_VALUE ? root.findViewById(labelId) : null;
        m_caption = caption instanceof TextView ? (TextView) caption : null;
        m_spinner = new ButtonBaseSpinner(this) {
            @Override
            public void onSpinnerSelected(Object oldSelection, Object item) {
                m_value = (T) item;
                if (label() instanceof TextView) {
                    ((TextView) label()).setText(getDisplayString(item));
                }
                onUserChange(item);
                applyRowLabelInvalidDecoration();
            }

            @Override
            public void showDropDownDialog(Activity activity, View anchorView) {
                View root = container() != null ? container().getRootView() : null;
                View focus = root != null && hiddenFocusRequesterId() != Integer.MAX_VALUE ? root.findViewById(hiddenFocusRequesterId()) : null;
                if (focus != null) {
                    focus.requestFocus();
                }
                super.showDropDownDialog(activity, anchorView);
            }
        };
        m_spinner.spinnerInit();
        if (spinnerLabel() == null && editor() != null) {
            m_spinner.registerForClick(editor());
        }
    }

    public IActivityAndContentViewProvider provider() {
        return m_provider;
    }

    public TextView caption() {
        return m_caption;
    }

    public ButtonBaseSpinner spinner() {
        return m_spinner;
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
        m_spinner.setSelectedItem(value);
        if (label() instanceof TextView) {
            ((TextView) label()).setText(getDisplayString(value));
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
        if (m_spinner.displayingDialog() == null && m_provider.getActivity() != null && editor() != null) {
            m_spinner.showDropDownDialog(m_provider.getActivity(), editor());
        }
    }

    /** The list shown now; null when none. */
    public AlertDialog displayingDialog() {
        return (AlertDialog) m_spinner.displayingDialog();
    }

    @Override
    public void dismissDialog() {
        m_spinner.dismissDialog();
    }

    @Override
    public void destroy() {
        dismissDialog();
        super.destroy();
    }

    // ------------------------------------------------------------------ the spinner's controller

    @Override
    public Activity activity() {
        return m_provider.getActivity();
    }

    @Override
    public View dropDownButton() {
        return editor();
    }

    @Override
    public View outerContentView() {
        return m_provider.contentView();
    }

    @Override
    public TextView spinnerLabel() {
        return editor() instanceof TextView ? (TextView) editor() : null;
    }

    /** The list's rows: the values (data) in a single-choice list. */
    @Override
    public ArrayAdapter adapter() {
        if (m_adapter == null || m_adapterData != data()) {
            m_adapterData = data();
            m_adapter = new ButtonBaseSpinner.DropDownAdapter(m_provider.getActivity(), android.R.layout.simple_list_item_single_choice,
                    m_adapterData, m_spinner);
        }
        return m_adapter;
    }

    @Override
    public boolean changed() {
        return changedByUser();
    }

    @Override
    public String getDisplayString(Object obj) {
        return obj == null ? "" : BaseUtils.notNull(getString((T) obj));
    }

    @Override
    public Rect labelExtendRect() {
        return null;
    }

    @Override
    public float getRowWidth(TextPaint paint, Object item) {
        return paint.measureText(getDisplayString(item));
    }

    @Override
    public void switchOrderTypeDropDownMode(BaseOrderEntryDataHolder.OrderTypeDropDownMode mode) {
        m_orderTypeDropDownMode = mode;
    }

    public BaseOrderEntryDataHolder.OrderTypeDropDownMode orderTypeDropDownMode() {
        return m_orderTypeDropDownMode;
    }

    @Override
    public void openIBotActivity() {
        Activity activity = m_provider.getActivity();
        if (activity != null) {
            IBBotHelper.openIBotActivity(activity, "orderType", m_record, null);
        }
    }

    @Override
    public String getOrderPresetName() {
        OrderRulesResponse rules = orderRules();
        return rules != null && rules.orderPresets() != null ? rules.orderPresets().name() : null;
    }

    @Override
    public void openPresetEditor() {
        if (m_provider instanceof IBaseOrderEditProvider) {
            ((IBaseOrderEditProvider) m_provider).openTradingSettingsActivity(false);
        }
    }

    @Override
    public void openDecisionMakerEditor() {
        if (m_provider instanceof IBaseOrderEditProvider) {
            ((IBaseOrderEditProvider) m_provider).openTradingSettingsOnDecisionMakerPage();
        }
    }
}
