package atws.shared.interfaces;

import androidx.fragment.app.FragmentActivity;

import control.Record;

import mktdata.FlagsHolder;

/**
 * Helper for Event Trader, but can be used for any un-supported contract
 */
public interface IOpenCdAuxBottomSheetHelper {
    /**
     * ISharedFactory returns this type for both event-trading and unsupported contracts.
     */
    void showDialog(FragmentActivity fragmentActivity, Record r);

    FlagsHolder requiredMktData();
}
