package notify;

import command.BaseCommand;

import control.Control;

import messages.BaseMessage;
import messages.tags.FixTags;

/**
 * Tells the server the app's client settings ("ST"); the server answers ok or failed.
 */
public class StatusMessage extends BaseMessage {
    public static final String MSG_TYPE = "ST";

    public StatusMessage(ClientSettings settings) {
        super(MSG_TYPE);
        add(FixTags.USER_DATA, settings.encode());
    }

    /**
     * Sends the settings; the processor hears the answer.
     *
     * @return the request id.
     */
    public static String createAndSendStatusMessage(ClientSettings settings, BaseCommand processor) {
        return Control.instance().sendMessage(new StatusMessage(settings), processor);
    }
}
