package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Holds the views of an order parameter item's row and shows the item's value in them.
 */
public class OrderParamUiHolder {
    private final AOrderParamItem m_item;
    private final View m_container;
    private InlineControl m_inlineControl;

    public OrderParamUiHolder(AOrderParamItem item, OrderParamUiResParams params) {
        m_item = item;
        m_container = params.container();
    }

    /** Sets the row up once the item holds the holder: its inline control (drop-down), if any. */
    public void init() {
        m_inlineControl = createInlineControl();
    }

    /** The row's inline control (drop-down); null for rows without one. */
    public InlineControl createInlineControl() {
        return null;
    }

    public InlineControl inlineControl() {
        return m_inlineControl;
    }

    /** A hidden view that takes the focus off the row's editor; null for rows without one. */
    public View hiddenFocusRequester() {
        return null;
    }

    /** Shows the value's text in the row's editor, when the editor is a text. */
    public void updateEditor(String text) {
        if (m_item.editor() instanceof TextView) {
            ((TextView) m_item.editor()).setText(text);
        }
    }

    /** The holder's part of the item's label mode (a row hidden as autofilled); nothing for plain rows. */
    public void processLabel(boolean hiddenDueAutofill, boolean noAutoFill) {
    }

    public View container() {
        return m_container;
    }

    /** Shows the value without taking it as the user's change (no callback). */
    public void setEditorValueSilently(Object value) {
        m_item.setValue(value);
    }

    /** The inline control's link to the row: the screen's activity, the row as its button. */
    public static class InlineControlController implements InlineControl.IInlineControlController {
        private final OrderParamUiHolder m_holder;

        public InlineControlController(OrderParamUiHolder holder) {
            m_holder = holder;
        }

        @Override
        public Activity activity() {
            return m_holder.m_item.activity();
        }

        @Override
        public View dropDownButton() {
            return m_holder.container();
        }

        @Override
        public View outerContentView() {
            return m_holder.container().getRootView();
        }
    }

    /** Frees what the holder holds: its views' listeners. */
    public void destroy() {
        m_container.setOnClickListener(null);
    }
}
