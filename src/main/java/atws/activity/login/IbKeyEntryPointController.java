/*
 * Drives the key entry-point fragment on the login screen: it finds or adds the fragment, decides
 * which buttons it shows, and routes its clicks to registration, recovery, authentication, banking
 * or debug screens. The constructor attaches the fragment, sets this object as its listener and
 * registers a reporting broadcast receiver whose every broadcast reruns initUI. onResume refreshes
 * the fragment's visibility and the two recovery flags, then calls initUI. initUI packs the button
 * set into a bit mask and picks m_bankingAction, and the click handlers read those same fields.
 * onDestroy must be called to unregister the receiver.
 */
package atws.activity.login;

import AlvoVik.IBKey;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.activity.ibkey.debitcard.IbKeyCardPreAuthActivity;
import atws.activity.ibkey.debug.IbKeyDebugActivity;
import atws.activity.ibkey.depositcheck.IbKeyCheckActivity;
import atws.activity.ibkey.directdebit.IbKeyDdActivity;
import atws.activity.ibkey.enableuser.IbKeyRecoveryActivity;
import atws.activity.ibkey.enableuser.IbKeyUuidRecoveryActivity;
import atws.app.R;
import atws.ibkey.model.IBKeyPlatformAccessor;
import atws.ibkey.model.TwsIbKeyMainModel;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.login.IbKeyEntryPointFragment;
import atws.shared.app.Analytics;
import atws.shared.app.AppStartupParamsMgr;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.Config;

import com.ib.ibkey.IbKeyReportingBroadcastReceiver;
import com.ib.ibkey.model.IbKeyBaseTransactionModel;
import com.ib.ibkey.model.IbKeyRecoveryMigrateManager;

import control.AllowedFeatures;

import utils.S;

public class IbKeyEntryPointController implements IbKeyEntryPointFragment.OnIbKeyEntryPointFragmentListener {

    /**
     * Which screen the banking button opens; initUI sets it and onBankingClicked reads it.
     */
    private enum BankingAction {
        NO_BANKING,
        DEBIT_CARD,
        DIRECT_DEBIT,
        DEPOSIT_CHECK;
    }

    private final Context m_context;
    private final IbKeyEntryPointFragment m_fragment;
    /**
     * Reset to NO_BANKING on each initUI pass and changed only when the app is activated and at
     * least one banking method is allowed.
     */
    private BankingAction m_bankingAction;
    private final BroadcastReceiver m_reportingReceiver;

    /**
     * Both flags are refreshed only in onResume, so initUI runs started by a broadcast reuse the
     * values from the last resume.
     */
    private boolean m_ibKeyUuidRecover; // true - IbKey registration allowed because of user uuid has changed in the device
    private boolean m_ibKeyRecover;     // true if IbKey recovery is possible

    /**
     * On a fresh start a new fragment is always added. After recreation the fragment stored under
     * the shared tag is reused, and if it is gone the loss is logged and a new one is added, so
     * m_fragment is never null.
     */
    public IbKeyEntryPointController(Bundle savedInstanceState, Context context, FragmentManager fm, int containerId) {
        m_context = context;
        if (savedInstanceState == null) {
            m_fragment = addNewIbKeyEntryPointFragment(fm, containerId);
        } else {
            // The tag must match the one used in addNewIbKeyEntryPointFragment, or a restored
            // fragment is never found.
            IbKeyEntryPointFragment fragment = (IbKeyEntryPointFragment)fm.findFragmentByTag("IbKeyEntryPointFragmentTag");
            if (fragment == null) {
                logMissingFragmentError();
                m_fragment = addNewIbKeyEntryPointFragment(fm, containerId);
            } else {
                m_fragment = fragment;
            }
        }

        // Set on both new and restored fragments so their clicks reach this controller instance.
        m_fragment.setOnIbKeyEntryPointFragmentListener(this);

        showHideIbKeyEntryPointFragment(fm, m_fragment);

        // Any reporting broadcast rebuilds the buttons through initUI, using the recovery flags
        // from the last onResume.
        m_reportingReceiver = new IbKeyReportingBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initUI();
            }
        };
        IbKeyReportingBroadcastReceiver.registerReceiver(m_context, m_reportingReceiver);
    }

    /**
     * commit() only schedules the transaction, so the fragment is returned before it is attached;
     * the caller keeps this reference instead of looking it up by tag.
     */
    private IbKeyEntryPointFragment addNewIbKeyEntryPointFragment(FragmentManager fm, int containerId) {
        IbKeyEntryPointFragment newFragment = new IbKeyEntryPointFragment();
        fm.beginTransaction().add(containerId, newFragment, "IbKeyEntryPointFragmentTag").commit();
        return newFragment;
    }

    /**
     * Shows the fragment when there is no startup mode or the startup mode is direct debit, hides it otherwise.
     */
    private void showHideIbKeyEntryPointFragment(FragmentManager fm, IbKeyEntryPointFragment fragment) {
        // Rerun from onResume, so a startup mode that changes while the screen is paused takes
        // effect when it returns.
        AppStartupParamsMgr.StartupMode startupMode = AppStartupParamsMgr.currentMode();
        if (startupMode == null || startupMode == AppStartupParamsMgr.StartupMode.DIRECT_DEBIT) {
            fm.beginTransaction().show(fragment).commit();
        } else {
            fm.beginTransaction().hide(fragment).commit();
        }
    }

    /**
     * Reached only from the constructor when saved state exists but the tagged fragment is
     * missing; it writes to the error log and to analytics and does not throw.
     */
    private void logMissingFragmentError() {
        S.err("IbKeyEntryPointController is created with non null savedInstanceState, but IbKeyEntryPointFragment is missing from fragmentManager. See: MOBILEPLAT-20967");
        Analytics.logCrashlyticsEvent(Analytics.Event.EXCEPTION, new Exception("MOBILEPLAT-20967"),
                "IbKeyEntryPointController is created with non null savedInstanceState, but IbKeyEntryPointFragment is missing from fragmentManager. See: MOBILEPLAT-20967");
    }

    public void onResume() {
        showHideIbKeyEntryPointFragment(m_fragment.getParentFragmentManager(), m_fragment);
        // Activation is checked here only to decide whether recovery is possible; initUI checks it
        // again for the buttons.
        boolean isActivated = IBKey.isAppActivatedLite(
                IbKeyBaseTransactionModel.moreLogs(),
                new IBKeyPlatformAccessor(SharedFactory.getTwsApp().instance()));
        m_ibKeyUuidRecover = Config.INSTANCE.isUuidChanged();
        m_ibKeyRecover = IbKeyRecoveryMigrateManager.isRecoveryPossible(isActivated);
        initUI();
        S.debug("IbKeyEntryPointController.onResume() m_ibKeyUuidRecover=" + m_ibKeyUuidRecover + "; m_ibKeyRecover=" + m_ibKeyRecover);
    }

    public void onDestroy() {
        // Without this the anonymous receiver stays registered and, as an inner class, keeps this
        // controller and its fragment referenced.
        LocalBroadcastManager.getInstance(m_context).unregisterReceiver(m_reportingReceiver);
    }

    /**
     * Builds the mask with bit 1 for register or 2 for authenticate (exactly one of the two), 4
     * for banking and 8 for the recovery badge. For example, an activated app with only direct
     * debit allowed and a changed uuid gives 2|4|8 = 14 with DIRECT_DEBIT, and an unactivated app
     * with no recovery gives 1.
     */
    private void initUI() {
        boolean moreLogs = IbKeyBaseTransactionModel.moreLogs();
        IBKeyPlatformAccessor platformAccessor = new IBKeyPlatformAccessor(SharedFactory.getTwsApp().instance());
        boolean isActivated = IBKey.isAppActivatedLite(moreLogs, platformAccessor);
        // button flags: 1 - register, 2 - authenticate, 4 - banking, 8 - recovery badge
        int buttonFlags = isActivated ? 2 : 1;

        m_bankingAction = BankingAction.NO_BANKING;
        if (isActivated) {
            boolean allowDebitcard = AllowedFeatures.allowIbKeyDebitCard(moreLogs, platformAccessor);
            boolean allowDd = AllowedFeatures.allowIbKeyDirectDebit(moreLogs, platformAccessor);
            boolean allowDepositCheck = AllowedFeatures.allowIbKeyDepositCheck(moreLogs, platformAccessor);
            // Banking is considered only for an activated app; with no method allowed, bit 4 stays
            // clear and the action stays NO_BANKING.
            if (allowDebitcard || allowDd || allowDepositCheck) {
                buttonFlags |= 4;

                // Exactly one allowed method gets its own title and icon, and the click opens that
                // method directly.
                if (allowDebitcard && !allowDd && !allowDepositCheck) {
                    // the only one allowed banking method => show named button
                    m_bankingAction = BankingAction.DEBIT_CARD;
                    m_fragment.setBankingButton(R.string.AUTHORIZE_DEBIT_CARD, R.drawable.ic_debit_card);
                } else if (allowDd && !allowDebitcard && !allowDepositCheck) {
                    // the only one allowed banking method => show named button
                    m_bankingAction = BankingAction.DIRECT_DEBIT;
                    m_fragment.setBankingButton(R.string.IBKEY_DIRECTDEBIT_TITLE, R.drawable.directdebit);
                } else if (allowDepositCheck && !allowDebitcard && !allowDd) {
                    // the only one allowed banking method => show named button
                    m_bankingAction = BankingAction.DEPOSIT_CHECK;
                    m_fragment.setBankingButton(R.string.IBKEY_DEPOSITCHECK_DEPOSIT_TITLE, R.drawable.scan);
                } else {
                    // the several allowed banking methods => show generic button
                    m_bankingAction = BankingAction.DEBIT_CARD;
                    // With two or three methods allowed, a generic banking title is shown, while
                    // the stored DEBIT_CARD action makes the click open the card pre-auth screen.
                    m_fragment.setBankingButton(R.string.IBKEY_DEBITCARD_BANKING_TITLE, R.drawable.ic_banking);
                }
            }
        }

        // Added whether or not the app is activated, so authenticate and the recovery badge can
        // appear together, as in 2|8 = 10.
        if (m_ibKeyUuidRecover || m_ibKeyRecover) {
            buttonFlags |= 8;
        }
        // The whole mask is sent on each pass, so buttons whose bits are now clear are included
        // too.
        m_fragment.setButtonFlags(buttonFlags);
    }

    //---------------------------------------------------------------------------------
    // Click handler interface
    //---------------------------------------------------------------------------------

    public static PageConfigContext createIbKeyDebugMenu(Activity activity) {
        // Returns a menu entry that opens the debug screen only for an activated app; otherwise it
        // returns null.
        IBKeyPlatformAccessor platformAccessor = new IBKeyPlatformAccessor(SharedFactory.getTwsApp().instance());
        if (IBKey.isAppActivatedLite(IbKeyBaseTransactionModel.moreLogs(), platformAccessor)) {
            String title = L.getWhiteLabeledString(R.string.IBKEY_DEBUG_TITLE2, "${keyApp}");
            Runnable action = () -> activity.startActivity(new Intent(activity, IbKeyDebugActivity.class));
            return new PageConfigContext(title, PageConfigContext.PageConfigType.ACTION, action, null, null);
        }
        return null;
    }

    @Override
    public void onRegisterClicked() {
        S.debug("IbKeyEntryPointController.onRegisterClicked() m_ibKeyUuidRecover=" + m_ibKeyUuidRecover + "; m_ibKeyRecover=" + m_ibKeyRecover);
        // Both recovery flags, as of the last onResume, are handed to the registration flow.
        SharedFactory.getIbKeyHelper().startIbKeyRegistration(m_context, m_ibKeyUuidRecover, m_ibKeyRecover);
    }

    @Override
    public void onRegisterBadgeClicked() {
        S.debug("IbKeyEntryPointController.onRegisterBadgeClicked() m_ibKeyUuidRecover=" + m_ibKeyUuidRecover + "; m_ibKeyRecover=" + m_ibKeyRecover);
        // Uuid recovery takes precedence when both flags are set.
        if (m_ibKeyUuidRecover) {
            IbKeyUuidRecoveryActivity.startIbKeyUuidRecoveryActivity(m_context, false);
        } else {
            IbKeyRecoveryActivity.startIbKeyRecoveryActivity(m_context, false);
        }
    }

    @Override
    public void onAuthenticateClicked() {
        TwsIbKeyMainModel.showIbKeyAuthenticate(m_context);
    }

    @Override
    public void onBankingClicked() {
        // Uses the action chosen by the last initUI; NO_BANKING falls to the default branch, which
        // only logs its ordinal.
        switch (m_bankingAction) {
            case DEBIT_CARD:
                IbKeyCardPreAuthActivity.startCardPreAuthActivity(m_context);
                break;
            case DIRECT_DEBIT:
                IbKeyDdActivity.startDirectDebitActivity(m_context, 1, false);
                break;
            case DEPOSIT_CHECK:
                IbKeyCheckActivity.startDepositCheckActivity(m_context, false);
                break;
            default:
                S.err("Banking button was clicked while bankingAction's ordinal is " + m_bankingAction.ordinal());
        }
    }

}
