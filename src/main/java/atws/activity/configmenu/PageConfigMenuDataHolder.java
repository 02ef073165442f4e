/*
 * Turns one PageConfigContext into a menu row view for an IPageConfigurable page. The constructor
 * inflates the separator layout, which gets no binding, or the item layout followed by bindItem.
 * bindItem sets the title, subtitle, icon, switch and enabled look, then attaches the click
 * handler for enabled rows. The caller adds actionView to the menu itself.
 */
package atws.activity.configmenu;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import atws.app.R;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.i18n.L;
import atws.shared.intro.FeedbackUtils;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import utils.S;

/**
 * Builds the view of one page configuration menu item. ACTION items run their action and close the
 * menu; SWITCH items flip their switch and run their action, leaving the menu open; SEPARATOR is a
 * divider line; FEEDBACK opens the feedback screen and closes the menu.
 */
public class PageConfigMenuDataHolder {
    /**
     * Title sizes in sp; the bigger one is used when biggerTextSize is set.
     */
    private static final float TITLE_TEXT_SIZE_SP = 16;
    private static final float BIGGER_TITLE_TEXT_SIZE_SP = 18;

    private final PageConfigContext m_config;
    private final IPageConfigurable m_pageConfigurable;
    private final Activity m_activity;
    private final View m_actionView;

    /**
     * The view is inflated against the container (for its layout params) but not added to it.
     */
    public PageConfigMenuDataHolder(PageConfigContext config, LayoutInflater inflater, ViewGroup container,
                                    IPageConfigurable pageConfigurable, Activity activity) {
        m_config = config;
        m_pageConfigurable = pageConfigurable;
        m_activity = activity;
        // A separator gets no text, icon or click listener.
        if (config.configType() == PageConfigContext.PageConfigType.SEPARATOR) {
            m_actionView = inflater.inflate(R.layout.page_config_separator, container, false);
        } else {
            m_actionView = inflater.inflate(R.layout.page_config_item, container, false);
            bindItem();
        }
    }

    public View actionView() {
        return m_actionView;
    }

    private void startFeedback() {
        FeedbackUtils.startFeedback(m_activity);
    }

    private void bindItem() {
        final boolean feedback = m_config.configType() == PageConfigContext.PageConfigType.FEEDBACK;
        TextView title = m_actionView.findViewById(R.id.item_title);
        String text = m_config.title();
        // A FEEDBACK item with an empty title falls back to the localized FEEDBACK text; other
        // types show their title as given.
        title.setText(feedback && BaseUtils.isNull(text) ? L.getString(R.string.FEEDBACK) : text);
        title.setGravity(m_config.titleGravity());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, m_config.biggerTextSize() ? BIGGER_TITLE_TEXT_SIZE_SP : TITLE_TEXT_SIZE_SP);

        TextView subtitle = m_actionView.findViewById(R.id.item_subtitle);
        String subtitleText = m_config.subtitle();
        // An empty subtitle leaves the subtitle view as the layout inflates it.
        if (BaseUtils.isNotNull(subtitleText)) {
            subtitle.setText(subtitleText);
            subtitle.setVisibility(View.VISIBLE);
        }

        Integer iconResId = m_config.iconResId();
        if (iconResId != null) {
            ImageView icon = m_actionView.findViewById(R.id.item_icon);
            icon.setImageResource(iconResId);
            icon.setVisibility(View.VISIBLE);
            // Highlight wins over tint. A tint attribute of 0 tints the icon with the title's
            // current text colour, so icon and title match.
            if (m_config.highlightIcon()) {
                icon.setColorFilter(BaseUIUtil.getColorFromTheme(m_activity, androidx.appcompat.R.attr.colorAccent));
            } else if (m_config.tintIcon()) {
                icon.setColorFilter(m_config.getIconTintAttr() != 0
                        ? BaseUIUtil.getColorFromTheme(m_activity, m_config.getIconTintAttr())
                        : title.getCurrentTextColor());
            }
        }

        // The switch is looked up for every item but shown only for SWITCH; it is still enabled or
        // disabled with the row.
        final SwitchCompat switchView = m_actionView.findViewById(R.id.item_switch);
        final boolean isSwitch = m_config.configType() == PageConfigContext.PageConfigType.SWITCH;
        if (isSwitch) {
            switchView.setChecked(m_config.checked());
            switchView.setVisibility(View.VISIBLE);
        }

        boolean enabled = m_config.enabled();
        m_actionView.setEnabled(enabled);
        title.setEnabled(enabled);
        switchView.setEnabled(enabled);
        // Disabled rows are drawn at half opacity and get no click listener, so tapping them does
        // nothing.
        m_actionView.setAlpha(enabled ? 1f : 0.5f);
        if (!enabled) {
            return;
        }
        m_actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is flipped in the view before m_config.run, and the menu stays open.
                if (isSwitch) {
                    switchView.setChecked(!switchView.isChecked());
                    m_config.run();
                } else if (feedback) {
                    // The menu is dismissed before the feedback screen starts.
                    m_pageConfigurable.dismissPageConfigurationDialog();
                    startFeedback();
                } else {
                    m_pageConfigurable.dismissPageConfigurationDialog();
                    m_config.run();
                }
            }
        });
    }
}
