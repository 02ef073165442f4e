/*
 * Concrete notification activity: the intent extras become the fragment's arguments, the nav
 * button acts as back, and FYI updates refresh the tabs.
 */
package atws.activity.fyi;

import android.view.View;

import atws.app.R;

public final class NotificationActivity extends BaseNotificationActivity<NotificationFragment> {

    @Override
    public void onNavMenuClick(View v) {
        onBackPressed();
    }

    @Override
    public NotificationFragment createFragment() {
        NotificationFragment f = new NotificationFragment();
        // Extras such as the notification mode and FYI log id reach the fragment as its arguments.
        f.setArguments(getIntent().getExtras());
        return f;
    }

    @Override
    public void onFyisUpdated() {
        super.onFyisUpdated();
        updateTabs();
    }

    private void updateTabs() {
        NotificationFragment fragment = fragment();
        if (fragment != null) {
            fragment.updateTabs();
        }
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_fyi;
    }

}
