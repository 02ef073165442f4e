package atws.global.homepage;

import atws.impact.homepage.BaseImpactHomepageFragment;

/**
 * Homepage of the global trader build: the impact homepage.
 */
public class GTHomepageFragment extends BaseImpactHomepageFragment {
}
