package atws.shared.interfaces;

import atws.shared.columnchooser.FixFieldDataProviderParams;

/**
 * Provides FIX data for the given FIX field.
 */
public interface IFixFieldDataProvider {
    /**
     * Returns FIX representation of the data associated with the fieldIdentity.
     */
    String getFixValue(int fixFieldIdentifier, FixFieldDataProviderParams params);

    /**
     * Returns the value of the data associated with the fieldIdentity used for sorting.
     */
    default String getFixValueForSort(int fixFieldIdentifier, FixFieldDataProviderParams params) {
        return getFixValue(fixFieldIdentifier, params);
    }
}
