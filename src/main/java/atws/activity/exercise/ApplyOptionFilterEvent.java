/*
 * Empty final class with no fields or methods; an instance carries only its type.
 */
package atws.activity.exercise;

public final class ApplyOptionFilterEvent {
}
