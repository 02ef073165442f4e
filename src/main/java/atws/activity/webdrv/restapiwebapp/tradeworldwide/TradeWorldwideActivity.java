/*
 * Opens a REST web app screen whose fragment receives the launching intent's extras as its
 * arguments. The start intent carries a no_collapse flag, the toolbar shows a back arrow, theming
 * is enabled and telemetry is tagged as the trade-worldwide component.
 */
package atws.activity.webdrv.restapiwebapp.tradeworldwide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.shared.ui.TwsToolbar;

import telemetry.TelemetryAppComponent;

public class TradeWorldwideActivity extends RestWebAppActivity<TradeWorldwideFragment> {

    public static Intent getStartIntent(Context activity) {
        Intent intent = new Intent(activity, TradeWorldwideActivity.class);
        intent.putExtra("no_collapse", "true");
        return intent;
    }

    @Override
    public TradeWorldwideFragment createFragment() {
        TradeWorldwideFragment tradeWorldwide = new TradeWorldwideFragment();
        // Passing all intent extras through means no_collapse, and any other extra the caller
        // added, reach the fragment as arguments.
        tradeWorldwide.setArguments(getIntent().getExtras());
        return tradeWorldwide;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        setNavigationType(TwsToolbar.NavDefaultDrawable.BACK);
    }

    @Override
    public TelemetryAppComponent getTelemetryAppComponent() {
        return TelemetryAppComponent.TradeWorldwide;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
