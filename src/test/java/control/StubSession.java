/*
 * Starts a StubTradingServer from stubs/data/demo.json with tickIntervalMs set to 0, then logs the
 * demo user in through the Control singleton and blocks until the login callback answers. The
 * server's port reaches the client through the ConnectionParams port system property. stop undoes
 * the steps: logout, server stop, then property clear. Callers pair the two calls around each
 * test.
 */
package control;

import static org.junit.Assert.assertEquals;

import com.connection.connect.CommunicationFailure;
import com.connection.connect.ConnectionParams;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import login.ILoginListener;
import login.UserCredentials;

import org.json.JSONObject;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/** Test helper: the stand-in server on a free port (prices move only when ticked) and the demo user logged in. */
public final class StubSession {
    private StubSession() {
    }

    public static StubTradingServer startAndLogin() throws Exception {
        AppHost.newProcess();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        json.put("tickIntervalMs", 0);
        // start(0) lets the system choose a free port, so the real port is read back from the
        // server on the next line.
        StubTradingServer server = new StubTradingServer(new StubData(json)).start(0);
        System.setProperty(ConnectionParams.PORT_PROPERTY, String.valueOf(server.port()));
        // The queue lets the test thread block until a callback fires. A failure queues
        // "failed:<reason>", so the assertion shows the reason. If nothing arrives in 5 seconds,
        // poll returns null and the assertion fails.
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        Control.instance().login(new UserCredentials("demo", "demo123"), new ILoginListener() {
            @Override
            public void onLoggedIn() {
                events.add("ok");
            }

            @Override
            public void onLoginFailed(String reason, String text) {
                events.add("failed:" + reason);
            }

            @Override
            public void onDisconnected(CommunicationFailure failure) {
            }
        });
        assertEquals("ok", events.poll(5, TimeUnit.SECONDS));
        return server;
    }

    public static void stop(StubTradingServer server) {
        // Logout comes first, while the server is still running.
        Control.instance().logout();
        server.stop();
        System.clearProperty(ConnectionParams.PORT_PROPERTY);
    }
}
