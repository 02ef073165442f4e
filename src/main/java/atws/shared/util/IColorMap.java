/*
 * Index-keyed color cache; lookups return a boxed Integer color.
 */
package atws.shared.util;

public interface IColorMap {
    Integer getColorFromCache(int index);

    void saveColorToCache(int index, int color);
}
