package atws.shared.ui.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import atws.shared.R;

/**
 * Shown page indicator as a custom Toast.
 */
public class PageIndicator extends Toast {
    public final Activity m_activity;
    /**
     * Starts at -1 so the first update with real values always builds the view.
     */
    public int m_currPageIndex = -1;
    public int m_pagesCnt = -1;

    /**
     * @param activity   we'll need Activity, first (not null)
     * @param yPos       Y position for the page indicator toast.
     */
    public PageIndicator(Activity activity, int yPos) {
        super(activity);
        m_activity = activity;
        // yPos is an offset down from the top edge, centered horizontally.
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yPos);
        setDuration(Toast.LENGTH_SHORT);
    }

    /**
     * Updates view
     *
     * @param currInd - current page index
     * @param pagesCnt - total page count
     */
    public void update(int currInd, int pagesCnt) {
        // same page: only show again if hidden
        if (currInd == m_currPageIndex && pagesCnt == m_pagesCnt) {
            // Nothing changed, so the existing view is reused.
            if (!getView().isShown()) {
                show();
            }

            return;
        }

        // Hide the old toast before its view is replaced.
        cancel();
        m_currPageIndex = currInd;
        m_pagesCnt = pagesCnt;
        LayoutInflater inflater = m_activity.getLayoutInflater();
        ViewGroup customToastViewGroup = (LinearLayout) inflater.inflate(R.layout.custom_toast, (ViewGroup) m_activity.findViewById(R.id.custom_toast_root));
        // One dot per page, with the current one highlighted. An index outside 0..pagesCnt-1
        // highlights none. A count of 0 or less gives no dots.
        for (int i = 0; i < m_pagesCnt; i++) {
            ImageView imageView = new ImageView(m_activity);
            imageView.setImageResource(i == m_currPageIndex ? R.drawable.curr_page : R.drawable.other_page);
            imageView.setPadding(3, 3, 3, 3);
            customToastViewGroup.addView(imageView);
        }
        setView(customToastViewGroup);
        show();
    }

    /**
     * Hides PageIndicator from the UI
     */
    public void hide() {
        cancel();
    }
}
