package command;

import messages.MessageProxy;
import messages.tags.FixTags;

/**
 * A command whose answer is either ok (any message without RESULT=0) or a failure with text.
 */
public abstract class BaseOkFailCommand extends BaseCommand {

    @Override
    public void process(MessageProxy message) {
        if (message.isOk()) {
            ok(message);
        } else {
            String text = message.tagValue(FixTags.TEXT);
            fail(text != null ? text : "request failed");
        }
    }

    public abstract void ok(MessageProxy message);
}
