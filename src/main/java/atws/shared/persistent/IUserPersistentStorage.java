package atws.shared.persistent;

import java.util.Map;

/**
 * Settings of the logged in user, kept across restarts.
 */
public interface IUserPersistentStorage {
    boolean bottomNavMenuHasTransactions();

    boolean isHomepageShown();

    /**
     * @return the activity shown last, or null when none is stored or the class is gone.
     */
    Class lastActiveActivity();

    /**
     * @return the fragment shown last, or null when none is stored or the class is gone.
     */
    Class lastActiveFragment();

    String lastActiveFragmentExtraData();

    int optionExerciseExpiringInDays();

    int selectedOptionFilterID();

    boolean optionsToolsOpened();

    void optionsToolsOpened(boolean opened);

    boolean tradingPermissionOptionsTapped();

    void tradingPermissionOptionsTapped(boolean tapped);

    boolean scannerMsgSeen();

    void scannerMsgSeen(boolean seen);

    String secTypesAllowedInSearch();

    /**
     * Ids of the server messages the user chose not to see again, as keys. Changes to the map are
     * stored by saveServerSuppressedMessages().
     */
    Map<String, String> serverSuppressedMessages();

    void saveServerSuppressedMessages();

    /**
     * @return ids of the tooltips already shown, separated by ';' ("" when none).
     */
    String shownTooltips();

    void shownTooltips(String tooltips);

    boolean userGaveFeedback();

    void userGaveFeedback(boolean gaveFeedback);
}
