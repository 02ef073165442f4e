/*
 * Declares the operations on the client session: starting login and handling login, logout,
 * redirect and disconnect events. It also answers user-type queries (paid, read-only paid, free,
 * demo) and permission checks, looks up connection parameters, and exposes session-scoped managers
 * and access controllers.
 */
package atws.shared.interfaces;

import amc.connection.LoginParameters;

import atws.shared.app.ILoginSubscription;
import atws.shared.app.ReadOnlyAccessController;
import atws.shared.auth.token.TstAccessController;
import atws.shared.intro.NewIntroManager;

import com.connection.auth2.LoadedTokenDataList;
import com.connection.connect.CommunicationFailure;
import com.connection.connect.ConnectionParams;
import com.connection.connect.UserType;

import fyi.FYIManager;

import login.UserCredentials;

public interface IClient {
    void doLogin();

    boolean isLoginDone();

    void logConnectionDetails();

    boolean isRequiredCompleteApplicationDialogShow();

    void onLoggedIn();

    void onLoggedOut();

    void resetFarmName();

    ILoginSubscription loginSubscription();

    boolean isRequiredPaperNoLongerInPreviewModeAcceptance();

    void login(UserCredentials credentials, UserType userType);

    LoginParameters loginParameters();

    boolean isPaidUser();

    void redirect(String currentThemeDomain);

    /**
     * Switches locally to the given loaded tokens and reports success as a boolean.
     */
    boolean localSwitchToTokens(LoadedTokenDataList loadedTokens);

    String ssoBaseUrl();

    /**
     * Receives the remaining time in milliseconds along with the title and message for the
     * countdown.
     */
    void beginCountdown(final String title, final String message, final long countdownRemainingMillis);

    void onRedirectFailed();

    void serverName(String serverName);

    /**
     * Overload without a UserType; the later lookupConnectionParams takes the user type
     * explicitly.
     */
    ConnectionParams lookupConnectionParams();

    boolean isReadOnlyPaidUser();

    NewIntroManager newIntroManager();

    boolean customFarmUsed(String farmName);

    FYIManager fyiManager();

    boolean isFreeUser();

    boolean isDemoUser();

    boolean allowContractPnl();

    String paidUsername();

    boolean isMobileTradingAssistantAllowed();

    ConnectionParams lookupConnectionParams(UserType userType);

    TstAccessController tstAccessController();

    /**
     * Only a success Runnable is accepted; no failure callback is declared.
     */
    void requestReadOnlyAccessKey(Runnable doOnSuccess);

    ReadOnlyAccessController readOnlyAccessController();

    void onResetSuppressedMessages();

    void switchToRWMode(UserCredentials ibKeyConfirmationCredentials);

    boolean isReadOnlyAccessRestricted();

    boolean permanentTokenAuth();

    boolean allowB2FRO();

    boolean allowAccountDailyPnl();

    /**
     * Receives the CommunicationFailure that describes the lost connection.
     */
    void onDisconnected(CommunicationFailure communicationFailure);
}
