package atws.activity.pdf;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;

/**
 * The strategies query's settings (Config: delta neutral, the most legs, a stock leg) as the screen's
 * options menu, opened by the options button; a changed setting queries the strategies again.
 */
public class PdfConfigLogic {
    static final int DELTA_NEUTRAL = 1;
    static final int STOCK_LEG = 2;
    /** Items LEGS + n: at most n legs. */
    static final int LEGS = 10;
    static final int MAX_LEGS = 4;

    private final Activity m_activity;

    public PdfConfigLogic(Activity activity, int optionsButtonId) {
        m_activity = activity;
        activity.findViewById(optionsButtonId).setOnClickListener(v -> m_activity.openOptionsMenu());
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, DELTA_NEUTRAL, Menu.NONE, L.getString(R.string.PDF_DELTA_NEUTRAL)).setCheckable(true);
        menu.add(Menu.NONE, STOCK_LEG, Menu.NONE, L.getString(R.string.PDF_INCLUDE_STOCK_LEG)).setCheckable(true);
        for (int legs = 1; legs <= MAX_LEGS; legs++) {
            menu.add(R.id.options, LEGS + legs, Menu.NONE, L.getString(R.string.PDF_MAX_LEGS, legs));
        }
        menu.setGroupCheckable(R.id.options, true, true);
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(DELTA_NEUTRAL).setChecked(Config.INSTANCE.pdfDeltaNeutral());
        menu.findItem(STOCK_LEG).setChecked(Config.INSTANCE.pdfIncludeStockLeg());
        menu.findItem(LEGS + Integer.parseInt(Config.INSTANCE.pdfMaxLegs())).setChecked(true);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == DELTA_NEUTRAL) {
            Config.INSTANCE.pdfDeltaNeutral(!Config.INSTANCE.pdfDeltaNeutral());
        } else if (id == STOCK_LEG) {
            Config.INSTANCE.pdfIncludeStockLeg(!Config.INSTANCE.pdfIncludeStockLeg());
        } else if (id > LEGS && id <= LEGS + MAX_LEGS) {
            Config.INSTANCE.pdfMaxLegs(String.valueOf(id - LEGS));
        } else {
            return false;
        }
        // the subscription queries again when the settings' key changed
        ((BaseActivity<?>) m_activity).getSubscription().unsubscribe();
        ((BaseActivity<?>) m_activity).getSubscription().subscribe();
        return true;
    }
}
