package atws.activity.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import atws.app.R;
import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/**
 * The debug hotkeys, opened as the page configuration's "Debug tools" does:
 * IB Key recovery with the data file's user, SMS code and PIN ends done, a wrong PIN is refused;
 * a second factor reset takes the device from the user's second factors on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverKeyJobTest {
    @Test
    public void recoveryWithTheDataFilesCodesIsDoneAndAWrongPinIsRefused() throws Exception {
        Activity activity = new AppHost().drive("", 3);
        assertEquals("Recovery DONE", hotkey(activity, "recoverkey", "demo", "demo123", "246810", "1357"));
        assertEquals("finishRecovery.fail() error=AUTHENTICATION_FAILED", hotkey(activity, "recoverkey", "demo", "demo123", "246810", "9999"));
    }

    @Test
    public void aResetSecondFactorIsGoneFromTheUsersDevices() throws Exception {
        StubData data = new StubData(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8)));
        StubTradingServer server = new StubTradingServer(data);
        server.start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            Activity activity = new AppHost().drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;wait:2", 20);
            assertEquals("applied: user=demo2f; factor=IB Key", hotkey(activity, "reset2f", "demo2f", null));
            assertEquals("[\"Security code card\"]", data.secondFactorUser().getJSONArray("authTokens").toString());
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    /** Runs the hotkey with the answers to its prompts (null: the first choice of a list); returns the toast it ends with. */
    private static String hotkey(Activity activity, String... answers) throws InterruptedException {
        PrivateHotKeyManager.showHotkeyDialog(activity);
        Dialog previous = null;
        for (String answer : answers) {
            AlertDialog dialog = (AlertDialog) (previous = awaitDialog(previous));
            if (answer == null) {
                dialog.getListView().performItemClick(null, 0, 0);
            } else {
                ((EditText) dialog.findViewById(R.id.hotkey_edit)).setText(answer);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            ShadowToast.reset();
        }
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown after the given one (the key calls run on the worker thread). */
    private static Dialog awaitDialog(Dialog previous) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest != previous && latest.isShowing()) {
                return latest;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog after " + previous);
    }
}
