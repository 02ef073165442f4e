package control;

/**
 * Told by Config after a setting was stored.
 */
public interface IConfigListener {
    /**
     * @param key   name of the setting
     * @param value the stored value
     */
    void afterUpdate(String key, Object value);

    /**
     * @return true to get afterUpdate on the UI thread
     */
    boolean invokeInUiThread();
}
