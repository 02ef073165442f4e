package atws.impact.webdrv.restapiwebapp.news2;

import atws.activity.base.BaseFragmentActivity;
import atws.activity.webdrv.restapiwebapp.news2.NewsFragment;

/**
 * The news web app in the impact app: as NewsFragment, with the toolbar fading in as the page
 * scrolls.
 */
public class ImpactNewsFragment extends NewsFragment {

    @Override
    public BaseFragmentActivity.ToolbarBehavior toolbarBehavior() {
        return BaseFragmentActivity.ToolbarBehavior.ALPHA;
    }

    @Override
    public String loggerName() {
        return "ImpactNewsFragment";
    }
}
