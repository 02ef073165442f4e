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
    private final RowLabel m_rowLabel;
    private boolean m_shouldHighlightLabel;

    public OrderParamUiHolder(AOrderParamItem item, OrderParamUiResParams params) {
        m_item = item;
        m_container = params.container();
        m_rowLabel = new RowLabel(params.rowLabelId() != 0 ? (TextView) m_container.findViewById(params.rowLabelId()) : null);
    }

    /** The item the row shows. */
    public AOrderParamItem orderParam() {
        return m_item;
    }

    /** The row's editor view (the row itself when it has no separate editor). */
    public View editor() {
        return m_item.editor();
    }

    /** The text naming the row. */
    public RowLabel rowLabel() {
        return m_rowLabel;
    }

    /** Hands the focus on to the row's editor; rows without a text editor keep none. */
    public void forwardFocus() {
    }

    /** True when the row's +/- steppers are hidden whatever the row's state; rows without steppers say false. */
    public boolean forceHideStepperControls() {
        return false;
    }

    /** True while the row's label is highlighted (the item asks the user's attention). */
    public boolean shouldHighlightLabel() {
        return m_shouldHighlightLabel;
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
        if (editor() instanceof TextView) {
            ((TextView) editor()).setText(text);
        }
    }

    /** The holder's part of the item's label mode (a row hidden as autofilled) and of its label's highlight. */
    public void processLabel(boolean isLabel, boolean shouldHighlightLabel) {
        m_shouldHighlightLabel = shouldHighlightLabel;
    }

    public View container() {
        return m_container;
    }

    public void setContainerVisible(boolean visible) {
        m_container.setVisibility(visible ? View.VISIBLE : View.GONE);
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

    /** The text naming a row; a row without one takes its calls and shows nothing. */
    public static class RowLabel {
        private final TextView m_view;

        public RowLabel(TextView view) {
            m_view = view;
        }

        public void setText(CharSequence text) {
            if (m_view != null) {
                m_view.setText(text);
            }
        }

        public CharSequence getText() {
            return m_view != null ? m_view.getText() : "";
        }

        public void setOnClickListenerIfPossible(View.OnClickListener listener) {
            if (m_view != null) {
                m_view.setOnClickListener(listener);
            }
        }
    }

    /** Frees what the holder holds: its views' listeners. */
    public void destroy() {
        m_container.setOnClickListener(null);
    }
}
