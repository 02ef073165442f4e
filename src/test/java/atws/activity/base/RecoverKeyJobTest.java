package atws.activity.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import atws.app.R;
import stubs.AppHost;

/**
 * The debug hotkey "recoverkey" (issue 20, job 5), opened as the page configuration's "Invoke debug
 * key" does: recovery with the data file's user, SMS code and PIN ends done; a wrong PIN is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverKeyJobTest {
    @Test
    public void recoveryWithTheDataFilesCodesIsDoneAndAWrongPinIsRefused() throws Exception {
        Activity activity = new AppHost().drive("", 3);
        assertEquals("Recovery DONE", recover(activity, "1357"));
        assertEquals("finishRecovery.fail() error=AUTHENTICATION_FAILED", recover(activity, "9999"));
    }

    private static String recover(Activity activity, String pin) throws InterruptedException {
        PrivateHotKeyManager.showHotkeyDialog(activity);
        for (String answer : new String[] {"recoverkey", "demo", "demo123", "246810", pin}) {
            AlertDialog dialog = (AlertDialog) awaitDialog(answer.equals("recoverkey") ? null : ShadowDialog.getLatestDialog());
            ((EditText) dialog.findViewById(R.id.hotkey_edit)).setText(answer);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowToast.reset();
        for (int i = 0; i < 100 && (ShadowToast.getTextOfLatestToast() == null); i++) {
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
