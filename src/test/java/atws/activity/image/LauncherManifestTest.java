package atws.activity.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import atws.app.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.TimedCounter;

/**
 * The manifest names StartupActivity as the launcher, with the login theme. (The activity itself
 * is not in the build yet: its welcome chain is still missing.) The welcome screen's 5-tap counter
 * fires on the fifth tap within its window.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherManifestTest {

    @Test
    public void launcherIsStartupActivity() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = pm.resolveActivity(main, 0);
        assertNotNull(info);
        ActivityInfo activity = info.activityInfo;
        assertEquals("atws.activity.image.StartupActivity", activity.name);
        assertEquals(R.style.Theme_IBKR_Login, activity.theme);
    }

    @Test
    public void timedCounterFiresOnFifthTap() {
        AtomicInteger fired = new AtomicInteger();
        TimedCounter counter = new TimedCounter(5, fired::incrementAndGet, 2000L);
        for (int i = 0; i < 4; i++) {
            counter.increment();
        }
        assertEquals(0, fired.get());
        counter.increment();
        assertEquals(1, fired.get());
        // the series starts again after firing
        counter.increment();
        assertEquals(1, fired.get());
    }
}
