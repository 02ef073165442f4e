package login;

import com.connection.connect.UserType;

/**
 * What the user logs in with: login name and password, the kind of user, and for demo and paper
 * users the extra names they come with.
 */
public class UserCredentials {
    private final String m_loginName;
    private final String m_password;
    private final UserType m_userType;
    private String m_demoEmail;
    private String m_paperUserName;
    private String m_userNameFromAlias;
    private String m_authToken;
    private String m_sessionToken;

    public UserCredentials(String loginName, String password, UserType userType) {
        m_loginName = loginName;
        m_password = password;
        m_userType = userType != null ? userType : UserType.PROD;
    }

    public UserCredentials(String loginName, String password) {
        this(loginName, password, UserType.PROD);
    }

    public String loginName() {
        return m_loginName;
    }

    public String password() {
        return m_password;
    }

    public UserType userType() {
        return m_userType;
    }

    public String demoEmail() {
        return m_demoEmail;
    }

    public UserCredentials demoEmail(String demoEmail) {
        m_demoEmail = demoEmail;
        return this;
    }

    public String paperUserName() {
        return m_paperUserName;
    }

    public UserCredentials paperUserName(String paperUserName) {
        m_paperUserName = paperUserName;
        return this;
    }

    /** The login name the user's alias stands for, when they logged in with an alias. */
    public String userNameFromAlias() {
        return m_userNameFromAlias;
    }

    public UserCredentials userNameFromAlias(String userNameFromAlias) {
        m_userNameFromAlias = userNameFromAlias;
        return this;
    }

    /** @return true for null credentials or ones without a login name. */
    public static boolean isNull(UserCredentials credentials) {
        return credentials == null || credentials.m_loginName == null || credentials.m_loginName.isEmpty();
    }

    /** @return true for the shared demo user. */
    public static boolean isNewSharedDemoUser(UserCredentials credentials) {
        return credentials != null && credentials.m_userType == UserType.DEMO;
    }

    /** @return true for a demo user known by the e-mail address they gave. */
    public static boolean isLegacyDemoUserWithEmail(UserCredentials credentials) {
        return isNewSharedDemoUser(credentials) && credentials.m_demoEmail != null && !credentials.m_demoEmail.isEmpty();
    }

    /** The second-factor device picked for this login, or null. */
    public String authToken() {
        return m_authToken;
    }

    public UserCredentials authToken(String authToken) {
        m_authToken = authToken;
        return this;
    }

    /** The session token a server gave at an earlier login, logged in with instead of the password; or null. */
    public String sessionToken() {
        return m_sessionToken;
    }

    public UserCredentials sessionToken(String sessionToken) {
        m_sessionToken = sessionToken;
        return this;
    }

    @Override
    public String toString() {
        return "UserCredentials[" + m_loginName + ", " + m_userType + "]";
    }
}
