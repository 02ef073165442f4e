package atws.shared.activity.combo;

/**
 * Resolves a theme color attribute (R.attr.x) to a color value for option chain cells.
 */
public interface IColorProvider {
    int provideColor(int attrId);
}
