/*
 * Logs in through AppHost, then opens CloseAllPositionsActivity the way the app starts it. It
 * checks the screen's defaults, the order built from a changed amount, and that a second opening
 * restores that amount. The open helper captures the intent the app fired and builds the activity
 * from it with Robolectric. The logic helper reads the screen's private m_logic by reflection so
 * createOrder can be called directly, and try/finally stops the server.
 */
package atws.shared.activity.closeallpositions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.activity.closeallpositions.CloseAllPositionsActivity;
import atws.app.R;
import atws.shared.activity.wheeleditor.IntegerWheelEditorDialogForDropDown;

import control.Control;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import orders.OrderTypeToken;
import orders.TimeInForceToken;
import orders.closeallpositions.CloseAllPositionsOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;
import stubs.StubTradingServer;

/** Log in, open close-all-positions as the app does, change the amount, check the order and the restored choice. */
@RunWith(RobolectricTestRunner.class)
public class CloseAllPositionsJobTest {

    @Test
    public void formDefaultsChangeOrderAndRestore() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            Activity top = new AppHost().drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In", 40);
            assertNotNull(Control.instance().account());

            // The first screen is kept as a controller so its lifecycle can be driven to destroy
            // before the second opening.
            ActivityController<CloseAllPositionsActivity> first = open(top);
            CloseAllPositionsActivity screen = first.get();
            EditText amount = screen.findViewById(R.id.cap_editor);
            assertEquals("Close 100%", amount.getText().toString());
            assertEquals(OrderTypeToken.MARKET.displayName(), text(screen.findViewById(R.id.cap_order_type).findViewById(R.id.cap_spinner)));
            assertEquals(TimeInForceToken.DAY.displayName(), text(screen.findViewById(R.id.SpinnerTif)));

            // Focus, new text and the Done editor action stand for the user committing the amount;
            // the asserts below show that typing 50 becomes percent 50 in the order.
            amount.requestFocus();
            amount.setText("50");
            amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
            CloseAllPositionsOrder order = logic(screen).createOrder();
            assertEquals(Control.instance().account().accountOrAllocId(), order.account());
            assertEquals(50, order.percent());
            assertEquals("MKT", order.orderType());
            assertEquals("DAY", order.tif());
            assertNull(order.orderTime());

            // The first instance is paused, stopped and destroyed before reopening. So the 'Close
            // 50%' read on the new instance must come from a remembered choice, not from the old
            // view.
            first.pause().stop().destroy();
            CloseAllPositionsActivity again = open(top).get();
            assertEquals("Close 50%", text(again.findViewById(R.id.cap_editor)));
            assertEquals(50, logic(again).createOrder().percent());

            // Idling the looper after the click lets the dialog be shown, so getLatestDialog can
            // return it.
            again.findViewById(R.id.cap_dropdown).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof IntegerWheelEditorDialogForDropDown);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    /**
     * Calls the app's own startActivity and idles the looper so the launch is recorded, then takes
     * the next started intent from the shadow application. The class-name check fails the test if
     * a different screen was started. setup() drives the activity through create, start and
     * resume, and the second idle runs work posted during them.
     */
    private static ActivityController<CloseAllPositionsActivity> open(Activity top) {
        CloseAllPositionsActivity.startActivity((BaseActivity) top);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloseAllPositionsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<CloseAllPositionsActivity> controller = Robolectric.buildActivity(CloseAllPositionsActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The logic is reached through the private field name m_logic, so renaming that field breaks
     * this test at run time rather than at compile time.
     */
    private static CloseAllPositionsLogic logic(CloseAllPositionsActivity screen) throws Exception {
        Field field = CloseAllPositionsActivity.class.getDeclaredField("m_logic");
        field.setAccessible(true);
        return (CloseAllPositionsLogic) field.get(screen);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
