package atws.impact.list;

import atws.impact.webdrv.ImpactBaseWebAccountSelectorAwareActivity;

/**
 * A list web app of the impact app (ImpactListWebAppContainerFragment) with the toolbar account
 * chooser; the intent extras become the fragment's arguments.
 */
public class ImpactListWebappActivity extends ImpactBaseWebAccountSelectorAwareActivity<ImpactListWebAppContainerFragment> {
    @Override
    public ImpactListWebAppContainerFragment createFragment() {
        ImpactListWebAppContainerFragment fragment = new ImpactListWebAppContainerFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
