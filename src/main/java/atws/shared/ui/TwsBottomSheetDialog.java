package atws.shared.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import atws.shared.R;
import atws.shared.util.TwsThemeUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The app's bottom sheet dialog, themed for the current (light or dark) theme. The content view
 * is held in a frame inside the sheet, so the content's grandparent is the view that carries the
 * BottomSheetBehavior (BottomSheetBehavior.from(content.getParent().getParent())).
 */
public class TwsBottomSheetDialog extends BottomSheetDialog {

    public TwsBottomSheetDialog(Context context) {
        super(context, TwsThemeUtils.isDarkTheme(context) ? R.style.TwsBottomSheetDialogTheme_Dark : R.style.TwsBottomSheetDialogTheme_Light);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrap(view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrap(view, params));
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    private FrameLayout wrap(View view, ViewGroup.LayoutParams params) {
        FrameLayout frame = new FrameLayout(getContext());
        if (params != null) {
            frame.addView(view, params);
        } else {
            frame.addView(view);
        }
        return frame;
    }
}
