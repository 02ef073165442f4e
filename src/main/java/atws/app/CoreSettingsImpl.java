/*
 * Supplies the core layer's settings and services by delegating each call to app singletons: UI
 * helpers, Config flags, user storage, analytics, access rights and the client's security
 * provider. Encryption turns a string into UTF-8 bytes, has the security provider encrypt them in
 * memory, and Base64-encodes the result together with its type; decryption reverses those steps.
 * The class also owns three telemetry managers built once in the constructor, a replaceable
 * collection sorter, and the listener for the latest SSO parameter request.
 */
package atws.app;

import android.util.Base64;

import atws.impact.userapplstatus.UserApplicationStateManager;
import atws.shared.activity.storage.UserStorageInitializer;
import atws.shared.app.ADeviceInfo;
import atws.shared.app.Analytics;
import atws.shared.app.BaseClient;
import atws.shared.control.ALoginTelemetryManager;
import atws.shared.control.AOauthDhTelemetryManager;
import atws.shared.control.ASsoLoginTelemetryManager;
import atws.shared.persistent.Config;
import atws.shared.uar.UARDataManager;
import atws.shared.uar.UserAccessRight;
import atws.shared.util.BaseUIUtil;

import com.connection.auth2.EncryptedDataAndType;
import com.connection.auth2.XYZSessionTokenEncryptionData;
import com.connection.auth2.XYZSessionTokenType;
import com.connection.util.BaseUtils;

import control.ISsoTelemetryManager;
import control.LoginTelemetryManager;

import login.UserCredentials;

import ssoserver.ISSOAuthCallback;
import ssoserver.RestWebAppSsoParamsMgr;

import utils.DefaultSorter;
import utils.ICollectionSorter;
import utils.ICoreSettings;
import utils.S;

public class CoreSettingsImpl implements ICoreSettings {

    /**
     * Starts as a DefaultSorter; the setter can replace it with any value, null included, and the
     * getter returns whatever was last set.
     */
    public ICollectionSorter m_sorter = new DefaultSorter();
    public final LoginTelemetryManager m_loginTelemetryManager;
    public final ASsoLoginTelemetryManager m_ssoLoginTelemetryManager;
    public final AOauthDhTelemetryManager m_oauthDhTelemetryManager;
    /**
     * Each getR2SSOAuthData call overwrites this, so only the newest listener stays referenced
     * here.
     */
    public RestWebAppSsoParamsMgr.ISsoParametersListener m_r2ssoListener;

    public CoreSettingsImpl() {
        m_loginTelemetryManager = new ALoginTelemetryManager();
        m_ssoLoginTelemetryManager = new ASsoLoginTelemetryManager();
        m_oauthDhTelemetryManager = new AOauthDhTelemetryManager();
    }

    @Override
    public void invokeInUiThread(Runnable r) {
        BaseUIUtil.invokeInUiThreadIfNeeded(r);
    }

    @Override
    public CharSequence forceLTRTextDirection(String s) {
        return BaseUIUtil.forceLTRTextDirection(s);
    }

    @Override
    public String removeUnicodeFormattingCharacters(String s) {
        return BaseUIUtil.removeUnicodeFormattingCharacters(s);
    }

    @Override
    public boolean isNewUser(UserCredentials userCredentials) {
        return UserStorageInitializer.detectFirstTimeUser(userCredentials);
    }

    @Override
    public boolean isImpactBuildSimulated() {
        return Config.INSTANCE.impactBuildSimulation();
    }

    @Override
    public boolean isGlobalTraderSimulated() {
        return Config.INSTANCE.globalTraderSimulation();
    }

    @Override
    public boolean isHsbcBuildSimulated() {
        return Config.INSTANCE.hsbcBuildSimulation();
    }

    @Override
    public void onAbFeaturesReceived() {
        Analytics.logEventIfNeeded(Analytics.Event.AB_FEATURES);
    }

    @Override
    public String userNameToEncrypt() {
        return BaseClient.instance().userNameToEncrypt();
    }

    @Override
    public EncryptedDataAndType encrypt(String input) {
        // Stays null for input that BaseUtils.isNotNull rejects or when encoding throws; the
        // method then returns null without calling the security provider.
        byte[] byteData = null;
        try {
            if (BaseUtils.isNotNull(input)) {
                byteData = input.getBytes("UTF-8");
            }
        } catch (Exception e) {
            S.err(e);      // this should never occur
        }
        if (byteData == null) return null;

        // K_IN_MEMORY is the type requested, but the type returned by the provider is what gets
        // stored, so decrypt can rebuild matching encryption data.
        XYZSessionTokenEncryptionData encryptionData = BaseClient.instance().securityProvider().encryptData(byteData, XYZSessionTokenType.K_IN_MEMORY);
        // Flag 0 is Base64.DEFAULT; decrypt decodes with the same flag.
        final String encodedData = Base64.encodeToString(encryptionData.data(), 0);
        return new EncryptedDataAndType(encryptionData.type(), encodedData);
    }

    @Override
    public String decrypt(EncryptedDataAndType input) {
        if (input == null) return null;
        // Mirrors encrypt: Base64 text back to bytes, paired with the stored type, then handed to
        // the security provider.
        final byte[] bytes = Base64.decode(input.encryptedData(), 0);
        XYZSessionTokenEncryptionData encryptedData = new XYZSessionTokenEncryptionData(bytes, input.encryptionType());
        XYZSessionTokenEncryptionData decryptedData = BaseClient.instance().securityProvider().decryptData(encryptedData);
        String decodedString = null;
        // A null result from the provider yields null, as does a failed UTF-8 decode, which is
        // only logged.
        if (decryptedData != null) {
            byte[] decryptedByteData = decryptedData.data();
            try {
                decodedString = new String(decryptedByteData, 0, decryptedByteData.length, "UTF-8");
            } catch (Exception e) {
                S.err(e);
            }
        }
        return decodedString;
    }

    @Override
    public boolean simulateCcpPwdLogin() {
        // True only on daily or dev builds with the config flag also set; on other builds the flag
        // has no effect.
        return ADeviceInfo.isDailyOrDev() && Config.INSTANCE.simulateCcpPwdLogin();
    }

    @Override
    public boolean allowTaxOptimizerInUAR() {
        return UARDataManager.INSTANCE.checkPermission(UserAccessRight.TAX_BASIS_DECLARATION);
    }

    @Override
    public boolean upgradeToShortTokenHashes() {
        return Config.INSTANCE.upgradeToShortTokenHashes();
    }

    @Override
    public void upgradeToShortTokenHashes(boolean aBoolean) {
        Config.INSTANCE.upgradeToShortTokenHashes(aBoolean);
    }

    @Override
    public void resetApplicationStateManager() {
        UserApplicationStateManager.instance().reset();
    }

    @Override
    public boolean requestFXPortfolioAllowed() {
        return BaseClient.requestFXPortfolioAllowed();
    }

    @Override
    public String simulatedGoogleCloudMessageProtocol() {
        return Config.INSTANCE.simulatedGooglePushProtocol();
    }

    @Override
    public void getR2SSOAuthData(final ISSOAuthCallback callback, boolean showError) {
        // A valid holder passes its user id and token to the callback; an invalid one is routed
        // through onSsoError with MISCONFIGURATION, so the callback then receives only the message
        // text.
        m_r2ssoListener = new RestWebAppSsoParamsMgr.ISsoParametersListener() {
            @Override
            public void onSsoParams(final RestWebAppSsoParamsMgr.SsoResponseParamsHolder holder) {
                if (holder.isValid()) {
                    callback.onSSOReceived(holder.userId(), holder.xyzabToken());
                } else {
                    onSsoError("Token in invalid", ErrorCode.MISCONFIGURATION);
                }
            }

            @Override
            public void onSsoError(String error, ErrorCode type) {
                callback.onSSOError(error);
            }
        };
        // Uses the application context and the REUTERS2 web-app SSO type; showError is passed
        // through unchanged.
        RestWebAppSsoParamsMgr.requestOrGetSsoParams(TwsApp.instance().getApplicationContext(), RestWebAppSsoParamsMgr.SSOTypeForWebApps.REUTERS2, m_r2ssoListener, showError);
    }

    @Override
    public boolean allowWebApps() {
        // Web apps are allowed unconditionally here.
        return true;
    }

    @Override
    public ICollectionSorter collectionSorter() {
        return m_sorter;
    }

    @Override
    public void collectionSorter(ICollectionSorter sorter) {
        m_sorter = sorter;
    }

    @Override
    public LoginTelemetryManager provideLoginTelemetryMgr() {
        return m_loginTelemetryManager;
    }

    /**
     * Both SSO-style getters expose their managers as ISsoTelemetryManager; every getter returns
     * the instance created in the constructor.
     */
    @Override
    public ISsoTelemetryManager provideOauthDhLoginTelemetryMgr() {
        return m_oauthDhTelemetryManager;
    }

    @Override
    public ISsoTelemetryManager provideSsoLoginTelemetryMgr() {
        return m_ssoLoginTelemetryManager;
    }
}
