/*
 * Feature intro dialog that invites the user to the MTA screen with three buttons. Try it records
 * the screen as shown in Config and starts the MTA activity class that SharedFactory supplies.
 * Remind later, which is also the default action, defers the intro through
 * FeatureIntro.MTA.showLater. No thanks has no action of its own.
 */
package atws.shared.activity.mta;

import android.app.Activity;
import android.content.Intent;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.msg.FeatureIntroDialog;
import atws.shared.persistent.Config;
import atws.shared.persistent.FeatureIntro;

/**
 * Dialog inviting the user to try the Mobile Trading Assistant.
 */
public class MtaInvitingDialog extends FeatureIntroDialog {
    /**
     * Field initializers run before the constructor body, so both runnables already exist when
     * they are handed to the buttons.
     */
    public final Runnable m_tryIt = new Runnable() {
        public void run() {
            Config.INSTANCE.mtaShown(true);
            SharedFactory.getMainProvider(activity());
            getContext().startActivity(new Intent(getContext(), SharedFactory.getClassProvider().getMtaActivity()));
        }
    };

    public final Runnable m_remindMe = new Runnable() {
        public void run() {
            FeatureIntro.MTA.showLater();
        }
    };

    public MtaInvitingDialog(Activity activity) {
        super(activity, 55, false, false, L.getString(R.string.TRADING_ASSISTANT));
        setDefaultAction(m_remindMe);
        setMessage(R.string.MOBILE_TRADING_ASSISTANT_INVITE_MSG);
        setPositiveButton(L.getString(R.string.TRY_IT), m_tryIt);
        setNegativeButton(L.getString(R.string.NO_THANKS), null);
        setNeutralButton(L.getString(R.string.REMIND_LATER), m_remindMe);
        setOkButtonBlueBackGround();
    }
}
