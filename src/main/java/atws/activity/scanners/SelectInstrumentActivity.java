/*
 * Activity for choosing an instrument while building a scanner. It reuses the scanners_list layout
 * and gives its decor view to SelectInstrumentActLogic. When the scanner-type step returns
 * RESULT_OK, it passes that Intent back as its own result and finishes, chaining the choice back
 * to its caller.
 */
package atws.activity.scanners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.activity.scanners.ISelectInstrumentProvider;
import atws.shared.activity.scanners.SelectInstrumentActLogic;
import atws.shared.util.ActivityRequestCodes;

import control.AllowedFeatures;

public class SelectInstrumentActivity extends BaseActivity implements ISelectInstrumentProvider, IPageConfigurable {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // The layout must be set before the toolbar lookup and before the logic searches the decor
        // view.
        setContentView(R.layout.scanners_list);
        getTwsToolbar().getNavigationView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation button acts the same as the back button.
                onBackPressed();
            }
        });
        new SelectInstrumentActLogic().init(this, getWindow().getDecorView());
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ActivityRequestCodes.REQUEST_SCANNER_TYPE:
                if (resultCode == RESULT_OK) {
                    // The child's Intent is forwarded unchanged, so the caller receives the data
                    // the type step produced.
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
        // The base handler runs for every result, including after finish().
        super.onActivityResultGuarded(requestCode, resultCode, data);
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public boolean configItemsPresent() {
        // Config items are present only when the feedback feature is allowed.
        return AllowedFeatures.allowFeedback();
    }
}
