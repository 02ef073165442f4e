package utils;

import com.connection.auth2.EncryptedDataAndType;

import control.ISsoTelemetryManager;
import control.LoginTelemetryManager;

import login.UserCredentials;

import ssoserver.ISSOAuthCallback;

/**
 * What the core code needs from the app (UI thread, text direction, simulation flags, encryption,
 * telemetry managers, ...) without depending on it. The app installs its implementation through
 * CoreSettings.setInstance() at start.
 */
public interface ICoreSettings {
    /** Runs r in the UI thread: at once when already there, otherwise posted to it. */
    void invokeInUiThread(Runnable r);

    /** The text marked so that it shows left-to-right also in a right-to-left layout. */
    CharSequence forceLTRTextDirection(String s);

    /** The text without the Unicode direction/formatting marks. */
    String removeUnicodeFormattingCharacters(String s);

    /** True when the user of these credentials has not logged in on this device before. */
    boolean isNewUser(UserCredentials userCredentials);

    boolean isImpactBuildSimulated();

    boolean isGlobalTraderSimulated();

    boolean isHsbcBuildSimulated();

    /** Called when the A/B test features have come from the server. */
    void onAbFeaturesReceived();

    /** The user name the user's stored files are named after (encrypted). */
    String userNameToEncrypt();

    /** The text encrypted (Base64 of the encrypted UTF-8 bytes) with its token type; null for no text. */
    EncryptedDataAndType encrypt(String input);

    /** Reverse of encrypt(); null for null input or when decryption fails. */
    String decrypt(EncryptedDataAndType input);

    /** True when the CCP password login is to be simulated (test builds only). */
    boolean simulateCcpPwdLogin();

    /** True when the user's access rights allow the tax optimizer. */
    boolean allowTaxOptimizerInUAR();

    /** True when the stored token hashes are to be upgraded to the short form. */
    boolean upgradeToShortTokenHashes();

    void upgradeToShortTokenHashes(boolean upgrade);

    /** Forgets the state of the user's account application (e.g. at logout). */
    void resetApplicationStateManager();

    boolean requestFXPortfolioAllowed();

    /** The push protocol to simulate, or null/empty for the real one. */
    String simulatedGoogleCloudMessageProtocol();

    /** Gets the SSO user id and token for the R2 web app and hands them (or the error) to callback. */
    void getR2SSOAuthData(ISSOAuthCallback callback, boolean showError);

    boolean allowWebApps();

    /** The sorter the core code sorts lists with. */
    ICollectionSorter collectionSorter();

    void collectionSorter(ICollectionSorter sorter);

    LoginTelemetryManager provideLoginTelemetryMgr();

    ISsoTelemetryManager provideOauthDhLoginTelemetryMgr();

    ISsoTelemetryManager provideSsoLoginTelemetryMgr();
}
