/*
 * Final class with no fields or methods; only its type carries meaning.
 */
package atws.activity.portfolio;

public final class FilterTextChangedEvent {
}
