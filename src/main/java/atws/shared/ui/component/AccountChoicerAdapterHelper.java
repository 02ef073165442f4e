package atws.shared.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import account.Account;

import atws.shared.R;

import com.connection.util.BaseUtils;

/**
 * Paints the drop-down rows of account choosers: the account's display name (its alias, else its
 * code) in the main text, and the code or allocation id in the extra text when it differs from
 * the name. In privacy mode the code is masked.
 */
public class AccountChoicerAdapterHelper {
    private final Activity m_activity;

    public AccountChoicerAdapterHelper(Activity activity) {
        m_activity = activity;
    }

    public void paintDropDownView(View row, Account account) {
        if (row == null || account == null) {
            return;
        }
        boolean privacy = m_activity instanceof IPrivacyModeHolder && ((IPrivacyModeHolder) m_activity).privacyMode();
        String name = account.displayName();
        String id = account.accountOrAllocId();
        boolean nameIsId = BaseUtils.equals(name, id);

        TextView main = row.findViewById(R.id.custom_combo_text);
        if (main != null) {
            CharSequence text = nameIsId && privacy ? PrivacyDisplayMode.MASK.format(name) : name;
            main.setText(text);
        }
        TextView extra = row.findViewById(R.id.extra_text);
        if (extra != null) {
            if (nameIsId || BaseUtils.isNull(id)) {
                extra.setVisibility(View.GONE);
            } else {
                extra.setVisibility(View.VISIBLE);
                extra.setText(privacy ? PrivacyDisplayMode.MASK.format(id) : id);
            }
        }
    }
}
