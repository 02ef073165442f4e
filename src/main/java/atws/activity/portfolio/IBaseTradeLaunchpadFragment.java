/*
 * Fragment side of BaseTradeLaunchpadSubscription: gives the counter callback when bound,
 * refreshes recurring-investment data and receives record updates.
 */
package atws.activity.portfolio;

import atws.activity.base.IBaseFragment;
import atws.shared.md.IRecordListenable;

public interface IBaseTradeLaunchpadFragment extends IBaseFragment, IRecordListenable {
    BaseTradeLaunchpadSubscription.ICounterCallback getCounterCallback();

    void updateRecurringInvestmentData();

}
