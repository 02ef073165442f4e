package atws.activity.ibkey;

import atws.activity.ibkey.enableuser.IbKeyEnableUserActivity;
import atws.app.R;
import atws.shared.i18n.L;

/**
 * Base of the IB Key banking screens (debit card, direct debit, deposit check). They need an
 * activated key (without one the screen offers the registration) and the banking feature allowed
 * for the key.
 */
public abstract class IbKeyBankingStatusActivity extends IbKeyStatusActivity {
    private static final String IN_NEW_TASK = "atws.activity.ibkey.banking.inNewTask";

    /** Whether the banking feature of this screen is allowed for the key. */
    protected abstract boolean featureAllowed();

    /** True when the screen was opened in its own task (e.g. from a notification). */
    public static void putInNewTask(android.content.Intent intent, boolean inNewTask) {
        intent.putExtra(IN_NEW_TASK, inNewTask);
        if (inNewTask) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Override
    public boolean runInSeparateTask() {
        return getIntent().getBooleanExtra(IN_NEW_TASK, false);
    }

    @Override
    protected CharSequence statusMessage() {
        if (!isKeyActivated()) {
            return notActivatedMessage();
        }
        if (!featureAllowed()) {
            return L.getWhiteLabeledString(R.string.IBKEY_BANKING_NOT_ALLOWED, "${keyApp}");
        }
        return notAvailableMessage();
    }

    @Override
    protected int nextTextId() {
        return isKeyActivated() ? 0 : R.string.IBKEY_REGISTER_NEW_KEY;
    }

    @Override
    protected void onNextClicked() {
        IbKeyEnableUserActivity.startIbKeyEnableUserActivity(this, false);
        // in its own task finishing removes the task, and the registration just started with it
        if (!runInSeparateTask()) {
            finish();
        }
    }
}
