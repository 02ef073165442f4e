package atws.shared.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import com.connection.util.ILog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.log.Uploader;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.ui.TwsToolbar;
import contract.ConidEx;
import contract.ContractInfo;
import contract.SecType;
import control.AllowedFeatures;
import control.MktDataAvailability;
import control.Record;
import portfolio.Position;
import trades.Trade;
import utils.ICriteria;

/**
 * Static UI helpers shared by the whole app: visibility, theme colours, dialogs, keyboard,
 * text fitting and formatting.
 */
public class BaseUIUtil {
    private static final String TAG = "BaseUIUtil";

    /** Package of the application, used to open its own preferences and contexts. */
    public static final String APP_PACKAGE_NAME = "atws.app";

    /** Debug switch: pretends every collapsible part of the start-up is collapsed. */
    public static boolean s_simulateCollapseAll = false;
    /** Set once the private hot-key manager turned out to be inaccessible, so it is not tried again. */
    public static boolean s_isPrivateHotKeyManagerInaccessible = false;

    private static final float DEFAULT_MIN_TEXT_SIZE_DIP = 7;
    private static final float PIPS_RELATIVE_SIZE = 1.3f;
    private static final int DEFAULT_ROW_HEIGHT_DP = 48;
    private static final int SMALLEST_TABLET_WIDTH_DP = 600;
    private static final int SMALLEST_LARGE_TABLET_WIDTH_DP = 720;

    private static final String LRE = "\u202A";
    private static final String PDF = "\u202C";
    private static final Pattern UNICODE_FORMATTING = Pattern.compile("[\u061C\u200E\u200F\u202A-\u202E\u2066-\u2069]");
    private static final Pattern USER_MENTION = Pattern.compile("(@|%40)[^&/?#\\s]+");

    /** Market-data show modes (see getMktDataIndicator): delayed, halted and frozen data. */
    public static final int MKT_DATA_MODE_DELAYED = 1;
    /** Delayed data the user declined to see: the values show as "???". */
    public static final int MKT_DATA_MODE_NO_PERMISSION = 2;
    public static final int MKT_DATA_MODE_NORMAL = 3;
    /** No market data to show at all: the values stay empty. */
    public static final int MKT_DATA_MODE_NONE = 4;
    public static final int MKT_DATA_MODE_HALTED = 5;
    public static final int MKT_DATA_MODE_FROZEN = 6;

    private static final String SMART_EXCHANGE = "SMART";

    private static volatile boolean s_betaBuild = false;

    protected BaseUIUtil() {
    }

    // ---------------------------------------------------------------- build

    /** Set at start-up by a beta build of the app. */
    public static void betaBuild(boolean beta) {
        s_betaBuild = beta;
    }

    /** " Beta" to follow the version text in a beta build; "" otherwise. */
    public static String betaSuffixIfNeeded() {
        return s_betaBuild ? " " + L.getString(R.string.BETA) : "";
    }

    /**
     * The trade launchpad (floating trade button) is part of the impact build; screens keep
     * room for it then.
     */
    public static boolean isShowTradeLaunchpad() {
        return AllowedFeatures.impactBuild();
    }

    // ---------------------------------------------------------------- visibility

    public static void visibleOrGone(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void visibleOrGone(boolean visible, View... views) {
        for (View view : views) {
            visibleOrGone(view, visible);
        }
    }

    public static void visibleOrInvisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // ---------------------------------------------------------------- views

    public static TextView findTextView(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    /**
     * Looks for the view with the given id below root and, when it is not there, below each of
     * root's ancestors in turn, e.g. to reach the coordinator around a fragment's holder.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findDeepView(View root, int id) {
        View view = root;
        while (view != null) {
            View found = view.findViewById(id);
            if (found != null) {
                return (T) found;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /**
     * Sets the text shown next to a symbol for an external position holder; the view is hidden
     * when there is none.
     */
    public static void updateExtPosHolder(TextView view, String extPosHolder) {
        if (view != null) {
            view.setText(extPosHolder);
            visibleOrGone(view, !TextUtils.isEmpty(extPosHolder));
        }
    }

    /**
     * Content view of a full-screen screen laid as a layer over the app's other screens: the
     * layout inflated into a frame filling the window. Inside the app (standalone false) the
     * frame gets the theme's window background, so the screens below never show through; a
     * standalone app has nothing below and shows the layout as it is.
     */
    public static View createLayeredLayout(Activity activity, int layoutResId, boolean standalone) {
        FrameLayout layer = new FrameLayout(activity);
        layer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!standalone) {
            int background = getDrawableFromTheme(activity, android.R.attr.windowBackground);
            if (background != 0) {
                layer.setBackgroundResource(background);
            }
        }
        LayoutInflater.from(activity).inflate(layoutResId, layer, true);
        return layer;
    }

    public static void setWidthToMatchParent(View view, boolean matchParent) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
        }
    }

    public static void removeDivider(ListView listView) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    /**
     * Shows the root's android:id/empty view in place of the list while the adapter is empty.
     * The adapter is set on the list when the list has none yet.
     */
    public static void bindEmptyView(Activity activity, ListView listView, Adapter adapter) {
        bindEmptyView(activity.getWindow().getDecorView(), listView, adapter);
    }

    public static void bindEmptyView(View root, ListView listView, Adapter adapter) {
        if (listView.getAdapter() == null && adapter instanceof ListAdapter) {
            listView.setAdapter((ListAdapter) adapter);
        }
        View empty = root.findViewById(android.R.id.empty);
        if (empty != null) {
            listView.setEmptyView(empty);
        }
    }

    /**
     * Gives the list the height of all its rows, so it can sit inside a scrolling parent
     * without scrolling itself.
     */
    public static void updateTableHeight(ListAdapter adapter, ListView listView, boolean withDividers) {
        if (adapter == null || listView == null) {
            return;
        }
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        int height = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        if (withDividers && count > 1) {
            height += listView.getDividerHeight() * (count - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params != null) {
            params.height = height;
            listView.setLayoutParams(params);
        }
        listView.requestLayout();
    }

    /**
     * Extends the touch area of target up over the top view and down over the bottom view
     * (either may be null), e.g. to make a thin seek bar easier to hit.
     */
    public static void increaseClickableArea(final View target, final View top, final View bottom) {
        final ViewParent parent = target.getParent();
        if (!(parent instanceof View)) {
            return;
        }
        final View parentView = (View) parent;
        parentView.post(new Runnable() {
            @Override public void run() {
                Rect area = new Rect();
                target.getHitRect(area);
                if (top != null) {
                    area.top -= top.getHeight();
                }
                if (bottom != null) {
                    area.bottom += bottom.getHeight();
                }
                parentView.setTouchDelegate(new TouchDelegate(area, target));
            }
        });
    }

    /**
     * Sets the content description that accessibility services and UI automation read. Without
     * a description the automation id is used.
     */
    public static void accessabilityDescription(View view, CharSequence description, String automationId) {
        if (view != null) {
            view.setContentDescription(description != null ? description : automationId);
        }
    }

    public static void accessabilityDescription(View view, int descriptionResId, String automationId) {
        if (view != null) {
            accessabilityDescription(view, view.getContext().getString(descriptionResId), automationId);
        }
    }

    /** Bold label when the value was changed by the user, normal otherwise. */
    public static void applyFontIfChanged(TextView textView, boolean changed) {
        if (textView != null) {
            textView.setTypeface(Typeface.create(textView.getTypeface(), changed ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    // ---------------------------------------------------------------- theme colours

    public static int getColorFromTheme(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    public static int getColorFromTheme(View view, int attr) {
        return getColorFromTheme(view.getContext(), attr);
    }

    public static ColorStateList getColorStateListFromTheme(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? ContextCompat.getColorStateList(context, value.resourceId) : ColorStateList.valueOf(value.data);
    }

    /** The drawable resource id the theme attribute names (0 when it names none). */
    public static int getDrawableFromTheme(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    public static int getAccentTextColor(View view) {
        return getColorFromTheme(view, R.attr.colorAccent);
    }

    /**
     * Colour for a market value such as a change or P&L: the theme's negative colour for a value
     * below zero, positive above zero, the primary text colour for zero, empty or non-numeric text.
     */
    public static int getMarketTextColor(String text, Context context) {
        if (isNotNumeric(text)) {
            return getColorFromTheme(context, R.attr.primary_text);
        }
        if (isMarketValueDown(text)) {
            return getColorFromTheme(context, R.attr.negative);
        }
        return parseNumber(text) != 0 ? getColorFromTheme(context, R.attr.positive) : getColorFromTheme(context, R.attr.primary_text);
    }

    // ---------------------------------------------------------------- numbers and text

    public static boolean isMarketValueDown(String value) {
        String clean = cleanNumber(value);
        return clean.startsWith("-") && !isNotNumeric(value);
    }

    public static boolean isNotNumeric(String value) {
        String clean = cleanNumber(value);
        if (clean.isEmpty()) {
            return true;
        }
        try {
            Double.parseDouble(clean);
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Parses a formatted position such as "1,200", "-50" or "+3.5"; empty or unparsable text gives 0.
     */
    public static Double parsePosition(String position) {
        return isNotNumeric(position) ? 0d : parseNumber(position);
    }

    private static double parseNumber(String value) {
        return Double.parseDouble(cleanNumber(value));
    }

    private static String cleanNumber(String value) {
        if (value == null) {
            return "";
        }
        String clean = removeUnicodeFormattingCharacters(value).trim()
                .replace(",", "").replace(" ", "").replace("%", "").replace('\u2212', '-');
        return clean.startsWith("+") ? clean.substring(1) : clean;
    }

    /** Plain decimal form of the value without trailing zeros; "" for NaN or infinity. */
    public static String doubleToString(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "";
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Enlarges the last pips digits of a price, as FX prices show their pips. Text without
     * enough digits, or pips of 0, is returned unchanged.
     */
    public static CharSequence createPipsPricePreCalculated(CharSequence text, int pips) {
        if (text == null || pips <= 0) {
            return text;
        }
        int end = text.length();
        while (end > 0 && !Character.isDigit(text.charAt(end - 1))) {
            end--;
        }
        int start = end;
        int digits = 0;
        while (start > 0 && digits < pips) {
            char c = text.charAt(start - 1);
            if (Character.isDigit(c)) {
                digits++;
            } else if (c != '.' && c != ',') {
                break;
            }
            start--;
        }
        if (digits < pips) {
            return text;
        }
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        result.setSpan(new RelativeSizeSpan(PIPS_RELATIVE_SIZE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    public static Spanned convertToStyledText(String html) {
        return Html.fromHtml(html != null ? html : "", Html.FROM_HTML_MODE_LEGACY);
    }

    public static boolean isInRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Embeds the text left-to-right, so numbers and symbols keep their order in RTL text. */
    public static String forceLTRTextDirection(String text) {
        return text == null ? null : LRE + text + PDF;
    }

    public static CharSequence forceLTRTextDirection(CharSequence text) {
        if (text == null) {
            return null;
        }
        return new SpannableStringBuilder(LRE).append(text).append(PDF);
    }

    public static String removeUnicodeFormattingCharacters(String text) {
        return text == null ? null : UNICODE_FORMATTING.matcher(text).replaceAll("");
    }

    /** Masks user mentions (@name, also URL-encoded) so they do not reach the log. */
    public static String obfuscateUserMentionsForLog(String text) {
        return text == null ? null : USER_MENTION.matcher(text).replaceAll("$1***");
    }

    public static CharSequence getDescriptionExchangeForDisplay(String description, String exchange) {
        String desc = description != null ? description : "";
        return TextUtils.isEmpty(exchange) ? desc : desc + " " + exchange;
    }

    public static String getDescription(String description, String secType) {
        if (TextUtils.isEmpty(description)) {
            return "";
        }
        return TextUtils.isEmpty(secType) || description.contains(secType) ? description : description + " " + secType;
    }

    public static String getSymbolString(Intent intent) {
        return intent != null ? intent.getStringExtra("atws.activity.symbol") : null;
    }

    /**
     * Shrinks the text view's paint until the text fits in width pixels on one line.
     */
    public static void adjustText(TextView textView, CharSequence text, int width) {
        adjustText(textView, text, width, DEFAULT_MIN_TEXT_SIZE_DIP, 1);
    }

    public static void adjustText(TextView textView, CharSequence text, int width, int maxLines) {
        adjustText(textView, text, width, DEFAULT_MIN_TEXT_SIZE_DIP, maxLines);
    }

    /**
     * Shrinks the text view's paint, not below minTextSizeDip, until the text fits in maxLines
     * lines of width pixels. The caller restores the paint's size before fitting another text.
     */
    public static void adjustText(TextView textView, CharSequence text, int width, float minTextSizeDip, int maxLines) {
        if (textView == null || text == null || width <= 0) {
            return;
        }
        float minSize = minTextSizeDip * textView.getResources().getDisplayMetrics().density;
        fitPaint(textView.getPaint(), text.toString(), (long) width * Math.max(1, maxLines), minSize);
    }

    public static void adjustText(Paint paint, String text, int width) {
        if (paint == null || text == null || width <= 0) {
            return;
        }
        fitPaint(paint, text, width, DEFAULT_MIN_TEXT_SIZE_DIP * L.resources().getDisplayMetrics().density);
    }

    private static void fitPaint(Paint paint, String text, long width, float minSize) {
        float size = paint.getTextSize();
        while (size > minSize && paint.measureText(text) > width) {
            size = Math.max(minSize, size - 1);
            paint.setTextSize(size);
        }
    }

    // ---------------------------------------------------------------- screen

    public static DisplayMetrics getDisplayDimension(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayDimension(context).widthPixels;
    }

    public static int screenLongestSide(Context context) {
        DisplayMetrics metrics = getDisplayDimension(context);
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean resolutionChanged(int oldSize, int newSize) {
        return oldSize != newSize;
    }

    /**
     * How many portfolio rows fit along the screen's longest side; a partly visible last row
     * counts when countPartialRow is set.
     */
    public static int calcPortfolioViewportRowsCount(int screenLongestSide, boolean countPartialRow) {
        int rowHeight = convertDpToPx(DEFAULT_ROW_HEIGHT_DP);
        int rows = screenLongestSide / rowHeight;
        if (countPartialRow && screenLongestSide % rowHeight != 0) {
            rows++;
        }
        return rows;
    }

    public static int convertDpToPx(int dp) {
        return Math.round(dp * L.resources().getDisplayMetrics().density);
    }

    public static boolean inPortraitNow(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The log upload dialog (not shown yet): the user describes the problem, OK uploads the app's
     * recent log with that description (see Uploader), Cancel closes it.
     */
    public static Dialog openLogsDialog(final Activity activity) {
        final EditText comment = new EditText(activity);
        comment.setHint(L.getString(R.string.DESCRIBE_PROBLEM));
        return new AlertDialog.Builder(activity)
                .setTitle(L.getString(R.string.REPORT_PROBLEM))
                .setView(comment)
                .setPositiveButton(L.getString(R.string.OK), (dialog, which) ->
                        Uploader.uploadLogWithPreparedScreenshot(activity, false, false, comment.getText().toString(),
                                Uploader.LogType.USER, null, null))
                .setNegativeButton(L.getString(R.string.CANCEL), null)
                .create();
    }

    public static boolean isTablet() {
        return L.resources().getConfiguration().smallestScreenWidthDp >= SMALLEST_TABLET_WIDTH_DP;
    }

    public static boolean isLargeTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= SMALLEST_LARGE_TABLET_WIDTH_DP;
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // ---------------------------------------------------------------- threads, keyboard, activities

    public static void invokeInUiThreadIfNeeded(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void hideVK(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideVK(activity, focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken());
    }

    /**
     * Runs action when the user finishes the edit text with the keyboard's action key or Enter;
     * the keyboard is hidden first.
     */
    public static void setEditorAction(final Activity activity, EditText editText, final Runnable action) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
                if (enter || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEND) {
                    hideVK(activity, v.getWindowToken());
                    action.run();
                    return true;
                }
                return false;
            }
        });
    }

    public static Intent createIntent(Context context, Class<?> activityClass) {
        return new Intent(context, activityClass);
    }

    public static void startActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no activity for " + intent, e);
        }
    }

    public static void cancelAutofillContext(Activity activity) {
        AutofillManager manager = activity != null ? activity.getSystemService(AutofillManager.class) : null;
        if (manager != null) {
            manager.cancel();
        }
    }

    public static void commitAutofillContext(Activity activity) {
        AutofillManager manager = activity != null ? activity.getSystemService(AutofillManager.class) : null;
        if (manager != null) {
            manager.commit();
        }
    }

    /** App store link for the package; an empty package name means this application. */
    public static String composeAppOpenOnMarketUrl(String packageName) {
        String pkg = TextUtils.isEmpty(packageName) ? APP_PACKAGE_NAME : packageName;
        return isAmazonDevice() ? "amzn://apps/android?p=" + pkg : "market://details?id=" + pkg;
    }

    public static String createUrlToViewIbTwsOnAppMarket(Context context) {
        return composeAppOpenOnMarketUrl(context != null ? context.getPackageName() : APP_PACKAGE_NAME);
    }

    // ---------------------------------------------------------------- dialogs and popups

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static Dialog createOKCancelDialog(Activity activity, int messageResId, Runnable okAction, Runnable cancelAction) {
        return createOKCancelDialog(activity, activity.getString(messageResId), android.R.string.ok, android.R.string.cancel, okAction, cancelAction);
    }

    public static Dialog createOKCancelDialog(Activity activity, CharSequence message, int okTextResId, int cancelTextResId,
                                              Runnable okAction, Runnable cancelAction) {
        return createOKCancelDialogWithTitle(activity, message, okTextResId, cancelTextResId, okAction, cancelAction, null);
    }

    /**
     * Dialog with a message, an OK button and, unless cancelTextResId is 0, a Cancel button.
     * Either action may be null; cancelling the dialog runs the cancel action.
     */
    public static Dialog createOKCancelDialogWithTitle(Activity activity, CharSequence message, int okTextResId, int cancelTextResId,
                                                       final Runnable okAction, final Runnable cancelAction, CharSequence title) {
        AlertDialog.Builder builder = createDialogBuilder(activity).setMessage(message)
                .setPositiveButton(okTextResId, (dialog, which) -> run(okAction));
        if (cancelTextResId != 0) {
            builder.setNegativeButton(cancelTextResId, (dialog, which) -> run(cancelAction));
        }
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setOnCancelListener(dialog -> run(cancelAction));
        return builder.create();
    }

    /**
     * Save/Discard/Cancel style dialog: OK, Discard and Cancel buttons each run their own action
     * (any may be null); cancelling the dialog runs the cancel action.
     */
    public static Dialog createOKCancelDiscardDialog(Activity activity, CharSequence message, int okTextResId, int discardTextResId,
                                                     int cancelTextResId, final Runnable okAction, final Runnable discardAction,
                                                     final Runnable cancelAction) {
        return createDialogBuilder(activity).setMessage(message)
                .setPositiveButton(okTextResId, (dialog, which) -> run(okAction))
                .setNeutralButton(discardTextResId, (dialog, which) -> run(discardAction))
                .setNegativeButton(cancelTextResId, (dialog, which) -> run(cancelAction))
                .setOnCancelListener(dialog -> run(cancelAction))
                .create();
    }

    /** Message with an OK button; OK and cancelling both run onClose (may be null). */
    public static Dialog createMessageDialog(Activity activity, CharSequence message, final Runnable onClose) {
        return createDialogBuilder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> run(onClose))
                .setOnCancelListener(dialog -> run(onClose))
                .create();
    }

    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /** Lets the dialog take nearly the whole screen. */
    public static void makeDialogBig(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Places the dialog's window to the left of the anchor, gap pixels away, level with the
     * anchor's top and kept inside the root view's vertical bounds.
     */
    public static void positionDialogLeftOfAnchor(Window window, View anchor, int width, View root, int gap) {
        if (window == null || anchor == null) {
            return;
        }
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int screenWidth = getScreenWidth(anchor.getContext());
        int y = anchorLocation[1];
        if (root != null) {
            int[] rootLocation = new int[2];
            root.getLocationOnScreen(rootLocation);
            y = Math.max(rootLocation[1], Math.min(y, rootLocation[1] + root.getHeight()));
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.x = Math.max(0, screenWidth - anchorLocation[0] + gap);
        params.y = y;
        params.width = width;
        window.setAttributes(params);
    }

    /** Shows the text in a popup below the anchor; the popup's content view is a TextView. */
    public static PopupWindow showTextInPopup(View anchor, CharSequence text) {
        Context context = anchor.getContext();
        TextView textView = new TextView(context);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int background = getDrawableFromTheme(context, android.R.attr.popupBackground);
        if (background != 0) {
            popup.setBackgroundDrawable(ContextCompat.getDrawable(context, background));
        }
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
        return popup;
    }

    /** Snackbar on the coordinator; a successful result is marked with a check mark. */
    public static void showSnackbarWithCheckMark(Activity activity, View coordinator, String message, boolean success) {
        CharSequence text = success ? "\u2713 " + message : message;
        Snackbar.make(coordinator, text, Snackbar.LENGTH_LONG).show();
    }

    // ---------------------------------------------------------------- contracts and market data

    /**
     * The contract's display symbol built from its description lines (see
     * ContractInfo.getDescription).
     */
    public static String buildSymbol(String conidExch, SecType secType, String symbol, String description1,
                                     String description2, String description4, boolean eventTrading) {
        return ContractInfo.getDescription(conidExch != null ? new ConidEx(conidExch) : null, secType,
                symbol, description1, description2, description4, eventTrading).toString();
    }

    /** First description line of the contract with its sec type (see getDescription(String, String)). */
    public static String getDescription(ContractInfo info) {
        return info == null ? "" : getDescription(info.description1(), info.secType());
    }

    /**
     * Bid or ask price text with its pips enlarged; priceRenderingHint is the number of pips
     * digits (Integer.MAX_VALUE or 0 and below: none).
     */
    public static CharSequence createBidAskPrice(String price, int priceRenderingHint) {
        if (price == null) {
            return null;
        }
        return priceRenderingHint > 0 && priceRenderingHint != Integer.MAX_VALUE
                ? createPipsPricePreCalculated(price, priceRenderingHint) : price;
    }

    /** The entries of list the criteria accepts, in order; empty for a null list. */
    @SuppressWarnings("unchecked")
    public static List<String> filterList(List<String> list, ICriteria criteria) {
        List<String> result = new ArrayList<>();
        if (list != null) {
            for (String s : list) {
                if (criteria == null || criteria.accept(s)) {
                    result.add(s);
                }
            }
        }
        return result;
    }

    /**
     * The position text; a position that aggregates the positions of combos (its combo
     * aggregation context is shown) is set in italics.
     */
    public static SpannableString formatPosition(String position, boolean showComboPositionAggregationContext) {
        SpannableString text = new SpannableString(position != null ? position : "");
        if (showComboPositionAggregationContext && text.length() > 0) {
            text.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Exchange named in the "direct routed order" warning: the directed exchange, or the
     * localised overnight name when the order is routed to the overnight venue.
     */
    public static String getDirectedExchangeForDetailedWarning(String directedExchange, boolean usOvernightTrading) {
        if (usOvernightTrading && ConidEx.OVERNIGHT_EXCHANGE.equalsIgnoreCase(directedExchange)) {
            return L.getString(R.string.OVERNIGHT);
        }
        return directedExchange != null ? directedExchange : "";
    }

    /**
     * Exchange shown next to a symbol: the directed exchange when the order or trade was
     * directed, else the exchange, or the listing exchange when the exchange is empty or SMART.
     * Forex and combos show none. Forced left-to-right.
     */
    public static CharSequence getExchangeForDisplay(Context context, SecType secType, String listingExchange,
                                                     String exchange, String directedExchange) {
        if (secType == SecType.CASH || secType == SecType.BAG) {
            return "";
        }
        String result;
        if (!TextUtils.isEmpty(directedExchange)) {
            result = directedExchange;
        } else if (TextUtils.isEmpty(exchange) || SMART_EXCHANGE.equalsIgnoreCase(exchange)) {
            result = listingExchange;
        } else {
            result = exchange;
        }
        return TextUtils.isEmpty(result) ? "" : forceLTRTextDirection(result);
    }

    /**
     * Symbol shown in a portfolio cash row: the currency (or the total's caption) without the
     * sec-type word a portfolio symbol string may end with ("USD CASH" gives "USD"), kept
     * left-to-right; "" for none.
     */
    public static String getSymbolStringForCashRow(String symbolStr) {
        if (symbolStr == null) {
            return "";
        }
        String symbol = removeUnicodeFormattingCharacters(symbolStr).trim();
        String suffix = " " + SecType.CASH.key();
        if (symbol.toUpperCase(Locale.US).endsWith(suffix)) {
            symbol = symbol.substring(0, symbol.length() - suffix.length()).trim();
        }
        return symbol.isEmpty() ? "" : forceLTRTextDirection(symbol);
    }

    public static CharSequence getExchangeForDisplay(Context context, Trade trade) {
        return trade == null ? "" : getExchangeForDisplay(context, SecType.get(trade.secType()), trade.listingExchange(),
                trade.exchange(), trade.directedExchange());
    }

    /** Icon of the market-data indicator for the show mode; 0 when the mode has none. */
    public static int getMktDataIndicator(int mode) {
        switch (mode) {
            case MKT_DATA_MODE_DELAYED: return R.drawable.mkt_data_delayed;
            case MKT_DATA_MODE_HALTED: return R.drawable.mkt_data_halted;
            case MKT_DATA_MODE_FROZEN: return R.drawable.mkt_data_frozen;
            default: return 0;
        }
    }

    /**
     * How a record's market data is shown: MKT_DATA_MODE_NONE without a record, halted (5) while
     * trading in the contract is halted, frozen (6) for
     * frozen data, and for delayed data delayed (1) unless the user declined delayed data for the
     * record's sec type on this exchange (see SharedPersistentStorage.findDataAvailability: an
     * answer stored without the delayed code), then no permission (2). forceDelayedDisplay shows
     * delayed data whatever the answer. Anything else is normal (3).
     */
    public static int getMktDataShowMode(Record rec, String exchange, boolean forceDelayedDisplay) {
        if (rec == null) {
            return MKT_DATA_MODE_NONE;
        }
        if (rec.halted()) {
            return MKT_DATA_MODE_HALTED;
        }
        String availability = rec.mktDataAvailability();
        boolean delayedAccepted = forceDelayedDisplay || delayedDataAccepted(rec.secType(), exchange);
        return getMktDataShowMode(availability, delayedAccepted);
    }

    /**
     * Show mode of a position's market data (see getMktDataShowMode(Record, String, boolean)); a
     * position names no exchange, so its delayed data is always shown as delayed.
     */
    public static int getMktDataShowMode(Position position, boolean forceDelayedDisplay) {
        return position == null ? MKT_DATA_MODE_NONE : getMktDataShowMode(position.mktDataAvailability(), true);
    }

    /** Show mode of a market-data availability value; delayedAccepted tells whether delayed data may be shown. */
    public static int getMktDataShowMode(String availability, boolean delayedAccepted) {
        if (MktDataAvailability.isFrozen(availability)) {
            return MKT_DATA_MODE_FROZEN;
        }
        if (MktDataAvailability.isDelayed(availability)) {
            return delayedAccepted ? MKT_DATA_MODE_DELAYED : MKT_DATA_MODE_NO_PERMISSION;
        }
        return MKT_DATA_MODE_NORMAL;
    }

    /**
     * False only when the user answered the delayed-data offer for the sec type on the exchange
     * with an availability that leaves out delayed data.
     */
    private static boolean delayedDataAccepted(String secType, String exchange) {
        if (TextUtils.isEmpty(secType) || TextUtils.isEmpty(exchange)) {
            return true;
        }
        String answer = SharedPersistentStorage.instance().findDataAvailability(secType, exchange);
        return answer == null || MktDataAvailability.isDelayed(answer);
    }

    /**
     * Colour of a change value: the theme's frozen colour for frozen data, else the market colour
     * of the text (see getMarketTextColor).
     */
    public static int changeTextColor(String mktDataAvailability, String text, Context context) {
        return MktDataAvailability.isFrozen(mktDataAvailability)
                ? getColorFromTheme(context, R.attr.frozen_fg) : getMarketTextColor(text, context);
    }

    /** Shows the last price, in the theme's frozen colour for frozen data, else in defaultColor. */
    public static void setLastPriceAndTextColor(String mktDataAvailability, String lastPrice, TextView view, int defaultColor) {
        if (view == null) {
            return;
        }
        view.setTextColor(MktDataAvailability.isFrozen(mktDataAvailability)
                ? getColorFromTheme(view.getContext(), R.attr.frozen_fg) : defaultColor);
        view.setText(lastPrice);
    }

    /**
     * Navigation button of the toolbar: the menu opener on a root page, back otherwise.
     */
    public static void setTWSToolbarMenuImage(TwsToolbar toolbar, boolean navigationRoot) {
        if (toolbar != null) {
            toolbar.setNavigationType(navigationRoot ? TwsToolbar.defaultMenuOpener() : TwsToolbar.NavDefaultDrawable.BACK);
        }
    }

    /** Accessibility description of the indicator of getMktDataIndicator(mode); 0 when none. */
    public static int getImpactMktDataIndicatorDescription(int mode) {
        switch (mode) {
            case MKT_DATA_MODE_DELAYED: return R.string.DELAYED_MARKET_DATA;
            case MKT_DATA_MODE_HALTED: return R.string.HALTED;
            case MKT_DATA_MODE_FROZEN: return R.string.FROZEN_MARKET_DATA;
            default: return 0;
        }
    }

    /**
     * The last price followed by the market-data indicator icon of the mode, tinted with the
     * primary text colour; the price alone when the mode has no indicator.
     */
    public static CharSequence formatLastPriceWithIconTintIfNeeded(int mode, String price) {
        int iconRes = getMktDataIndicator(mode);
        if (iconRes == 0 || price == null) {
            return price;
        }
        Drawable icon = L.getDrawable(iconRes);
        if (icon == null) {
            return price;
        }
        icon = icon.mutate();
        icon.setTint(getColorFromTheme(L.context(), R.attr.primary_text));
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        SpannableStringBuilder text = new SpannableStringBuilder(price).append(" ");
        int start = text.length();
        text.append("\u00A0");
        text.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Opens the URL in an app other than a browser when one handles it.
     *
     * @return true when an app was started; false when only browsers handle the URL or there is
     *         no activity.
     */
    public static boolean openUrlExternallyIfPossible(Activity activity, Uri uri, ILog log) {
        if (activity == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
        try {
            activity.startActivity(intent);
            if (log != null) {
                log.log(".openUrlExternallyIfPossible opened " + uri + " externally");
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the HSBC disclaimer link (HSBC UI only; hidden otherwise): the given text, or
     * "Disclaimer" when null, underlined; a tap opens the disclaimer page in the browser.
     */
    public static void initHsbcDisclaimerLink(TextView linkView, String linkText) {
        if (linkView == null) {
            return;
        }
        boolean show = AllowedFeatures.useHsbcUi();
        visibleOrGone(linkView, show);
        if (!show) {
            return;
        }
        linkView.setText(linkText != null ? linkText : L.getString(R.string.DISCLAIMER));
        linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LinksUtils.hsbcDisclaimerLink()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                v.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w("BaseUIUtil", "no browser for the disclaimer link", e);
            }
        });
    }

    /** The exchange shown for an order; "" for cash and combo orders. */
    public static CharSequence getExchangeForDisplay(Context context, orders.OrderDataRecord order) {
        return order == null ? "" : getExchangeForDisplay(context, SecType.get(order.secType()), order.listingExchange(),
                order.exchange(), order.directedExchange());
    }
}
