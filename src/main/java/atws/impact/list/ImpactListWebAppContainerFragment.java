/*
 * Container fragment for the impact list. It creates an ImpactListWebAppFragment as its child and
 * hands it this container's own arguments, so both see the same launch parameters.
 */
package atws.impact.list;

import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensWebAppFragment;
import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensWebAppSubscription;
import atws.impact.lens.imp.ImpactImpLensContainerFragment;

public final class ImpactListWebAppContainerFragment extends ImpactImpLensContainerFragment {
    @Override
    public ImpLensWebAppFragment<ImpLensWebAppSubscription> createChildWebAppFragment() {
        ImpactListWebAppFragment webAppFragment = new ImpactListWebAppFragment();
        webAppFragment.setArguments(getArguments());
        return webAppFragment;
    }
}
