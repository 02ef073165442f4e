package atws.activity.fyi;

import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseSingleFragmentActivity;

/**
 * Hosts one notification fragment and routes activity events to it: new intents and startup
 * failures go to the fragment, and FYI updates refresh the toolbar navigation.
 */
public abstract class BaseNotificationActivity<T extends BaseNotificationFragment> extends BaseSingleFragmentActivity<T> {

    @Override
    public void finishedOnIncorrectStartup() {
        BaseNotificationFragment fragment = fragment();
        if (fragment != null) {
            fragment.finishedOnIncorrectStartup();
        } else {
            // With no fragment yet, the static variant still restarts the app for intents from a
            // system notification.
            BaseNotificationFragment.finishedOnIncorrectStartup(this);
        }
    }

    @Override
    public void onNewIntentGuarded(Intent intent) {
        BaseNotificationFragment fragment = fragment();
        if (fragment != null) {
            // New intent extras reach the list provider's updateArrived through the fragment.
            fragment.fyiUpdateArrived(intent.getExtras());
        }
    }

    @Override
    public void onFyisUpdated() {
        BaseActivity.updateToolbarNavigationView(this);
    }

    @Override
    public abstract T createFragment();

    @Override
    public boolean supportsWideScreen() {
        return true;
    }

    @Override
    public void dismissPageConfigurationDialog() {
        //no-op
    }

    @Override
    public boolean showHeaderFyiButton() {
        return false;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
