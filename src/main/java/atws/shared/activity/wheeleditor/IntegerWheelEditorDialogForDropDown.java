/*
 * Shows an integer wheel editor as a small dialog placed to the left of an anchor view and sized
 * from the screen height. The constructor positions the window and makes touches that reach the
 * window's decor view dismiss it. initController then reads a WheelAdapterLogicHolder from the
 * intent extras, sets how many rows fit, and hands it to an IntegerWheelControllerForDropDown.
 * m_onClickCallback lets that controller save the result or close the dialog, and initCallBack
 * attaches it whenever a controller exists. Subclasses change the layout, the controller, the
 * usable height and the row gap through the overridable methods.
 */
package atws.shared.activity.wheeleditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.component.BaseWheelEditorController;
import atws.shared.ui.component.IntegerWheelControllerForDropDown;
import atws.shared.ui.component.WheelAdapterLogicHolder;
import atws.shared.util.BaseUIUtil;

/**
 * Launch Quantity wheelEditor as drop down.
 * This class is combination of WhellEditorDialog and Wheel Controller.
 * WheelEditorDialog provide logic for launching alertDialog, but this class hide
 * content and controller functionality to the concrete class.
 */
public class IntegerWheelEditorDialogForDropDown extends IntegerWheelEditorDialog {

    /**
     * Horizontal gap in pixels between the dialog and its anchor, passed to
     * positionDialogLeftOfAnchor.
     */
    public static final int DIALOG_X_GAP = L.getDimensionPixels(R.dimen.dialog_editor_right_margin);
    /**
     * Shared static paint, given the drop-down item text size once in the static block below.
     */
    public static TextPaint ITEM_TEXT_PAINT = new TextPaint();
    static {
        ITEM_TEXT_PAINT.setTextSize(L.getDimensionPixels(R.dimen.order_entry_drop_down_item_text_size));
    }

    public final WheelClickCallback m_onClickCallback = new WheelClickCallback() {
        @Override
        public void saveResult() {
            IntegerWheelEditorDialogForDropDown.this.saveResult();
        }

        @Override
        public void hideDropDown() {
            IntegerWheelEditorDialogForDropDown.this.dismiss();
        }
    };

    public interface WheelClickCallback {
        void saveResult();

        void hideDropDown();
    }

    public IntegerWheelEditorDialogForDropDown(Activity context, Intent extras, OnClickListener listener, ViewGroup rootView, View anchor) {
        super(context, extras, listener);
        // Fields are initialized by this point, so this attaches m_onClickCallback if the
        // superclass constructor already created a controller; otherwise it does nothing.
        initCallBack();
        Window window = getWindow();
        BaseUIUtil.positionDialogLeftOfAnchor(window, anchor, WindowManager.LayoutParams.WRAP_CONTENT, rootView, DIALOG_X_GAP);
        // Any touch that reaches this listener on the decor view dismisses the dialog, and
        // returning true consumes it.
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismiss();
                return true;
            }
        });
    }

    public void createController(ViewGroup parent) {
        controller(new IntegerWheelControllerForDropDown(parent));
    }

    /**
     * Returns silently when no controller exists yet; otherwise the extras must hold a
     * WheelAdapterLogicHolder under the init_info key.
     */
    public void initController(Intent extras) {
        IntegerWheelControllerForDropDown controller = (IntegerWheelControllerForDropDown) controller();
        if (controller == null) return;

        int wheelHeight = wheelHeight(extras);
        int itemHeight = itemHeight();
        // set one visible item to "top" and whole controller area to "desired" if available
        double visibleItems = (wheelHeight / itemHeight) - 1;

        WheelAdapterLogicHolder wheelAdapterLogicHolder = extras.getParcelableExtra("atws.activity.wheeleditor.init_info");
        // visibleItems is a whole number because the division was done on ints before the minus
        // one; e.g. wheel height 1920 and item height 39 give 49 - 1 = 48.
        wheelAdapterLogicHolder.visibleItems((int) visibleItems);
        controller.init(wheelAdapterLogicHolder);
        // Reattaches the click callback after init so the controller set up here holds it.
        initCallBack();
    }

    /**
     * Set callback for controller which used for save and hide dialog event.
     * To be able use callback controller should be already initialized
     */
    public final void initCallBack() {
        BaseWheelEditorController controller = controller();
        // The null check on m_onClickCallback matters when this runs before this class's field
        // initializers, for example from code in the superclass constructor.
        if (controller != null && m_onClickCallback != null) {
            ((IntegerWheelControllerForDropDown) controller).onClickCallback(m_onClickCallback);
        }
    }

    /**
     * Row height in pixels: the item text size times 1.45, truncated, plus the top/bottom gap on
     * both sides; e.g. text size 20 and gap 5 give 29 + 10 = 39.
     */
    public int itemHeight() {
        int height1 = (int) (L.getDimensionPixels(R.dimen.order_entry_drop_down_item_text_size) * 1.45);
        int height2 = L.getDimensionPixels(itemsTopBottomGapResId()) * 2;
        return height1 + height2;
    }

    /**
     * Uses the display height of the owner activity, falling back to the dialog's context; the
     * extras are not read here but subclasses use them.
     */
    public int wheelHeight(Intent extras) {
        Context rootContext = (getOwnerActivity() != null) ? getOwnerActivity() : getContext();
        DisplayMetrics metrics = BaseUIUtil.getDisplayDimension(rootContext);
        return metrics.heightPixels;
    }

    /**
     * Overridden with an empty body, so calls to commitText on this dialog have no effect.
     */
    @Override
    public void commitText() {
        // to do nothing
    }

    public void customizeContent(ViewGroup view) {
        // allow to inherited classes to customize their dialog styles.
    }

    /**
     * Dimension resource for the gap above and below each row, read by itemHeight; subclasses may
     * return another one.
     */
    public int itemsTopBottomGapResId() {
        return R.dimen.order_entry_drop_down_item_top_bottom_gap;
    }

    @Override
    public ViewGroup createContent(Context context) {
        // Inflated without a parent, so the root element's layout params from the XML are not
        // applied.
        return (ViewGroup) LayoutInflater.from(context).inflate(R.layout.wheel_for_qty_drop_down_new, null);
    }
}
