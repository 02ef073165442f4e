package atws.shared.activity.alerts;

import android.view.View;

import atws.shared.activity.orders.AOrderParamItem;

import java.util.ArrayList;

/**
 * The "add condition" row of the alert editor. Its value is how the new condition binds to the
 * others ("a" and, "o" or); a click asks the provider to let the user choose the new condition.
 */
public class AlertNewConditionParamItem extends AOrderParamItem<String> {
    public static final String BIND_AND = "a";
    public static final String BIND_OR = "o";

    private final IAlertEditProvider m_provider;
    private String m_logicBind = BIND_AND;

    /**
     * @param data   the binds the user may choose from; empty for "and" only
     * @param holder the row
     */
    public AlertNewConditionParamItem(IAlertEditProvider provider, ArrayList data, View holder, int editId) {
        super(provider.getActivity(), data, holder, editId, Integer.MAX_VALUE, OrderChangeCallback.DUMMY_CALLBACK);
        m_provider = provider;
        if (holder != null) {
            holder.setOnClickListener(v -> {
                if (!labelMode()) {
                    m_provider.showConditionSelect(getValue());
                }
            });
        }
    }

    @Override
    public String getValue() {
        return m_logicBind;
    }

    @Override
    public void setEditorValue(Object value) {
        m_logicBind = value != null ? value.toString() : BIND_AND;
    }

    /** The row has no value of the alert: it starts again with "and". */
    @Override
    public void update(Object dataObject) {
        setValue(BIND_AND);
    }

    /** In label mode (a done alert) conditions can't be added: the row is hidden. */
    @Override
    public void setLabel(boolean labelMode) {
        super.setLabel(labelMode);
        setContainerVisible(!labelMode);
    }
}
