/*
 * Shows one alert step of an IB Key flow. createFragment packs the request id, title, message,
 * image id and button text ids into the fragment's arguments, and onCreateViewGuarded reads them
 * back to fill the layout. An image or button whose id is 0 is hidden. A button click looks up the
 * controller through the parent fragment and reports the request id to it, so the controller
 * decides what follows.
 */
package atws.activity.ibkey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import atws.app.R;
import atws.shared.i18n.L;

/**
 * An IB Key step that tells the user something (a title, a message, an image) and offers up to two
 * buttons; the buttons report to the controller of the hosting screen with the alert's request id.
 */
public class IbKeyAlertFragment extends IbKeyBaseFragment {
    /**
     * Argument keys written by createFragment and read when the view is built and when a button is
     * clicked; because they live in the arguments, they outlive re-creation of the fragment.
     */
    private static final String REQUEST_ID = "atws.activity.ibkey.alert.requestId";
    private static final String TITLE = "atws.activity.ibkey.alert.title";
    private static final String MESSAGE = "atws.activity.ibkey.alert.message";
    private static final String IMAGE = "atws.activity.ibkey.alert.image";
    private static final String POSITIVE = "atws.activity.ibkey.alert.positive";
    private static final String NEGATIVE = "atws.activity.ibkey.alert.negative";

    /** Image of a warning. */
    public static int warningImage() {
        return android.R.drawable.ic_dialog_alert;
    }

    /**
     * @param imageId        image shown, 0 for none.
     * @param positiveTextId text of the positive button, 0 for none; negativeTextId likewise.
     */
    public static IbKeyAlertFragment createFragment(int requestId, String title, String message, int imageId, int positiveTextId, int negativeTextId) {
        // Example: createFragment(7, title, msg, 0, okId, 0) shows no image and only the positive
        // button, whose click reports onPositiveButtonClicked(7).
        Bundle args = new Bundle();
        args.putInt(REQUEST_ID, requestId);
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putInt(IMAGE, imageId);
        args.putInt(POSITIVE, positiveTextId);
        args.putInt(NEGATIVE, negativeTextId);
        IbKeyAlertFragment fragment = new IbKeyAlertFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        View view = inflater.inflate(R.layout.ibkey_alert_fragment, container, false);
        ((TextView) view.findViewById(R.id.ibkey_alert_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.ibkey_alert_message)).setText(args.getString(MESSAGE));
        ImageView image = view.findViewById(R.id.ibkey_alert_image);
        // An id of 0 hides the image and leaves its resource unset, since 0 names no drawable.
        image.setVisibility(args.getInt(IMAGE) != 0 ? View.VISIBLE : View.GONE);
        if (args.getInt(IMAGE) != 0) {
            image.setImageResource(args.getInt(IMAGE));
        }
        initButton(view.findViewById(R.id.ibkey_alert_positive), args.getInt(POSITIVE), true);
        initButton(view.findViewById(R.id.ibkey_alert_negative), args.getInt(NEGATIVE), false);
        return view;
    }

    /**
     * A button with text id 0 is hidden and gets no listener.
     */
    private void initButton(Button button, int textId, boolean positive) {
        button.setVisibility(textId != 0 ? View.VISIBLE : View.GONE);
        if (textId == 0) {
            return;
        }
        button.setText(L.getString(textId));
        button.setOnClickListener(v -> {
            // The controller is looked up at click time. If the parent is not an
            // IbKeyHostFragment, or it has no controller yet, the click does nothing.
            Fragment host = getParentFragment();
            IbKeyFragmentController controller = host instanceof IbKeyHostFragment ? ((IbKeyHostFragment<?, ?>) host).controller() : null;
            if (controller != null) {
                int requestId = requireArguments().getInt(REQUEST_ID);
                if (positive) {
                    controller.onPositiveButtonClicked(requestId);
                } else {
                    controller.onNegativeButtonClicked(requestId);
                }
            }
        });
    }

    @Override
    public String loggerName() {
        return "IbKeyAlertFragment";
    }
}
