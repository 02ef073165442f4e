package control;

/**
 * Told when the allowed features change.
 */
public interface IFeaturesListener {
    /**
     * @param allowedFeatures the features
     * @param changed         true when a flag got a new value
     */
    void update(AllowedFeatures allowedFeatures, boolean changed);

    /**
     * The features went back to their defaults (e.g. at logout).
     */
    default void cleaned() {
    }
}
