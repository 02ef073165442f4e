package atws.activity.image;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import atws.app.TwsPlatform;
import atws.shared.app.BaseTwsPlatform;
import stubs.AppHost;

/** The RTL intro: an existing user whose device speaks a right-to-left language is told once that the app supports it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ar")
public class RtlFeatureIntroJobTest {

    @Test
    public void anUpdatedAppOnARightToLeftDeviceShowsTheIntroOnceThenTheWelcome() throws Exception {
        // an app that ran before (an older version): not a new user
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
            .putString("lastAppVersion", "0.0 (0)").commit();
        TwsPlatform.initPlatform(BaseTwsPlatform.PlatformContext.Background);
        AppHost host = new AppHost();
        host.drive("click:Try it;click:Done;wait:2", 30);
        List<String> screens = host.screens();
        String all = String.join("\n", screens);
        assertTrue(all, all.contains("RtlFeatureIntroActivity") && all.contains("| The app now supports your right-to-left language."));
        assertTrue(all, screens.get(screens.size() - 1).contains("WelcomeActivity"));
        // the next start goes straight to the welcome screen
        AppHost again = new AppHost();
        again.drive("wait:1", 20);
        assertTrue(String.join("\n", again.screens()), !String.join("\n", again.screens()).contains("RtlFeatureIntroActivity"));
    }
}
