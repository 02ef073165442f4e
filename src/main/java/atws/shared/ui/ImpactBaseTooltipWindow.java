package atws.shared.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import atws.shared.ui.tooltip.ImpactToolTip;
import atws.shared.ui.tooltip.Tooltip;

import java.util.List;

/**
 * Shows a screen's introduction tooltips one after another over its content. While it shows, a
 * transparent layer over the screen takes the touches; a touch on it closes the window when
 * canceledOnTouchOutside allows. Whether the window was showing is kept in the saved state under
 * its id, so a recreated screen can show it again.
 */
public abstract class ImpactBaseTooltipWindow {
    public static final String SHOWING_KEY_PREFIX = "atws.impact.tooltip.showing.";

    public final Activity m_activity;
    public final View m_contentView;
    private FrameLayout m_layer;
    private Tooltip m_tooltip;
    private int m_index;
    private boolean m_showing;

    public ImpactBaseTooltipWindow(Activity activity, View contentView) {
        m_activity = activity;
        m_contentView = contentView;
    }

    /**
     * Id of this tooltip window, for the saved state.
     */
    public abstract int getM_id();

    public abstract List<ImpactIntroData> intros();

    public Tooltip createToolTip(ImpactIntroData toolTipData) {
        return new ImpactToolTip(m_activity, toolTipData);
    }

    public boolean canceledOnTouchOutside() {
        return false;
    }

    public boolean isShowing() {
        return m_showing;
    }

    public int currentIndex() {
        return m_index;
    }

    /**
     * Shows the first intro.
     */
    public void show() {
        if (m_showing || intros().isEmpty()) {
            return;
        }
        FrameLayout root = (FrameLayout) m_activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        m_layer = new FrameLayout(m_activity);
        m_layer.setClickable(true);
        m_layer.setOnClickListener(v -> {
            if (canceledOnTouchOutside()) {
                dismiss();
            }
        });
        root.addView(m_layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        m_showing = true;
        m_index = 0;
        showIntro();
    }

    /**
     * Moves on to the next intro; after the last one the window closes.
     */
    public void next() {
        if (!m_showing) {
            return;
        }
        if (m_index + 1 >= intros().size()) {
            dismiss();
            return;
        }
        m_index++;
        showIntro();
    }

    private void showIntro() {
        if (m_tooltip != null) {
            m_tooltip.cancel();
        }
        ImpactIntroData data = intros().get(m_index);
        View anchor = m_contentView.findViewById(data.getAnchorViewId());
        if (anchor == null) {
            anchor = m_contentView;
        }
        m_tooltip = createToolTip(data);
        m_tooltip.show(m_layer, anchor);
    }

    public void dismiss() {
        if (!m_showing) {
            return;
        }
        m_showing = false;
        if (m_tooltip != null) {
            m_tooltip.cancel();
            m_tooltip = null;
        }
        if (m_layer != null && m_layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) m_layer.getParent()).removeView(m_layer);
        }
        m_layer = null;
    }

    public void saveInstanceState(Bundle outState) {
        outState.putBoolean(SHOWING_KEY_PREFIX + getM_id(), m_showing);
    }

    /** Same as saveInstanceState. */
    public void onSaveInstanceState(Bundle outState) {
        saveInstanceState(outState);
    }

    /**
     * Shows the window again if the saved state says it was showing; it is shown once the content
     * view has been laid out.
     */
    public void onRestoreFromInstanceState(Bundle savedInstanceState, View contentView) {
        if (isShowing(savedInstanceState, getM_id())) {
            (contentView != null ? contentView : m_contentView).post(this::show);
        }
    }

    public static boolean isShowing(Bundle savedInstanceState, int id) {
        return savedInstanceState != null && savedInstanceState.getBoolean(SHOWING_KEY_PREFIX + id, false);
    }
}
