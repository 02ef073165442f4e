/*
 * Base dialog for the wheel editors. The constructor picks a dark or light non-dimming style, then
 * builds the content through subclass hooks in a fixed order: createContent, setView,
 * createController, customizeContent. It then centres the window and gives it a wrap-content
 * width. The OK listener calls saveChanges, which commits any typed text before handing the result
 * to the subclass through saveResult.
 */
package atws.shared.activity.wheeleditor;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import atws.shared.R;
import atws.shared.app.AppCompatBaseDialog;
import atws.shared.ui.component.BaseWheelEditorController;
import atws.shared.util.TwsThemeUtils;

public abstract class BaseWheelEditorDialog extends AppCompatBaseDialog {

    public final Intent m_intent;

    public BaseWheelEditorDialog(Context ctx, Intent intent) {
        super(ctx, TwsThemeUtils.isDarkTheme(ctx) ? R.style.AppCompatIconDialogDarkNoneDimming : R.style.AppCompatIconDialogNoneDimming);
        setCanceledOnTouchOutside(true);
        m_intent = intent;
        // These hooks run inside the super constructor, before subclass field initialisers and
        // subclass constructor bodies have run, so overrides must not rely on subclass state.
        ViewGroup contentFrame = createContent(getContext());
        setView(contentFrame);
        // This must come after setView, because the no-argument createController looks up
        // R.id.wheel_editor through contentView().
        createController();
        customizeContent(contentFrame);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void createController() {
        createController((ViewGroup) contentView().findViewById(R.id.wheel_editor));
    }

    public abstract void createController(ViewGroup contentFrame);

    public abstract void saveResult();

    public abstract BaseWheelEditorController controller();

    public abstract void customizeContent(ViewGroup contentFrame);

    public abstract ViewGroup createContent(Context context);

    public final View.OnClickListener m_okButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveChanges();
        }
    };

    /**
     * The text is committed first so that a value typed but not yet applied to the wheel is part
     * of what saveResult reports.
     */
    public final void saveChanges() {
        controller().commitText();
        saveResult();
    }

    public Intent wheelIntent() {
        return m_intent;
    }

    public void show() {
        super.show();
        // The height is reset to wrap content only when show() actually made the dialog visible.
        if (isShowing()) {
            contentView().getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
    }
}
