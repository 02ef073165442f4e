package atws.activity.base;

/**
 * Screen that may offer the feedback button on its toolbar.
 */
public interface IFeedbackActivity extends IFeedbackProvider {
    /**
     * Whether the toolbar's feedback button shows; by default when feedback is allowed.
     */
    default boolean showFeedbackButton() {
        return allowFeedback();
    }

    /**
     * Name of the screen sent with the feedback.
     */
    default String screenNameForFeedback() {
        return getClass().getSimpleName();
    }
}
