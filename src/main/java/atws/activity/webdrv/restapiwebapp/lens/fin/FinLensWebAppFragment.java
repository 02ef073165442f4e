/*
 * Fragment for the Fin lens web app, built on the impact lens fragment so it keeps that class's
 * back handling, privacy mode and settings refresh. It changes only the static factory, the title
 * and the subscription it creates, which binds the current account from Control.
 */
package atws.activity.webdrv.restapiwebapp.lens.fin;

import android.os.Bundle;

import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensWebAppFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.web.RestWebAppDataHolder;

import control.AllowedFeatures;
import control.Control;

public class FinLensWebAppFragment extends ImpLensWebAppFragment<FinLensWebAppSubscription> {


    public static FinLensWebAppFragment getFinLensFragmentInstance(Bundle params) {
        FinLensWebAppFragment frag = new FinLensWebAppFragment();
        frag.setArguments(params);
        return frag;
    }

    @Override
    public String loggerName() {
        return "FinLensWebAppFragment";
    }

    @Override
    public String getTitle() {
        // Impact builds show no title text here; other builds show the localized Fin lens string.
        if (AllowedFeatures.impactBuild()) {
            return "";
        } else {
            return L.getString(R.string.FIN_LENS);
        }
    }

    @Override
    public FinLensWebAppSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey subsKey, RestWebAppDataHolder webAppDataHolder) {
        return new FinLensWebAppSubscription(subsKey, webAppDataHolder, Control.instance().account());
    }
}
