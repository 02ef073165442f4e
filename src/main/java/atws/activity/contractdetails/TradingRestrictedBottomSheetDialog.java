package atws.activity.contractdetails;

import atws.activity.contractdetails2.ICdSectionHelper;

import control.Record;

/** The restriction sheet of the contract details screen: about the screen's contract. */
public class TradingRestrictedBottomSheetDialog extends BaseTradingRestrictedBottomSheetDialog {

    public static TradingRestrictedBottomSheetDialog newInstance(CharSequence message) {
        return withMessage(new TradingRestrictedBottomSheetDialog(), message);
    }

    @Override
    public Record record() {
        return getActivity() instanceof ICdSectionHelper ? ((ICdSectionHelper) getActivity()).record() : null;
    }
}
