/*
 * Builds a dialog from a caller-supplied layout, with a scrollable message label, positive and
 * negative buttons found inside the buttons container, a "don't show again" check box, and an
 * optional extra link and sub-header. When the dialog is dismissed with the box checked, it calls
 * the subclass's suppress(), then runs and clears the pending callback. Static helpers read and
 * write the dialog and message suppression flags in shared storage, keyed by string id.
 */
package atws.shared.msg;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.component.LinkTextView;
import atws.shared.ui.component.VerticalEllipsisForConfig;

/**
 * Base class for toggle controls of showing/hiding messages.
 */
public abstract class Suppressible extends BaseSuppressibleDialog {

    /**
     * Gets a ScrollingMovementMethod in the constructor, so a long message scrolls inside the
     * label.
     */
    public final TextView m_text;

    public final Button m_positiveButton;
    public final Button m_negativeButton;
    public final CheckBox m_checkbox;
    // Link, which can be added at the bottom of the dialog/panel.
    // If link is not required it can be just removed from the layout.
    public final LinkTextView m_extraLink;

    // Sub-header under the main-header
    public final TextView m_subHeader;
    public Runnable m_defaultAction;
    /**
     * One-shot callback: the dismiss listener runs it and then resets it to null, so it must be
     * set again before each dismissal that should trigger it.
     */
    public Runnable m_callbackToInvoke = null;

    /**
     * Dialog flags and message flags are separate lookups in shared storage; int overloads key by
     * the decimal string, so setDialogHidden(42) is seen by getDialogHidden("42").
     */
    public static boolean getDialogHidden(String dialogSuppressId) {
        return getSharedStorage().isDialogSuppressed(dialogSuppressId);
    }

    public static boolean getDialogHidden(int dialogId) {
        return getDialogHidden(String.valueOf(dialogId));
    }

    public static boolean getMessageHidden(String msgSuppressId) {
        return getSharedStorage().isMessageSuppressed(msgSuppressId);
    }

    public static void setDialogHidden(int dialogId) {
        setDialogHidden(String.valueOf(dialogId));
    }

    public static void setDialogHidden(String dialogSuppressId) {
        getSharedStorage().suppressDialog(dialogSuppressId);
    }

    /**
     * Lets callers pass optional callbacks without their own null check.
     */
    public static void invokeRunnable(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public Suppressible(Activity activity, int id, int layoutId) {
        super(activity, id);
        // Called from the superclass constructor before the view is inflated, and before any
        // subclass constructor body runs, so overrides see subclass fields still unset.
        preLayoutInit();

        View view = getLayoutInflater().inflate(layoutId, null);
        setView(view);

        m_text = view.findViewById(R.id.label);
        m_text.setMovementMethod(new ScrollingMovementMethod());
        m_checkbox = view.findViewById(R.id.dont_show_again);

        // The layout must contain label, dont_show_again and a buttons view holding both buttons;
        // a missing buttons view makes the chained lookup throw.
        m_positiveButton = view.findViewById(R.id.buttons).findViewById(R.id.positive_button);
        m_negativeButton = view.findViewById(R.id.buttons).findViewById(R.id.negative_button);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Suppression is recorded before the callback runs, so the callback already sees
                // the message marked hidden.
                suppressIfChecked();
                invokeRunnable(m_callbackToInvoke);
                m_callbackToInvoke = null;
            }
        });
        // Extra link and sub-header may be absent from the layout and so be null; their setters
        // check for this.
        m_extraLink = view.findViewById(R.id.extra_link);
        m_subHeader = view.findViewById(R.id.header_label);
    }

    public void preLayoutInit() {
        //to override in subclasses
    }

    public boolean isChecked() {
        return m_checkbox.isChecked();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hides the page configuration icon on this dialog's decor view once it is attached.
        VerticalEllipsisForConfig.showHidePageConfigurationIcon(getWindow().getDecorView(), false);
    }

    public void setMessage(String message) {
        m_text.setText(message);
    }

    public void setMessage(int resId) {
        setMessage(L.getString(resId));
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setMessage(Spanned text) {
        m_text.setText(text, TextView.BufferType.SPANNABLE);
    }

    /**
     * Add link at the bottom of the dialog, if the layout has one
     */
    @SuppressWarnings("WeakerAccess")
    public void setExtraLink(CharSequence extraLink, boolean isWebView) {
        // Does nothing when the layout has no extra link.
        if (m_extraLink != null) {
            m_extraLink.setText(extraLink, TextView.BufferType.SPANNABLE);
            m_extraLink.setVisibility(View.VISIBLE);
            m_extraLink.closeWebViewAfterDownload(isWebView);
        }
    }

    /**
     * Show sub-header with the given text, if the layout has one
     */
    @SuppressWarnings("WeakerAccess")
    public void setSubHeader(CharSequence text) {
        if (m_subHeader != null) {
            m_subHeader.setText(text);
            m_subHeader.setVisibility(View.VISIBLE);
        }
    }

    public void suppressIfChecked() {
        if (m_checkbox.isChecked()) {
            suppress();
        }
    }

    /**
     * Marks this message as suppressed.
     */
    public abstract void suppress();

    /**
     * The user can suppress only while the check box is visible.
     */
    public boolean isSuppressible() {
        return m_checkbox.getVisibility() == View.VISIBLE;
    }

    @Override
    public Runnable getDefaultAction() {
        return m_defaultAction;
    }

    public void setDefaultAction(Runnable runnable) {
        m_defaultAction = runnable;
    }
}
