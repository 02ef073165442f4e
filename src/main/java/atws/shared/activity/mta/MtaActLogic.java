/*
 * Shared screen logic for editing an MTA alert. A host drives it through IMtaProvider, and it is
 * backed by an IMtaSubscription and an MtaAdapter that maps the alert to views. The host forwards
 * lifecycle calls: resume fills the adapter from the saved alert, save-state writes view data
 * back, and destroy releases the adapter. Leaving goes through onBackPressed, which scrapes the
 * views. It saves only when the alert differs from the last known one and has a usable delivery
 * method; otherwise it shows the email dialog. Subclasses decide what closing means through
 * processingDoneCanClose.
 */
package atws.shared.activity.mta;

import alerts.AlertInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import atws.shared.R;
import atws.shared.activity.alerts.AlertsUtility;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;
import atws.shared.persistent.FeatureIntro;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.QueryContractStarter;

import com.connection.util.BaseUtils;

import contract.SecType;

import control.Control;

import utils.S;

public abstract class MtaActLogic {
    public final IMtaProvider m_provider;
    public final IMtaSubscription m_subscription;
    public final MtaAdapter m_adapter;
    public final View m_hiddenFocusRequestor;
    public final InputMethodManager m_inputManager;
    public final ScrollView m_scroll;
    /**
     * Stored by onBackPressed for the save path. onKeyDown resets them so the screen finishes with
     * no custom continuation.
     */
    public boolean m_allowToFinish;
    public Runnable m_onDone;

    public MtaActLogic(final IMtaProvider provider, final IMtaSubscription subscription) {
        m_provider = provider;
        m_subscription = subscription;
        m_adapter = new MtaAdapter(provider);
        // Views are looked up at construction, so the host's content view must already be set when
        // this object is created.
        m_hiddenFocusRequestor = m_provider.findViewById(R.id.hidden_focus_requester);
        m_inputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        m_scroll = (ScrollView) m_provider.findViewById(R.id.scroll);
        // when user touches the scroll view - collapse keyboard
        m_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_inputManager.hideSoftInputFromWindow(m_scroll.getApplicationWindowToken(), 0);
                }
                // Returning false leaves the touch to the ScrollView, so scrolling still works
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    public void onResumeGuarded() {
        // Moves focus to the hidden view so that no input field holds focus when the screen
        // resumes.
        m_hiddenFocusRequestor.requestFocus();
        FeatureIntro intro = FeatureIntro.MTA;
        // Reaching this screen counts as having seen the MTA intro.
        if (!intro.isShown()) {
            intro.markShown();
        }
        // Views are filled from the saved alert first, and then the adapter restores its own state
        // from the subscription.
        AlertInfo alertInfo = m_subscription.getOrCreateSavedInfo();
        updateFromAlertInfo(alertInfo);
        m_adapter.restore(m_subscription);
    }

    public void onSaveInstanceStateGuarded(Bundle outState) {
        // Adapter state is saved even when no alert is loaded. View data is scraped into the alert
        // only when one exists, with true here and false on the back path.
        m_adapter.save(m_subscription);
        final AlertInfo alertInfo = m_subscription.getOrCreateSavedInfo();
        if (alertInfo != null) {
            m_adapter.scrapeDataFromView(alertInfo, true);
        } else {
            S.warning("onSaveInstanceStateGuarded " + "MTA alert not yet loaded");
        }
    }

    public void onDestroyGuarded() {
        m_adapter.destroy();
    }

    public void updateFromAlertInfo(AlertInfo alertInfo) {
        m_adapter.updateFromAlertInfo(alertInfo);
    }

    public void addContract() {
        // Passes the BAG security type key to the contract search. The result comes back in
        // onActivityResult under the same request code.
        Intent i = QueryContractStarter.addQuoteIntent(getActivity(), true, new String[]{SecType.BAG.key()}, null);
        getActivity().startActivityForResult(i, ActivityRequestCodes.SEARCH_CONTRACT_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ActivityRequestCodes.SEARCH_CONTRACT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // When activity returns - add it into adapter.
            ContractSelectedParcelable cp = data.getExtras() != null ? ContractSelectedParcelable.getFromIntent(data) : null;
            if (cp != null) {
                m_subscription.selectedContract(cp);
                m_adapter.contractAdded();
                // After the contract is stored and the adapter is told, a futures contract also
                // opens the rollover dialog.
                checkFutRol(cp);
            }
        }
    }

    public final void checkFutRol(ContractSelectedParcelable cp) {
        // Only FUT triggers the rollover dialog; every other type does nothing.
        SecType secType = SecType.get(cp.quoteItem().secType());
        if (SecType.FUT.equals(secType)) {
            m_subscription.showFutRolDlg();
        }
    }

    public Dialog onCreateDialog(int id, final Activity activity) {
        // 72: future rollover dialog, 108: missing email dialog
        if (id == 72) {
            return m_subscription.futureRolloverDialog();
        } else if (id == 108) {
            // The message depends on allowFyi. The OK action removes dialog 108, so the next
            // showDialog(108) builds it again instead of reusing the cached instance.
            return BaseUIUtil.createMessageDialog(activity, L.getString(Control.instance().allowedFeatures().allowFyi()
                                ? R.string.PLEASE_ENTER_EMAIL_TO_RECEIVE_TRADE_NOTIFICATIONS
                                : R.string.PLEASE_ENTER_EMAIL_TO_RECEIVE_NOTIFICATIONS), new Runnable() {
                public void run() {
                    activity.removeDialog(108);
                }
            });
        }
        // Any other id returns null.
        return null;
    }

    /**
     * Device back pressed.
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always asks to finish and drops any earlier continuation. The key is reported
            // as handled even while a save is still pending.
            m_allowToFinish = true;
            m_onDone = null;
            onBackPressed(m_allowToFinish, m_onDone);
            return true;
        }
        return false;
    }

    /**
     * Back from this screen was initiated. if m_allowToFinish is set - go back.
     */
    public boolean onBackPressed(boolean allowToFinish, Runnable onDone) {
        // Returns true only when nothing had to be saved. For example, an unchanged alert with
        // allowToFinish true closes at once and returns true. A changed alert with a valid
        // delivery method saves with a closing continuation and returns false. A changed alert
        // without one shows dialog 108 and returns false.
        m_allowToFinish = allowToFinish;
        m_onDone = onDone;
        boolean proceed = true;
        final AlertInfo alertInfo = m_subscription.getOrCreateSavedInfo();
        // With no alert loaded there is nothing to save, so the screen may close right away.
        if (alertInfo == null) {
            if (m_allowToFinish) {
                processingDoneCanClose();
            }
        } else {
            m_adapter.scrapeDataFromView(alertInfo, false);
            if (!AlertsUtility.mtaAlertsEquals(m_subscription.lastInfo(), alertInfo)) {
                if (isValidDeliveryMethod(alertInfo)) {
                    // A caller-supplied continuation replaces the default close. saveAlert is
                    // given false, so closing happens only through this continuation.
                    if (m_onDone == null) {
                        m_onDone = new Runnable() {
                            public void run() {
                                processingDoneCanClose();
                            }
                        };
                    }
                    m_subscription.saveAlert(false, m_onDone);
                } else {
                    m_provider.getActivity().showDialog(108);
                }
                proceed = false;
            } else if (m_allowToFinish) {
                processingDoneCanClose();
            }
        }
        return proceed;
    }

    /**
     * Called when the screen may close, either directly from onBackPressed or as the default
     * continuation after a save.
     */
    public abstract void processingDoneCanClose();

    public final Activity getActivity() {
        return m_provider.getActivity();
    }

    /**
     * We should have some valid delivery method selected.
     * Valid delivery methods:
     * 1. IB or Email is configured in the alert.
     * 2. Default email is set
     */
    public final boolean isValidDeliveryMethod(final AlertInfo aInfo) {
        // should not filter MTA alerts if no sections are collapsed
        final boolean anyCollapsed = m_adapter.anySectionOn();
        // This check reads the adapter's section state, so the result can change with the UI even
        // when the alert stays the same.
        if (!anyCollapsed) {
            return true;
        }
        String email = aInfo.email();
        // alert is only for FYI that was deleted in trade conditions and email is not defined - allow to save alert 
        if (Control.instance().allowedFeatures().allowFyi() && !aInfo.hasTradeCondition()) {
            return true;
        }
        // When BaseUtils.isNotNull accepts the email, it must also pass isEmailValid. Otherwise
        // the result is whether default delivery is available. For example, no email and no
        // default delivery gives false, and onBackPressed then shows dialog 108.
        return BaseUtils.isNotNull(email) ? AlertsUtility.isEmailValid(email) : aInfo.isDefaultDeliveryAvailable();
    }

    public void alertSubmited() {
        // After a submit, the views are refreshed from the subscription's saved alert.
        m_adapter.updateFromAlertInfo(m_subscription.getOrCreateSavedInfo());
    }

    public void onPause() {
        m_adapter.saveNotChecked();
    }
}
