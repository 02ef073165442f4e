/*
 * Hosts QuotesSearchFragment as a secondary screen. The nav button acts as back, and the screen
 * has no tooltips, no search listener, no options menu and no navigation-root status. The fragment
 * receives the launching intent's extras as its arguments.
 */
package atws.activity.quotes;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import atws.app.R;

public class QuotesSearchActivity extends QuotesActivity {

    @Override
    public void onNavMenuClick(View v) {
        onBackPressed();
    }

    @Override
    public boolean supportsTooltips() {
        return false;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);

        final View label = findViewById(R.id.header_label);
        if (label != null) {
            // Clears the header label's background while keeping the label itself.
            label.setBackgroundDrawable(null);
        }
    }

    @Override
    public BaseRegularQuotesFragment createFragment() {
        QuotesSearchFragment fragment = new QuotesSearchFragment();
        // The intent extras become the fragment arguments, which the subscription's init reads to
        // build the page.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }

    @Override
    public View.OnClickListener getSearchClickListener() {
        return null;
    }

    @Override
    public boolean isNavigationRoot() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false tells Android not to display an options menu.
        return false;
    }
}
