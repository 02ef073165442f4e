/*
 * Shows the calendar web app through RestWebAppFragment and creates a CalendarFragmentSubscription
 * for it. The toolbar title comes from that subscription and falls back to a localized default. As
 * an IExternalCalendarHandler, it hands events to the device's calendar app through an
 * insert-event intent.
 */
package atws.activity.calendar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.Toast;

import atws.activity.base.ITwsToolbarAccessor;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.WebAppType;

/**
 * Hosts the calendar web app (CalendarFragmentSubscription); the toolbar shows the title the web
 * app sent, or "Calendar" until it sends one.
 */
public class CalendarFragment extends RestWebAppFragment<CalendarFragmentSubscription> implements IExternalCalendarHandler {

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public CalendarFragmentSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        // A null init data is replaced by a new holder, so the subscription never receives null.
        return new CalendarFragmentSubscription(key, webAppInitData != null ? webAppInitData : new RestWebAppDataHolder());
    }

    @Override
    public String getTitle() {
        CalendarFragmentSubscription subscription = getSubscription();
        // Before a subscription exists, the title falls back like a missing web app title.
        String title = subscription != null ? subscription.webAppTitle() : null;
        return title == null ? L.getString(R.string.CALENDAR) : title;
    }

    /** Shows getTitle() on the toolbar. */
    public void updateTitle() {
        // Without a toolbar accessor, for example when the screen is not attached, the title is
        // not updated.
        ITwsToolbarAccessor toolbar = twsToolbarAccessor();
        if (toolbar != null) {
            toolbar.setTitle(getTitle(), getTitleView());
        }
    }

    /** The device's calendar opens a new event with the web app's title, notes and start time. */
    @Override
    public void exportToCalendar(String title, String notes, long time) {
        // The device's calendar reads EXTRA_EVENT_BEGIN_TIME as milliseconds since the epoch, so
        // time must be in that unit.
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, notes)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, time);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), L.getString(R.string.CALENDAR_EXPORT_FAILED), Toast.LENGTH_SHORT).show();
        }
    }
}
