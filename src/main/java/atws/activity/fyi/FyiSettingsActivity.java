package atws.activity.fyi;

import atws.activity.base.BaseSingleFragmentActivity;

/**
 * Hosts the FYI settings (which notification types the user gets).
 */
public class FyiSettingsActivity extends BaseSingleFragmentActivity<FyiSettingsFragment> {
    @Override
    public FyiSettingsFragment createFragment() {
        FyiSettingsFragment fragment = new FyiSettingsFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
