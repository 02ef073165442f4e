/*
 * An empty marker type with no fields, so only its class carries meaning.
 */
package atws.activity.orders.orderconditions;

public final class ShowStandaloneLteTimeConditionErrorEvent {
}
