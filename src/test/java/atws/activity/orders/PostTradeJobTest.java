/*
 * Runs two orders through the post-trade screen against a local StubTradingServer loaded from
 * demo.json. The login goes through the UI, and then orders are placed straight through Control's
 * message path rather than the order entry. place blocks until the server answers with the order
 * id. open builds the activity on that id as the entry would. waitFor pumps the main looper until
 * the screen's status text catches up. The server's host and port reach the app through system
 * properties set before login, and the port is cleared in finally.
 */
package atws.activity.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import atws.app.R;
import atws.shared.interfaces.SharedFactory;

import command.BaseOkFailCommand;

import control.Control;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import messages.MessageProxy;
import messages.tags.FixTags;

import orders.PlaceOrderMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.StubTradingServer;

import trades.ITradesProcessor;
import trades.Trade;

/**
 * After a transmit the post-trade screen follows the order: its status, then cancel; a marketable one shows filled. The
 * screen is started as the order entry starts it (the class provider's post-trade activity with the order's contract,
 * side and id).
 */
@RunWith(RobolectricTestRunner.class)
public class PostTradeJobTest {

    @Test
    public void statusThenCancel() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            // The login has to come first, because place reads the account from
            // Control.instance().account().
            new AppHost().drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In", 40);
            // This buy limit of 40 on GLOBX is expected to rest rather than fill, so the status
            // stops at Submitted, which leaves something to cancel.
            long orderId = place("1002@SMART", "B", 5, 40.0);
            PostTradeExperienceActivity screen = open("1002@SMART", orderId);
            TextView status = screen.findViewById(R.id.post_trade_order_status);
            // Status updates arrive asynchronously through the looper, so the text is polled
            // rather than read once.
            waitFor(() -> "Submitted".equals(status.getText().toString()));
            // the contract shows by its symbol once its market data has come (else by its conid)
            String description = ((TextView) screen.findViewById(R.id.post_trade_order_description)).getText().toString();
            assertTrue(description, description.matches("BUY 5 (GLOBX|1002) LMT 40.0"));

            screen.findViewById(R.id.post_trade_cancel_button).performClick();
            waitFor(() -> "Cancelled".equals(status.getText().toString()));
            // The cancel is checked on both ends: the screen's text and the server's own record of
            // the order.
            assertEquals("Cancelled", server.data().order(orderId).m_status);

            // an active status after a failed one shows its icons again
            PostTradeExperienceFragment fragment = screen.fragment();
            // Going to FAILED and then back to SUBMITTED checks that the submitted image returns
            // to full opacity, alpha 255.
            fragment.updateOrderStatusIcon(BasePostTradeExperienceFragment.OrderIconStatus.FAILED);
            fragment.updateOrderStatusIcon(BasePostTradeExperienceFragment.OrderIconStatus.SUBMITTED);
            assertEquals(255, ((ImageView) screen.findViewById(R.id.order_status_submitted_image)).getImageAlpha());

            // a marketable order fills at the ask: the screen shows it filled, and it is a trade at that price
            long filled = place("1001@SMART", "B", 3, 101.0);
            // The limit of 101 lies above ACME's ask, so the order is marketable and fills at the
            // ask, 100.05, not at its limit.
            TextView filledStatus = open("1001@SMART", filled).findViewById(R.id.post_trade_order_status);
            waitFor(() -> "Filled".equals(filledStatus.getText().toString()));
            List<Trade> trades = new ArrayList<>();
            // fail is left empty, so a failed request shows up only as waitFor's timeout below.
            Control.instance().requestTrades(new ITradesProcessor() {
                @Override
                public void onTrades(List<Trade> list) {
                    trades.addAll(list);
                }

                @Override
                public void fail(String reason) {
                }
            });
            // The trade is matched by the execution id the server builds from the order id (order
            // 7 gives "E7") and by the price as text.
            waitFor(() -> trades.stream().anyMatch(t -> ("E" + filled).equals(t.executionId()) && "100.05".equals(t.price())));
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    /**
     * Always sends a limit ("LMT") order. An order id of 0 means no answer yet, and since fail
     * does nothing, a refused order ends in waitFor's timeout assertion.
     */
    private static long place(String conidEx, String side, double quantity, double price) throws InterruptedException {
        // The callback cannot write to a local variable, so the id goes through an AtomicLong that
        // the lambda and the callback share.
        AtomicLong orderId = new AtomicLong();
        Control.instance().sendMessage(PlaceOrderMessage.createRequest(Control.instance().account().accountOrAllocId(), conidEx, side, quantity, price, "LMT"),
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

    /** The post-trade screen as the order entry opens it after a transmit. */
    private static PostTradeExperienceActivity open(String conidEx, long orderId) {
        // The side extra is always 'B' here, whatever side place was given.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SharedFactory.getClassProvider().getPostTradeExperienceActivity());
        intent.putExtra("atws.activity.conidExchange", conidEx).putExtra("atws.act.contractdetails.orderSide", 'B').putExtra("atws.act.order.orderId", orderId);
        // setup() takes the activity through create, start and resume, so its views can be read at
        // once.
        return Robolectric.buildActivity(PostTradeExperienceActivity.class, intent).setup().get();
    }

    /**
     * Polls every 50 ms against a 15 s deadline, idling the main looper each round so posted work
     * runs. The final assert reports a condition that still fails once the deadline passes.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
