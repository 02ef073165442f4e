package atws.shared.persistent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's key/value stores. Each store is one SharedPreferences file of the application
 * context, so a value written is read back after a restart. The Application hands its context to
 * initContext() once at start, before any store is read or written.
 */
public abstract class BasePersistentStorage {
    private static volatile Context s_context;

    public final String m_fileName;

    protected BasePersistentStorage(String fileName) {
        m_fileName = fileName;
    }

    /**
     * Called by the Application at start. Only the application context is kept.
     */
    public static void initContext(Context context) {
        Context app = context.getApplicationContext();
        s_context = app != null ? app : context;
    }

    /**
     * @return the context given to initContext(), or null before that.
     */
    public static Context context() {
        return s_context;
    }

    protected SharedPreferences prefs() {
        Context context = s_context;
        if (context == null) {
            throw new IllegalStateException("BasePersistentStorage.initContext() was not called before using " + m_fileName);
        }
        return context.getSharedPreferences(m_fileName, Context.MODE_PRIVATE);
    }

    protected String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    protected void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    protected boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    protected void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    protected int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    protected void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
