/*
 * Handles unsolicited server messages, acting only on the "SPRDIDS" key and ignoring all others.
 * The message value is split on commas, and each id is stored as a suppressed message in the
 * user's persistent storage.
 */
package atws.shared.notification;

import atws.shared.persistent.IUserPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;

import notify.IUnsolicitedListener;
import notify.UnsolicitedMessage;

import utils.S;

public class UnsolicitedHandler implements IUnsolicitedListener {
    /**
     * Deal with unsolicited messages.
     */
    @Override
    public void unsolicitedNotify(UnsolicitedMessage msg) {
        if (msg.key().equals("SPRDIDS")) {
            // the value is a comma-separated list of server suppress ids
            String[] ids = msg.value().split(",");
            // For a value of "12,34", ids "12" and "34" are each stored and saved, so the save
            // runs once per id. When the storage instance is null, the id is skipped without any
            // log.
            for (String id : ids) {
                IUserPersistentStorage iupc = UserPersistentStorage.instance();
                if (iupc != null) {
                    // Only the key matters; a repeated id overwrites its own entry.
                    iupc.serverSuppressedMessages().put(id, "");
                    iupc.saveServerSuppressedMessages();
                    S.log("suppressed message for id=" + id, true);
                }
            }
        }
    }
}
