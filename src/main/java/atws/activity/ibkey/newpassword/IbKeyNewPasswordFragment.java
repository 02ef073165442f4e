/*
 * Shows a password that arrives as an encrypted parcelable in the fragment arguments, with a done
 * button that leaves the screen. createFragment packs the password into the arguments, and
 * onCreateViewGuarded reads it back and sets it on the text view. When the fragment is recreated,
 * the password is shown only if the byte array stored by onSaveInstanceGuarded equals the current
 * Control security seed; otherwise the text view keeps what the layout gives it.
 */
package atws.activity.ibkey.newpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.ibkey.IbKeyBaseFragment;
import atws.app.R;

import com.ib.factory.EncryptedStringParam;
import com.ib.factory.ParcelableEncryptedString;

import control.Control;

import java.util.Arrays;

/**
 * Fragment with new password shown to user.
 *
 */
public class IbKeyNewPasswordFragment extends IbKeyBaseFragment {

    private static final String PASSWORD = "password";
    private static final String SECURITY_SEED = "IbKeyNewPasswordFragment.securitySeed";

    /**
     * The password is kept in the arguments rather than a field, so it is still there for
     * onCreateViewGuarded after the fragment is recreated.
     */
    public static IbKeyNewPasswordFragment createFragment(ParcelableEncryptedString password) {
        IbKeyNewPasswordFragment passwordFragment = new IbKeyNewPasswordFragment();
        Bundle extras = new Bundle();
        extras.putParcelable(PASSWORD, password);
        passwordFragment.setArguments(extras);
        return passwordFragment;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ibkey_newpassword_fragment, container, false);

        TextView passwordTextView = view.findViewById(R.id.passwordTextView);
        // The password is shown only if the saved security seed matches the current one.
        if(savedInstanceState == null || Arrays.equals(savedInstanceState.getByteArray(SECURITY_SEED), Control.instance().securitySeed())) {
            // The stored parcelable is cast to EncryptedStringParam, and get() returns the text to
            // display; on first creation, with no saved state, this branch always runs.
            EncryptedStringParam password = (EncryptedStringParam) getArguments().getParcelable(PASSWORD);
            passwordTextView.setText(password.get());
        }

        view.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done goes through the activity's back handling instead of finishing it directly.
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        super.onSaveInstanceGuarded(outState);
        // Saves the seed in use now, so the comparison on restore hides the password when the seed
        // has changed since.
        outState.putByteArray(SECURITY_SEED, Control.instance().securitySeed());
    }
}
