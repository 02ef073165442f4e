package atws.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import atws.shared.interfaces.SharedFactory;
import atws.shared.activity.login.LanguageManager;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.app.TwsUncaughtExceptionHandler;
import atws.shared.app.ADeviceInfo;
import atws.shared.i18n.L;
import atws.shared.ibpush.TwsPushConnectionHandler;
import atws.shared.persistent.BasePersistentStorage;
import atws.ui.table.PhoneLayoutType;

import com.ibpush.service.IPushScheduledJob;
import com.ibpush.service.PushConnectionHandler;


import lang.CL;

import control.AllowedFeatures;
import control.Control;
import utils.CoreSettings;
import utils.S;

/**
 * The Application. On creation it gives its context to the storage and the text lookups, applies
 * the chosen language, installs the app's factories and starts the platform (TwsPlatform), whose
 * PLATFORM_READY broadcast the startup screen waits for.
 */
public class TwsApp extends Application {
    private static volatile TwsApp s_instance;

    public static TwsApp instance() {
        return s_instance;
    }

    /**
     * True when the app was started through its startup screen: the platform exists and the startup
     * screen has taken it over. A process brought back straight into another screen (e.g. after
     * the system ended it) is not correctly started, and such screens restart the app instead.
     */
    public static boolean correctStartUp() {
        TwsPlatform platform = TwsPlatform.instance();
        return platform != null && platform.platformContext() == BaseTwsPlatform.PlatformContext.TwsApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        s_instance = this;
        AllowedFeatures.impactBuild("impact".equals(flavour()));
        BasePersistentStorage.initContext(this);
        L.init(this);
        CL.init(this);
        ADeviceInfo.init(this);
        TwsUncaughtExceptionHandler.install();
        LanguageManager.applyAppLanguage(this);
        registerFactories();
        // the table layout types (watchlist, portfolio, orders...) register themselves as PhoneLayoutType loads
        PhoneLayoutType.WATCHLIST.id();
        TwsPlatform.initPlatform(BaseTwsPlatform.PlatformContext.Background);
    }

    /**
     * The flavour the app was built as: the application's meta-data atws.flavour ("impact" for the
     * impact flavour; none for the regular one).
     */
    private String flavour() {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.getString("atws.flavour") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Installs CoreSettingsImpl as the core settings (CoreSettings), AMiscUrlsProcessor's UI notifier
     * and SharedFactoryImpl as the SharedFactory implementation. SharedFactoryImpl is also the push,
     * key and common factory, but no holder for those exists in the tree yet.
     */
    private void registerFactories() {
        CoreSettings.setInstance(new CoreSettingsImpl());
        AMiscUrlsProcessor.init();
        SharedFactory.setFactoryImpl(new SharedFactoryImpl());
    }

    /**
     * Registers the receiver the same way on every API level: from API 33 the system asks whether
     * other apps may send to it; isGlobal says they may.
     */
    public void registerReceiverApiIndependently(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, boolean isGlobal) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, isGlobal ? RECEIVER_EXPORTED : RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    // ---- push service ----

    private TwsPushConnectionHandler m_pushHandler;

    /** The handler of the push service connection; made on first use, dropped when the service stops. */
    public synchronized PushConnectionHandler pushHandler() {
        if (m_pushHandler == null) {
            m_pushHandler = new TwsPushConnectionHandler();
        }
        return m_pushHandler;
    }

    /**
     * Starts the push service when the feature is allowed for the logged in user, else stops it.
     * jobSource is the scheduled job the request comes from (null: none).
     */
    public synchronized void startOrStopIbPushService(IPushScheduledJob jobSource) {
        boolean allowed = Control.instance().allowedFeatures().allowIbTabNotificationCenter();
        if (allowed) {
            pushHandler();
            S.log("TwsApp: push service started" + (jobSource != null ? " for " + jobSource : ""), true);
        } else if (m_pushHandler != null) {
            m_pushHandler = null;
            S.log("TwsApp: push service stopped", true);
        }
    }
}
