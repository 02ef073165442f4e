/*
 * Activity for choosing a scanner type. It reuses the scanners_list layout and drives it through
 * SelectScannerTypeActLogic, which is kept in a field. When the filter step returns RESULT_OK, the
 * activity forwards that Intent as its own result and finishes, passing the selection back toward
 * SelectInstrumentActivity.
 */
package atws.activity.scanners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.scanners.ISelectScannerTypeProvider;
import atws.shared.activity.scanners.SelectScannerTypeActLogic;
import atws.shared.util.ActivityRequestCodes;

public class SelectScannerTypeActivity extends BaseActivity implements ISelectScannerTypeProvider {

    private SelectScannerTypeActLogic m_logic;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // The layout is set first because the toolbar lookup and the logic's init both search
        // views inside it.
        setContentView(R.layout.scanners_list);

        getTwsToolbar().getNavigationView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        m_logic = new SelectScannerTypeActLogic();
        m_logic.init(this, getWindow().getDecorView());
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ActivityRequestCodes.REQUEST_SCANNER_FILTER:
                if (resultCode == RESULT_OK) {
                    // The filter step's Intent is passed on unchanged as this activity's result.
                    setResult(RESULT_OK, data);
                    finish();
                    // The early return skips the base handler once the activity is finishing.
                    return;
                }

                break;
        }
        // Reached for other request codes and for non-OK filter results.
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

}
