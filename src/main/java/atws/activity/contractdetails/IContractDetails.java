/*
 * Abstracts the contract details host: context, activity launching, child navigation,
 * read-only/read-write switching, subscription key creation and the activity state mask.
 */
package atws.activity.contractdetails;

import android.content.Context;
import android.content.Intent;

import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.RoRwSwitchLogic;

public interface IContractDetails {

    void childNavigation(boolean b);

    RoRwSwitchLogic roRwSwitchLogic();

    Context getContext();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    BaseSubscription.SubscriptionKey createSubscriptionKey();

    ActivityStateMask states();
}
