package atws.impact.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import atws.app.R;
import atws.shared.util.BaseUIUtil;

/**
 * Launch screen content of the impact build: the logo over the activity's splash background and
 * the version text (with a beta suffix when needed).
 */
public class ImpactSplashFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.impact_splash, container, false);
        TextView versionView = contentView.findViewById(R.id.impact_splash_version);
        versionView.setText("8.4.794" + BaseUIUtil.betaSuffixIfNeeded());
        return contentView;
    }
}
