package atws.activity.changelog;

import android.os.Bundle;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;

/**
 * "What's new": lists the changes of the navigation menu (opened from the menu's banner).
 */
public class ChangelogActivity extends BaseActivity<BaseSubscription> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.changelog_activity);
        setTitle(L.getString(R.string.WHATS_NEW));
        TextView text = findViewById(R.id.changelog_text);
        text.setText(L.getString(R.string.NAV_MENU_CHANGELOG));
    }
}
