/*
 * Hosts the news fragment: it builds the start intent carrying the web-app init data, requests
 * fullscreen when the display rules hide the toolbar, and picks the impact or standard fragment
 * from the build flag. Whether it opens as the navigation root decides the title layout and
 * isNavigationRoot.
 */
package atws.activity.webdrv.restapiwebapp.news2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.app.R;
import atws.impact.webdrv.restapiwebapp.news2.ImpactNewsFragment;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.BaseDisplayRule;
import atws.shared.web.RestWebAppDataHolder;

import control.AllowedFeatures;

public class NewsActivity extends RestWebAppActivity<BaseNewsFragment> {
    public static Intent getStartIntent(Context context, RestWebAppDataHolder newsDropDown) {
        Intent intent = new Intent(context, NewsActivity.class);
        // The init data travels as an intent extra; createFragment later passes the same extras to
        // the fragment as arguments.
        intent.putExtra("atws.activity.webapp.url.data", newsDropDown);
        return intent;
    }

    public void onCreateGuarded(Bundle savedInstanceState) {
        final RestWebAppDataHolder webAppInitData = WebHtmlUtil.webAppInitDataFromBundle(getIntent().getExtras());
        if (webAppInitData != null && BaseDisplayRule.isRulePresent(BaseDisplayRule.HIDE_TOOLBAR, webAppInitData.displayRules())) {
            // Requested before the parent's onCreate runs; missing init data or the absence of
            // HIDE_TOOLBAR keeps the normal window.
            setFeatureFullscreen();
        }
        super.onCreateGuarded(savedInstanceState);
    }

    public int customTitleLayoutId() {
        // The root uses the default title layout, otherwise the variant with a back button.
        return openInRoot() ? R.layout.window_title_default : R.layout.window_title_default_back;
    }

    public boolean isNavigationRoot() {
        return openInRoot();
    }

    public boolean showFeedbackButton() {
        return false;
    }

    public boolean enableImpactTradeLaunchpad() {
        return false;
    }

    /**
     * Impact builds get ImpactNewsFragment, every other build gets NewsFragment.
     */
    public BaseNewsFragment createFragment() {
        BaseNewsFragment newsFragment;
        if (AllowedFeatures.impactBuild()) {
            newsFragment = new ImpactNewsFragment();
        } else {
            newsFragment = new NewsFragment();
        }
        newsFragment.setArguments(getIntent().getExtras());
        return newsFragment;
    }

    public void onResumeGuarded() {
        super.onResumeGuarded();
        // The toolbar is refreshed on each resume, after the parent's resume logic.
        refreshToolbar();
    }
}
