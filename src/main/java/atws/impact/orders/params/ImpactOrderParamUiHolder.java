package atws.impact.orders.params;

import android.view.View;

import atws.shared.activity.orders.OrderParamUiHolder;
import atws.shared.activity.orders.OrderParamUiResParams;
import atws.shared.activity.orders.oe2.IOe2OrderEditActionProvider;
import atws.shared.activity.orders.oe2.Oe2EditorType;

/**
 * The views of an impact order entry row; the row's OE2 editor type (null for rows without an
 * editor) and the entry that acts on it.
 */
public class ImpactOrderParamUiHolder extends OrderParamUiHolder {
    private final Oe2EditorType m_editorType;
    private IOe2OrderEditActionProvider m_orderActionProvider;

    public ImpactOrderParamUiHolder(Oe2EditorType editorType, ImpactBaseOrderParamItem item, OrderParamUiResParams params) {
        super(item, params);
        m_editorType = editorType;
    }

    /** The row's hidden focus taker, by the id its item names; null for none. */
    @Override
    public View hiddenFocusRequester() {
        int id = ((ImpactBaseOrderParamItem) orderParam()).hiddenFocusRequesterId();
        return id != 0 ? container().findViewById(id) : null;
    }

    public Oe2EditorType editorType() {
        return m_editorType;
    }

    public IOe2OrderEditActionProvider orderActionProvider() {
        return m_orderActionProvider;
    }

    public void orderActionProvider(IOe2OrderEditActionProvider orderActionProvider) {
        m_orderActionProvider = orderActionProvider;
    }
}
