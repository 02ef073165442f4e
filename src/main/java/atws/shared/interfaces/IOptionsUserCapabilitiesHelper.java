/*
 * Declares a single no-argument request that returns nothing to the caller.
 */
package atws.shared.interfaces;

public interface IOptionsUserCapabilitiesHelper {
    void requestOptionsPermissionsWithAccountSelectionIfNeeded();
}
