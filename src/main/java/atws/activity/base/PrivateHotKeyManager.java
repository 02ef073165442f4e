package atws.activity.base;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import atws.app.R;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.util.BaseUIUtil;

import java.util.ArrayList;
import java.util.List;

import utils.S;

/**
 * Hidden debug hotkeys: the hotkey dialog asks for a key and runs the matching {@link PrivateKey}.
 * Also offers the small prompt dialogs the hotkey actions chain together.
 */
public class PrivateHotKeyManager {

    /**
     * Task of a hotkey; runs on the UI thread with the activity that opened the hotkey dialog.
     */
    public interface ActivityRunnable {
        void run(Activity activity);
    }

    private final List<PrivateKey> m_keys = new ArrayList<>();

    public PrivateHotKeyManager() {
        m_keys.add(new PrivateKey("recoverkey", new RecoverKeyAction(this), "Recover IB Key"));
        m_keys.add(new PrivateKey("reset2f", new ResetSecondFactorAction(this), "Reset second factor"));
    }

    /**
     * Opens the hotkey prompt over the given activity; the entered key (case-insensitive) runs its
     * task, an unknown key is reported in a toast.
     */
    public static void showHotkeyDialog(final Activity activity) {
        final PrivateHotKeyManager manager = new PrivateHotKeyManager();
        manager.new EditTextDialog(activity, "Hotkey") {
            @Override
            public void onOK(String text) {
                PrivateKey key = manager.findKey(text.trim());
                if (key != null) {
                    key.run(activity);
                } else {
                    manager.showToastInUi(activity, "Unknown hotkey: " + text, Toast.LENGTH_SHORT);
                }
            }
        };
    }

    private PrivateKey findKey(String key) {
        for (PrivateKey privateKey : m_keys) {
            if (privateKey.key().equalsIgnoreCase(key)) {
                return privateKey;
            }
        }
        return null;
    }

    /**
     * Shows a toast from any thread.
     */
    public void showToastInUi(final Activity activity, final String message, final int duration) {
        BaseTwsPlatform.invokeInUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, duration).show();
            }
        });
    }

    /**
     * Prompt with one text field, shown on construction; OK passes the entered text to
     * {@link #onOK(String)}, Cancel does nothing.
     */
    public abstract class EditTextDialog {
        public EditTextDialog(Activity activity, String title) {
            final EditText edit = new EditText(activity);
            edit.setId(R.id.hotkey_edit);
            edit.setSingleLine(true);
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            BaseUIUtil.createDialogBuilder(activity)
                    .setTitle(title)
                    .setView(edit)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onOK(edit.getText().toString()))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        public abstract void onOK(String text);
    }

    /**
     * List of choices, shown on construction; tapping one passes it to
     * {@link #onSelected(String)}.
     */
    public abstract class ComboDialog {
        public ComboDialog(Activity activity, String title, final String[] items) {
            BaseUIUtil.createDialogBuilder(activity)
                    .setTitle(title)
                    .setItems(items, (dialog, which) -> onSelected(items[which]))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        public abstract void onSelected(String item);
    }
}
