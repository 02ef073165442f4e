package atws.shared.activity.config;

import android.app.Activity;

import command.BaseOkFailCommand;

import messages.MessageProxy;

import notify.ClientSettings;

import utils.S;

/**
 * Hears the server's answer to a StatusMessage with client settings. On success the screen (when
 * still there) updates itself on the UI thread; a failure is logged.
 */
public abstract class StatusMessageProcessor extends BaseOkFailCommand {
    private final ClientSettings m_settings;
    private final String m_name;

    public StatusMessageProcessor(ClientSettings settings, String name) {
        m_settings = settings;
        m_name = name;
    }

    /** The screen to update, or null. */
    public abstract Activity activity();

    /** Shows the accepted settings. */
    public abstract void updateGUIifNeeded();

    public ClientSettings settings() {
        return m_settings;
    }

    @Override
    public void ok(MessageProxy message) {
        S.log("StatusMessageProcessor." + m_name + ": accepted " + m_settings);
        Activity activity = activity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateGUIifNeeded();
                }
            });
        }
    }

    @Override
    public void fail(String message) {
        S.err("StatusMessageProcessor." + m_name + ": " + m_settings + " failed: " + message);
    }
}
