package atws.shared.ui;

import android.os.Bundle;

/** The dialog (id 107) telling what the partitions of an account are; its bundle names the account. */
public final class PartitionInfoDialog {
    public static final String ACCOUNT_ID = "atws.partition.info.account";

    private PartitionInfoDialog() {
    }

    public static Bundle createDialogBundle(String accountId) {
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT_ID, accountId);
        return bundle;
    }
}
