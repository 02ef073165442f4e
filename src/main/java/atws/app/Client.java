package atws.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import atws.shared.app.BaseClient;
import atws.shared.i18n.L;

import com.connection.connect.CommunicationFailure;

import control.ErrorReason;

import utils.S;

/**
 * The app's session object (see BaseClient) with the app's login subscription.
 */
public class Client extends BaseClient {
    private final LoginSubscription m_loginSubscription;

    protected Client() {
        m_loginSubscription = new LoginSubscription(this);
        SubscriptionMgr.setSubscription(m_loginSubscription);
    }

    /** The app's client, created on first use. */
    public static synchronized Client instance() {
        BaseClient client = BaseClient.instance();
        return client instanceof Client ? (Client) client : new Client();
    }

    @Override
    public LoginSubscription loginSubscription() {
        return m_loginSubscription;
    }

    /**
     * Logs out of the app. keepTokens: the stored tokens stay, so the login screen may log in with
     * them again; showLoginScreen: the login screen is opened; reason: SHOW tells the user that the
     * session ended.
     */
    public void applicationLogOut(boolean keepTokens, boolean showLoginScreen, ErrorReason reason) {
        S.log("Client.applicationLogOut keepTokens=" + keepTokens + " showLogin=" + showLoginScreen + " reason=" + reason);
        logout();
        m_loginSubscription.lastLogoutWithKeepTokens(keepTokens);
        m_loginSubscription.clearState();
        if (reason == ErrorReason.SHOW) {
            m_loginSubscription.delayedMessage("Logged out");
        }
        if (showLoginScreen) {
            Activity activity = m_loginSubscription.activity();
            Context context = activity != null ? activity : L.context();
            Intent intent = new Intent(context, LoginSubscription.loginActivityClass());
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onDisconnected(CommunicationFailure failure) {
        super.onDisconnected(failure);
        SubscriptionMgr.unsubscribeAll();
    }
}
