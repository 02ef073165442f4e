/*
 * Lets a column holder receive a color provider and fix-field data provider parameters.
 */
package atws.shared.columnchooser;

import atws.shared.activity.combo.IColorProvider;

public interface IWebAppColumnHolder {
    void colorProvider(final IColorProvider provider);

    void fixFieldDataProviderParams(final FixFieldDataProviderParams params);
}
