/*
 * Supplies a quantity-style UI holder for the amount editor, adding nothing beyond the inherited
 * ImpactBaseQtyUiHolder behavior.
 */
package atws.impact.orders.params

import atws.shared.activity.orders.OrderParamUiResParams
import atws.shared.activity.orders.oe2.Oe2EditorType

class ImpactAmountUiHolder(
    editorType: Oe2EditorType,
    orderParamItem: ImpactBaseOrderParamItem,
    params: OrderParamUiResParams?
) : ImpactBaseQtyUiHolder(editorType, orderParamItem, params)
