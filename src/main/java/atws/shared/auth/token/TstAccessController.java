package atws.shared.auth.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import atws.shared.app.BaseClient;
import atws.shared.i18n.L;

import com.connection.auth2.AuthenticationHandler;
import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.XYZSessionTokenEncryptionData;
import com.connection.auth2.XYZSessionTokenType;

import utils.S;

/**
 * Session-token access: keeps the logged-in user's session token across a restart of the app by
 * saving it, encrypted with the store key, in the app's private preferences. A session opened with
 * a temporary session token (TST) keeps nothing.
 */
public class TstAccessController {
    static final String PREFS = "session_tokens";

    private final BaseClient m_client;

    public TstAccessController(BaseClient client) {
        m_client = client;
    }

    /**
     * Saves the session token of the logged-in user under the store key (made when missing).
     *
     * @return true when a token was saved; false when no paid user is logged in, the session runs
     *         on a temporary token, or encryption failed.
     */
    public boolean tryToSaveStKey() {
        String user = m_client.userNameToEncrypt();
        if (user == null || !m_client.isPaidUser() || AuthenticationHandler.isTst()) {
            return false;
        }
        LoadedTokenDataList.TokenData token = null;
        for (LoadedTokenDataList.TokenData t : m_client.loadAllAvailableTokens().tokens()) {
            if (user.equals(t.userName())) {
                token = t;
            }
        }
        if (token == null) {
            return false;
        }
        Context context = L.context();
        m_client.securityProvider().generateStoreKeyIfNecessary(context);
        XYZSessionTokenEncryptionData encrypted = m_client.securityProvider().encryptData(token.token(), XYZSessionTokenType.K_PERSISTENT);
        if (encrypted == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(user, Base64.encodeToString(encrypted.data(), Base64.NO_WRAP)).apply();
        S.log("TstAccessController: session token of " + user + " saved");
        return true;
    }
}
