/*
 * Marker interface with no members; implementing it adds no required methods.
 */
package atws.shared.activity.main;

public interface IMainProvider {
}
