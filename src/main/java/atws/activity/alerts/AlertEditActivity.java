/*
 * Android screen for creating or editing a single alert. The activity passes lifecycle, key,
 * dialog and result callbacks to an inner PhoneAlertEditActLogic, which builds a
 * PhoneAlertEntryDataHolder of form fields and wires the create, save and cancel buttons. Both
 * sides share an AlertEditBaseSubscription: an existing one is located, or a new one is made and
 * seeded with the logic's alert id. That subscription holds a pending navigate-away callback.
 * Navigation sets it, the save and discard paths run it, and back, cancel and validation failure
 * clear it.
 */
package atws.activity.alerts;

import alerts.AlertInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.activity.main.IAwayNavigationActivity;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.alerts.AlertEditActLogic;
import atws.shared.activity.alerts.AlertEntryDataHolder;
import atws.shared.activity.alerts.AlertNewConditionParamItem;
import atws.shared.activity.alerts.AlertParamItemEditText;
import atws.shared.activity.alerts.AlertParamsParcelable;
import atws.shared.activity.alerts.IAlertEditBaseSubscription;
import atws.shared.activity.alerts.IAlertEditProvider;
import atws.shared.activity.alerts.IAlertEditorSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.IPageConfigDialog;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.orders.AOrderParamItem;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import utils.TwsPrivacyModeSnackbar;

public class AlertEditActivity
        extends BaseActivity<AlertEditBaseSubscription>
        implements IAlertEditProvider, IPageConfigurable, IAwayNavigationActivity {

    /**
     * Cached by getSubscription; it stays null until getSubscription or getTheSubscription runs.
     */
    private AlertEditBaseSubscription m_subscription;    // the subscription we are viewing
    /**
     * Created in onCreateGuarded. Every other method except onStop uses it without a null check.
     */
    private PhoneAlertEditActLogic m_logic;

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return SubscriptionMgr.ALERT_EDIT;
    }

    public void onCreateGuarded(Bundle savedInstanceState) {
        // The keyboard stays hidden when the editor opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setRootContainerType(ContainerType.COORDINATOR_LAYOUT);

        setContentView(R.layout.alert_entry);

        m_logic = new PhoneAlertEditActLogic(this);
        // The logic must exist before getSubscription runs, because a newly created subscription
        // takes its alert id from m_logic.alertId().
        m_logic.init(savedInstanceState);

        // Toolbar navigation calls the logic's onKeyDown directly, so it clears any pending
        // navigate-away callback like the back key does. If the logic returns false, the base
        // activity does not handle it.
        getTwsToolbar().getNavigationView().setOnClickListener(v -> m_logic.onKeyDown(KeyEvent.KEYCODE_BACK, null));

        // The privacy-mode snackbar is anchored to the button holder so it appears above the
        // action buttons.
        new TwsPrivacyModeSnackbar().showIfNeeded(this, findViewById(R.id.button_holder));
    }

    public void onResumeGuarded() {
        super.onResumeGuarded();
        m_logic.onResumeGuarded();
    }

    @Override
    public void onStop() {
        super.onStop();
        // m_logic is still null if onCreateGuarded never reached its assignment.
        if (m_logic != null) {
            m_logic.destroy();
        }
    }

    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        // The logic sees the result before the base class does.
        m_logic.onActivityResult(requestCode, resultCode, data);
        super.onActivityResultGuarded(requestCode, resultCode, data);
    }

    public void checkButtons() {
        m_logic.checkButtons();
    }

    public void onSaveInstanceStateGuarded(Bundle outState) {
        super.onSaveInstanceStateGuarded(outState);
        m_logic.onSaveInstanceStateGuarded(outState);
    }

    /**
     * A subscription that is already registered for ALERT_EDIT is reused. Otherwise a new one is
     * made, and it gets an alert id only when an existing alert is being edited. A null id leaves
     * it in create mode.
     */
    public AlertEditBaseSubscription getSubscription() {
        if (m_subscription == null) {
            m_subscription = locateSubscription();
        }

        if (m_subscription == null) {
            m_subscription = new AlertEditBaseSubscription(createSubscriptionKey());
            if (m_logic.alertId() != null) {
                m_subscription.alertId(m_logic.alertId());
            }
        }
        return m_subscription;
    }

    public Dialog onCreateDialog(int id) {
        Dialog dialog = m_logic.onCreateDialog(id);
        // The logic gets the first chance to build the dialog; a null result falls back to the
        // base activity.
        return dialog == null ? super.onCreateDialog(id) : dialog;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base activity sees the key only if the logic returns false.
        boolean handled = m_logic.onKeyDown(keyCode, event);
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public IAlertEditBaseSubscription getTheSubscription() {
        // Called only for its side effect of making sure m_subscription is set.
        getSubscription();
        return m_subscription;
    }

    public void showConditionSelect(String requestId) {
        m_logic.showConditionSelect(requestId);
    }

    /**
     * Perform initialization using AlertInfo instance received from server.
     */
    public void updateFromAlertInfo(AlertInfo alertInfo) {
        m_logic.updateFromAlertInfo(alertInfo);
    }

    public void alertSubmitted() {
        m_logic.alertSubmitted();
    }

    public void orderRequestFailed(String requestId) {
    }

    public void navigateAway(Runnable afterNavigateAway) {
        m_logic.navigateAway(afterNavigateAway);
    }

    public boolean supportsTheming() {
        return true;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // This applies only to the page-config dialog. Each label is paired with a flag from the
        // alert's state. For a new alert with alertIdDone false, only Create is true. For an
        // existing active alert, Deactivate and Delete are true, Activate is false, and Save
        // changes depends on whether the user edited anything.
        if (id == 82 && dialog instanceof IPageConfigDialog) {
            AlertInfo alertInfo = m_subscription.lastInfo();
            // When alertIdDone is true for the last info, the first four flags are all false and
            // only Delete can be true.
            boolean notAlertIdDone = !AlertEditActLogic.alertIdDone(alertInfo);
            boolean isActive = alertInfo != null && alertInfo.active();
            // A null alert id means the alert has never been created on the server.
            boolean isNewAlert = m_logic.alertId() == null;

            IPageConfigDialog configDialog = (IPageConfigDialog) dialog;
            List<Pair<String, Boolean>> items = new ArrayList<>();
            items.add(new Pair<>(L.getString(R.string.CREATE_ALERT), notAlertIdDone && isNewAlert));
            items.add(new Pair<>(L.getString(R.string.SAVE_CHANGES), notAlertIdDone && !isNewAlert && m_logic.isAlertChangedByUser()));
            items.add(new Pair<>(L.getString(R.string.ACTIVATE_ALERT), notAlertIdDone && !isNewAlert && !isActive));
            items.add(new Pair<>(L.getString(R.string.DEACTIVATE), notAlertIdDone && !isNewAlert && isActive));
            items.add(new Pair<>(L.getString(R.string.DELETE), !isNewAlert));

            configDialog.showConfigItems(items);
        }
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back_3dot;
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> items = new ArrayList<>();
        // One action serves both Create and Save changes, and closes the editor as the buttons do.
        // With no alert id it saves in create mode with create=true. Otherwise create is passed as null.
        Runnable saveNewAlert = () -> {
            boolean isCreateAlertMode = m_logic.alertId() == null;
            m_logic.saveAlert(true, isCreateAlertMode ? true : null);
        };
        items.add(new PageConfigContext(L.getString(R.string.CREATE_ALERT), PageConfigContext.PageConfigType.ACTION, saveNewAlert, null, "CreateAlert"));
        items.add(new PageConfigContext(L.getString(R.string.SAVE_CHANGES), PageConfigContext.PageConfigType.ACTION, saveNewAlert, null, "SaveChanges"));
        // Activate and Deactivate share the toggle action. onPrepareDialog keeps their flags
        // mutually exclusive through isActive.
        items.add(new PageConfigContext(L.getString(R.string.DEACTIVATE), PageConfigContext.PageConfigType.ACTION, m_logic::activateDeactivateAlert, null, "Deactivate"));
        items.add(new PageConfigContext(L.getString(R.string.ACTIVATE_ALERT), PageConfigContext.PageConfigType.ACTION, m_logic::activateDeactivateAlert, null, "Activate"));
        items.add(new PageConfigContext(L.getString(R.string.DELETE), PageConfigContext.PageConfigType.ACTION, m_logic::deleteAlert, null, "Delete"));
        return items;
    }

    public void updateMainOrderFromOrderData() {
    }

    /**
     * Resolves the holder view from the provider by id and passes on the provider's activity.
     * setAnimationOn casts the container to TextInputLayout, so each holder layout must be one, or
     * a ClassCastException follows.
     */
    public static abstract class PhoneAlertParamItemEditText extends AlertParamItemEditText {
        public PhoneAlertParamItemEditText(IAlertEditProvider provider, int holderId, int viewId, int inputType, AOrderParamItem.OrderChangeCallback callback) {
            super(provider.getActivity(), provider.findViewById(holderId), viewId, inputType, callback);
        }

        public void setAnimationOn() {
            ((TextInputLayout) container()).setHintAnimationEnabled(true);
        }
    }

    /**
     * Phone layout version of the entry form. The section header accessors return null-dependent
     * values until postInit has created the SectionWrapper instances.
     */
    public static class PhoneAlertEntryDataHolder extends AlertEntryDataHolder {
        public PhoneAlertParamItemEditText m_email;
        public PhoneAlertParamItemEditText m_message;
        public PhoneAlertParamItemEditText m_name;
        public SectionWrapper m_conditionSection;

        public SectionWrapper m_settingsSection;

        @Override
        public TextView conditionSectionHeader() {
            return m_conditionSection.header();
        }

        @Override
        public TextView settingsSectionHeader() {
            return m_settingsSection.header();
        }

        @Override
        public String getEmail() {
            return m_email.getValue();
        }

        @Override
        public String getMessage() {
            return m_message.getValue();
        }

        public static class SectionWrapper {
            public final TextView m_header;

            public SectionWrapper(IAlertEditProvider provider, int sectionViewId) {
                // Finds the section view first, then the title child inside it, so every section
                // layout needs an R.id.title TextView.
                m_header = (TextView) provider.findViewById(sectionViewId).findViewById(R.id.title);
            }

            public TextView header() {
                return m_header;
            }
        }

        public PhoneAlertEntryDataHolder(IAlertEditProvider provider) {
            super(provider);
        }

        public void createParamItems(IAlertEditProvider provider, Activity activity) {
            super.createParamItems(provider, activity);

            // update assumes the value is an AlertInfo and copies its email into the field.
            m_email = new PhoneAlertParamItemEditText(provider, R.id.email_holder, R.id.email, Integer.MAX_VALUE, m_callback) {
                public void update(Object value) {
                    setValue(((AlertInfo) value).email());
                }
            };

            m_message = new PhoneAlertParamItemEditText(provider, R.id.message_holder, R.id.message, Integer.MAX_VALUE, m_callback) {
                public void update(Object value) {
                    String message = ((AlertInfo) value).message();
                    // The "$MESSAGE$" placeholder is never copied into the field, so the field
                    // keeps its current text in that case.
                    if (!BaseUtils.equals("$MESSAGE$", message)) {
                        setValue(message);
                    }
                }
            };
        }

        public AlertNewConditionParamItem newCondition(IAlertEditProvider provider) {
            // The new-condition item starts with an empty condition list.
            return new AlertNewConditionParamItem(provider, new ArrayList<>(), provider.findViewById(R.id.new_condition_holder),
                    Integer.MAX_VALUE);
        }

        public AlertParamItemEditText createNameItem(IAlertEditProvider provider) {
            // Kept in m_name so restore can turn on its hint animation later.
            m_name = new PhoneAlertParamItemEditText(provider, R.id.name_holder, R.id.name, Integer.MAX_VALUE, m_callback) {
                public void update(Object value) {
                    setValue(((AlertInfo) value).name());
                }
            };
            return m_name;
        }

        public void postInit() {
            super.postInit();
            // Section wrappers are built after the base postInit, once m_provider can resolve the
            // section views.
            m_conditionSection = new SectionWrapper(m_provider, R.id.condition_section);

            m_settingsSection = new SectionWrapper(m_provider, R.id.settings_section);
        }

        public void addParamItems() {
            // Email and message are added after the base items, so they come last in the item
            // order.
            super.addParamItems();
            add(m_email);
            add(m_message);
        }

        /**
         * When muteChanges is false, the two setValue calls are wrapped in muteChangedByUser(true)
         * and then (false), so the programmatic update is not counted as a user edit. When it is
         * true, the mute state is left as the caller set it.
         */
        public void setMessage(String text, String email, boolean muteChanges) {
            if (!muteChanges) {
                muteChangedByUser(true);
            }

            m_message.setValue(text);
            m_email.setValue(email);

            if (!muteChanges) {
                muteChangedByUser(false);
            }

        }

        @Override
        public void restore(IAlertEditorSubscription subscription) {
            super.restore(subscription);
            // enable hint animations shortly after the first layout pass
            root().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so the delay is scheduled only once, on the
                    // first layout pass.
                    root().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    root().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // getHandler returns null once the view has left its window, so the
                            // fields are not touched if the screen is gone before the 1000 ms
                            // delay ends. m_name must already exist through createNameItem.
                            if (root().getHandler() != null) {
                                m_name.setAnimationOn();
                                m_email.setAnimationOn();
                                m_message.setAnimationOn();
                            }

                        }
                    }, 1000);
                }
            });
        }

        public void restoreFromParcelable(AlertParamsParcelable p) {
            super.restoreFromParcelable(p);
            // The message is not restored by the base class, so it is set here from the
            // parcelable.
            m_message.setValue(p.message());
        }
    }

    /**
     * An inner class, so it can reach the activity's getSubscription. The save button sits in the
     * edit panel; the create and cancel buttons sit in the create panel.
     */
    public class PhoneAlertEditActLogic extends AlertEditActLogic {
        public final View m_buttonPanel;
        public final View m_createButtonPanel;

        public final Button m_saveBtn;

        public PhoneAlertEditActLogic(IAlertEditProvider provider) {
            super(provider);
            m_createButtonPanel = provider.findViewById(R.id.button_panel_create);
            m_buttonPanel = provider.findViewById(R.id.button_panel);

            m_saveBtn = m_buttonPanel.findViewById(R.id.button_save);
            BaseUIUtil.accessabilityDescription(m_saveBtn, null, "SAVE_BTN");
            m_saveBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveAlert(true, null);
                }
            });

            View m_createBtn = m_createButtonPanel.findViewById(R.id.button_create);
            BaseUIUtil.accessabilityDescription(m_createBtn, null, "CREATE_BTN");
            m_createBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveAlert(true, true);
                }
            });

            View cancelButton = m_createButtonPanel.findViewById(R.id.button_cancel);
            BaseUIUtil.accessabilityDescription(cancelButton, null, "CANCEL_BTN");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discardChanges();
                }
            });
        }

        public AlertEntryDataHolder createAlertEntryDataHolder() {
            return new PhoneAlertEntryDataHolder(m_provider);
        }
        
        public void checkButtons() {
            // Save is enabled only after a user edit. Exactly one panel is visible: the create
            // panel when there is no alert id, the edit panel otherwise.
            m_saveBtn.setEnabled(isAlertChangedByUser());
            BaseUIUtil.visibleOrGone(m_createButtonPanel, alertId() == null);
            BaseUIUtil.visibleOrGone(m_buttonPanel, alertId() != null);
        }

        public void saveAlert(boolean flagOnly, Boolean create, final Runnable onAfterSave) {
            // The callback is read once into a final local, so clearing the subscription field
            // later does not affect the wrapper built below.
            final Runnable navigateAwayCallback = AlertEditActivity.this.getSubscription().navigateAwayCallback();
            if (navigateAwayCallback != null) {
                // While a navigation is pending, false is passed instead of flagOnly. The wrapper
                // runs onAfterSave first, then the navigation.
                super.saveAlert(false, create, new Runnable() {
                    @Override
                    public void run() {
                        if (onAfterSave != null) onAfterSave.run();
                        navigateAwayCallback.run();
                    }
                });
            } else {
                super.saveAlert(flagOnly, create, onAfterSave);
            }
        }

        public void navigateAway(Runnable afterNavigateAway) {
            // With no argument, the default action is m_exit, which finishes the screen. The
            // callback is stored in the subscription before the back flow starts, so the save and
            // discard paths it triggers can run it.
            Runnable runnable = afterNavigateAway == null ? m_exit : afterNavigateAway;
            AlertEditActivity.this.getSubscription().navigateAwayCallback(runnable);
            onBackPressed();
        }

        @Override
        public void showValidationMessage(String msg) {
            // Any pending navigate-away request is dropped before the message is shown.
            resetNavigateAwayCallback();
            super.showValidationMessage(msg);
        }

        @Override
        public void discardChanges() {
            // A pending callback replaces the base discard entirely; super.discardChanges is not
            // called in that case.
            Runnable navigateAwayCallback = AlertEditActivity.this.getSubscription().navigateAwayCallback();
            if (navigateAwayCallback != null) {
                navigateAwayCallback.run();
            } else {
                super.discardChanges();
            }
        }

        @Override
        public void cancelled() {
            resetNavigateAwayCallback();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // A back key press clears any pending callback before the base handling runs, so
                // save or discard from this flow use their default behaviour.
                resetNavigateAwayCallback();
            }
            return super.onKeyDown(keyCode, event);
        }

        public final void resetNavigateAwayCallback() {
            AlertEditActivity.this.getSubscription().navigateAwayCallback(null);
        }

        /**
         * The default navigate-away action: it finishes the provider activity.
         */
        public final Runnable m_exit = new Runnable() {
            @Override
            public void run() {
                m_provider.finish();
            }
        };


    }

}
