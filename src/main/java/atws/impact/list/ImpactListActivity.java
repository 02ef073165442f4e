/*
 * Hosts a single ImpactListFragment in a fullscreen, themed activity without the navigation menu.
 */
package atws.impact.list;

import android.os.Bundle;

import atws.activity.base.BaseSingleFragmentActivity;

public final class ImpactListActivity  extends BaseSingleFragmentActivity<ImpactListFragment> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // Fullscreen is requested before the parent's onCreateGuarded runs.
        setFeatureFullscreen();
        super.onCreateGuarded(savedInstanceState);
    }

    @Override
    public ImpactListFragment createFragment() {
        ImpactListFragment fragment = new ImpactListFragment();
        // The fragment receives as its arguments the same extras that launched the activity.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public boolean allowShowNavMenu() { return false; }

    @Override
    public boolean supportsTheming() { return true; }

    @Override
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean supportsWideScreen() { return true; }
}
