/*
 * Contract for objects that accept a SymbolFilter with a flag and return a boolean result.
 */
package atws.activity.trades;

import amc.datamodel.orders.SymbolFilter;

public interface IFilterable {
    boolean setFilter(SymbolFilter filter, boolean flag);
}
