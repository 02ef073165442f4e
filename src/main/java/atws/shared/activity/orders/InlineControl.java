package atws.shared.activity.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;

import atws.shared.util.CompositeTouchDelegate;

/**
 * The drop-down part of an order parameter row: a tap on a view registered with it opens the
 * row's choices (showDropDownDialog), placed against the row's drop-down button; the choice
 * picked in the list comes back through onSpinnerClick, and the list closes.
 */
public abstract class InlineControl {

    /** The row the control belongs to. */
    public interface IInlineControlController {
        /** The screen's activity; null while it has none. */
        Activity activity();

        /** The view the list is placed against. */
        View dropDownButton();

        /** The screen's content view: the list stays within it; its touches reach the row's extended areas. */
        View outerContentView();
    }

    private final IInlineControlController m_controller;
    private Dialog m_displayingDialog;

    /** Hears the pick in the list: it closes the list and hands the position on. */
    public final DialogInterface.OnClickListener m_spinnerListener = (dialog, which) -> {
        dismissDialog();
        onSpinnerClick(which);
    };

    private final View.OnClickListener m_clickListener = view -> {
        Activity activity = controller().activity();
        if (activity != null && m_displayingDialog == null) {
            showDropDownDialog(activity, view);
        }
    };

    public InlineControl(IInlineControlController controller) {
        m_controller = controller;
    }

    public IInlineControlController controller() {
        return m_controller;
    }

    /** The position picked in the list. */
    public abstract void onSpinnerClick(int which);

    /** Opens the list over the activity; anchorView is the view tapped. */
    public abstract void showDropDownDialog(Activity activity, View anchorView);

    public void registerForClick(View view) {
        view.setOnClickListener(m_clickListener);
    }

    public void unRegisterForClick(View view) {
        view.setOnClickListener(null);
    }

    public View dropDownButton() {
        return m_controller.dropDownButton();
    }

    /** Hides (or shows) the drop-down button; a hidden control closes its list. */
    public void applyVisibility(boolean notVisible) {
        View button = dropDownButton();
        if (button != null) {
            button.setVisibility(notVisible ? View.GONE : View.VISIBLE);
        }
        if (notVisible) {
            dismissDialog();
        }
    }

    /**
     * Gives the screen's content view a touch delegate that passes touches around the drop-down
     * button to it; null when the row has no content view or button.
     */
    public CompositeTouchDelegate configureCompositeDelegateIfNeeded() {
        View content = m_controller.outerContentView();
        View button = dropDownButton();
        if (content == null || button == null) {
            return null;
        }
        CompositeTouchDelegate delegate = CompositeTouchDelegate.of(content);
        Rect rect = new Rect();
        button.getHitRect(rect);
        delegate.addDelegate(button, rect);
        return delegate;
    }

    public Dialog displayingDialog() {
        return m_displayingDialog;
    }

    /** The list now showing; forgotten when it closes. */
    public void setDisplayingDialog(final Dialog dialog) {
        m_displayingDialog = dialog;
        if (dialog != null) {
            dialog.setOnDismissListener(d -> {
                if (m_displayingDialog == dialog) {
                    m_displayingDialog = null;
                }
            });
        }
    }

    public void dismissDialog() {
        Dialog dialog = m_displayingDialog;
        m_displayingDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
