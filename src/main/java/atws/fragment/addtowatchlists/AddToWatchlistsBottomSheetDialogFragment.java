/*
 * Shows a bottom sheet with one text row for each watchlist page in persistent storage that is not
 * read-only, for the contract given to showDialog. Tapping a row appends the contract to that
 * page, but only if no quote on the page has the same conidExch. After appending, it writes the
 * whole page list back and reloads the watchlist pages. In both cases it shows a toast and closes
 * the sheet.
 */
package atws.fragment.addtowatchlists;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import amc.persistent.QuotePersistentItem;

import atws.app.R;
import atws.shared.activity.quotes.QuotePageType;
import atws.shared.activity.quotes.QuotesPageTracker;
import atws.shared.i18n.L;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.ui.TwsBottomSheetDialogFragment;

import java.util.List;

/**
 * Sheet of the user's watchlists: the one tapped gets the contract (once) and is saved; the watchlists screen shows it.
 */
public class AddToWatchlistsBottomSheetDialogFragment extends TwsBottomSheetDialogFragment {
    private static final String TAG = "AddToWatchlistsBottomSheetDialogFragment";
    /**
     * Set only by showDialog and kept only in this field, not in the arguments; when it is null
     * the loop builds no rows and the sheet is empty.
     */
    private QuotePersistentItem m_item;

    public static void showDialog(QuotePersistentItem item, FragmentManager fragmentManager) {
        AddToWatchlistsBottomSheetDialogFragment sheet = new AddToWatchlistsBottomSheetDialogFragment();
        sheet.m_item = item;
        sheet.show(fragmentManager, TAG);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // The list is kept because the click handler changes one of its pages in place and then
        // saves this same list back whole.
        final List<QuotePagePersistentItem> pages = SharedPersistentStorage.instance().quotePages();
        for (int i = 0; pages != null && m_item != null && i < pages.size(); i++) {
            final QuotePagePersistentItem page = pages.get(i);
            // Pages that are not watchlists, and watchlists marked read-only, get no row.
            if (page.pageType() != QuotePageType.WATCHLIST || page.pageReadOnly()) {
                continue;
            }
            TextView row = new TextView(inflater.getContext());
            row.setText(page.pageName());
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(v -> {
                // Because of the duplicate check, a second tap on the same page adds nothing;
                // storage is written and pages are reloaded only when a quote was added.
                if (!contains(page, m_item)) {
                    page.quotes().add(m_item);
                    SharedPersistentStorage.instance().quotePages(pages);
                    QuotesPageTracker.reloadWatchlistPages();
                }
                // The toast names the symbol, or the underlying when the symbol is null; it shows
                // even when the contract was already on the page.
                Toast.makeText(v.getContext(), L.getString(R.string.X_ADDED_TO_WATCHLIST, m_item.symbol() != null ? m_item.symbol() : m_item.underlying()), Toast.LENGTH_SHORT).show();
                dismiss();
            });
            list.addView(row);
        }
        return list;
    }

    private static boolean contains(QuotePagePersistentItem page, QuotePersistentItem item) {
        // The match uses equals on the new item's conidExch, so that value must be non-null; each
        // stored quote is cast to QuotePersistentItem.
        for (Object quote : page.quotes()) {
            if (item.conidExch().equals(((QuotePersistentItem) quote).conidExch())) {
                return true;
            }
        }
        return false;
    }
}
