/*
 * Order entry UI holder for price fields; when focus is forwarded, it goes straight to its editor
 * view.
 */
package atws.impact.orders.params;

import atws.shared.activity.orders.OrderParamUiResParams;
import atws.shared.activity.orders.oe2.Oe2EditorType;

public class ImpactPriceUiHolder extends ImpactOrderParamUiHolder {

    public ImpactPriceUiHolder(Oe2EditorType type, ImpactBaseOrderParamItem item, OrderParamUiResParams params) {
        super(type, item, params);
    }

    public void forwardFocus() {
        editor().requestFocus();
    }
}
