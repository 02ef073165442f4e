/*
 * Builds a pager page whose only content is a centred text of its section number. newInstance
 * stores the number in the fragment arguments, and onCreateView reads it back through
 * sectionNumber, so the number is kept when the system re-creates the fragment.
 */
package atws.shared.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Page shown for a pager position that has no real content yet. It displays its section number.
 */
public class PlaceHolderFragment extends Fragment {
    public static final String ARG_SECTION_NUMBER = "section_number";

    public static PlaceHolderFragment newInstance(int sectionNumber) {
        PlaceHolderFragment fragment = new PlaceHolderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public int sectionNumber() {
        Bundle args = getArguments();
        // Arguments are absent when the fragment was made with the plain constructor instead of
        // newInstance, and the page then shows 0.
        return args != null ? args.getInt(ARG_SECTION_NUMBER) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(inflater.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setText(String.valueOf(sectionNumber()));
        return textView;
    }
}
