package atws.shared.fyi;

import android.app.Activity;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;

/**
 * Subscription behind an FYI list screen: owns the list's table model; its states (the hourglass
 * while a disclaimer or an FYI's extended HTML is fetched) show on the bound screen.
 */
public abstract class FyiListSubscription extends StatefullSubscription {

    public FyiListSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    /** The model of the FYI list. */
    public abstract FyiListTableModel tableModel();

    /** The screen's activity: of the bound fragment, else the bound activity; null while unbound. */
    @Override
    public Activity activity() {
        return getActivity();
    }

    /**
     * The disclaimer text of the FYI with the id arrived (it is already kept on the FYI's record):
     * the list redraws or expands the row, as the origin of the request says.
     */
    public void updateDisclaimerText(BaseFyiTableModelAdapter currentTableAdapter, String disclaimerText, BaseFyiTableModelAdapter.Origin origin, String disclaimerId) {
        currentTableAdapter.expandRowByOrigin(origin, disclaimerId);
    }
}
