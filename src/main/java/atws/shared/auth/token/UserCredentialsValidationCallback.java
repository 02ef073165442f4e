package atws.shared.auth.token;

import atws.shared.activity.login.ILoginActProvider;

import com.connection.auth2.LoadedTokenDataList;

import login.UserCredentials;

/**
 * Receives the outcome of checking what the user typed on a login screen
 * (BaseLoginActLogic.validatePaidUserCredentials). With a token list the login uses the stored
 * tokens and the fields are not checked.
 */
public abstract class UserCredentialsValidationCallback {
    private final LoadedTokenDataList m_tokenDataList;
    private final ILoginActProvider m_provider;

    /**
     * @param tokenDataList stored tokens to log in with, or null to use the user name and password
     * @param provider      the login screen the fields are read from
     */
    public UserCredentialsValidationCallback(LoadedTokenDataList tokenDataList, ILoginActProvider provider) {
        m_tokenDataList = tokenDataList;
        m_provider = provider;
    }

    public LoadedTokenDataList tokenDataList() {
        return m_tokenDataList;
    }

    public ILoginActProvider provider() {
        return m_provider;
    }

    /**
     * @param validUserCredentials the checked credentials, or null when the check failed (the user
     *                             has been told why)
     */
    public abstract void onUserCredentialsValidated(UserCredentials validUserCredentials);
}
