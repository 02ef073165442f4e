package atws.app;

import android.content.Context;

import atws.activity.promotion.PromotionPushManager;
import atws.shared.app.BaseTwsPlatform;

import control.ErrorReason;

/**
 * The app's platform (see BaseTwsPlatform): TwsApp creates it when the process starts, the
 * startup screen takes it over (PlatformContext.TwsApp), and destroyApp ends it.
 */
public class TwsPlatform extends BaseTwsPlatform {

    public TwsPlatform(Context context, PlatformContext platformContext) {
        super(context, platformContext);
    }

    /**
     * @return the current platform, or null before initPlatform or after destroyApp
     */
    public static TwsPlatform instance() {
        return (TwsPlatform) BaseTwsPlatform.twsPlatform();
    }

    /**
     * @return the current platform
     * @throws IllegalStateException when there is none
     */
    public static TwsPlatform instanceNonNull() {
        TwsPlatform platform = instance();
        if (platform == null) {
            throw new IllegalStateException("TwsPlatform is not created (TwsPlatform.initPlatform was not called or the app was destroyed)");
        }
        return platform;
    }

    /**
     * @return true once the current platform has finished its initialization (PLATFORM_READY sent)
     */
    public static boolean initialized() {
        TwsPlatform platform = instance();
        return platform != null && platform.m_initialized;
    }

    /**
     * Creates a new platform for the application and makes it current; it sends PLATFORM_READY
     * when its initialization on the worker is done.
     */
    public static TwsPlatform initPlatform(PlatformContext platformContext) {
        return new TwsPlatform(TwsApp.instance(), platformContext);
    }

    /**
     * Ends the app as destroyApp(exitProcess) does; with logout a running session is logged out
     * first, silently (keepTokens: its stored tokens stay for the next login).
     */
    public void destroyApp(boolean exitProcess, boolean logout, boolean keepTokens) {
        if (logout) {
            Client client = Client.instance();
            if (client.isLoginStarted()) {
                client.applicationLogOut(keepTokens, false, ErrorReason.SILENT);
            }
        }
        destroyApp(exitProcess);
    }

    /** Once the startup screen is done loading, an upgraded app registers for push (PromotionPushManager). */
    @Override
    public void platformPostInit() {
        super.platformPostInit();
        PromotionPushManager.registerForPushIfNeeded();
    }
}
