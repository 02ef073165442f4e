package contract;

import androidx.fragment.app.FragmentActivity;

import atws.shared.activity.base.StatefullSubscription;
import control.Control;
import control.IRecordListener;
import control.Record;
import mktdata.FlagsHolder;
import mktdata.MktDataField;
import portfolio.Position;

/**
 * Settings used when contract details are opened.
 */
public class ContractDetailsOpenLogic {
    private static volatile boolean s_useNonbackoutPositionContext;

    /**
     * Fields a record must be subscribed to before contract details can be opened for it: the
     * contract's identity and description lines.
     */
    public static FlagsHolder mandatoryDataFlags() {
        return new FlagsHolder(MktDataField.SYMBOL, MktDataField.SEC_TYPE, MktDataField.CURRENCY,
                MktDataField.LISTING_EXCHANGE, MktDataField.COMPANY_NAME, MktDataField.UNDERLYING,
                MktDataField.UNDERLYING_CONID, MktDataField.CONTRACT_DESCRIPTION_1, MktDataField.CONTRACT_DESCRIPTION_2,
                MktDataField.CONTRACT_DESCRIPTION_3, MktDataField.CONTRACT_DESCRIPTION_4, MktDataField.IS_EVENT_TRADING,
                MktDataField.EXTERNAL_POSITION_HOLDER, MktDataField.AVAILABLE_CHART_PERIODS);
    }

    /**
     * True when the contract's record is requested in the non-backout position context ("0")
     * rather than the default one.
     */
    public static boolean useNonbackoutPositionContext() {
        return s_useNonbackoutPositionContext;
    }

    public static void useNonbackoutPositionContext(boolean use) {
        s_useNonbackoutPositionContext = use;
    }

    /**
     * Opens contract details for the position once its record holds the mandatory data (see
     * mandatoryDataFlags): at once when it already does, else the hourglass shows while the data
     * is requested and openCallback runs (on the UI thread) when it has arrived, unless the
     * activity is finishing by then. A position without a contract opens at once.
     */
    public void open(final StatefullSubscription.MdRequestHourglassState hourglass, final FragmentActivity activity,
                     Position position, final Runnable openCallback) {
        ConidEx conidEx = position.conidex();
        if (conidEx == null) {
            openCallback.run();
            return;
        }
        Record record = Control.instance().getRecord(conidEx, useNonbackoutPositionContext() ? "0" : null);
        if (record.secType() != null) {
            openCallback.run();
            return;
        }
        hourglass.show(activity);
        final FlagsHolder flags = mandatoryDataFlags();
        record.keepDataOnUnsubscribe(true);
        record.subscribe(new IRecordListener() {
            @Override
            public FlagsHolder flags() {
                return flags;
            }

            @Override
            public void onRecordChanged(Record updated) {
                if (updated.secType() == null) {
                    return;
                }
                updated.unsubscribe(this);
                activity.runOnUiThread(() -> {
                    hourglass.hide();
                    if (!activity.isFinishing()) {
                        openCallback.run();
                    }
                });
            }
        });
    }

    /** Opens contract details of the contract (conidEx with exchange), as the 7-argument open does with no callback. */
    public void open(final StatefullSubscription.MdRequestHourglassState hourglass, final FragmentActivity activity,
                     final String conidExch, final String secType) {
        open(hourglass, activity, conidExch, secType, null, useNonbackoutPositionContext(), false);
    }

    /**
     * Opens contract details of the contract (conidEx with exchange) once its record holds the
     * mandatory data, as open(hourglass, activity, position, callback) does.
     *
     * @param openCallback runs instead of starting the contract details screen; null starts it
     * @param nonbackoutPositionContext request the record in the non-backout position context
     * @param finishActivity finish the activity once contract details are opened
     */
    public void open(final StatefullSubscription.MdRequestHourglassState hourglass, final FragmentActivity activity,
                     final String conidExch, final String secType, final Runnable openCallback,
                     boolean nonbackoutPositionContext, final boolean finishActivity) {
        if (conidExch == null) {
            return;
        }
        final ConidEx conidEx = new ConidEx(conidExch);
        final Runnable open = () -> {
            if (openCallback != null) {
                openCallback.run();
            } else {
                amc.persistent.QuotePersistentItem item = new amc.persistent.QuotePersistentItem(conidEx);
                Record record = Control.instance().getRecord(conidEx, nonbackoutPositionContext ? "0" : null);
                item.symbol(record.symbol());
                item.secType(secType != null ? secType : record.secType());
                android.content.Intent intent = new android.content.Intent(activity, atws.shared.interfaces.SharedFactory.getClassProvider().getContractDetailsActivity());
                intent.putExtra("atws.contractdetails.data", new atws.shared.activity.selectcontract.ContractSelectedParcelable(item));
                activity.startActivity(intent);
            }
            if (finishActivity) {
                activity.finish();
            }
        };
        Record record = Control.instance().getRecord(conidEx, nonbackoutPositionContext ? "0" : null);
        if (record.secType() != null) {
            open.run();
            return;
        }
        hourglass.show(activity);
        final FlagsHolder flags = mandatoryDataFlags();
        record.keepDataOnUnsubscribe(true);
        record.subscribe(new IRecordListener() {
            @Override
            public FlagsHolder flags() {
                return flags;
            }

            @Override
            public void onRecordChanged(Record updated) {
                if (updated.secType() == null) {
                    return;
                }
                updated.unsubscribe(this);
                activity.runOnUiThread(() -> {
                    hourglass.hide();
                    if (!activity.isFinishing()) {
                        open.run();
                    }
                });
            }
        });
    }
}
