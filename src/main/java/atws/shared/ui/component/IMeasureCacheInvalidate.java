package atws.shared.ui.component;

/**
 * Layout that caches its measurement. A child whose size changed without a layout request (e.g.
 * an icon shown or hidden) calls invalidateMeasureCache so the next pass measures again.
 */
public interface IMeasureCacheInvalidate {
    void invalidateMeasureCache();
}
