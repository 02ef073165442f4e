package atws.activity.base;

import control.AllowedFeatures;

/**
 * Trait whether 'Feedback' is supported
 *
 * {@link #allowFeedback()} delegating logic to {@link AllowedFeatures#allowFeedback()}
 */
public interface IFeedbackProvider {
    /**
     * Default defers to the global feature switch; implementers may override it per screen.
     */
    default boolean allowFeedback() {
        return AllowedFeatures.allowFeedback();
    }
}
