/*
 * Contract shared by the close-all-positions form items: default values, visibility, and
 * persistence as strings under a per-item storage key.
 */
package atws.shared.activity.closeallpositions;

public interface ICAPOrderItem {

    Object defaultValue();

    void defaultValue(Object value);

    void setValue(Object value);

    void dismissDialog();

    String getStringToStore();

    Object getObjectFromStoredString(String savedVal);

    void checkVisibility();

    String persistentStorageKey();

    void persistentStorageKey(String key);
}
