/*
 * Web app fragment for the impact list that supplies a fixed logger name and an empty title; all
 * other behaviour comes from the parent lens fragment.
 */
package atws.impact.list;

import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensWebAppFragment;
import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensWebAppSubscription;

public final class ImpactListWebAppFragment extends ImpLensWebAppFragment<ImpLensWebAppSubscription> {

    @Override
    public String loggerName() {
        return "ImpactListWebAppFragment";
    }

    @Override
    public String getTitle() {
        return "";
    }
}
