/*
 * Table list activity that collects market data availability messages into a storage object, shows
 * them in one dialog, and saves the storage across recreation. Each message is added to the
 * storage; the first opens dialog 6, and later ones only update the open dialog's text. Choosing
 * an option stores the items and then clears the storage and the dialog, so the next message opens
 * a fresh one.
 */
package atws.activity.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.IMarketDataAvailabilityDialogCallback;
import atws.shared.activity.base.MarketDataAvailabilityStorage;
import atws.ui.table.TableListActivity;

import scanner.CodeText;

public abstract class MktAvailabilityListActivity<T extends BaseSubscription> extends TableListActivity<T, IBaseFragment> implements IMarketDataAvailabilityDialogCallback {

    private AlertDialog m_mktDataDialog;


    private MarketDataAvailabilityStorage m_dataAvailabilityStorage;

    public void onCreateGuarded(Bundle theBundle) {
        // A restored bundle supplies the storage saved under the same key in
        // onSaveInstanceStateGuarded; otherwise storage starts empty.
        m_dataAvailabilityStorage = (theBundle != null) ? (MarketDataAvailabilityStorage) theBundle.getParcelable("atws.form.quotes.mktDataAvailability") : new MarketDataAvailabilityStorage();
    }

    public void onSaveInstanceStateGuarded(Bundle theBundle) {
        super.onSaveInstanceStateGuarded(theBundle);
        theBundle.putParcelable("atws.form.quotes.mktDataAvailability", m_dataAvailabilityStorage);
    }

    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 6: // market data availability dialog
                m_mktDataDialog = MarketDataAvailabilityStorage.createMarkedDataPromptDialog(this, this);
                return m_mktDataDialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    public void onShowMarketDataAvailabilityDialog(String theServerMessage, CodeText theMsg) {
        m_dataAvailabilityStorage.add(theServerMessage, theMsg);
        // onCreateDialog sets this field, so null means no dialog has been built since the last
        // clearStorage.
        if (m_mktDataDialog == null) {
            showDialog(6);
        } else {
            m_mktDataDialog.setMessage(m_dataAvailabilityStorage.getMessage());
        }
    }

    public void onDataAvailabilitySelected(boolean theAddToExisting) {
        m_dataAvailabilityStorage.storeItems(theAddToExisting);
        clearStorage();
    }

    public void clearStorage() {
        m_dataAvailabilityStorage.clear();
        // Nulling the field and removing dialog 6 makes the next message build a new dialog rather
        // than update a removed one.
        m_mktDataDialog = null;
        removeDialog(6);
        notifyDataSetChanged();
    }

    public abstract void notifyDataSetChanged();

    public boolean supportsTheming() {
        return true;
    }


    /**
     * Reads the message from the storage as it is now, whatever the dialog currently shows.
     */
    public String getMdDialogMessage() {
        return m_dataAvailabilityStorage.getMessage().toString();
    }

    public IBaseFragment createFragment() {
        return null;
    }
}
