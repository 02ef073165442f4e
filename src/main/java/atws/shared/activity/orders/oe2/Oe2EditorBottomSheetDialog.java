/*
 * Shows a bottom sheet of choices over a host fragment and reports the tapped index through the
 * fragment result API under the caller's request key. The three static show methods put everything
 * into the arguments Bundle: order type names, the rules' message, or titles with their
 * descriptions already turned into text. The sheet can therefore be rebuilt from its arguments
 * alone. onCreateView picks a layout by which keys are present: order types or rules give a
 * RecyclerView with the matching adapter, and otherwise it builds plain text rows. A tap goes to
 * select, which posts the result and dismisses; dismissEditor finds an open sheet anywhere in the
 * activity's fragment tree by TAG.
 */
package atws.shared.activity.orders.oe2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import atws.shared.i18n.L;

import control.Side;

import orders.OrderRulesResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet editor of the OE2 order entry: a title and a list of choices (order types, times in
 * force); the chosen index goes back to the caller as the fragment result of the request key
 * (RESULT_INDEX). Back closes an open editor first (dismissEditor).
 */
public class Oe2EditorBottomSheetDialog extends BottomSheetDialogFragment {
    /**
     * Every show method uses this tag, and findEditor looks the sheet up by it.
     */
    public static final String TAG = "Oe2EditorBottomSheetDialog";
    /**
     * Key of the chosen index in the result Bundle that select posts under the request key.
     */
    public static final String RESULT_INDEX = "oe2.editor.index";
    private static final String ARG_TITLE = "oe2.editor.title";
    private static final String ARG_REQUEST_KEY = "oe2.editor.requestKey";
    private static final String ARG_ITEMS = "oe2.editor.items";
    private static final String ARG_DESCRIPTIONS = "oe2.editor.descriptions";
    private static final String ARG_SELECTED = "oe2.editor.selected";
    private static final String ARG_ORDER_TYPES = "oe2.editor.orderTypes";
    private static final String ARG_SIDE = "oe2.editor.side";
    private static final String ARG_CONTRACT = "oe2.editor.contract";
    private static final String ARG_RULES = "oe2.editor.rules";

    /**
     * Shows the order type editor: each type described for the order's side and contract
     * (Oe2OrderTypeSelectableAdapter).
     */
    public static void showOrderTypes(Fragment host, String requestKey, String title, List<Oe2OrderType> types, int selected,
                                      char side, String contractDescription) {
        // Only enum names travel in the Bundle, and onCreateView turns them back with valueOf.
        // Each entry must therefore be a constant name of Oe2OrderType.
        ArrayList<String> names = new ArrayList<>();
        for (Oe2OrderType type : types) {
            names.add(type.name());
        }
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_REQUEST_KEY, requestKey);
        args.putStringArrayList(ARG_ORDER_TYPES, names);
        args.putInt(ARG_SELECTED, selected);
        args.putChar(ARG_SIDE, side);
        args.putString(ARG_CONTRACT, contractDescription);
        Oe2EditorBottomSheetDialog dialog = new Oe2EditorBottomSheetDialog();
        dialog.setArguments(args);
        dialog.show(host.getParentFragmentManager(), TAG);
    }

    /**
     * Shows the editor over the fragment; the result is delivered to the fragment's manager.
     */
    public static void show(Fragment host, String requestKey, String title, List<? extends Oe2ControlSelectableItem> items, int selected) {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> descriptions = new ArrayList<>();
        for (Oe2ControlSelectableItem item : items) {
            titles.add(item.getTitle());
            // Descriptions are turned into text here because only strings go into the Bundle; a
            // resource of 0 becomes an empty string. The two lists stay the same length, entry for
            // entry.
            descriptions.add(item.getDescriptionResource() != 0 ? L.getString(item.getDescriptionResource()) : "");
        }
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_REQUEST_KEY, requestKey);
        args.putStringArrayList(ARG_ITEMS, titles);
        args.putStringArrayList(ARG_DESCRIPTIONS, descriptions);
        args.putInt(ARG_SELECTED, selected);
        Oe2EditorBottomSheetDialog dialog = new Oe2EditorBottomSheetDialog();
        dialog.setArguments(args);
        dialog.show(host.getParentFragmentManager(), TAG);
    }

    /**
     * Shows the time in force editor: the order rules' times in force (Oe2TifSelectableAdapter),
     * the chosen one's index in the rules' list goes back.
     */
    public static void showTifs(Fragment host, String requestKey, String title, OrderRulesResponse rules, int selected) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_REQUEST_KEY, requestKey);
        // The rules travel as their message text, and onCreateView builds a new OrderRulesResponse
        // from it.
        args.putString(ARG_RULES, rules.message());
        args.putInt(ARG_SELECTED, selected);
        Oe2EditorBottomSheetDialog dialog = new Oe2EditorBottomSheetDialog();
        dialog.setArguments(args);
        dialog.show(host.getParentFragmentManager(), TAG);
    }

    /**
     * Closes the editor open in the activity, if any.
     *
     * @return true when an editor was open (and is now closed).
     */
    public static boolean dismissEditor(Activity activity) {
        // Any other activity gives false without a lookup.
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment editor = findEditor(fm);
        // dismissAllowingStateLoss, so closing also works after the activity's state has been
        // saved.
        if (editor instanceof Oe2EditorBottomSheetDialog) {
            ((Oe2EditorBottomSheetDialog) editor).dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * Depth-first search: first this manager by tag, then each added fragment's child manager and
     * that manager's descendants. The first match wins, and fragments that are not added are
     * skipped.
     */
    private static Fragment findEditor(FragmentManager fm) {
        Fragment editor = fm.findFragmentByTag(TAG);
        if (editor != null) {
            return editor;
        }
        for (Fragment f : fm.getFragments()) {
            editor = f.isAdded() ? f.getChildFragmentManager().findFragmentByTag(TAG) : null;
            if (editor == null && f.isAdded()) {
                editor = findEditor(f.getChildFragmentManager());
            }
            if (editor != null) {
                return editor;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels; for example, at density 2.0 the sheet padding is 32 px, and plain rows
        // get half, 16 px, above and below.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(inflater.getContext());
        title.setText(args.getString(ARG_TITLE));
        title.setTextSize(18);
        root.addView(title);

        List<String> orderTypes = args.getStringArrayList(ARG_ORDER_TYPES);
        String rulesMessage = args.getString(ARG_RULES);
        // Order type names win when both keys are present. With neither, the sheet uses the plain
        // rows built from titles and descriptions below.
        if (orderTypes != null || rulesMessage != null) {
            List<Oe2ControlSelectableItem> types = new ArrayList<>();
            Oe2ControlSelectableAdapter<?> adapter;
            if (orderTypes != null) {
                for (String name : orderTypes) {
                    types.add(Oe2OrderType.valueOf(name));
                }
                // The side falls back to 'B' and the contract description to empty text when their
                // arguments are absent.
                adapter = new Oe2OrderTypeSelectableAdapter(Side.get(args.getChar(ARG_SIDE, 'B')), args.getString(ARG_CONTRACT, ""));
            } else {
                OrderRulesResponse rules = new OrderRulesResponse(rulesMessage, 0);
                // The list holds the mapped times in force, so the index sent back is a position
                // in this mapped list.
                types.addAll(Oe2TifType.Companion.mapToUiModel(rules.getTimeInForces()));
                adapter = new Oe2TifSelectableAdapter(rules);
            }
            // -1 when no selection was passed, which leaves every row unselected.
            adapter.setData(types, args.getInt(ARG_SELECTED, -1));
            // Returns Unit because selectionListener is a Kotlin (Int) -> Unit function.
            adapter.setSelectionListener(index -> {
                select(args.getString(ARG_REQUEST_KEY), index);
                return kotlin.Unit.INSTANCE;
            });
            RecyclerView list = new RecyclerView(inflater.getContext());
            list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            list.setAdapter(adapter);
            root.addView(list);
            return root;
        }
        List<String> items = args.getStringArrayList(ARG_ITEMS);
        List<String> descriptions = args.getStringArrayList(ARG_DESCRIPTIONS);
        int selected = args.getInt(ARG_SELECTED, -1);
        final String requestKey = args.getString(ARG_REQUEST_KEY);
        // When ARG_ITEMS is absent the loop adds nothing, and the sheet shows only its title. A
        // missing or shorter descriptions list gives those rows no description.
        for (int i = 0; items != null && i < items.size(); i++) {
            final int index = i;
            TextView row = new TextView(inflater.getContext());
            String description = descriptions != null && i < descriptions.size() ? descriptions.get(i) : "";
            // For example, title "X" with description "Y" shows as "X" over "Y" on two lines, and
            // an empty description shows the title alone.
            row.setText(description.isEmpty() ? items.get(i) : items.get(i) + "\n" + description);
            row.setPadding(0, pad / 2, 0, pad / 2);
            row.setSelected(i == selected);
            row.setOnClickListener(v -> select(requestKey, index));
            root.addView(row);
        }
        return root;
    }

    /** The choice goes back to the caller as the request's result; the sheet closes. */
    private void select(String requestKey, int index) {
        Bundle result = new Bundle();
        result.putInt(RESULT_INDEX, index);
        // The sheet's parent fragment manager is the one the show methods passed to show(), so a
        // result listener registered there for the request key receives the index.
        getParentFragmentManager().setFragmentResult(requestKey, result);
        dismissAllowingStateLoss();
    }
}
