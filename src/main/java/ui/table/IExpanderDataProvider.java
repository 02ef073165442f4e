package ui.table;

/**
 * Data shown in the expanded part of a table row (chart, details). Owned by the row and cleaned up
 * when the row collapses.
 */
public interface IExpanderDataProvider {

    /** @return true when this provider was created for the given subscription key */
    boolean keyEquals(Object key);

    /** Releases resources (bitmaps etc.) held by the provider. */
    void cleanup();

    String toLongString();

    String keyString();
}
