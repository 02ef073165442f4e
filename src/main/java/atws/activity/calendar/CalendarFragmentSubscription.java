/*
 * Connects the calendar web app to the native screen. It builds the calendar URL logic and acts on
 * custom messages the web app sends. preProcessCustomSentData handles each message. "showFilters"
 * stores a flag and refreshes the toolbar. "setTitle" stores a changed title and asks the
 * CalendarFragment to redraw it. "addEvent" opens the alert editor or passes the event to the
 * context provider for export. Every message handled there then goes on to the superclass, except
 * when SSO validation fails. The two fields are read back through filtersInvoked() and
 * webAppTitle(). Each subscribe clears the filter flag. Toolbar, bottom menu and toast work is
 * posted through runOnUIThread.
 */
package atws.activity.calendar;

import account.Account;

import alerts.AlertInfo;
import alerts.ConditionType;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.IBaseFragment;
import atws.activity.main.RootContainerActivity;
import atws.activity.navmenu.NavigationBase;
import atws.activity.webdrv.IWebDrivenContextProvider;
import atws.activity.webdrv.restapiwebapp.CombinatorLinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.app.R;
import atws.shared.activity.alerts.AlertParamsParcelable;
import atws.shared.activity.alerts.ConditionInfoParcelableWrapper;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DateFormatHelper;

import webdrv.RestWebAppType;
import webdrv.WebDrivenUrlHolder;

public class CalendarFragmentSubscription extends RestWebAppSubscription {

    /**
     * Set from the last "showFilters" message and reset to false on every subscribe.
     */
    public boolean m_filtersInvoked = false;
    /**
     * Null until the first "setTitle" message arrives. A message without a title stores "" from
     * optString.
     */
    public String m_webAppTitle = null;

    public CalendarFragmentSubscription(BaseSubscription.SubscriptionKey subscriptionKey, RestWebAppDataHolder data) {
        super(subscriptionKey, data);
    }

    @Override
    public RestWebAppDataHolder webAppInitData() {
        // requireNonNull turns a null from the superclass into a NullPointerException here.
        // Callers such as isSearchResultsMode and newLogicInstance can then dereference the result
        // directly.
        return (RestWebAppDataHolder) Objects.requireNonNull(super.webAppInitData());
    }

    /** The activity of the bound calendar fragment (or the bound activity): the toasts, toolbar and alert editor need it. */
    @Override
    public Activity activity() {
        return getActivity();
    }

    public boolean isSearchResultsMode() {
        // Search results mode means the init data carries a non-null relative URL.
        return BaseUtils.isNotNull(webAppInitData().relUrl());
    }

    @Override
    public boolean isReadyToSubscribe() {
        // Subscription waits until a GUI is bound as well as the superclass being ready.
        // onSubscribeImpl goes on to refresh the bound activity's toolbar.
        return isGUIAlreadyBinded() && super.isReadyToSubscribe();
    }

    @Override
    public void onSubscribeImpl() {
        super.onSubscribeImpl();
        m_filtersInvoked = false;
        refreshActivityToolbarAndBottomNavMenu();
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new CalendarURLLogic(webAppInitData());
    }

    @Override
    public String preProcessCustomSentData(JSONObject jsonObject, String s) throws JSONException {
        // When SSO validation failure is handled, null is returned at once. No message is
        // dispatched and super is not called.
        if (handleSsoValidationFailed(s)) return null;
        // A message without "data" reads as empty data and still reaches super.
        JSONObject dataSection = jsonObject.has("data") ? jsonObject.getJSONObject("data") : new JSONObject();
        switch(s) {
            case "showFilters":
                // optBoolean yields false when the key is missing, so such a message hides the
                // filters.
                m_filtersInvoked = dataSection.optBoolean("showFilters");
                refreshActivityToolbarAndBottomNavMenu();
                break;
            case "setTitle":
                IBaseFragment fragment = fragment();
                if (fragment instanceof CalendarFragment) {
                    String newTitle = dataSection.optString("title");
                    // The null check makes the first title always trigger an update. Repeating the
                    // same title does not redraw.
                    if (m_webAppTitle == null || !m_webAppTitle.equals(newTitle)) {
                        m_webAppTitle = newTitle;
                        ((CalendarFragment) fragment).updateTitle();
                    }
                }
                break;

            case "addEvent":
                String type = dataSection.optString("type");
                String notes = dataSection.optString("notes");
                String title = dataSection.optString("title");
                long time = dataSection.optLong("time");
                // Multiplies time by 1000 to get milliseconds, for example time 60 gives 60000. A
                // missing or non-numeric time reads as 0 from optLong and fails the checks below.
                long timeInMillis = time * 1000;
                // Types other than "alert" and "calendar" do nothing here.
                if ("alert".equals(type)) {
                    if (time > 0) {
                        startAlertEntry(title, notes, DateFormatHelper.formatFixDateEng(timeInMillis));
                    } else {
                        logger().err(".preProcessCustomSentData can't create alert. Time data is absent");
                        showErrorToast(L.getString(R.string.ALERT_CREATION_FAILED));
                    }
                } else if ("calendar".equals(type)) {
                    if(time > 0) {
                        IWebDrivenContextProvider provider = contextProvider();
                        // When the provider does not implement IExternalCalendarHandler, the event
                        // is dropped without any toast.
                        if (provider instanceof IExternalCalendarHandler) {
                            tryToRunInUI(() -> ((IExternalCalendarHandler)provider).exportToCalendar(title, notes, timeInMillis));
                        }
                    } else {
                        logger().err(".preProcessCustomSentData can't create calendar event. Time data is absent");
                        showErrorToast(L.getString(R.string.CALENDAR_EXPORT_FAILED));
                    }
                }
                break;
        }
        return super.preProcessCustomSentData(jsonObject, s);
    }

    public final void refreshActivityToolbarAndBottomNavMenu() {
        // Both checks run independently, so an activity of both types gets both refreshes. A null
        // activity gets neither.
        runOnUIThread(() -> {
            Activity activity = activity();
            if (activity instanceof BaseSingleFragmentActivity) {
                ((BaseSingleFragmentActivity) activity).refreshToolbar();
            }

            if (activity instanceof RootContainerActivity) {
                ((RootContainerActivity) activity).refreshBottomNavMenu();
            }
        });
    }

    public final void startAlertEntry(final String title, final String message, final String dateString) {
        final Activity activity = activity();
        // Without an activity there is nothing to start the alert editor from. The call logs and
        // returns.
        if (activity == null) {
            logger().err(".startAlertEntry failed. Activity is null");
            return;
        }
        // Builds a single time condition that fires when the time is at or after dateString.
        final AlertInfo.ConditionInfo conditionInfo = new AlertInfo.ConditionInfo();
        conditionInfo.type(ConditionType.CONDITION_TIME.key());
        conditionInfo.operator(">=");
        conditionInfo.value(dateString);
        conditionInfo.logicBind("n");

        ArrayList<ConditionInfoParcelableWrapper> conditions = new ArrayList<>();
        conditions.add(new ConditionInfoParcelableWrapper(conditionInfo));

        AlertParamsParcelable data = new AlertParamsParcelable(title, message, conditions, true, null, false);

        // The editor class comes from SharedFactory's class provider. The alert parameters travel
        // under the "atws.activity.alerts.AlertData" extra, with the transparent flag set.
        final Intent intent = new Intent(activity, SharedFactory.getClassProvider().getAlertEditActivity());
        intent.putExtra("atws.activity.alerts.AlertData", data);
        intent.putExtra("atws.activity.transparent", true);

        activity.startActivity(intent);
    }

    @Override
    public void onFinishWebApp(BaseActivity activity) {
        // A navigation root (the calendar screen, the root container) turns the finish into a
        // back press; other activities finish the web app the default way.
        if (NavigationBase.isNavigationRoot(activity)) {
            NavigationBase.processNavRootActivityBackPress(activity, activity.navigationDrawer());
        } else {
            super.onFinishWebApp(activity);
        }
    }

    public final void showErrorToast(final String toastMessage){
        runOnUIThread(() -> {
            Activity activity = activity();
            // The activity is read again when the toast runs on the UI thread. If none is bound by
            // then, nothing is shown.
            if (activity != null) {
                Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public boolean filtersInvoked() {
        return m_filtersInvoked;
    }

    @Override
    public String loggerName() {
        return "CalendarFragmentSubscription";
    }

    /**
     * URL logic for the CALENDAR web app. It takes the account from the outer subscription and
     * always asks for the account to be added.
     */
    public class CalendarURLLogic extends CombinatorLinkRequesterURLLogic {

        public CalendarURLLogic(RestWebAppDataHolder webAppDataHolder) {
            super(CalendarFragmentSubscription.this, RestWebAppType.CALENDAR, webAppDataHolder);
        }

        @Override
        public Account account() {
            return CalendarFragmentSubscription.this.account();
        }

        @Override
        public boolean addAccount() {
            return true;
        }

        @Override
        public WebDrivenUrlHolder createWebDrivenUrlHolder(boolean forceStateUpdate) {
            // Ignores the caller's flag and always forces a state update when building the URL
            // holder.
            return super.createWebDrivenUrlHolder(true);
        }
    }

    public String webAppTitle() {
        return m_webAppTitle;
    }
}
