package atws.impact.list;

import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensWebAppFragment;
import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensWebAppSubscription;
import atws.impact.lens.imp.ImpactImpLensContainerFragment;

/**
 * The impact list screen's content (ImpactListActivity): the list web app (ImpactListWebAppFragment)
 * with the toolbar account chooser; the web app gets the screen's arguments.
 */
public class ImpactListFragment extends ImpactImpLensContainerFragment {
    @Override
    public ImpLensWebAppFragment<ImpLensWebAppSubscription> createChildWebAppFragment() {
        ImpactListWebAppFragment webAppFragment = new ImpactListWebAppFragment();
        webAppFragment.setArguments(getArguments());
        return webAppFragment;
    }

    @Override
    public String loggerName() {
        return "ImpactListFragment";
    }
}
