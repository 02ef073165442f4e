/*
 * Builds the startup splash view: it inflates the startup layout, fills in the logo text and icon,
 * and shows a fixed version string plus the beta suffix that BaseUIUtil adds when needed.
 */
package atws.activity.image;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import atws.app.R;
import atws.shared.util.BaseUIUtil;

public class StartupFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate( R.layout.startup, container, false);

        TextView textLaunchLogo = contentView.findViewById(R.id.text_launch_logo);
        textLaunchLogo.setText("IBKR Mobile");
        ImageView imageLaunchLogo = contentView.findViewById(R.id.image_launch_logo);
        imageLaunchLogo.setImageResource(R.drawable.ib_icon);

        TextView versionView = contentView.findViewById(R.id.text_version);
        // betaSuffixIfNeeded is appended to the fixed version text, so beta builds show the extra
        // marker.
        versionView.setText("8.4.794" + BaseUIUtil.betaSuffixIfNeeded());

        return contentView;
    }
}
