/*
 * Builds the encrypted login request from UserCredentials and parses the server's login answer
 * into immutable results. The constructor reads every field from the answer's tag map once.
 * Accounts and flag lists arrive as FLD_SEP-separated items whose parts are split by GRP_SEP.
 * Getters hand out copies of the parsed lists and maps, so callers cannot change what was read.
 * The token-name map is static, built once and shared by all callers.
 */
package login;

import account.Account;

import com.connection.auth2.XYZSessionTokenType;
import com.connection.fix.FixUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

/**
 * The login exchange: builds the login request and reads the server's answer (accounts, feature
 * flags, user data, session values).
 */
public class LoginProcessor {
    public static final String LOGIN_MSG_TYPE = "L";
    public static final String REASON_BAD_PASSWORD = "BAD_PASSWORD";

    /**
     * Stays null until the first getOrCreateAuthTokenNamesMap call, and is unmodifiable once set.
     */
    private static Map<String, String> s_authTokenNames;

    private final boolean m_ok;
    private final String m_reason;
    private final String m_text;
    private final List<Account> m_accounts = new ArrayList<>();
    private final Map<String, Boolean> m_features = new LinkedHashMap<>();
    private final Map<String, Boolean> m_userTypes = new LinkedHashMap<>();
    private final String m_ccpSessionId;
    private final byte[] m_securitySeed;
    private final String m_sdsaChallenge;

    /**
     * @return token type name to the name its token is stored under; made once.
     */
    public static synchronized Map<String, String> getOrCreateAuthTokenNamesMap() {
        // The method is synchronized, so the map is built only once and every later call returns
        // that same instance.
        if (s_authTokenNames == null) {
            Map<String, String> map = new LinkedHashMap<>();
            for (XYZSessionTokenType type : XYZSessionTokenType.values()) {
                // Keys are the enum constant names; each value is "auth_token_" followed by that
                // type's storageName.
                map.put(type.name(), "auth_token_" + type.storageName());
            }
            s_authTokenNames = Collections.unmodifiableMap(map);
        }
        return s_authTokenNames;
    }

    public static BaseMessage createLoginMessage(UserCredentials credentials) {
        // The anonymous subclass reports that encryption is required, so BaseMessage.toString
        // prints only the type and request id and keeps the password out of logs.
        BaseMessage message = new BaseMessage(LOGIN_MSG_TYPE) {
            @Override
            public boolean isEncryptRequired() {
                return true;
            }
        };
        message.add(FixTags.USERNAME, credentials.loginName());
        message.add(FixTags.PASSWORD, credentials.password());
        message.add(FixTags.SUBMSG_TYPE, credentials.userType().name());
        // The auth token and session token fields are sent only when the credentials carry them.
        if (credentials.authToken() != null) {
            message.add(FixTags.AUTH_TOKEN, credentials.authToken());
        }
        if (credentials.sessionToken() != null) {
            message.add(FixTags.CCP_SESSION_ID, credentials.sessionToken());
        }
        return message;
    }

    /** Reads the login answer. */
    public LoginProcessor(MessageProxy answer) {
        Map<Integer, String> map = answer.idMap();
        m_ok = answer.isOk();
        m_reason = FixTags.REASON.fromStream(map);
        m_text = FixTags.TEXT.fromStream(map);
        // An item such as "U123" GRP_SEP "Main" GRP_SEP "1" gives account U123 with alias Main,
        // marked as master.
        for (String item : FixUtils.split(FixTags.ACCOUNTS.fromStream(map), FixUtils.FLD_SEP)) {
            List<String> parts = FixUtils.split(item, FixUtils.GRP_SEP);
            // Items with no parts or an empty account code are skipped, so stray separators add no
            // accounts.
            if (parts.isEmpty() || parts.get(0).isEmpty()) {
                continue;
            }
            // The alias is null when the item holds only a code, and master stays false unless a
            // third part is exactly "1".
            Account account = new Account(parts.get(0), parts.size() > 1 ? parts.get(1) : null, null, true);
            account.master(parts.size() > 2 && "1".equals(parts.get(2)));
            m_accounts.add(account);
        }
        readFlags(FixTags.FEATURES.fromStream(map), m_features);
        readFlags(FixTags.USER_TYPES.fromStream(map), m_userTypes);
        m_ccpSessionId = FixTags.CCP_SESSION_ID.fromStream(map);
        m_securitySeed = hexToBytes(FixTags.SECURITY_SEED.fromStream(map));
        m_sdsaChallenge = FixTags.SDSA_CHALLENGE.fromStream(map);
    }

    private static void readFlags(String value, Map<String, Boolean> into) {
        for (String item : FixUtils.split(value, FixUtils.FLD_SEP)) {
            List<String> parts = FixUtils.split(item, FixUtils.GRP_SEP);
            if (!parts.isEmpty() && !parts.get(0).isEmpty()) {
                // A flag is true only when its second part is exactly "1", so "x" GRP_SEP "Y"
                // gives false. A repeated name overwrites the earlier value but keeps its first
                // position in the LinkedHashMap.
                into.put(parts.get(0), parts.size() > 1 && "1".equals(parts.get(1)));
            }
        }
    }

    static byte[] hexToBytes(String hex) {
        // Returns null for absent, empty or odd-length input, since odd-length input cannot form
        // whole bytes.
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair of hex digits becomes one byte: "0a" gives 10, and "ff" gives 255, which
            // the cast turns into -1. A non-hex pair makes parseInt throw NumberFormatException,
            // which leaves the constructor.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public boolean ok() {
        return m_ok;
    }

    public String reason() {
        return m_reason;
    }

    public String text() {
        return m_text;
    }

    public List<Account> accounts() {
        return new ArrayList<>(m_accounts);
    }

    public Map<String, Boolean> features() {
        return new LinkedHashMap<>(m_features);
    }

    public Map<String, Boolean> userTypes() {
        return new LinkedHashMap<>(m_userTypes);
    }

    public String ccpSessionId() {
        return m_ccpSessionId;
    }

    public byte[] securitySeed() {
        return m_securitySeed;
    }

    public String sdsaChallenge() {
        return m_sdsaChallenge;
    }
}
