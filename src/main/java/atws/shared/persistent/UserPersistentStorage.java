package atws.shared.persistent;

import android.content.Context;

import atws.shared.intro.FYIIntroDescriptorsList;
import atws.shared.intro.IntroDescriptor;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store of the logged in user. One preferences file per user, named after the encrypted user
 * name. instance() is null until init() ran after login.
 */
public class UserPersistentStorage extends BasePersistentStorage implements IUserPersistentStorage {
    private static final String BOTTOM_NAV_HAS_TRANSACTIONS = "bottomNavMenuHasTransactions";
    private static final String HOMEPAGE_SHOWN = "homepageShown";
    private static final String LAST_ACTIVE_ACTIVITY = "lastActiveActivity";
    private static final String LAST_ACTIVE_FRAGMENT = "lastActiveFragment";
    private static final String LAST_ACTIVE_FRAGMENT_EXTRA = "lastActiveFragmentExtraData";
    private static final String OPTION_EXERCISE_EXPIRING_DAYS = "optionExerciseExpiringInDays";
    private static final String OPTION_FILTER_ID = "selectedOptionFilterID";
    private static final String OPTIONS_TOOLS_OPENED = "optionsToolsOpened";
    private static final String TRADING_PERMISSION_OPTIONS_TAPPED = "tradingPermissionOptionsTapped";
    private static final String SCANNER_MSG_SEEN = "scannerMsgSeen";
    private static final String SEC_TYPES_IN_SEARCH = "secTypesAllowedInSearch";
    private static final String SERVER_SUPPRESSED_MESSAGES = "serverSuppressedMessages";
    private static final String SHOWN_TOOLTIPS = "shownTooltips";
    private static final String USER_GAVE_FEEDBACK = "userGaveFeedback";
    private static final String FYI_INTROS = "fyiIntros";

    private static final int DEFAULT_EXPIRING_IN_DAYS = 7;

    private static volatile UserPersistentStorage s_instance;

    private Map<String, String> m_serverSuppressedMessages;

    public UserPersistentStorage(String userFileName) {
        super("user_" + userFileName);
    }

    /**
     * Opens the store of the user whose encrypted name is given. Called once the login is done.
     */
    public static void init(String userFileName, Context context) {
        if (context() == null) {
            initContext(context);
        }
        s_instance = new UserPersistentStorage(userFileName);
    }

    /**
     * @return the store of the logged in user, or null before init().
     */
    public static UserPersistentStorage instance() {
        return s_instance;
    }

    /**
     * Same as instance(), for callers that run before login too: they get null and skip storing.
     */
    public static UserPersistentStorage storageInstanceGuarded() {
        return s_instance;
    }

    @Override
    public boolean bottomNavMenuHasTransactions() {
        return getBoolean(BOTTOM_NAV_HAS_TRANSACTIONS, false);
    }

    @Override
    public boolean isHomepageShown() {
        return getBoolean(HOMEPAGE_SHOWN, false);
    }

    @Override
    public Class lastActiveActivity() {
        return classForName(getString(LAST_ACTIVE_ACTIVITY, null));
    }

    @Override
    public Class lastActiveFragment() {
        return classForName(getString(LAST_ACTIVE_FRAGMENT, null));
    }

    @Override
    public String lastActiveFragmentExtraData() {
        return getString(LAST_ACTIVE_FRAGMENT_EXTRA, null);
    }

    /** Remembers the root screen (and its page) shown last; the next login opens it again. */
    public void lastActive(Class activityClass, Class fragmentClass) {
        putString(LAST_ACTIVE_ACTIVITY, activityClass.getName());
        putString(LAST_ACTIVE_FRAGMENT, fragmentClass != null ? fragmentClass.getName() : null);
        putString(LAST_ACTIVE_FRAGMENT_EXTRA, null);
    }

    public void homepageShown(boolean shown) {
        putBoolean(HOMEPAGE_SHOWN, shown);
    }

    @Override
    public int optionExerciseExpiringInDays() {
        return getInt(OPTION_EXERCISE_EXPIRING_DAYS, DEFAULT_EXPIRING_IN_DAYS);
    }

    @Override
    public int selectedOptionFilterID() {
        return getInt(OPTION_FILTER_ID, 0);
    }

    @Override
    public boolean optionsToolsOpened() {
        return getBoolean(OPTIONS_TOOLS_OPENED, false);
    }

    @Override
    public void optionsToolsOpened(boolean opened) {
        putBoolean(OPTIONS_TOOLS_OPENED, opened);
    }

    @Override
    public boolean tradingPermissionOptionsTapped() {
        return getBoolean(TRADING_PERMISSION_OPTIONS_TAPPED, false);
    }

    @Override
    public void tradingPermissionOptionsTapped(boolean tapped) {
        putBoolean(TRADING_PERMISSION_OPTIONS_TAPPED, tapped);
    }

    @Override
    public boolean scannerMsgSeen() {
        return getBoolean(SCANNER_MSG_SEEN, false);
    }

    @Override
    public void scannerMsgSeen(boolean seen) {
        putBoolean(SCANNER_MSG_SEEN, seen);
    }

    @Override
    public String secTypesAllowedInSearch() {
        return getString(SEC_TYPES_IN_SEARCH, "");
    }

    @Override
    public synchronized Map<String, String> serverSuppressedMessages() {
        if (m_serverSuppressedMessages == null) {
            Map<String, String> map = new ConcurrentHashMap<>();
            String stored = getString(SERVER_SUPPRESSED_MESSAGES, null);
            if (stored != null) {
                try {
                    JSONObject json = new JSONObject(stored);
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        map.put(key, json.getString(key));
                    }
                } catch (JSONException e) {
                    // Unreadable data counts as no suppressed messages.
                    map.clear();
                }
            }
            m_serverSuppressedMessages = map;
        }
        return m_serverSuppressedMessages;
    }

    @Override
    public synchronized void saveServerSuppressedMessages() {
        putString(SERVER_SUPPRESSED_MESSAGES, new JSONObject(serverSuppressedMessages()).toString());
    }

    @Override
    public String shownTooltips() {
        return getString(SHOWN_TOOLTIPS, "");
    }

    @Override
    public void shownTooltips(String tooltips) {
        putString(SHOWN_TOOLTIPS, tooltips);
    }

    @Override
    public boolean userGaveFeedback() {
        return getBoolean(USER_GAVE_FEEDBACK, false);
    }

    @Override
    public void userGaveFeedback(boolean gaveFeedback) {
        putBoolean(USER_GAVE_FEEDBACK, gaveFeedback);
    }

    /**
     * Loads the stored state into the descriptors with a stored record (matched by id); the others
     * keep their values. Same JSON layout as IntroStorage: {"RECORDS":[{ID, ST, DTIME}, ...]}.
     */
    public void loadFYIIntros(FYIIntroDescriptorsList introDescriptors) {
        String stored = getString(FYI_INTROS, null);
        if (stored == null) {
            return;
        }
        JSONArray records;
        try {
            records = new JSONObject(stored).getJSONArray("RECORDS");
        } catch (JSONException e) {
            return;
        }
        for (Object o : introDescriptors) {
            IntroDescriptor descriptor = (IntroDescriptor) o;
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.optJSONObject(i);
                if (record != null && descriptor.id().equals(record.optString("ID"))) {
                    try {
                        descriptor.load(record);
                    } catch (JSONException e) {
                        // A broken record leaves the descriptor as it is.
                    }
                }
            }
        }
    }

    /**
     * Replaces the stored state with that of the given descriptors.
     */
    public void saveFYIIntro(FYIIntroDescriptorsList introDescriptors) {
        JSONArray records = new JSONArray();
        for (Object o : introDescriptors) {
            try {
                JSONObject record = ((IntroDescriptor) o).encode();
                if (record != null) {
                    records.put(record);
                }
            } catch (JSONException e) {
                // A descriptor that cannot be encoded is not stored.
            }
        }
        JSONObject data = new JSONObject();
        try {
            data.put("RECORDS", records);
        } catch (JSONException e) {
            return;
        }
        putString(FYI_INTROS, data.toString());
    }

    private static Class classForName(String name) {
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Stores the option exercise list filter (OptionFilter id). */
    public void selectedOptionFilterID(int filterId) {
        putInt(OPTION_FILTER_ID, filterId);
    }

    /** Stores the day count of the "expiring in X days" option exercise filter. */
    public void optionExerciseExpiringInDays(int days) {
        putInt(OPTION_EXERCISE_EXPIRING_DAYS, days);
    }
}
