package atws.impact.portfolio;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import control.AllowedFeatures;
import control.Control;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/** Impact partitions: the IA partition shows its model's name, position count and logo; the go-to-IA panel opens the IA sign-on page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImpactPartitionedPortfolioJobTest {

    @Test
    public void iaPartitionShowsItsModelAndLogo() throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        json.getJSONObject("features").put("allowPartitionPortfolio", true).put("canRequestSSO", true);
        StubTradingServer server = new StubTradingServer(new StubData(json)).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        AllowedFeatures.impactBuild(true);
        try {
            AppHost host = new AppHost();
            host.drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;wait:3;click:Portfolio;wait:4;click:Interactive advisors;wait:4", 60);
            String screens = String.join("\n", host.screens());
            // the IA partition: its model's name, its position count, and the go-to-IA panel under the last partition
            assertTrue(screens, screens.matches("(?s).*\\| DU100001.Options\n.*\\| Global Growth\n  \\| 1 positions\n  \\| [0-9,.]+\n  \\| -?[0-9,.]+\n  \\| Interactive advisors\n.*"));
            // the row fetched the model's logo from its icon URL
            assertTrue(atws.shared.activity.partitions.ia.IAPartitionLogoLoader.INSTANCE.cachedFile("file:stubs/data/ia_logo.png") != null);
            // the go-to-IA panel opens the IA screen on its sign-on page
            assertTrue(screens, screens.matches("(?s).*IAPortfolioActivity.*web page: https://sso.example.com/sso/Dispatcher[^\n]*ia_invest.*"));
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
            AllowedFeatures.impactBuild(false);
            Control.instance().allowedFeatures().update(Collections.singletonMap("allowPartitionPortfolio", null));
        }
    }
}
