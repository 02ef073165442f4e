/*
 * Fragment for the lens settings screen that chooses its subscription by lens. The FIN lens gets
 * its own settings subscription, and every other result of getCurrentLens gets the impact lens
 * subscription.
 */
package atws.activity.webdrv.restapiwebapp.lens.settings;

import android.os.Bundle;

import atws.activity.webdrv.restapiwebapp.lens.fin.FinLensSettingsSubscription;
import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensSettingsWebAppSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.Lens;
import atws.shared.web.RestWebAppDataHolder;

public class LensSettingsWebAppFragment extends BaseLensSettingsWebAppFragment<BaseLensSettingsWebAppSubscription> {

    public static LensSettingsWebAppFragment getInstance(Bundle extras) {
        LensSettingsWebAppFragment f = new LensSettingsWebAppFragment();
        // The arguments are the intent extras, including the init data that getCurrentLens reads.
        f.setArguments(extras);
        return f;
    }

    @Override
    public BaseLensSettingsWebAppSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder holder) {
        if (getCurrentLens() == Lens.FIN) {
            return new FinLensSettingsSubscription(key, holder);
        }

        // Any lens other than FIN, including no lens found for the code name, ends up here.
        return new ImpLensSettingsWebAppSubscription(key, holder);
    }

    @Override
    public String loggerName() {
        // Fixed name used for this fragment's logging.
        return "LensSettingsWebAppFragment";
    }
}
