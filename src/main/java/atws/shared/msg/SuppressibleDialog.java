/*
 * Shows a dialog whose layout comes from the overridable layoutId(), with a suppression check box
 * whose visibility and default state come from the constructor flags and a fixed id set. Button
 * callbacks are wrapped so each press first stores suppression if the box is checked, then runs
 * the caller's callback, then removes the dialog from the activity. Suppression is keyed by the
 * dialog id as a string and stored through Suppressible's static helpers. When the id matches a
 * known message, it is also queued for the server and saved in user storage. When the always-warn
 * feature is allowed, ids in the set get no check box and never report as suppressed.
 */
package atws.shared.msg;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.persistent.IUserPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.ui.component.LinkTextView;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.ServerReportablePromptMessagesCache;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SuppressibleDialog extends BaseSuppressibleDialog {

    /**
     * Hidden until setExtraText is given a non-null value.
     */
    public final TextView m_extraText;

    // Dialog ids which can't be suppressed when "always warn" is allowed
    public static final Set s_inSupressibleDialogsIds = new HashSet<Integer>(Arrays.asList(
            139,
            164));
    public final CheckBox m_checkbox;
    public final TextView m_label;
    public final LinkTextView m_extraLink;
    public View m_contentView;
    public Runnable m_defaultAction;

    /**
     * Dialog with a check box to suppress it, unchecked by default.
     */
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    public SuppressibleDialog(Activity activity, int id) {
        // Defaults: check box shown, unchecked, no title.
        this(activity, id, true, false);
    }

    /**
     * @param isShowCheckBox      show the check box to suppress the dialog
     * @param isSuppressByDefault mark check box by default
     */
    @SuppressWarnings("SameParameterValue")
    public SuppressibleDialog(Activity activity, int id, boolean isShowCheckBox, boolean isSuppressByDefault) {
        this(activity, id, isShowCheckBox, isSuppressByDefault, null);
    }

    /**
     * @param isShowCheckBox      show the check box to suppress the dialog
     * @param isSuppressByDefault mark check box by default
     * @param titleS              title for the dialog, set only if not null
     */
    public SuppressibleDialog(Activity activity, int id, boolean isShowCheckBox, boolean isSuppressByDefault, String titleS) {
        super(activity, id);
        // layoutId() is called during construction, so an override must not rely on subclass
        // fields.
        m_contentView = getLayoutInflater().inflate(layoutId(), null);

        setView(m_contentView);

        m_checkbox = (CheckBox) m_contentView.findViewById(R.id.dialog_check_box);

        boolean isInSuppressible = isInSuppressible(id);

        // Example: with always-warn allowed, id 139 gets a hidden, unchecked box even when both
        // flags are true; with the feature off, the same id gets a visible box.
        m_checkbox.setVisibility(isShowCheckBox && !isInSuppressible ? View.VISIBLE : View.GONE);
        m_checkbox.setChecked(isSuppressByDefault && !isInSuppressible);

        if (BaseUtils.isNotNull(titleS)) {
            setTitle(titleS);
        }

        m_label = (TextView) m_contentView.findViewById(R.id.label);
        // Lets links in the styled message text be clicked.
        m_label.setMovementMethod(new LinkMovementMethod());

        // The dialog can only be closed through its buttons; subclasses such as the Yes/No and
        // info dialogs turn cancelling back on.
        setCancelable(false);
        m_extraText = (TextView) m_contentView.findViewById(R.id.extra_text_label);
        m_extraLink = (LinkTextView) m_contentView.findViewById(R.id.extra_link);

        // Each time the dialog is shown, its window is resized to wrap its content.
        setOnShowListener((dialog) -> getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
    }

    public String getSuppressId() {
        return String.valueOf(m_id);
    }

    @Override
    public boolean isSuppressed() {
        // While always-warn is allowed, ids in the set report not suppressed even if a hidden flag
        // is stored for them.
        if (control.Control.instance().allowedFeatures().allowAlwaysWarn()) {
            return !s_inSupressibleDialogsIds.contains(m_id) && Suppressible.getDialogHidden(getSuppressId());
        }
        return Suppressible.getDialogHidden(getSuppressId());
    }

    public void setMessage(String message) {
        // The message is converted to styled text before display, so it can carry links for the
        // label's movement method.
        m_label.setText(BaseUIUtil.convertToStyledText(message));
    }

    public void setMessage(int resourceId) {
        String message = L.getString(resourceId);
        setMessage(message);
    }

    public void setNegativeButton(String str, Runnable callback) {
        final Runnable _callback = createButtonPressCallback(callback);
        // The dialog and button-id arguments are ignored; only the wrapped callback runs.
        setButton(DialogInterface.BUTTON_NEGATIVE, str, (de, id) -> _callback.run());
    }

    public void setPositiveButton(String str, Runnable callback) {
        final Runnable _callback = createButtonPressCallback(callback);
        setButton(BUTTON_POSITIVE, str, (de, id) -> _callback.run());
    }

    @SuppressWarnings("unused")
    public void setNeutralButton(String str, Runnable callback) {
        final Runnable _callback = createButtonPressCallback(callback);
        setButton(DialogInterface.BUTTON_NEUTRAL, str, (de, id) -> _callback.run());
    }

    public final Runnable createButtonPressCallback(Runnable callback) {
        // Order is suppress, then callback (may be null), then removeDialog, so the callback still
        // runs while the dialog is registered.
        return () -> {
            suppressIfChecked();
            Suppressible.invokeRunnable(callback);
            m_activity.removeDialog(m_id);
        };
    }

    public void suppressIfChecked() {
        if (m_checkbox.isChecked()) {
            // Reads the box at press time, not its initial state.
            suppress(getSuppressId());
        }
    }

    public void suppress(String suppressId) {
        // Reporting to the server needs a non-null id that MessagesList knows; the local hidden
        // flag is set in every case.
        if (BaseUtils.isNotNull(suppressId) && MessagesList.findMessage(suppressId) != null) {
            saveSuppressIdToServer(suppressId);
        }
        Suppressible.setDialogHidden(suppressId);
    }

    public static void saveSuppressIdToServer(String suppressId) {
        // The id is added to the reportable cache even when no user storage exists; storage, if
        // present, gets the id as a key with an empty value and is saved at once.
        ServerReportablePromptMessagesCache.add(suppressId);
        IUserPersistentStorage persistentStorage = UserPersistentStorage.instance();
        if (persistentStorage != null) {
            persistentStorage.serverSuppressedMessages().put(suppressId, "");
            persistentStorage.saveServerSuppressedMessages();
        }
    }

    public void setExtraText(CharSequence extra) {
        // A null extra only hides the view and leaves its previous text in place.
        boolean isNullExtra = BaseUtils.isNull(extra);
        m_extraText.setVisibility(isNullExtra ? View.GONE : View.VISIBLE);
        if (!isNullExtra) {
            m_extraText.setText(extra);
        }
    }

    public void setExtraLink(CharSequence extraLink, Runnable linkCallback) {
        if (m_extraLink != null) {
            m_extraLink.setText(extraLink, TextView.BufferType.SPANNABLE);
            m_extraLink.setVisibility(View.VISIBLE);
            // The click callback is attached only when one is given.
            if (linkCallback != null) {
                m_extraLink.linkClickCallback(linkCallback, false);
            }
        }
    }

    /**
     * Always false while always-warn is not allowed.
     */
    public final boolean isInSuppressible(int id) {
        if (control.Control.instance().allowedFeatures().allowAlwaysWarn()) {
            return s_inSupressibleDialogsIds.contains(id);
        }
        return false;
    }

    public Activity activity() {
        return m_activity;
    }

    public CheckBox checkbox() {
        return m_checkbox;
    }

    @Override
    public View contentView() {
        return m_contentView;
    }

    @Override
    public Runnable getDefaultAction() {
        return m_defaultAction;
    }


    public TextView label() {
        return m_label;
    }

    /**
     * An override's layout must still contain dialog_check_box and label, which the constructor
     * uses without a null check.
     */
    public int layoutId() {
        return R.layout.suppressible_dlg;
    }

    public void setDefaultAction(Runnable defaultAction) {
        m_defaultAction = defaultAction;
    }
}
