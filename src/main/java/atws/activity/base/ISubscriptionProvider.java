package atws.activity.base;

import atws.shared.activity.base.BaseSubscription;

/**
 * Callers may get null and must check before using the result.
 */
public interface ISubscriptionProvider {
    /**
     * This interface should abstract cross-activities/fragment search and avoid instanceof castings on caller side:
     * @return A subscription object which provides BaseSubscription specific type of data, or null if the current UI element doesn't provide data
     */
    BaseSubscription getSubscription();
}
