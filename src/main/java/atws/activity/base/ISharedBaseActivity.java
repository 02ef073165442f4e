/*
 * Contract shared by base activities for async wizards, toast snackbars, page-config menu clicks
 * and subscription keys, on top of the feedback contract. The three allow flags default to true,
 * and reconfiguration with a new intent defaults to doing nothing.
 */
package atws.activity.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.activity.base.BaseSubscription;

import java.util.concurrent.atomic.AtomicInteger;

import notify.AsyncToastMessage;
import notify.AsyncWizardMessage;

public interface ISharedBaseActivity extends IFeedbackActivity {
    /**
     * Interface fields are static, so one counter is shared by every implementer; addAndGet makes
     * concurrent callers get distinct values, and the first call returns 1.
     */
    AtomicInteger s_counter = new AtomicInteger(0);

    static int getNextActivityCounter() {
        return s_counter.addAndGet(1);
    }

    default boolean allowAsyncWizard() {
        return true;
    }

    default boolean allowAsyncToast() {
        return true;
    }

    default boolean allowAsyncDialogRecreate() {
        return true;
    }

    boolean isCollapsing();

    void onPageConfigMenuClick(View theItem);

    void showAsyncWizard(AsyncWizardMessage theMessage);

    void showAsyncToastSnackbar(AsyncToastMessage theSnackbarMessage);

    ViewGroup snackBarView();

    Context getContext();

    default void onReconfigure(Intent theIntent) {
        // empty
    }

    BaseSubscription.SubscriptionKey createSubscriptionKey();
}
