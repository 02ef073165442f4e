/*
 * Empty final class with no state or behavior; an instance carries meaning only through its type.
 */
package atws.activity.portfolio;

public final class UpdateSortEvent {
}
