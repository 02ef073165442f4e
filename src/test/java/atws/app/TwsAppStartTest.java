package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.shared.app.AWorker;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Application starts: storage and resources are usable, the platform gets ready and sends
 * PLATFORM_READY.
 */
@RunWith(RobolectricTestRunner.class)
public class TwsAppStartTest {

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 5 s");
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void applicationStartsAndPlatformGetsReady() throws Exception {
        TwsApp app = TwsApp.instance();
        assertSame(RuntimeEnvironment.getApplication(), app);

        // storage and resources are usable
        Config.INSTANCE.welcomeSecreen(true);
        assertTrue(Config.INSTANCE.welcomeSecreen());
        assertEquals(app.getString(R.string.app_name), L.getString(R.string.app_name));

        // the platform started by onCreate gets ready; it was not started through the startup screen
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return TwsPlatform.initialized();
        });
        assertEquals(BaseTwsPlatform.UpgradeState.NEW_USER, BaseTwsPlatform.upgradeState());
        assertEquals("new_user", Config.INSTANCE.lastUpgradeState());
        assertFalse(TwsApp.correctStartUp());

        // a platform started for the startup screen sends PLATFORM_READY
        List<String> received = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("atws.app.service.PLATFORM_READY"));
        TwsPlatform.instanceNonNull().platformPostInit();
        TwsPlatform.initPlatform(BaseTwsPlatform.PlatformContext.TwsApp);
        // the worker sends it after marking the platform initialized; delivery is on the main looper
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !received.isEmpty();
        });
        assertTrue(TwsPlatform.initialized());
        assertEquals(List.of("atws.app.service.PLATFORM_READY"), received);
        assertTrue(TwsApp.correctStartUp());
        // the version recorded by the post-init makes this start a plain restart
        assertEquals(BaseTwsPlatform.UpgradeState.NO_CHANGE, BaseTwsPlatform.upgradeState());

        // tasks run on the worker
        List<String> done = new CopyOnWriteArrayList<>();
        AWorker.instance().addTask(() -> done.add(Thread.currentThread().getName()));
        waitUntil(() -> !done.isEmpty());
        assertEquals("AWorker", done.get(0));

        TwsPlatform.instanceNonNull().destroyApp(false);
        assertEquals(null, TwsPlatform.instance());
        assertEquals(null, AWorker.instance());
    }
}
