/*
 * Installs a shared notifier that, from any thread, looks up the current login subscription's
 * activity and, if it is the main login screen, re-runs its SSL setup on the UI thread.
 */
package atws.app;

import android.app.Activity;

import atws.activity.login.BaseMainLoginActivity;
import atws.shared.app.MiscUrlsProcessor;

public abstract class AMiscUrlsProcessor extends MiscUrlsProcessor {

    public static void init() {
        s_uiNotifier = new Runnable() {
            public void run() {
                final Activity activity = Client.instance().loginSubscription().activity();
                // instanceof is false for null, so nothing happens when no activity is attached.
                if (activity instanceof BaseMainLoginActivity) {
                    // Refresh the SSL setting shown on the login screen
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            ((BaseMainLoginActivity) activity).initUseSsl();
                        }
                    });
                }
            }
        };
    }
}
