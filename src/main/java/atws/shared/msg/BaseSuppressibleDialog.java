package atws.shared.msg;

import android.app.Activity;

import atws.shared.app.AppCompatBaseDialog;
import atws.shared.persistent.SharedPersistentStorage;

/**
 * Base of the "don't show again" dialogs: a dialog shown by an activity under an id, whose hidden
 * flag is kept in the shared storage.
 */
public abstract class BaseSuppressibleDialog extends AppCompatBaseDialog {
    protected final int m_id;
    protected final Activity m_activity;

    protected BaseSuppressibleDialog(Activity activity, int id) {
        super(activity);
        m_activity = activity;
        m_id = id;
        setOwnerActivity(activity);
    }

    /**
     * Storage of the hidden flags (kept for every user of the device).
     */
    public static SharedPersistentStorage getSharedStorage() {
        return SharedPersistentStorage.instance();
    }

    /**
     * Whether the user asked not to see this dialog again.
     */
    public abstract boolean isSuppressed();

    /**
     * What to do in place of showing the dialog when it is suppressed.
     */
    public abstract Runnable getDefaultAction();
}
