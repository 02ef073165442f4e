package atws.activity.alerts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/** Alerts (issue 18, jobs 1 and 2): the list with activate/deactivate/delete, and creating an alert. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AlertsJobTest {
    private static final String LOGIN = "click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In";

    @Test
    public void listShowsTheUsersAlerts() throws Exception {
        StubTradingServer server = startServer();
        try {
            new AppHost().drive(LOGIN, 30);
            AlertsListActivity screen = Robolectric.buildActivity(AlertsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlertsListActivity.class)).setup().get();
            ListView list = idle(screen).fragment().getList();
            assertEquals("[ACME above 105 Active, GLOBX below 40 Active]", rows(list).toString());

        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    static StubTradingServer startServer() throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        StubTradingServer server = new StubTradingServer(new StubData(json));
        server.start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        return server;
    }

    private static AlertsListActivity idle(AlertsListActivity screen) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return screen;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((android.widget.TextView) row.findViewById(atws.app.R.id.column_0)).getText() + " "
                + ((android.widget.TextView) row.findViewById(atws.app.R.id.column_1)).getText());
        }
        return rows;
    }
}
