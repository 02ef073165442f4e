package atws.activity.orders.oca;

/**
 * Has no members yet; it only groups OCA rules under one type.
 */
public abstract class OneCancelsAnotherRules {
}
