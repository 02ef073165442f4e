package atws.activity.base;

import utils.Optional;

/**
 * Both defaults leave back handling unchanged, so implementers override only what they need.
 */
public interface IWebAppBackButtonProcessor {
    /**
     * Back button pressed should be handled in some special way.
     *
     * @return Optional.empty() if back button event should be processed as is. Otherwise Optional.value should be Runnable
     * which performs some non standard back button event processing.
     */
    default Optional backPressAction() {
        return Optional.empty();
    }

    default void finishWebAppActivity() {
        // Empty
    }
}
