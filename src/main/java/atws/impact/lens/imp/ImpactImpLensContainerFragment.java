package atws.impact.lens.imp;

import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensWebAppFragment;
import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensWebAppSubscription;
import atws.impact.lens.ImpactContainerForWebAppWithAccountSelector;

/**
 * The impact lens web app in the impact app, with the toolbar account chooser; the web app gets
 * the container's arguments.
 */
public class ImpactImpLensContainerFragment extends ImpactContainerForWebAppWithAccountSelector<ImpLensWebAppFragment<ImpLensWebAppSubscription>> {

    @Override
    public ImpLensWebAppFragment<ImpLensWebAppSubscription> createChildWebAppFragment() {
        return ImpLensWebAppFragment.getImpDashFragmentInstance(getArguments());
    }

    @Override
    public String loggerName() {
        return "ImpactImpLensContainerFragment";
    }
}
