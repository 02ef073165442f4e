/*
 * Holds a key string bound to an ActivityRunnable, with a forced flag and optional description;
 * every shorter constructor delegates to the four-argument one, defaulting forced to false and
 * description to null.
 */
package atws.activity.base;

import android.app.Activity;

import utils.S;

public class PrivateKey {
    public final String m_key;
    public final PrivateHotKeyManager.ActivityRunnable m_task;
    public final boolean m_forced;
    /**
     * The only non-final field, so the description may be reassigned after construction.
     */
    public String m_description;

    public PrivateKey(String key, PrivateHotKeyManager.ActivityRunnable task) {
        this(key, task, null);
    }

    public PrivateKey(String key, PrivateHotKeyManager.ActivityRunnable task, String description) {
        this(key, false, task, description);
    }

    public PrivateKey(String key, boolean forced, PrivateHotKeyManager.ActivityRunnable task) {
        this(key, forced, task, null);
    }

    public PrivateKey(String key, boolean forced, PrivateHotKeyManager.ActivityRunnable task, String description) {
        m_key = key;
        m_task = task;
        m_forced = forced;
        m_description = description;
    }

    public void run(Activity activity) {
        S.log("Private key:" + m_key + " is invoked", true);
        // Exceptions from the task are caught here and handed to S.err, so they never reach run's
        // caller.
        try {
            m_task.run(activity);
        } catch (Exception e) {
            S.err("Error executing private hotkey '" + m_key + "': " + e, e);
        }
    }

    public String toString() {
        return key();
    }

    public String description() {
        return m_description;
    }

    public boolean forced() {
        return m_forced;
    }

    public String key() {
        return m_key;
    }
}
