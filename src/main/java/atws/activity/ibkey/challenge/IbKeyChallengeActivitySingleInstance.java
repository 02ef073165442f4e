package atws.activity.ibkey.challenge;

/**
 * The challenge screen started from outside the app's task (a notification or another app); it
 * runs as the only screen of its own task.
 */
public class IbKeyChallengeActivitySingleInstance extends IbKeyChallengeActivity {

    @Override
    public boolean runInSeparateTask() {
        return true;
    }
}
