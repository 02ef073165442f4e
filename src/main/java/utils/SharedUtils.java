package utils;

import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import atws.shared.i18n.L;
import contract.SecType;
import control.LinksCache;
import control.Side;
import links.ILinksProcessor;
import links.LinkData;
import links.LinksDescriptor;

import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * UI helpers shared by the order, trade and transaction screens.
 */
public class SharedUtils {

    /**
     * Text colour for an order side: the theme's buy colour (attr buy_blue_100) for 'B', its sell
     * colour (attr common_red_100) for 'S', and the theme's primary text colour for anything else,
     * null included.
     */
    public static int getColorBySide(Character side, Context context) {
        String attrName = null;
        if (side != null) {
            if (side == 'B') {
                attrName = "buy_blue_100";
            } else if (side == 'S') {
                attrName = "common_red_100";
            }
        }
        int attr = attrName != null
                ? context.getResources().getIdentifier(attrName, "attr", context.getPackageName())
                : 0;
        if (attr == 0) {
            attr = android.R.attr.textColorPrimary;
        }
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0xFF000000;
        }
        if (value.resourceId != 0 && value.type != TypedValue.TYPE_INT_COLOR_ARGB8
                && value.type != TypedValue.TYPE_INT_COLOR_RGB8
                && value.type != TypedValue.TYPE_INT_COLOR_ARGB4
                && value.type != TypedValue.TYPE_INT_COLOR_RGB4) {
            return context.getColorStateList(value.resourceId).getDefaultColor();
        }
        return value.data;
    }

    /**
     * Puts the currency symbol in front of the amount, after any sign: ("USD", "-12.5") gives
     * "-$12.5", ("EUR", "100") gives "€100". A currency without its own symbol follows the amount:
     * ("XYZ", "100") gives "100 XYZ". Without a currency the amount is returned alone.
     */
    public static String getFormattedCurrencySymbolAndAmount(String currency, String amount) {
        String value = amount == null ? "" : amount;
        if (currency == null || currency.length() == 0) {
            return value;
        }
        String symbol = currencySymbol(currency);
        if (symbol == null) {
            return value + " " + currency;
        }
        if (value.length() > 0 && (value.charAt(0) == '-' || value.charAt(0) == '+')) {
            return value.charAt(0) + symbol + value.substring(1);
        }
        return symbol + value;
    }

    /**
     * @return the symbol of an ISO 4217 currency code, or null if the code is unknown or has no
     *         symbol other than the code itself
     */
    public static String currencySymbol(String currency) {
        try {
            String symbol = Currency.getInstance(currency.toUpperCase(Locale.US)).getSymbol(Locale.US);
            return symbol.equalsIgnoreCase(currency) ? null : symbol;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Colours the action word that starts an order description ("BUY 100 AAPL ...") with the
     * side's colour (see getColorBySide: buy sides blue, sell sides red). Without a side the
     * description is returned unstyled.
     */
    public static CharSequence colorSideOfDescription(Context context, String description, Side side) {
        if (description == null || side == null || (!side.isBuySide() && !side.isSellSide())) {
            return description;
        }
        int start = 0;
        while (start < description.length() && Character.isWhitespace(description.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < description.length() && !Character.isWhitespace(description.charAt(end))) {
            end++;
        }
        if (end == start) {
            return description;
        }
        SpannableString text = new SpannableString(description);
        text.setSpan(new ForegroundColorSpan(getColorBySide(side.isBuySide() ? 'B' : 'S', context)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Short symbol of a contract: the currency pair (first description line) for forex and
     * crypto, otherwise the symbol; whichever is missing falls back to the other.
     */
    public static String getShortSymbol(SecType secType, String description1, String symbol) {
        boolean pair = SecType.isCash(secType) || SecType.isCrypto(secType);
        String first = pair ? description1 : symbol;
        String second = pair ? symbol : description1;
        return first != null && first.length() > 0 ? first : second;
    }

    /**
     * Opens the link of the descriptor's links type: asks the links of that type (served from the
     * links cache once known) and opens the first web link, or else dials the first phone link.
     * A type without such links opens nothing.
     */
    public static void openLink(final LinksDescriptor descriptor) {
        if (descriptor == null || descriptor.linksType() == null) {
            return;
        }
        LinksCache.instance().requestLinks(descriptor.linksType(), new ILinksProcessor() {
            @Override
            public void onLinks(Map links) {
                Object list = links.get(descriptor.linksType());
                LinkData link = list instanceof List ? firstOpenableLink((List<?>) list) : null;
                if (link != null) {
                    openLink(link);
                } else {
                    S.warning("SharedUtils.openLink: no link of type " + descriptor.linksType());
                }
            }

            @Override
            public void fail(String reason) {
                S.err("SharedUtils.openLink: links of type " + descriptor.linksType() + " failed: " + reason);
            }
        });
    }

    /** The first web link of the list, else its first phone link; null when it has neither. */
    static LinkData firstOpenableLink(List<?> links) {
        LinkData phone = null;
        for (Object o : links) {
            if (o instanceof LinkData) {
                LinkData link = (LinkData) o;
                if (link.isUrl() && link.url() != null && link.url().length() > 0) {
                    return link;
                }
                if (phone == null && link.isPhone() && link.url() != null && link.url().length() > 0) {
                    phone = link;
                }
            }
        }
        return phone;
    }

    private static void openLink(LinkData link) {
        Context context = L.context();
        Intent intent = link.isPhone()
                ? new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + link.url()))
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link.url()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            S.err("SharedUtils.openLink: nothing opens " + link, e);
        }
    }
}
