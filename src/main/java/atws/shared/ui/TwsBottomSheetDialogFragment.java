package atws.shared.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.R;
import atws.shared.util.TwsThemeUtils;

import com.connection.util.ILog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import utils.NamedLogger;

/**
 * Base of the app's bottom sheet fragments: themed for the current (light or dark) theme; the
 * content comes from {@link #onCreateViewGuarded}, whose failures are logged instead of crashing
 * the app (the sheet is then closed).
 */
public abstract class TwsBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private ILog m_logger;

    @Override
    public int getTheme() {
        return TwsThemeUtils.isDarkTheme(requireContext()) ? R.style.TwsBottomSheetDialogTheme_Dark : R.style.TwsBottomSheetDialogTheme_Light;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            return onCreateViewGuarded(inflater, container, savedInstanceState);
        } catch (RuntimeException e) {
            logger().err("onCreateView failed: " + e, e);
            dismissAllowingStateLoss();
            return null;
        }
    }

    /**
     * Creates the content of the sheet.
     */
    public abstract View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public String loggerName() {
        return getClass().getSimpleName();
    }

    public ILog logger() {
        if (m_logger == null) {
            m_logger = new NamedLogger(loggerName());
        }
        return m_logger;
    }
}
