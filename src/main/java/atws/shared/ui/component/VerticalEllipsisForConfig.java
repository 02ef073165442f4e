package atws.shared.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import atws.shared.R;

/**
 * The vertical-ellipsis (three dots) icon that opens a page's configuration menu. It carries the
 * id vertical_ellipsis_icon_id, by which pages find it (e.g. to anchor a tooltip).
 */
public class VerticalEllipsisForConfig extends AppCompatImageView {

    public VerticalEllipsisForConfig(Context context) {
        this(context, null);
    }

    public VerticalEllipsisForConfig(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalEllipsisForConfig(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getId() == View.NO_ID) {
            setId(R.id.vertical_ellipsis_icon_id);
        }
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Shows or hides (GONE) the page configuration icon found under root; without one nothing
     * happens.
     */
    public static void showHidePageConfigurationIcon(View root, boolean show) {
        if (root == null) {
            return;
        }
        View icon = root.findViewById(R.id.vertical_ellipsis_icon_id);
        if (icon != null) {
            icon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
