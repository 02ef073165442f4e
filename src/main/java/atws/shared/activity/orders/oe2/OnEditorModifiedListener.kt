package atws.shared.activity.orders.oe2

import orders.OrderRulesResponse

/** Hears an OE2 editor's changes; gives the editors the order rules their values follow. */
interface OnEditorModifiedListener {
    fun provideOrderRule(): OrderRulesResponse?
}
