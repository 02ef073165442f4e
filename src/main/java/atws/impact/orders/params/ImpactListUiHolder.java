/*
 * Holder for list-type rows that opens the order-parameter editor dialog in place of an inline
 * drop-down. Clicks on the row container, spinner clicks and drop-down requests all go to
 * showImpactOrderParamEditUI. An optional drop-down label mirrors the editor text and is hidden
 * along with the label under autofill; the container then stops reacting to clicks. Enter on the
 * hidden focus view moves to the next editor.
 */
package atws.impact.orders.params;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import atws.shared.activity.orders.InlineControl;
import atws.shared.activity.orders.OrderParamUiHolder;
import atws.shared.activity.orders.OrderParamUiResParams;
import atws.shared.activity.orders.oe2.Oe2EditorType;
import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.ui.component.PrivacyModeTextView;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

public class ImpactListUiHolder extends ImpactOrderParamUiHolder {
    public final TextView m_dropDownLabel;

    public ImpactListUiHolder(Oe2EditorType tag, ImpactBaseOrderParamItem oParam, OrderParamUiResParams params) {
        super(tag, oParam, params);
        // The label is looked up only when the params give an id; its privacy display mode is set
        // to normal when the params disable privacy-mode support.
        m_dropDownLabel = BaseUtils.isNull(params.dropDownLabelId()) ? null : (TextView) container().findViewById(params.dropDownLabelId());
        if (params.disablePrivacyModeSupport() && m_dropDownLabel instanceof PrivacyModeTextView) {
            ((PrivacyModeTextView) m_dropDownLabel).initPrivacyDisplayMode(PrivacyDisplayMode.NORMAL);
        }

    }

    @Override
    public void init() {
        super.init();

        // A click anywhere on the row goes to the inline control created below, which opens the
        // dialog.
        inlineControl().registerForClick(container());

        View hiddenFocusRequester = hiddenFocusRequester();
        if (hiddenFocusRequester != null) {
            ((hiddenFocusRequester)).setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    orderActionProvider().requestNextEditor();
                    return true;
                }
                return false;
            });
        }
    }

    public final void showImpactOrderParamEditUI() {
        // The provider only opens the dialog for this editor type if it is not already shown.
        orderActionProvider().showOrderParameterEditorDialogIfNotShown(editorType());
    }

    @Override
    public InlineControl createInlineControl() {
        OrderParamUiHolder.InlineControlController controller = new OrderParamUiHolder.InlineControlController(this);
        // Both inline-control entry points ignore their arguments and open the same dialog.
        return new InlineControl(controller) {
            @Override
            public void onSpinnerClick(int pos) {
                showImpactOrderParamEditUI();
            }

            @Override
            public void showDropDownDialog(Activity owner, View control) {
                showImpactOrderParamEditUI();
            }
        };
    }

    @Override
    public void updateEditor(String str) {
        super.updateEditor(str);
        if (m_dropDownLabel != null) {
            // The drop-down label always shows the same text as the editor.
            m_dropDownLabel.setText(str);
        }
    }

    @Override
    public void processLabel(boolean hiddenDueAutofill, boolean noAutoFill) {
        super.processLabel(hiddenDueAutofill, noAutoFill);
        if (m_dropDownLabel != null) {
            BaseUIUtil.visibleOrGone(m_dropDownLabel, !hiddenDueAutofill);
        }
        // Unregistering clicks keeps a row hidden by autofill from opening the dialog; registering
        // again restores it.
        if (hiddenDueAutofill) {
            inlineControl().unRegisterForClick(container());
        } else {
            inlineControl().registerForClick(container());
        }
    }
}
