package atws.shared.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.shared.persistent.BasePersistentStorage;

import utils.S;

/**
 * The running app's platform: created once the Application starts (and again after destroyApp).
 * Creating it starts the background worker (AWorker); the worker then finds out whether this start
 * is a new install, an upgrade or a plain restart, marks the platform initialized and sends the
 * local broadcast PLATFORM_READY, which the startup screen waits for.
 */
public abstract class BaseTwsPlatform {
    public static final String PLATFORM_READY = "atws.app.service.PLATFORM_READY";

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private static volatile BaseTwsPlatform s_instance;
    private static volatile UpgradeState s_upgradeState;

    public final Context m_context;
    public volatile PlatformContext m_platformContext;
    public volatile boolean m_initialized;
    public volatile boolean m_destroyed;

    /**
     * Who the platform runs for. Background: started by the Application itself, with no screen
     * shown yet. TwsApp: the startup screen has taken it over, so the app was started through its
     * launcher.
     */
    public enum PlatformContext {
        Background,
        TwsApp
    }

    /**
     * How this start relates to the previous one: first run of the app, first run of a new version,
     * or the same version again. codeName() is what is stored (Config.lastUpgradeState()).
     */
    public enum UpgradeState {
        NEW_USER("new_user"),
        UPGRADE("upgrade"),
        NO_CHANGE("no_change");

        private final String m_codeName;

        UpgradeState(String codeName) {
            m_codeName = codeName;
        }

        public String codeName() {
            return m_codeName;
        }

        public static boolean isUpgrade() {
            return upgradeState() == UPGRADE;
        }

        public static boolean isUpgradeOrNewUser() {
            UpgradeState state = upgradeState();
            return state == UPGRADE || state == NEW_USER;
        }
    }

    /**
     * The app-wide "config" store (the one Config reads); the platform keeps there the version of
     * the last completed start and the upgrade state of this one.
     */
    private static final class PlatformStorage extends BasePersistentStorage {
        private static final String LAST_APP_VERSION = "lastAppVersion";
        private static final String LAST_UPGRADE_STATE = "lastUpgradeState";

        PlatformStorage() {
            super("config");
        }

        String lastAppVersion() {
            return getString(LAST_APP_VERSION, null);
        }

        void lastAppVersion(String version) {
            putString(LAST_APP_VERSION, version);
        }

        void lastUpgradeState(UpgradeState state) {
            putString(LAST_UPGRADE_STATE, state.codeName());
        }
    }

    private final PlatformStorage m_storage = new PlatformStorage();

    /**
     * Makes this the current platform and starts a fresh worker, which then runs the
     * initialization. A platform current before is destroyed first (without ending the process).
     */
    protected BaseTwsPlatform(Context context, PlatformContext platformContext) {
        m_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        m_platformContext = platformContext;
        BaseTwsPlatform old = s_instance;
        if (old != null) {
            old.destroyApp(false);
        }
        s_instance = this;
        AWorker.start().addTask(this::initialize);
    }

    /**
     * @return the current platform, or null before one is created or after destroyApp
     */
    public static BaseTwsPlatform twsPlatform() {
        return s_instance;
    }

    /**
     * @return the upgrade state found by the latest platform initialization; NO_CHANGE before that
     */
    public static UpgradeState upgradeState() {
        UpgradeState state = s_upgradeState;
        return state != null ? state : UpgradeState.NO_CHANGE;
    }

    /**
     * Runs the runnable on the UI thread: posted to the main looper, so it runs later even when
     * called on the UI thread.
     */
    public static void invokeInUIThread(Runnable r) {
        UI_HANDLER.post(r);
    }

    /**
     * Runs the runnable on the UI thread after delayMs milliseconds.
     */
    public static void invokeInUIThread(Runnable r, long delayMs) {
        UI_HANDLER.postDelayed(r, delayMs);
    }

    public PlatformContext platformContext() {
        return m_platformContext;
    }

    public void platformContext(PlatformContext platformContext) {
        m_platformContext = platformContext;
    }

    /**
     * Runs on the worker: works out the upgrade state, then tells the app, on the UI thread, that the platform is ready.
     */
    private void initialize() {
        if (m_destroyed) {
            return;
        }
        String last = m_storage.lastAppVersion();
        String current = appVersion();
        UpgradeState state = last == null
                ? UpgradeState.NEW_USER
                : (last.equals(current) ? UpgradeState.NO_CHANGE : UpgradeState.UPGRADE);
        s_upgradeState = state;
        m_storage.lastUpgradeState(state);
        S.log("BaseTwsPlatform initialized, upgradeState=" + state.codeName() + ", version=" + current);
        // marked ready on the UI thread, where the startup screen checks it and else registers for
        // PLATFORM_READY, so the broadcast can't fall between its check and its registration
        invokeInUIThread(() -> {
            m_initialized = true;
            LocalBroadcastManager.getInstance(m_context).sendBroadcast(new Intent(PLATFORM_READY));
        });
    }

    /**
     * Called on the worker once the startup screen is done loading: the version now running is
     * recorded, so the next start of the same version is no longer an upgrade or a new install.
     */
    public void platformPostInit() {
        m_storage.lastAppVersion(appVersion());
    }

    /**
     * Ends the platform: the worker stops and twsPlatform() becomes null. With exitProcess the
     * process ends too.
     */
    public void destroyApp(boolean exitProcess) {
        if (!m_destroyed) {
            m_destroyed = true;
            if (s_instance == this) {
                s_instance = null;
                AWorker.stop();
            }
            S.log("BaseTwsPlatform destroyed, exitProcess=" + exitProcess);
        }
        if (exitProcess) {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * The installed version: versionName and versionCode of the app's package.
     */
    public String appVersion() {
        try {
            PackageInfo info = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0);
            return info.versionName + "/" + info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            S.err("BaseTwsPlatform.appVersion: own package not found", e);
            return "";
        }
    }
}
