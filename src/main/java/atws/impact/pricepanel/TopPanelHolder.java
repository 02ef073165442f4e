package atws.impact.pricepanel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.ui.CheckableImageView;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ImpactUtils;

import com.connection.util.BaseUtils;

import contract.SecType;

import control.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * The price panel at the top of an impact contract screen: company logo, symbol (with exchange
 * where shown) or fund name, last price and change, external position holder and the privacy
 * toggle. It fills two copies of the panel: the one in the page (pricePanelContainer) and the
 * compact one in the collapsed toolbar (tPricePanelContainer, views with the "_t" ids); a view
 * missing from a container is skipped.
 */
public class TopPanelHolder {
    public Activity m_activity;
    public final SecType m_secType;
    public TextView m_symbolExchange;
    public TextView m_symbolExchangeT;
    public TextView m_lastPrice;
    public TextView m_lastPriceT;
    public TextView m_change;
    public TextView m_changeT;
    public TextView m_extPosHolder;
    public TextView m_extPosHolderT;
    public ImageView m_logo;
    public ImageView m_logoT;
    public final List<CheckableImageView> m_privacyToggles = new ArrayList<>();

    public TopPanelHolder(Activity activity, ViewGroup pricePanelContainer, ViewGroup tPricePanelContainer, SecType secType) {
        m_activity = activity;
        m_secType = secType != null ? secType : SecType.UNKNOWN;
        if (pricePanelContainer != null) {
            m_symbolExchange = pricePanelContainer.findViewById(R.id.symbol_exchange);
            m_lastPrice = pricePanelContainer.findViewById(R.id.last_price);
            m_change = pricePanelContainer.findViewById(R.id.change);
            m_extPosHolder = pricePanelContainer.findViewById(R.id.ext_pos_holder);
            m_logo = pricePanelContainer.findViewById(R.id.company_logo);
            addPrivacyToggle(pricePanelContainer.findViewById(R.id.privacy_toggle));
        }
        if (tPricePanelContainer != null) {
            m_symbolExchangeT = tPricePanelContainer.findViewById(R.id.symbol_exchange_t);
            m_lastPriceT = tPricePanelContainer.findViewById(R.id.last_price_t);
            m_changeT = tPricePanelContainer.findViewById(R.id.change_t);
            m_extPosHolderT = tPricePanelContainer.findViewById(R.id.ext_pos_holder_t);
            m_logoT = tPricePanelContainer.findViewById(R.id.company_logo_t);
            addPrivacyToggle(tPricePanelContainer.findViewById(R.id.privacy_toggle_t));
        }
    }

    private void addPrivacyToggle(View view) {
        if (view instanceof CheckableImageView) {
            final CheckableImageView toggle = (CheckableImageView) view;
            if (m_activity instanceof BaseActivity) {
                toggle.setChecked(((BaseActivity<?>) m_activity).privacyMode());
                toggle.setOnClickListener(v -> {
                    BaseActivity<?> activity = (BaseActivity<?>) m_activity;
                    if (activity != null) {
                        activity.togglePrivacyMode();
                        for (CheckableImageView t : m_privacyToggles) {
                            t.setChecked(activity.privacyMode());
                        }
                    }
                });
            }
            m_privacyToggles.add(toggle);
        }
    }

    /** The privacy mode toggles of the panel (page and toolbar copies). */
    public List<CheckableImageView> privacyModeToggles() {
        return new ArrayList<>(m_privacyToggles);
    }

    /**
     * Shows the record's data: symbol and exchange (funds: their name), last price, change and
     * external position holder. Run on the UI thread.
     *
     * @param symbol symbol to show; the record's own when null
     */
    public void updateFromRecordUi(Record record, String symbol) {
        if (record == null || m_activity == null) {
            return;
        }
        String mySymbol = BaseUtils.isNotNull(symbol) ? symbol : record.symbol();
        if (SecType.isFund(m_secType)) {
            updateFundsTitleIfNeeded(mySymbol, record.companyName(), record.listingExchange());
        } else {
            CharSequence title = BaseUtils.notNull(mySymbol);
            if (ImpactUtils.showExchange(record)) {
                title = ImpactUtils.symbolExchangeSpannableForImpact(m_activity, mySymbol, record.getExchangeOrListingExchange());
            }
            title = BaseUIUtil.forceLTRTextDirection(title);
            setText(m_symbolExchange, title);
            setText(m_symbolExchangeT, title);
        }
        String last = record.lastPrice();
        setText(m_lastPrice, BaseUtils.notNull(last));
        setText(m_lastPriceT, BaseUtils.notNull(last));
        String change = changeText(record);
        setText(m_change, change);
        setText(m_changeT, change);
        updateExtPosHolder(record);
    }

    /** "change (percent)" of the record; the parts it lacks are left out. */
    public static String changeText(Record record) {
        String price = record.changePriceFormatted();
        String percent = record.changePercent();
        if (BaseUtils.isNotNull(price) && BaseUtils.isNotNull(percent)) {
            return price + " (" + percent + ")";
        }
        return BaseUtils.isNotNull(price) ? price : BaseUtils.notNull(percent);
    }

    /**
     * Funds are titled with their name rather than their symbol: the company (fund) name when
     * known, else the symbol with its exchange. Other contracts keep their symbol title.
     */
    public void updateFundsTitleIfNeeded(String symbol, String companyName, String exchange) {
        if (!SecType.isFund(m_secType)) {
            return;
        }
        CharSequence title;
        if (BaseUtils.isNotNull(companyName)) {
            title = companyName;
        } else if (m_activity != null && BaseUtils.isNotNull(exchange)) {
            title = ImpactUtils.symbolExchangeSpannableForImpact(m_activity, BaseUtils.notNull(symbol), exchange);
        } else {
            title = BaseUtils.notNull(symbol);
        }
        setText(m_symbolExchange, title);
        setText(m_symbolExchangeT, title);
    }

    /** Shows the record's external position holder (hidden when none). */
    public void updateExtPosHolder(Record record) {
        String holder = record != null ? record.extPosHolder() : null;
        BaseUIUtil.updateExtPosHolder(m_extPosHolder, holder);
        BaseUIUtil.updateExtPosHolder(m_extPosHolderT, holder);
    }

    /** Shows the company logo in both copies of the panel. */
    public void setLogo(Bitmap logo) {
        for (ImageView view : new ImageView[]{m_logo, m_logoT}) {
            if (view != null) {
                view.setImageBitmap(logo);
                view.setVisibility(logo != null ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** The screen is being left by Back: running panel animations end at once. */
    public void onBackPressed() {
        clearAnimations();
    }

    /**
     * The screen pauses: running panel animations end; the panel is filled again by the next
     * record update.
     */
    public void destroy() {
        clearAnimations();
    }

    private void clearAnimations() {
        for (View view : new View[]{m_symbolExchange, m_symbolExchangeT, m_lastPrice, m_lastPriceT, m_change, m_changeT, m_logo, m_logoT}) {
            if (view != null) {
                view.clearAnimation();
            }
        }
    }

    private static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
