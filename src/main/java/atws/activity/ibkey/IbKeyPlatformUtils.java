package atws.activity.ibkey;

import command.BaseOkFailCommand;
import control.Control;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

/** Second-factor calls of the debug hotkeys, made to the server of the running session. */
public class IbKeyPlatformUtils {
    /** The second-factor devices a reset may name. */
    public static final String[] FACTORS = {"IB Key", "Security code card"};

    /**
     * Resets the user's second-factor device of that kind on the server (the user has it no more)
     * and waits for the answer, so it is not to be called on the UI thread.
     *
     * @return "true" when it was applied, else the server's reason
     */
    public static String resetSecondFactor(String userName, String factor) throws InterruptedException {
        BaseMessage message = new BaseMessage("R2F");
        message.add(FixTags.USERNAME, userName);
        message.add(FixTags.AUTH_TOKEN, factor);
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        Control.instance().sendMessage(message, new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                result[0] = "true";
                done.countDown();
            }

            @Override
            public void fail(String text) {
                result[0] = text;
                done.countDown();
            }
        });
        return done.await(10, TimeUnit.SECONDS) ? result[0] : "no answer";
    }
}
