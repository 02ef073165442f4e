/*
 * Collects a user name in a text dialog and a factor chosen from IbKeyPlatformUtils.FACTORS in a
 * combo dialog, then calls IbKeyPlatformUtils.resetSecondFactor in an AWorker task and reports the
 * outcome in a long toast through manager.showToastInUi.
 */
package atws.activity.base;

import android.app.Activity;
import android.widget.Toast;

import atws.activity.ibkey.IbKeyPlatformUtils;
import atws.shared.app.AWorker;

import com.connection.util.BaseUtils;

import utils.S;

public class ResetSecondFactorAction implements PrivateHotKeyManager.ActivityRunnable {
    final private PrivateHotKeyManager manager;

    public ResetSecondFactorAction(PrivateHotKeyManager manager_) {
        manager = manager_;
    }

    public void run(final Activity activity) {
        manager.new EditTextDialog(activity, "UserName") {
            @Override
            public void onOK(final String userName) {
                // Opened only from onOK of the name dialog, so the factor is picked after the name
                // is entered.
                manager.new ComboDialog(activity, "Second Factor", IbKeyPlatformUtils.FACTORS) {
                    @Override
                    public void onSelected(final String factor) {
                        Toast.makeText(activity, "queried...", 0).show();
                        AWorker.instance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                String msg;
                                try {
                                    String result = IbKeyPlatformUtils.resetSecondFactor(userName, factor);
                                    S.err("resetSecondFactor result = " + result);

                                    // Only the exact string "true" counts as applied; any other
                                    // text is shown raw, e.g. result "false" gives
                                    // "resetSecondFactor result=false".
                                    if (BaseUtils.equals("true", result))
                                        msg = "applied: user=" + userName+"; factor="+factor;
                                    else
                                        msg = "resetSecondFactor result=" + result;
                                } catch (Exception e) {
                                    // An exception still yields a message, so the toast below is
                                    // shown on every path.
                                    msg = "resetSecondFactor error: " + e;
                                    S.err(msg, e);
                                }

                                manager.showToastInUi(activity, msg, Toast.LENGTH_LONG);
                            }
                        });
                    }
                };
            }
        };
    }
}
