/*
 * Editor state access: last and saved AlertInfo, saving or clearing form data, and change flags.
 */
package atws.shared.activity.alerts;

import alerts.AlertInfo;

import java.util.List;

public interface IAlertEditorSubscription {
    AlertInfo lastInfo();

    AlertInfo savedInstance();

    void clearSavedData();

    void saveData( AlertEntryDataHolder holder );

    boolean[] alertChangedFlags();

    List conditionChangedFlags();
}
