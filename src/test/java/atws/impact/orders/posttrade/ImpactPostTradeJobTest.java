/*
 * Places a limit order straight through Control's messaging against a local stub trading server,
 * then starts the post-trade activity with the extras order entry passes and waits for it to show
 * that order. The server starts on port 0 and its real port is published through system properties
 * before login, so the app connects to it. place() and waitFor() idle the main looper while
 * polling, so asynchronous replies and view updates get delivered on the test thread. The finally
 * block stops the server and clears the port property.
 */
package atws.impact.orders.posttrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import atws.app.R;
import atws.shared.interfaces.SharedFactory;

import command.BaseOkFailCommand;

import control.AllowedFeatures;
import control.Control;

import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import messages.MessageProxy;
import messages.tags.FixTags;

import orders.PlaceOrderMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubTradingServer;

/**
 * Impact post-trade screen: the class provider's post-trade activity, started as the order entry starts it after a
 * transmit (its contract, side and order id), follows the placed order; its toolbar's back button closes it through
 * the provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImpactPostTradeJobTest {
    @Before
    public void impact() {
        AllowedFeatures.impactBuild(true);
    }

    @After
    public void regular() {
        AllowedFeatures.impactBuild(false);
    }

    @Test
    public void followsThePlacedOrderAndClosesThroughTheProvider() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            // Login has to finish first, because place() sends the order for Control's current
            // account.
            new AppHost().drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In", 40);
            long orderId = place();
            // The activity class comes from the shared class provider; the next assertion shows
            // the impact build maps it to the impact post-trade activity.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedFactory.getClassProvider().getPostTradeExperienceActivity());
            // Contract, side 'B' and the id returned by the server match the order sent in
            // place(), so the screen follows that order.
            intent.putExtra("atws.activity.conidExchange", "1002@SMART").putExtra("atws.act.contractdetails.orderSide", 'B').putExtra("atws.act.order.orderId", orderId);
            assertEquals(ImpactPostTradeExperienceActivity.class.getName(), intent.getComponent().getClassName());
            ImpactPostTradeExperienceActivity screen = Robolectric.buildActivity(ImpactPostTradeExperienceActivity.class, intent).setup().get();
            assertSame(screen, screen.context());

            TextView status = screen.findViewById(R.id.post_trade_order_status);
            // The status arrives asynchronously, so poll until the view reads Submitted.
            waitFor(() -> "Submitted".equals(status.getText().toString()));
            String description = ((TextView) screen.findViewById(R.id.post_trade_order_description)).getText().toString();
            // Either the symbol or the conid 1002 may name the contract; 7 and 39.5 are the
            // quantity and limit sent in place().
            assertTrue(description, description.matches("BUY 7 (GLOBX|1002) LMT 39.5"));

            ((ImpactPostTradeExperienceFragment) screen.fragment()).toolbar().getNavigationView().performClick();
            // The toolbar's navigation click must finish the activity.
            assertTrue(screen.isFinishing());
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    /**
     * Sends a buy of 7 of 1002@SMART at limit 39.5 and waits until the ok reply stores the order
     * id. A failure is ignored, so a rejection shows up as waitFor's timeout assertion; an id of 0
     * counts as not yet answered.
     */
    private static long place() throws InterruptedException {
        AtomicLong orderId = new AtomicLong();
        Control.instance().sendMessage(PlaceOrderMessage.createRequest(Control.instance().account().accountOrAllocId(), "1002@SMART", "B", 7, 39.5, "LMT"),
            new BaseOkFailCommand() {
                @Override
                public void ok(MessageProxy answer) {
                    orderId.set(Long.parseLong(answer.tagValue(FixTags.ORDER_ID)));
                }

                @Override
                public void fail(String reason) {
                }
            });
        waitFor(() -> orderId.get() != 0);
        return orderId.get();
    }

    /**
     * Polls every 50 ms for up to 15 seconds, idling the Robolectric main looper each round so
     * posted tasks run.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
