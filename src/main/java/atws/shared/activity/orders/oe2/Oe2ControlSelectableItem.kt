package atws.shared.activity.orders.oe2

/**
 * A choice of an OE2 editor list (order type, time in force): its title, the string resource of
 * its description and its icon.
 */
interface Oe2ControlSelectableItem {
    val title: String
    val descriptionResource: Int
    val iconResource: Int
}
