/*
 * Launches the lens settings screen. The start intent packs the lens's relative settings URL,
 * settings title and code name into the web app init data, and the fragment is created from those
 * same extras.
 */
package atws.activity.webdrv.restapiwebapp.lens.settings;

import android.content.Context;
import android.content.Intent;

import atws.shared.web.Lens;
import atws.shared.web.RestWebAppDataHolder;

public class LensSettingsWebAppActivity extends BaseLensSettingsWebAppActivity<LensSettingsWebAppFragment> {

    public static Intent getStartIntent(Context context, Lens lens){
        Intent i = new Intent(context, LensSettingsWebAppActivity.class);
        // The fragment later reads the lens code name from this holder to choose its subscription
        // and fall back to the lens title.
        i.putExtra("atws.activity.webapp.url.data", new RestWebAppDataHolder()
                .relUrl(lens.settingsRelativeURL())
                .title(lens.settingsTitle())
                .lensCodeName(lens.codeName()));
        return i;
    }

    @Override
    public LensSettingsWebAppFragment createFragment() {
        return LensSettingsWebAppFragment.getInstance(getIntent().getExtras());
    }
}
