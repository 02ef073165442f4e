package atws.activity.webdrv.restapiwebapp.faq;

import atws.activity.webdrv.restapiwebapp.RestWebAppScreenActivity;

/**
 * FAQ pages (see FAQUtils): the extras give the FAQ base URL, tag, title and display rules.
 */
public class FAQWebAppActivity extends RestWebAppScreenActivity {
    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }
}
