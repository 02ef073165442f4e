package atws.shared.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import atws.shared.R;
import atws.shared.fyi.TwsNotificationButton;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

/**
 * The app's toolbar: a horizontal bar with, from start to end, the navigation button (back, close
 * or menu opener), the title, the page's own tool views, and the standard buttons search,
 * notifications, feedback and the options menu (three dots). The standard buttons other than the
 * options menu start hidden; the owning page shows the ones it allows.
 * Usable from a layout: {@code <atws.shared.ui.TwsToolbar android:id="..." .../>}.
 */
public class TwsToolbar extends LinearLayout {

    /**
     * What the navigation button shows.
     */
    public enum NavDefaultDrawable {
        BACK, CLOSE, MENU, NONE;

        /**
         * The drawable of this navigation type, or null for NONE.
         */
        public Drawable drawable(Context context) {
            switch (this) {
                case BACK:
                    return AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material);
                case CLOSE:
                    return AppCompatResources.getDrawable(context, R.drawable.abc_ic_clear_material);
                case MENU:
                    DrawerArrowDrawable menu = new DrawerArrowDrawable(context);
                    menu.setProgress(0f);
                    return menu;
                default:
                    return null;
            }
        }
    }

    /**
     * Navigation type that opens the navigation menu on root pages.
     */
    public static NavDefaultDrawable defaultMenuOpener() {
        return NavDefaultDrawable.MENU;
    }

    private final FrameLayout m_navigationView;
    private final ImageView m_navigationImage;
    private final View m_navigationBadge;
    private final TextView m_titleText;
    private final LinearLayout m_toolsContainer;
    private final ImageView m_searchView;
    private final TwsNotificationButton m_notificationView;
    private final ImageView m_feedbackView;
    private final ImageView m_optionsMenuView;
    private NavDefaultDrawable m_navDrawableDefault = NavDefaultDrawable.BACK;
    private NavDefaultDrawable m_navigationType;

    public TwsToolbar(Context context) {
        this(context, null);
    }

    public TwsToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwsToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material));
        if (getBackground() == null) {
            TypedValue primary = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true)) {
                setBackgroundColor(BaseUIUtil.getColorFromTheme(context, android.R.attr.colorPrimary));
            }
        }
        int buttonSize = dp(48);

        m_navigationImage = newButtonImage(context);
        m_navigationBadge = newDot(context, Color.rgb(0xEF, 0x6C, 0x00));
        m_navigationView = newBadgedButton(context, R.id.tws_toolbar_navigation, m_navigationImage, m_navigationBadge);
        addView(m_navigationView, new LayoutParams(buttonSize, buttonSize));

        m_titleText = new TextView(context);
        m_titleText.setId(R.id.title_text);
        m_titleText.setSingleLine(true);
        m_titleText.setEllipsize(TextUtils.TruncateAt.END);
        m_titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        m_titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        m_titleText.setPaddingRelative(dp(8), 0, dp(8), 0);
        addView(m_titleText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        m_toolsContainer = new LinearLayout(context);
        m_toolsContainer.setId(R.id.tws_toolbar_tools);
        m_toolsContainer.setOrientation(HORIZONTAL);
        m_toolsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(m_toolsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        m_searchView = newButtonImage(context);
        m_searchView.setId(R.id.tws_toolbar_search);
        m_searchView.setContentDescription(context.getString(R.string.SEARCH));
        m_searchView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.abc_ic_search_api_material));
        m_searchView.setVisibility(GONE);
        addView(m_searchView, new LayoutParams(buttonSize, buttonSize));

        m_notificationView = new TwsNotificationButton(context);
        m_notificationView.setId(R.id.tws_toolbar_notification);
        m_notificationView.updateNotificationButton();
        m_notificationView.setVisibility(GONE);
        addView(m_notificationView, new LayoutParams(buttonSize, buttonSize));

        m_feedbackView = newButtonImage(context);
        m_feedbackView.setId(R.id.tws_toolbar_feedback);
        m_feedbackView.setImageResource(android.R.drawable.sym_action_chat);
        m_feedbackView.setVisibility(GONE);
        addView(m_feedbackView, new LayoutParams(buttonSize, buttonSize));

        m_optionsMenuView = newButtonImage(context);
        m_optionsMenuView.setId(R.id.vertical_ellipsis_icon_id);
        m_optionsMenuView.setContentDescription(context.getString(R.string.MORE));
        m_optionsMenuView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.abc_ic_menu_overflow_material));
        addView(m_optionsMenuView, new LayoutParams(buttonSize, buttonSize));

        setNavigationType(m_navDrawableDefault);
    }

    // ---------------------------------------------------------------- title

    public void setTitleText(CharSequence title) {
        m_titleText.setText(title);
    }

    public CharSequence getTitleText() {
        return m_titleText.getText();
    }

    /**
     * Title with an icon before it; 0 for no icon.
     */
    public void setTitle(CharSequence title, int drawableStart) {
        m_titleText.setText(title);
        m_titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart, 0, 0, 0);
        m_titleText.setCompoundDrawablePadding(drawableStart != 0 ? dp(8) : 0);
    }

    public TextView getTitleView() {
        return m_titleText;
    }

    // ---------------------------------------------------------------- navigation

    public View getNavigationView() {
        return m_navigationView;
    }

    /**
     * Shows the given navigation type; NONE hides the navigation button.
     */
    public void setNavigationType(NavDefaultDrawable type) {
        m_navigationType = type;
        Drawable drawable = type.drawable(getContext());
        m_navigationImage.setImageDrawable(drawable);
        m_navigationView.setVisibility(drawable != null ? VISIBLE : GONE);
        m_navigationView.setContentDescription(type == NavDefaultDrawable.NONE ? null : type.name());
    }

    public NavDefaultDrawable getNavigationType() {
        return m_navigationType;
    }

    /**
     * The navigation type this toolbar shows when the page asks for nothing special (BACK unless set
     * otherwise).
     */
    public NavDefaultDrawable getNavDrawableDefault() {
        return m_navDrawableDefault;
    }

    /**
     * Sets the default navigation type and shows it.
     */
    public void setNavDrawableDefault(NavDefaultDrawable type) {
        m_navDrawableDefault = type;
        setNavigationType(type);
    }

    /**
     * Marks the menu opener with a badge while the account has an excess liquidity warning.
     */
    public void hasImpactExcessLiqNotification(boolean hasNotification) {
        BaseUIUtil.visibleOrGone(m_navigationBadge, hasNotification);
    }

    // ---------------------------------------------------------------- standard buttons

    public View getSearchView() {
        return m_searchView;
    }

    public View getNotificationView() {
        return m_notificationView;
    }

    public View getFeedbackView() {
        return m_feedbackView;
    }

    public View getOptionsMenuView() {
        return m_optionsMenuView;
    }

    /**
     * Redraws the notifications bell from the unread push messages, bulletins and FYIs.
     */
    public void updateNotificationButton() {
        m_notificationView.updateNotificationButton();
    }

    /**
     * Highlighted, the notification dot is filled with the bell's tint, so it stays visible on a
     * coloured (e.g. red) toolbar.
     */
    public void highlightNotificationDot(boolean highlight) {
        m_notificationView.higlightDot(highlight);
        m_notificationView.updateNotificationButton();
    }

    /**
     * Shows the title and every button of the toolbar in the theme's accent colour.
     */
    public void highlightItems() {
        int color = BaseUIUtil.getColorFromTheme(getContext(), R.attr.colorAccent);
        m_titleText.setTextColor(color);
        tint(this, color);
    }

    private static void tint(ViewGroup group, int color) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else if (child instanceof ViewGroup) {
                tint((ViewGroup) child, color);
            }
        }
    }

    // ---------------------------------------------------------------- page tool views

    /**
     * Adds a page's own view before the standard buttons, with the given size (pixels or
     * MATCH_PARENT/WRAP_CONTENT), gravity and start/end margins.
     */
    public void addToolView(View view, int layoutWidth, int layoutHeight, int gravity, int leftMargin, int rightMargin) {
        LayoutParams params = new LayoutParams(layoutWidth, layoutHeight);
        params.gravity = gravity;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        m_toolsContainer.addView(view, params);
    }

    /**
     * Adds an image button (a menu image) to the page's tool views; the tag identifies it for
     * findToolView/removeToolView.
     */
    public ImageView addImageToolView(int imageResId, String contentDescription, String tag) {
        ImageView image = newButtonImage(getContext());
        image.setImageResource(imageResId);
        image.setContentDescription(contentDescription);
        image.setTag(tag);
        int size = dp(48);
        addToolView(image, size, size, Gravity.CENTER_VERTICAL, 0, 0);
        return image;
    }

    /**
     * The page tool view carrying the given tag, or null.
     */
    public View findToolView(String tag) {
        for (int i = 0; i < m_toolsContainer.getChildCount(); i++) {
            View child = m_toolsContainer.getChildAt(i);
            if (BaseUtils.equals(tag, child.getTag())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Removes the page tool view carrying the given tag; false if there is none.
     */
    public boolean removeToolView(String tag) {
        View view = findToolView(tag);
        if (view != null) {
            m_toolsContainer.removeView(view);
            return true;
        }
        return false;
    }

    /**
     * Removes all the page's own tool views; the standard buttons stay.
     */
    public void removeToolViews() {
        m_toolsContainer.removeAllViews();
    }

    // ---------------------------------------------------------------- helpers

    private ImageView newButtonImage(Context context) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER);
        image.setClickable(true);
        TypedValue background = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, background, true)) {
            image.setBackgroundResource(background.resourceId);
        }
        return image;
    }

    private View newDot(Context context, int color) {
        View dot = new View(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        dot.setBackground(shape);
        dot.setVisibility(GONE);
        return dot;
    }

    private FrameLayout newBadgedButton(Context context, int id, ImageView image, View badge) {
        FrameLayout frame = new FrameLayout(context);
        frame.setId(id);
        image.setClickable(false);
        image.setDuplicateParentStateEnabled(true);
        frame.setClickable(true);
        frame.setBackground(image.getBackground());
        image.setBackground(null);
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int dotSize = dp(8);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END);
        dotParams.topMargin = dp(10);
        dotParams.setMarginEnd(dp(10));
        frame.addView(badge, dotParams);
        return frame;
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
