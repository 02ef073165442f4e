package atws.activity.barcodedetection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Scans a QR code with the camera and returns its text (getResult). Result codes: RESULT_OK with
 * the text, RESULT_CANCELED when the user left, RESULT_CAMERA_FAILURE when no scan could be made.
 * No barcode decoder is part of this build, so the screen reports RESULT_CAMERA_FAILURE; callers
 * then offer typing the code instead.
 */
public class BarcodeScanningActivity extends Activity {
    public static final int RESULT_CAMERA_FAILURE = 1;
    public static final String RESULT_TEXT = "atws.activity.barcodedetection.result";

    public static void startActivityForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), BarcodeScanningActivity.class), requestCode);
    }

    /** The scanned text of a RESULT_OK result. */
    public static String getResult(Intent data) {
        return data != null ? data.getStringExtra(RESULT_TEXT) : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CAMERA_FAILURE);
        finish();
    }
}
