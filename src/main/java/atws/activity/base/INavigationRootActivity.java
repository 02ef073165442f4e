/*
 * Marker type with no members; implementers are recognised by type alone.
 */
package atws.activity.base;

public interface INavigationRootActivity {
}
