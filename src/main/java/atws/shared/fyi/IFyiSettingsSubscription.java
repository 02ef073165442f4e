package atws.shared.fyi;

/**
 * The subscription of the FYI settings screen, as the settings logic sees it.
 */
public interface IFyiSettingsSubscription {
    /** The user's FYI configurations as the screen edits them; null until they arrived. */
    FyiSettingsSubscriptionLogic.FYIConfigurationData getData();

    /** Sends the edited configurations to the server when the user changed any. */
    void saveFyiConfigIfChanged();
}
