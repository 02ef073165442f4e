/*
 * Startup screen that shows a StartupFragment over the load-screen window background.
 */
package atws.activity.image;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import atws.app.R;

public class StartupActivity extends BaseStartupActivity {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        // Set after the base onCreate, so it replaces any background the base setup applied.
        setWindowBackground( R.drawable.loadscreen );
    }

    @Override
    public Fragment createFragment() {
        return new StartupFragment();
    }
}
