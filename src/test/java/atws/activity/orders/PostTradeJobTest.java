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

/**
 * After a transmit the post-trade screen follows the order: its status, then cancel. The screen is started as the
 * order entry starts it (the class provider's post-trade activity with the order's contract, side and id).
 */
@RunWith(RobolectricTestRunner.class)
public class PostTradeJobTest {

    @Test
    public void statusThenCancel() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            new AppHost().drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In", 40);
            AtomicLong orderId = new AtomicLong();
            Control.instance().sendMessage(PlaceOrderMessage.createRequest(Control.instance().account().accountOrAllocId(), "1002@SMART", "B", 5, 40.0, "LMT"),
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

            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SharedFactory.getClassProvider().getPostTradeExperienceActivity());
            intent.putExtra("atws.activity.conidExchange", "1002@SMART").putExtra("atws.act.contractdetails.orderSide", 'B')
                .putExtra("atws.act.order.orderId", orderId.get());
            PostTradeExperienceActivity screen = Robolectric.buildActivity(PostTradeExperienceActivity.class, intent).setup().get();
            TextView status = screen.findViewById(R.id.post_trade_order_status);
            waitFor(() -> "Submitted".equals(status.getText().toString()));
            assertTrue(((TextView) screen.findViewById(R.id.post_trade_order_description)).getText().toString().contains("GLOBX"));

            screen.findViewById(R.id.post_trade_cancel_button).performClick();
            waitFor(() -> "Cancelled".equals(status.getText().toString()));
            assertEquals("Cancelled", server.data().order(orderId.get()).m_status);

            // an active status after a failed one shows its icons again
            PostTradeExperienceFragment fragment = screen.fragment();
            fragment.updateOrderStatusIcon(BasePostTradeExperienceFragment.OrderIconStatus.FAILED);
            fragment.updateOrderStatusIcon(BasePostTradeExperienceFragment.OrderIconStatus.SUBMITTED);
            assertEquals(255, ((ImageView) screen.findViewById(R.id.order_status_submitted_image)).getImageAlpha());
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
