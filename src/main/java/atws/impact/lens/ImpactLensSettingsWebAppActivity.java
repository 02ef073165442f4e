/*
 * Opens the Impact lens settings web app. getStartIntent packs the lens's settings relative URL,
 * settings title and code name into a RestWebAppDataHolder under a fixed extra key. createFragment
 * hands the intent's extras to the fragment as its arguments.
 */
package atws.impact.lens;

import android.content.Context;
import android.content.Intent;

import atws.activity.webdrv.restapiwebapp.lens.settings.BaseLensSettingsWebAppActivity;
import atws.shared.web.Lens;
import atws.shared.web.RestWebAppDataHolder;

public class ImpactLensSettingsWebAppActivity extends BaseLensSettingsWebAppActivity<ImpactLensSettingsWebAppFragment> {

    public static Intent getStartIntent(Context context, Lens lens) {
        Intent intent = new Intent(context, ImpactLensSettingsWebAppActivity.class);
        RestWebAppDataHolder restWebAppDataHolder = new RestWebAppDataHolder().
                relUrl(lens.settingsRelativeURL()).
                title(lens.settingsTitle()).
                lensCodeName(lens.codeName());
        // Because createFragment forwards all extras, this holder reaches the fragment's arguments
        // under the same key.
        intent.putExtra("atws.activity.webapp.url.data", restWebAppDataHolder);
        return intent;
    }

    @Override
    public ImpactLensSettingsWebAppFragment createFragment() {
        return ImpactLensSettingsWebAppFragment.getInstance(getIntent().getExtras());
    }
}
