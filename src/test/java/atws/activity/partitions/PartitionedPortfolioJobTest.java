package atws.activity.partitions;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import control.Control;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/** Partitioned portfolio: a user allowed partitions sees the account's partitions, opens one, sorts its positions, and an IA partition on its own screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PartitionedPortfolioJobTest {

    @Test
    public void partitionsShowTheirValuesAndPositions() throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        json.getJSONObject("features").put("allowPartitionPortfolio", true);
        StubTradingServer server = new StubTradingServer(new StubData(json)).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            AppHost host = new AppHost();
            host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Portfolio;wait:3;"
                + "click:DU100001.Core;wait:2;click:Instrument;wait:2;click:DU100001.IA: Global Growth;wait:2", 50);
            String screens = String.join("\n", host.screens());
            // the account, its partitions with market value and daily P&L, and the pie of their shares
            assertTrue(screens, screens.matches("(?s).*\\| DU100001\n  \\| [0-9,.]+\n  \\| -?[0-9,.]+\n  \\| DU100001.Core\n  \\| [0-9,.]+\n.*"
                + "\\| Allocation\n  \\| [0-9.]+%\n  \\| DU100001.Core\n.*"));
            // the header names each column: the partition view's last price column too
            assertTrue(screens, screens.contains("  | Instrument\n  | Last\n  | Change\n"));
            // the tapped partition lists its positions under it
            assertTrue(screens, screens.matches("(?s).*\\| DU100001.Core\n  \\| [0-9,.]+\n  \\| -?[0-9,.]+\n  \\| ACME\n.*"));
            // the instrument header sorts the partition's positions by symbol, descending first: ES above ACME
            assertTrue(screens, screens.matches("(?s).*\\| DU100001.Core\n  \\| [0-9,.]+\n  \\| -?[0-9,.]+\n  \\| ES\n(  \\|[^\n]*\n){4}  \\| ACME\n.*"));
            // the IA partition opens on its own screen with its position
            assertTrue(screens, screens.matches("(?s).*ReadOnlyPartitionActivity.*\\| ACME COVERED CALL\n.*"));
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
            // the login's features stay for the process: the next tests' user has no partitions
            Control.instance().allowedFeatures().update(Collections.singletonMap("allowPartitionPortfolio", null));
        }
    }
}
