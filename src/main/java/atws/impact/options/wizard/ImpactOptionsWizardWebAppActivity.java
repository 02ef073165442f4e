/*
 * Impact build's option wizard web app activity; its static helper builds the start intent for a
 * contract's conidex through the base class's startIntent.
 */
package atws.impact.options.wizard;

import android.content.Context;
import android.content.Intent;

import atws.activity.optionwizard.TwsOptionWizardWebAppActivity;

/**
 * Option wizard web app of the impact build.
 */
public class ImpactOptionsWizardWebAppActivity extends TwsOptionWizardWebAppActivity {

    public static Intent getStartActivityIntent(Context context, String conidex) {
        return startIntent(context, ImpactOptionsWizardWebAppActivity.class, conidex);
    }
}
