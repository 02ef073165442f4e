/*
 * Renders one price row of the price wheel, marking it when its text matches the current ask, bid
 * or mid price. onFinishInflate resolves theme colors, finds the price text, label and diamond
 * views, and repaints whenever the price text changes. updatePrice stores new quotes plus the
 * selected value and repaints. repaintPrice picks a label, text color and background from the
 * match, and decorateMktDataHintIfNeeded adds a colored diamond for data that is not real time.
 */
package atws.shared.activity.wheeleditor;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.TextWatcherAdapter;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.MktDataAvailability;

public class PriceWheelTextViewContainer extends RelativeLayout {

    /**
     * Background for the row whose text equals the selected price; it replaces the ask, bid or mid
     * background on that row.
     */
    public static final int SELECTION_BG = L.getColor(R.color.semi_transparent_gray);
    public static final int TRANSPARENT = L.getColor(android.R.color.transparent);
    public static final String BID = L.getString(R.string.BID).toUpperCase();
    public static final String MID = L.getString(R.string.MID).toUpperCase();
    public static final String ASK = L.getString(R.string.ASK).toUpperCase();

    public TextView m_priceTextView;
    public TextView m_bidAskLabel;
    public TextView m_bidAskDiamond;
    public int m_bidBgColor;
    public int m_askBgColor;
    public int m_midBgColor;
    /**
     * Price text color captured after inflation; used on the selected row and on rows that match
     * no quote.
     */
    public int m_originalTextColor;
    public int m_bidFgColor;
    public int m_askFgColor;
    public int m_midFgColor;
    public String m_bidPrice;
    public String m_askPrice;
    public String m_midPrice;
    public String m_selectePrice;
    public String m_mktDataAvailability;

    public PriceWheelTextViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Returns early in the layout editor preview, leaving the fields below unset.
        if (isInEditMode()) {
            return;
        }

        m_askBgColor = BaseUIUtil.getColorFromTheme(getContext(), R.attr.common_red_10);
        m_bidBgColor = BaseUIUtil.getColorFromTheme(getContext(), R.attr.buy_blue_10);
        m_midBgColor = BaseUIUtil.getColorFromTheme(getContext(), R.attr.mid_price_background);
        m_askFgColor = BaseUIUtil.getColorFromTheme(getContext(), R.attr.common_red_100);
        m_bidFgColor = BaseUIUtil.getColorFromTheme(getContext(), R.attr.buy_blue_100);
        m_midFgColor = BaseUIUtil.getColorFromTheme(getContext(), R.attr.mid_price_text);
        setBackgroundColor(TRANSPARENT);
        m_priceTextView = (TextView) findViewById(R.id.price_text_view);
        m_bidAskLabel = (TextView) findViewById(R.id.bid_ask_label);
        m_bidAskDiamond = (TextView) findViewById(R.id.bid_ask_diamond);
        m_bidAskLabel.setText("");
        m_bidAskLabel.setVisibility(GONE);
        m_bidAskDiamond.setVisibility(GONE);

        // Read before any repaint changes the text color, with 0 as the default.
        m_originalTextColor = m_priceTextView.getTextColors().getColorForState(
                m_priceTextView.getDrawableState(), 0);
        // Repaints on every text change, so the highlight follows when the row is given a new
        // price.
        m_priceTextView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                repaintPrice();
            }
        });
        repaintPrice();
    }

    public void updatePrice(String askPrice, String bidPrice, String midPrice, String selectedValue, String mktDataAvailability) {
        m_askPrice = askPrice;
        m_bidPrice = bidPrice;
        m_midPrice = midPrice;
        m_mktDataAvailability = mktDataAvailability;
        m_selectePrice = selectedValue;
        repaintPrice();
    }

    public final void repaintPrice() {
        String labelText;
        // Trimmed so surrounding spaces in the view text do not prevent a match with the quote
        // strings.
        String price = m_priceTextView.getText().toString().trim();

        int color, bg;

        // Checks run in the order ask, bid, mid, so when two quotes are equal the earlier label
        // wins. A matched row uses that quote's colors unless it is also the selected price, in
        // which case it gets the original text color on SELECTION_BG. E.g. ask "101.25", selected
        // "101.00" and row text "101.25" give ASK in the ask foreground on the ask background.
        if (BaseUtils.equals(m_askPrice, price)) {
            labelText = ASK;
            color = !BaseUtils.equals(price, m_selectePrice) ?  m_askFgColor : m_originalTextColor;
            bg = !BaseUtils.equals(price, m_selectePrice) ? m_askBgColor : SELECTION_BG;
        } else if (BaseUtils.equals(m_bidPrice, price)) {
            labelText = BID;
            color = !BaseUtils.equals(price, m_selectePrice) ?  m_bidFgColor : m_originalTextColor;
            bg = !BaseUtils.equals(price, m_selectePrice) ? m_bidBgColor : SELECTION_BG;
        } else if (BaseUtils.equals(m_midPrice, price)) {
            labelText = MID;
            color = !BaseUtils.equals(price, m_selectePrice) ?  m_midFgColor : m_originalTextColor;
            bg = !BaseUtils.equals(price, m_selectePrice) ? m_midBgColor : SELECTION_BG;
        } else {
            // No match: no label, and only the selected row gets a background.
            labelText = null;
            color = TRANSPARENT;
            bg = !BaseUtils.equals(price, m_selectePrice) ? TRANSPARENT : SELECTION_BG;
        }

        if (BaseUtils.isNotNull(labelText)) {
            m_bidAskLabel.setText(labelText);
            m_priceTextView.setTextColor(color);
            m_bidAskLabel.setTextColor(color);
            setBackgroundColor(bg);
            m_bidAskLabel.setVisibility(VISIBLE);
            // The diamond is updated only while a label shows; otherwise it is hidden in the
            // branch below.
            decorateMktDataHintIfNeeded(m_mktDataAvailability, m_bidAskDiamond);
        } else {
            m_bidAskLabel.setVisibility(GONE);
            m_bidAskDiamond.setVisibility(GONE);
            setBackgroundColor(bg);
            m_priceTextView.setTextColor(m_originalTextColor);
        }
    }


    /**
     * Integer.MAX_VALUE marks "no hint": real-time data clears the text, delayed data uses the
     * delay color, and any other value uses the theme's secondary text color. Visibility is
     * changed only when a hint is drawn, so a real-time row keeps its current visibility with
     * empty text. A null view is ignored.
     */
    public static void decorateMktDataHintIfNeeded(String live, TextView priceRow) {
        if (priceRow == null) {
            return;
        }
        int color = Integer.MAX_VALUE;
        if (MktDataAvailability.isRealtime(live)) {
            // realtime data gets no hint
        } else if (MktDataAvailability.isDelayed(live)) {
            color = L.getColor(R.color.order_entry_drop_down_md_delay);
        } else {
            color = BaseUIUtil.getColorFromTheme(priceRow, R.attr.secondary_text);
        }

        if (color != Integer.MAX_VALUE) {
            priceRow.setVisibility(VISIBLE);
            priceRow.setText("\u25C6");
            priceRow.setTextColor(color);
        } else {
            priceRow.setText("");
        }
    }

    public TextView priceTextView() {
        return m_priceTextView;
    }
}
