/*
 * Activity hosting the carbon offsets web app in one container fragment, which receives the
 * launching intent's extras as arguments; the header FYI button is shown only when those extras
 * mark the web-app root.
 */
package atws.impact.carbonoffsets;

import atws.impact.webdrv.ImpactBaseWebAccountSelectorAwareActivity;

/**
 * Carbon applet activity. Uses fragment based navigation within the activity.
 */
public final class CarbonOffsetsWebAppActivity extends ImpactBaseWebAccountSelectorAwareActivity<CarbonOffsetsContainerFragment> {

    @Override
    public CarbonOffsetsContainerFragment createFragment() {
        CarbonOffsetsContainerFragment f = new CarbonOffsetsContainerFragment();
        f.setArguments(getIntent().getExtras());
        return f;
    }

    @Override
    public boolean showHeaderFyiButton() {
        return CarbonOffsetsContainerFragment.Companion.isWebAppRoot(getIntent().getExtras());
    }

    @Override
    public String screenNameForFeedback() {
        return "Carbon Offsets";
    }
}
