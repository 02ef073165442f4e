package atws.activity.ibkey.newpassword;

import android.content.Intent;

import atws.activity.ibkey.IbKeyActivity;

import utils.S;

/**
 * Activity for performing new password reset when called from external deep link.
 *
 */
public class IbKeyNewPasswordActivity extends IbKeyActivity<IbKeyNewPasswordHostFragment> {

    /**
     * @return host fragment for fragment to work with and creation of new password.
     */
    @Override
    public IbKeyNewPasswordHostFragment createHostFragment() {
        // sessionId stays null unless the activity was opened with ACTION_VIEW. finish() does not
        // end this method, so a host fragment is still created with a null session ID.
        String sessionId = null;
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            sessionId = getIntent().getData().getPath();
            // A path that is empty or lacks a leading "/" is used unchanged. For example,
            // "/abc123" becomes "abc123".
            if (sessionId.isEmpty() || sessionId.charAt(0) != '/') {
                LOG.warning("IbKeyNewPasswordActivity is started and received \"path\" (" + sessionId + ") doesn't start with \"/\" character. Use \"path\" as is for \"session ID\".");
            } else {
                // Session ID is the path without the leading "/".
                sessionId = sessionId.substring(1);
            }
        } else {
            S.err("IbKeyNewPasswordActivity has been started without Intent.ACTION_VIEW.");
            finish();
        }
        IbKeyNewPasswordHostFragment hostFragment = new IbKeyNewPasswordHostFragment();
        hostFragment.setArguments(IbKeyNewPasswordHostFragment.createBundle(sessionId));
        return hostFragment;
    }

    /**
     * @return {@code true} to run this activity in a separate task.
     */
    @Override
    public boolean runInSeparateTask() {
        return true;
    }

}
