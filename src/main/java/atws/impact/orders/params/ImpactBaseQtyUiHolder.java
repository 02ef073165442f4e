/*
 * Quantity-style editor holder that sends focus straight to its text editor and hides stepper
 * buttons when the order rules call for it. Pressing Enter in the editor moves on to the next
 * editor.
 */
package atws.impact.orders.params;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import atws.shared.activity.orders.OrderParamItemQty;
import atws.shared.activity.orders.OrderParamUiResParams;
import atws.shared.activity.orders.oe2.Oe2EditorType;

public abstract class ImpactBaseQtyUiHolder
        extends ImpactOrderParamUiHolder {

    public ImpactBaseQtyUiHolder(Oe2EditorType editorType, ImpactBaseOrderParamItem oParam, OrderParamUiResParams params) {
        super(editorType, oParam, params);
    }

    @Override
    public void forwardFocus() {
        editor().requestFocus();
    }

    @Override
    public boolean forceHideStepperControls() {
        // Stepper visibility follows the rules held by the action provider, not the item's own
        // rules.
        return OrderParamItemQty.hideStepperControls(orderActionProvider().orderRules());
    }

    @Override
    public void init() {
        super.init();

        EditText editText = (EditText) editor();

        // Enter is consumed only on key release, which asks the provider for the next editor;
        // every other key is left to default handling.
        editText.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                orderActionProvider().requestNextEditor();
                return true;
            }
            return false;
        });
    }
}
