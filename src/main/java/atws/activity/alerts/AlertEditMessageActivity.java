/*
 * Transparent screen for editing an alert's text message. Setup, dialog creation and key handling
 * go to AlertEditMessageActLogic first. The base activity takes over only when the logic returns a
 * null dialog or reports the key as unhandled.
 */
package atws.activity.alerts;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.alerts.AlertEditMessageActLogic;
import atws.shared.activity.alerts.IAlertEditMessageProvider;

public class AlertEditMessageActivity extends BaseActivity implements IAlertEditMessageProvider {
    private AlertEditMessageActLogic m_logic;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.alert_text_message_editor_all);
        m_logic = new AlertEditMessageActLogic(this);
        m_logic.init();

        // Toolbar navigation goes through the logic's back handling and does not fall back to the
        // base activity.
        getTwsToolbar().getNavigationView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_logic.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
    }

    public Dialog onCreateDialog(int id) {
        Dialog dialog = m_logic.onCreateDialog(id);
        return dialog == null ? super.onCreateDialog(id) : dialog;
    }

    /**
     * Marks the screen as transparent, so the screen beneath it can show through.
     */
    public boolean isTransparent() {
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = m_logic.onKeyDown(keyCode, event);
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Exposes showDialog to the logic through the provider interface.
     */
    public void showTheDialog(int dialogCode) {
        showDialog(dialogCode);
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }
}
