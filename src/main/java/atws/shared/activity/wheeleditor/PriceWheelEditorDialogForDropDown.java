/*
 * Edits an order price on a drop-down wheel whose positions are whole multiples of the price
 * increment. createIntent turns the starting price and optional maximum into wheel positions. The
 * constructor then builds a PriceWheelConrollerForDropDown once the fields it needs are set,
 * initializes it, and shows the dialog after a short delay. When the listener fires, the position
 * is turned back into a price through convertIntSelectionToDoublePrice and the PriceRule, then
 * applied to the OrderParamItemWheelEditor. The usable wheel height shrinks when the controller
 * listens for market data, leaving room for the ask, mid and bid rows.
 */
package atws.shared.activity.wheeleditor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.R;
import atws.shared.activity.orders.IOrderEntryHolder;
import atws.shared.activity.orders.OrderParamItemWheelEditor;
import atws.shared.i18n.L;
import atws.shared.ui.component.BaseWheelEditorController;
import atws.shared.ui.component.PriceWheelConrollerForDropDown;
import atws.shared.ui.component.WheelAdapterLogicHolder;
import atws.shared.util.IDestroyable;

import control.Price;
import control.PriceRule;
import control.Record;

public class PriceWheelEditorDialogForDropDown extends IntegerWheelEditorDialogForDropDown implements IDestroyable {
    /**
     * True when an extra row is shown, either because a none item is allowed or the mid-price
     * widget may display; it adds one row height in getAskMidBidContainerHeight.
     */
    public boolean m_extraItem;
    public final boolean m_isNoneItemAllowed;
    public final boolean m_highlightSelected;
    public final Record m_record;
    public final Price m_incVal;
    public final PriceRule m_priceRule;
    public final OrderParamItemWheelEditor m_orderParam;
    public final IOrderEntryHolder m_oeHolder;

    public PriceWheelEditorDialogForDropDown(Activity context,
                                             final PriceRule priceRule,
                                             final Price price,
                                             final Price incVal,
                                             Price maxValue,
                                             final OrderParamItemWheelEditor orderParam,
                                             final Record record,
                                             ViewGroup rootView,
                                             View anchor,
                                             boolean isNoneItemAllowed,
                                             IOrderEntryHolder oeHolder,
                                             boolean highlightSelected) {

        // The listener dismisses the dialog, converts the chosen position with the captured
        // increment and rule, and applies the price; a null conversion result is passed on as is.
        super(context, createIntent(price, incVal, maxValue), new OnClickListener() {
                    public void onClick(DialogInterface dialog, Double result) {
                        dialog.dismiss();
                        Double dVal = convertIntSelectionToDoublePrice(result, incVal.value(), priceRule);
                        orderParam.applyValue(dVal);
                    }
                },
                rootView, anchor);

        // These fields are assigned only after super returns, so any call to the createController
        // override made inside the superclass constructor sees m_priceRule null and builds
        // nothing.
        m_record = record;
        m_oeHolder = oeHolder;
        m_orderParam = orderParam;
        m_priceRule = priceRule;
        m_incVal = incVal;
        m_isNoneItemAllowed = isNoneItemAllowed;

        m_highlightSelected = highlightSelected;
        m_extraItem = isNoneItemAllowed || orderParam.isMidPriceWidgetAllowedToDisplay();

        // Builds the price controller now that m_priceRule and the other fields are set, then
        // initializes it from wheelIntent().
        createController();

        initController(wheelIntent());

        // The dialog is shown from a post delayed by 110 ms on the activity's decor view, so it
        // appears after the constructor has returned.
        context.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                show();
            }
        }, 110L);
    }

    @Override
    public ViewGroup createContent(Context context) {
        return (ViewGroup) LayoutInflater.from(context).inflate(R.layout.wheel_for_price_drop_down_new, null);
    }

    @Override
    public int wheelHeight(Intent extras) {
        int height = super.wheelHeight(extras);
        // The cast is unchecked, so a controller of this type must already exist; createController
        // only makes one when a PriceRule was given.
        boolean isListeningMd = ((PriceWheelConrollerForDropDown) controller()).isListeningForMD();
        if (!isListeningMd) {
            return height;
        }
        return height - getAskMidBidContainerHeight();
    }

    /**
     * Three ask/mid/bid rows, plus one mid-price row when m_extraItem is set; e.g. rows of 40 px
     * and a mid-price row of 48 px give 120 + 48 = 168.
     */
    public final int getAskMidBidContainerHeight() {
        int result = L.getDimensionPixels(R.dimen.order_entry_drop_down_ask_mid_bid_item_height) * 3;
        if (m_extraItem) {
            result += L.getDimensionPixels(R.dimen.order_entry_drop_down_midprice_item_height);
        }
        return result;
    }

    /**
     * Maps a price to a wheel position by dividing by the increment: price 101.25 with increment
     * 0.25 gives 405, and a maximum of 200 gives 800. An empty price maps to Double.MAX_VALUE,
     * which convertIntSelectionToDoublePrice maps back to PriceRule.EMPTY_VALUE; a null maxValue
     * leaves the holder without a maximum.
     */
    public static Intent createIntent(Price price, Price incVal, Price maxValue) {
        double intValue;
        double priceVal = price.value();
        double incValue = incVal.value();

        if (PriceRule.isEmptyValue(priceVal)) {
            intValue = Double.MAX_VALUE;
        } else {
            intValue = priceVal / incValue;
        }

        WheelAdapterLogicHolder wheelAdapterLogicHolder = new WheelAdapterLogicHolder((double) intValue, 1d);
        if (maxValue != null) {
            wheelAdapterLogicHolder.max(maxValue.value() / incValue);
        }

        Intent intent = new Intent();
        intent.putExtra("atws.activity.wheeleditor.init_info", wheelAdapterLogicHolder);
        return intent;
    }

    /**
     * Reverses createIntent; the == tests unbox result against the primitive constants.
     * Double.MIN_VALUE returns PriceRule.NONE_VALUE without consulting the rule, Double.MAX_VALUE
     * becomes EMPTY_VALUE, and any other position is multiplied by the increment, e.g. 405 × 0.25
     * = 101.25. That value goes through priceRule.getPrice, and the result is null when priceRule
     * is null or getPrice returns null.
     */
    public static Double convertIntSelectionToDoublePrice(Double result, Double incVal, PriceRule priceRule) {
        Double dVal;
        Price searchPrice = null;
        if (result == Double.MIN_VALUE) {
            return PriceRule.NONE_VALUE;
        } else if (result == Double.MAX_VALUE) {
            dVal = PriceRule.EMPTY_VALUE;
        } else {
            dVal = result * incVal;
        }

        if (priceRule != null) {
            searchPrice = priceRule.getPrice(dVal);
        }

        return (searchPrice != null) ? searchPrice.value() : null;
    }


    @Override
    public void createController(ViewGroup parent) {
        // Without a PriceRule no controller is created and controller() is left unchanged.
        if (m_priceRule != null) {
            PriceWheelConrollerForDropDown priceWheelConroller = instantiateController(parent, m_incVal.value(), m_priceRule, m_record,
                    m_isNoneItemAllowed, m_oeHolder, m_orderParam, m_highlightSelected);
            controller(priceWheelConroller);
        }
    }

    /**
     * Factory hook that subclasses can override to supply a different controller built from the
     * same arguments.
     */
    public PriceWheelConrollerForDropDown instantiateController(ViewGroup parent, double increment, PriceRule priceRule,
                                                                Record record, boolean isNoneItemAllowed, IOrderEntryHolder oeHolder,
                                                                OrderParamItemWheelEditor orderParam, boolean highlightSelected) {
        return new PriceWheelConrollerForDropDown(parent, increment, priceRule, record, isNoneItemAllowed, oeHolder, orderParam, highlightSelected);
    }

    @Override
    public void destroy() {
        // Only controllers implementing IDestroyable are released; others are left as they are.
        BaseWheelEditorController controller = controller();
        if (controller instanceof IDestroyable) {
            ((IDestroyable) controller).destroy();
        }
    }

    /**
     * Returns the same gap dimension as the superclass.
     */
    @Override
    public int itemsTopBottomGapResId() {
        return R.dimen.order_entry_drop_down_item_top_bottom_gap;
    }
}
