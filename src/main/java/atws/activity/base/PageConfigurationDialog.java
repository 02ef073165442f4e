/*
 * Dialog listing page configuration items (toggles, actions, separators, feedback) supplied by an
 * IPageConfigurable and sized to one of four width steps. The constructor inflates the subclass
 * layout and calls initItems, which takes the items, may append a log upload action, a debug
 * hotkey action and a feedback widget, then rebuilds the views in configureContent.
 * showConfigItems records visibility per title in m_actionViewList and rebuilds, so hidden titles
 * stay skipped on every later rebuild, including refreshContent. Cancelling, also by touching
 * outside, asks the configurable to dismiss the dialog.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.configmenu.PageConfigMenuDataHolder;
import atws.app.R;
import atws.shared.activity.configmenu.IPageConfigDialog;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.app.AppCompatBaseDialog;
import atws.shared.i18n.L;
import atws.shared.log.Uploader;
import atws.shared.persistent.Config;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.AllowedFeatures;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.BaseDeviceInfo;
import utils.S;

/**
 * Dialog that simply shows a set of config items (toggles, actions)
 */
public abstract class PageConfigurationDialog extends AppCompatBaseDialog implements IPageConfigDialog {
    public final Activity m_activity;
    public final IPageConfigurable m_pageConfigurable;
    /**
     * Visibility of config items, keyed by item title
     */
    public final Map m_actionViewList = new HashMap<String, Boolean>();
    /**
     * Four candidate container widths; configureContent uses the first one wider than the measured
     * content, or the last one.
     */
    public final int[] m_widthIntervals = new int[4];
    public ViewGroup m_containerView;

    public PageConfigurationDialog(Activity activity, IPageConfigurable pageConfigurable, int themeResId) {
        super(activity, themeResId);

        m_activity = activity;
        // Subclass hook called from the constructor before the layout is inflated, so it must not
        // rely on m_containerView or m_pageConfigurable.
        applyAppearence();

        int minimalWidth = L.getDimensionPixels(R.dimen.page_config_container_minimum_width);
        int increaseStep = BaseUIUtil.convertDpToPx(56);
        // With minimal width W and a 56dp step in pixels, the widths are W, W+56dp, W+112dp and
        // W+168dp.
        for (int i = 0; i < m_widthIntervals.length; i++) {
            m_widthIntervals[i] = minimalWidth + increaseStep * i;
        }
        m_pageConfigurable = pageConfigurable;
        // Inflated from the subclass layout here because initItems fills it before setView
        // attaches it.
        m_containerView = (ViewGroup) getLayoutInflater().inflate(dialogResId(), null);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                m_pageConfigurable.dismissPageConfigurationDialog();
            }
        });
        initItems();
        setView(m_containerView);
    }

    public final void initItems() {
        // Extra items are appended to this list directly, so configItemsList must return a mutable
        // list.
        List<PageConfigContext> itemsList = m_pageConfigurable.configItemsList();
        if (Config.INSTANCE.extendedLog()) {
            addLogsUploadAction(m_activity, itemsList);
        }
        // The debug hotkey item is added only in impact builds that are daily or dev builds with
        // extended logging on.
        if (AllowedFeatures.impactBuild() && BaseDeviceInfo.instance().isDailyOrDevBuild() && Config.INSTANCE.extendedLog()) {
            Runnable action = () -> {
                // After one failure the static flag turns the action into a no-op for the rest of
                // the process.
                if (!BaseUIUtil.s_isPrivateHotKeyManagerInaccessible) {
                    try {
                        PrivateHotKeyManager.showHotkeyDialog(m_activity);
                    } catch (Exception e) {
                        BaseUIUtil.s_isPrivateHotKeyManagerInaccessible = true;
                        S.err("PrivateHotKeyManager access error: " + e, e);
                    }
                }
            };
            itemsList.add(new PageConfigContext(L.getString(R.string.INVOKE_DEBUG_KEY),
                    PageConfigContext.PageConfigType.ACTION, action, null, "InvokeDebugHotKey"));
        }
        // The feedback widget is added only outside impact builds and when the activity is an
        // ISharedBaseActivity that allows feedback.
        if (!AllowedFeatures.impactBuild() && m_activity instanceof ISharedBaseActivity && ((ISharedBaseActivity) m_activity).allowFeedback()) {
            addFeedbackWidget(itemsList);
        }
        configureContent(m_containerView, itemsList);
    }

    /**
     * Returns early if an item titled REPORT_PROBLEM already exists, compared ignoring case, so
     * repeated initItems calls add no duplicate.
     */
    public static void addLogsUploadAction(Activity activity, List itemsList) {
        for (PageConfigContext theConfig : (List<PageConfigContext>) itemsList) {
            if (S.equalsIgnoreCase(theConfig.title(), L.getString(R.string.REPORT_PROBLEM))) {
                return;
            }
        }
        Runnable action = new Runnable() {
            @Override
            public void run() {
                Uploader.uploadLog(activity, true, Uploader.LogType.USER);
            }
        };
        itemsList.add(new PageConfigContext(L.getString(R.string.REPORT_PROBLEM), PageConfigContext.PageConfigType.ACTION,
                action, null, "UploadDiagnostics"));
    }

    /**
     * Deduplicates by FEEDBACK type; the widget has no title, so showConfigItems visibility cannot
     * hide it.
     */
    public static void addFeedbackWidget(List itemsList) {
        for (PageConfigContext theConfig : (List<PageConfigContext>) itemsList) {
            if (theConfig.configType() == PageConfigContext.PageConfigType.FEEDBACK) {
                return;
            }
        }
        itemsList.add(new PageConfigContext(null, PageConfigContext.PageConfigType.FEEDBACK,
                null, null, true, "Feedback", null));
    }

    public final void configureContent(ViewGroup container, List itemsList) {
        ViewGroup itemsContainer = (ViewGroup) container.findViewById(configItemsContainerId());
        // Old views are removed so every rebuild starts from an empty container.
        itemsContainer.removeAllViews();

        if (!S.isNull(itemsList)) {
            LayoutInflater inflater = getLayoutInflater();
            int maximalWidth = 0;
            int finalContentWidth = 0;
            int maxTextWidth = 0;
            final int maxContentWidth = BaseUIUtil.convertDpToPx(280);
            final int borderWidth = L.getDimensionPixels(R.dimen.page_config_dialog_background_stroke_width);
            boolean checkText = true;
            for (PageConfigContext theConfig : (List<PageConfigContext>) itemsList) {
                String title = theConfig.title();
                boolean visible = true;
                // Untitled items are always shown; titled items stay visible unless
                // showConfigItems recorded false for that title.
                if (BaseUtils.isNotNull(title)) {
                    Boolean visibility = (Boolean) m_actionViewList.get(title);
                    visible = visibility != null ? visibility :true;
                }
                if(visible) {
                    View newView = new PageConfigMenuDataHolder(theConfig, inflater, itemsContainer, m_pageConfigurable, m_activity).actionView();
                    TextView titleTextView = newView.findViewById(R.id.item_title);
                    if (titleTextView != null) {
                        // Measures with at most 280dp width and an unspecified height, since a
                        // height spec of 0 means UNSPECIFIED mode.
                        newView.measure(View.MeasureSpec.makeMeasureSpec(maxContentWidth, View.MeasureSpec.AT_MOST), 0);
                        // maxTextWidth tracks the largest measured width plus title text width;
                        // checkText is true only when the item setting that maximum has no content
                        // width beyond its padding.
                        int textWidth = (int)titleTextView.getPaint().measureText(theConfig.title());
                        int contentWidth = newView.getMeasuredWidth() - (newView.getPaddingStart() + newView.getPaddingEnd());
                        maximalWidth = Math.max(contentWidth, maximalWidth);
                        if (newView.getMeasuredWidth() + textWidth > maxTextWidth) {
                            checkText = contentWidth > 0 ? false : true;
                            maxTextWidth = newView.getMeasuredWidth() + textWidth;
                        }
                    }
                    // Separators are full width and 1dp high, inset by the border width on both
                    // sides, with optional nav_s margins above and below.
                    if (PageConfigContext.PageConfigType.SEPARATOR == theConfig.configType()) { // separator
                        ViewGroup.MarginLayoutParams separatorMarginParams = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, BaseUIUtil.convertDpToPx(1));
                        separatorMarginParams.setMargins(borderWidth,
                                theConfig.addSeparatorMarginTop() ? L.getDimensionPixels(R.dimen.nav_s) : 0,
                                borderWidth,
                                theConfig.addSeparatorMarginBottom() ? L.getDimensionPixels(R.dimen.nav_s) : 0);
                        itemsContainer.addView(newView, separatorMarginParams);
                    } else
                        itemsContainer.addView(newView);
                }
            }
            // pick the first width interval wider than the content
            for (int i = 0; i < m_widthIntervals.length; ++i) {
                finalContentWidth = m_widthIntervals[i];
                // The width needed is maxTextWidth, plus maximalWidth when checkText is true; for
                // example, intervals 200, 300, 400, 500 and a need of 320 stop at 400, and a need
                // above 500 ends the loop on 500.
                if (finalContentWidth > (maxTextWidth + (checkText ? maximalWidth : 0))) {
                    break;
                }
            }

            ViewGroup.LayoutParams params = itemsContainer.getLayoutParams();
            params.width = finalContentWidth;
            itemsContainer.setLayoutParams(params);
        }
    }

    public abstract int dialogResId();

    public abstract int configItemsContainerId();

    public abstract void applyAppearence();

    @Override
    public void showConfigItems(List itemsNames) {
        // Each pair holds a title and its visibility; a later pair for the same title overwrites
        // the earlier one, and entries are kept until overwritten.
        for (Pair<String, Boolean> item : (List<Pair<String, Boolean>>) itemsNames) {
            String title = item.first;
            boolean visible = item.second;
            if (BaseUtils.isNotNull(title)) {
                m_actionViewList.put(title, visible);
            } else {
                S.err("PageConfigurationDialog: property 'title' is mandatory .");
            }
        }
        // Rebuilds at once so the new visibility takes effect.
        initItems();
    }

    @Override
    public void refreshContent() {
        initItems();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Exceptions thrown while dispatching a touch are logged and the event is reported as
            // unhandled instead of propagating.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            S.err("error in PageConfigurationDialog.dispatchTouchEvent() Showing=" + isShowing() + e + "; ev=" + ev, e);
        }
        return false;
    }
}
