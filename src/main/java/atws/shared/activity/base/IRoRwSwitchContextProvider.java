package atws.shared.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A screen (activity or fragment) that can ask for the switch from read-only to read-write mode:
 * it gives the {@link RoRwSwitchLogic} its activity, visibility and subscription key (the key's
 * class part names the originator of a switch request), and builds the intents that the logic
 * replays after the switch (see {@link RoRwSwitchLogic#onRoRwUpgrade(Activity, Intent)}).
 */
public interface IRoRwSwitchContextProvider {

    Activity getActivity();

    ActivityStateMask states();

    BaseSubscription.SubscriptionKey createSubscriptionKey();

    RoRwSwitchLogic roRwSwitchLogic();

    /**
     * The intent that, once in read-write mode, starts activityClass with extras and flags (for a
     * result when startForResult is not null); modeSwitchBundle's entries travel with the request.
     */
    static Intent prepareIntentToStartActivity(Class<?> activityClass, Bundle extras, String originator, int flags,
                                               Integer startForResult, Bundle modeSwitchBundle) {
        Intent intent = upgradeIntent(originator);
        if (modeSwitchBundle != null) {
            intent.putExtras(modeSwitchBundle);
        }
        intent.putExtra("atws.base.RO_RW.activityclass", activityClass.getName());
        if (extras != null) {
            intent.putExtra("atws.base.RO_RW.activitybundle", extras);
        }
        if (startForResult != null) {
            intent.putExtra("atws.base.RO_RW.startForResultCode", startForResult.intValue());
        }
        intent.setFlags(flags);
        return intent;
    }

    /**
     * The intent that, once in read-write mode, shows dialog dialogId on the originator's screen.
     */
    static Intent prepareIntentToShowDialog(String originator, int dialogId) {
        Intent intent = upgradeIntent(originator);
        intent.putExtra("atws.base.RO_RW.dialogId", dialogId);
        return intent;
    }

    private static Intent upgradeIntent(String originator) {
        Intent intent = new Intent("atws.RO_RW_UPGRADE_ACTION");
        intent.putExtra("atws.base.RO_RW.originator", originator);
        return intent;
    }
}
