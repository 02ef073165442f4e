package atws.shared.activity.storage;

import android.content.Context;

import atws.shared.activity.base.ConfigMigrationState;
import atws.shared.app.BaseClient;
import atws.shared.persistent.KnownUsersStorage;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;

import com.connection.auth2.AuthenticationHandler;
import com.connection.util.BaseUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import login.UserCredentials;

import utils.S;
import utils.StringUtils;

/**
 * As some screens can be started while user is not logged in we need to delay user specific storage reading.
 * It shall be done when user is logged in.
 */
public class UserStorageInitializer {
    public final BaseClient m_client;
    public final Context m_context;
    /**
     * Set by startInitIfNeeded and cleared by the first initPersistenceStorage call after login,
     * so one request leads to at most one init.
     */
    public final AtomicBoolean m_updateNeeded = new AtomicBoolean();

    public UserStorageInitializer(BaseClient client, Context context) {
        m_client = client;
        m_context = context;
    }

    /**
     * Marks user specific storage as needing initialization and initializes it
     * if login is already done.
     */
    public void startInitIfNeeded() {
        m_updateNeeded.set(true);
        initPersistenceStorage();
    }

    public void initPersistenceStorage() {
        // Returns before login with the flag still set, so a call made after login does the
        // pending work.
        if( !m_client.isLoginDone()) {
            return;
        }
        // getAndSet checks and clears in one step, so concurrent callers cannot both initialize.
        // The flag is cleared even when the user name is missing, so a failed attempt is only
        // retried after another startInitIfNeeded.
        if( !m_updateNeeded.getAndSet( false)) {
            return;
        }
        String userNameToEncrypt = m_client.userNameToEncrypt();
        if( BaseUtils.isNotNull( userNameToEncrypt)) {
            UserPersistentStorage.init( StringUtils.encryptUserFileName( userNameToEncrypt), m_context);
        } else {
            S.err( "UserStorageInitializer: failed to initialize user specific storage with loginParameters =" + m_client.loginParameters());
        }
    }

    /**
     * Shall be called before first detection. If first-time user
     * performed successful login and we detected it. It then shall
     * call #saveUserAsKnown.
     */
    public static boolean detectFirstTimeUser( UserCredentials credentials) {
        // Null credentials are reported as a known user.
        if( credentials == null) return false;
        boolean firstTimeLogin;
        if( UserCredentials.isNewSharedDemoUser( credentials) && !UserCredentials.isLegacyDemoUserWithEmail( credentials)) {
            // To detect if demo user is first time or not we compare quote pages to null.
            firstTimeLogin = S.isNull( SharedPersistentStorage.instance().quotePages());
            if (S.extLogEnabled()) {
                S.log(String.format("UserStorageInitializer.first-time-user: old demo login - detected '%s' user.",
                        firstTimeLogin ? "first time" : "known"));
            }
        } else {
            // In case of LegacyDemoUser with email or regular prod user - login = demo email or login.
            String loginName = UserCredentials.isLegacyDemoUserWithEmail( credentials) ? credentials.demoEmail() : credentials.loginName();
            // Looked up in the known users list in shared storage, keyed by the demo email or the
            // login name.
            KnownUsersStorage.KnownLoginUserHolder userHolder = new KnownUsersStorage.KnownLoginUserHolder( loginName);
            firstTimeLogin = SharedPersistentStorage.instance().isFirstTimeUser( userHolder);
            if( !firstTimeLogin) {
                if( S.extLogEnabled()) {
                    // The login name reaches the log only when logAuthSecrets is on.
                    S.log(String.format( "UserStorageInitializer.first-time-user: detected known '%s' user %s.",
                            UserCredentials.isNewSharedDemoUser( credentials) ? "demo" : "prod",
                            !AuthenticationHandler.logAuthSecrets() ? "" : loginName));
                }
            } else {
                // Fallback for users not in that list: an existing user data file under the
                // encrypted login name marks the user as known.
                String userPath = ConfigMigrationState.createUserFilePath(StringUtils.encryptUserFileName( loginName));
                File userDatFile = new File(userPath);
                firstTimeLogin = !userDatFile.exists();
                S.log(String.format("UserStorageInitializer.first-time-user: old checking by file - detected '%s' user %s.",
                        firstTimeLogin ? "first time" : "known",
                        !AuthenticationHandler.logAuthSecrets() ? "" : loginName));
            }
        }
        return firstTimeLogin;
    }

    /**
     * Counterpart of detectFirstTimeUser. Legacy demo users are stored by demo email; others are
     * stored by login name, with the paper account name or, failing that, the alias added to the
     * same holder.
     */
    public static void saveUserAsKnown(UserCredentials credentials) {
        if( credentials == null) {
            S.err( "UserStorageInitializer.first-time-user: failed due UserCredentials is null.");
            return;
        }
        KnownUsersStorage.KnownLoginUserHolder userHolder;
        // In case of LegacyDemoUser with email - login = demo email
        if( UserCredentials.isLegacyDemoUserWithEmail( credentials)) {
            userHolder = new KnownUsersStorage.KnownLoginUserHolder(credentials.demoEmail());
        } else {
            // In case of regular prod user - login = regular login
            String login = credentials.loginName();
            String paperAccountName = credentials.paperUserName();
            String aliasName = credentials.userNameFromAlias();
            // The paper account name takes precedence. The alias is added only when there is no
            // paper account name.
            if (BaseUtils.isNotNull(paperAccountName)) {
                userHolder = new KnownUsersStorage.KnownLoginUserHolder(login);
                userHolder.addMissingLogin(paperAccountName);
            } else if (BaseUtils.isNotNull(aliasName)) {
                userHolder = new KnownUsersStorage.KnownLoginUserHolder(login);
                userHolder.addMissingLogin(aliasName);
            } else {
                userHolder = new KnownUsersStorage.KnownLoginUserHolder(login);
            }
        }
        if (AuthenticationHandler.logAuthSecrets()) {
            S.log("UserStorageInitializer.saveUserAsKnown:first-time-user saving user's pair " + userHolder, true);
        }
        SharedPersistentStorage.instance().addKnownUserIfNeeded(userHolder);
    }
}
