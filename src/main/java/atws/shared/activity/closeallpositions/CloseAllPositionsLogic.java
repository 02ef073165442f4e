package atws.shared.activity.closeallpositions;

import account.Account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import control.Control;

import java.util.Arrays;
import java.util.List;

import orders.closeallpositions.CloseAllPositionsOrder;

/**
 * The close-all-positions form: the share of each position to close, order type and time in
 * force, plus the manual order time and cancel time when the account requires them. The choices
 * are kept between visits (saveDataToStorage / restoreState); the time texts only across a
 * re-creation of the screen.
 */
public class CloseAllPositionsLogic {
    public static final List<Integer> PERCENTS = Arrays.asList(25, 50, 75, 100);
    public static final List<String> ORDER_TYPES = Arrays.asList("MKT", "MOC");
    public static final List<String> TIFS = Arrays.asList("DAY", "GTC");

    private static final String STORAGE = "atws.close_all_positions";
    private static final String KEY_PERCENT = "percent";
    private static final String KEY_ORDER_TYPE = "orderType";
    private static final String KEY_TIF = "tif";

    private final Activity m_activity;
    private final Spinner m_amount;
    private final Spinner m_orderType;
    private final Spinner m_tif;
    private final EditText m_orderTime;
    private final EditText m_orderCancelTime;

    public CloseAllPositionsLogic(Activity activity, ViewGroup container, String orderTime, String orderCancelTime) {
        m_activity = activity;
        m_amount = addSpinner(container, L.getString(R.string.AMOUNT), percentLabels());
        m_orderType = addSpinner(container, L.getString(R.string.ORDER_TYPE), ORDER_TYPES);
        m_tif = addSpinner(container, L.getString(R.string.TIME_IN_FORCE), TIFS);
        boolean manualTime = Account.isManualOrderTimeRequired(Control.instance().account());
        m_orderTime = addTimeEditor(container, L.getString(R.string.ORDER_TIME), orderTime, manualTime);
        m_orderCancelTime = addTimeEditor(container, L.getString(R.string.CANCEL_TIME), orderCancelTime, manualTime);
        m_amount.setSelection(PERCENTS.size() - 1);
    }

    private static List<String> percentLabels() {
        String[] labels = new String[PERCENTS.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = PERCENTS.get(i) + "%";
        }
        return Arrays.asList(labels);
    }

    private Spinner addSpinner(ViewGroup container, String label, List<String> items) {
        Context context = container.getContext();
        LinearLayout row = row(container, label);
        Spinner spinner = new Spinner(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        row.addView(spinner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return spinner;
    }

    private EditText addTimeEditor(ViewGroup container, String label, String text, boolean visible) {
        LinearLayout row = row(container, label);
        EditText editor = new EditText(container.getContext());
        editor.setInputType(InputType.TYPE_CLASS_DATETIME);
        editor.setHint("yyyyMMdd-HH:mm:ss");
        if (text != null) {
            editor.setText(text);
        }
        row.addView(editor, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.setVisibility(visible ? View.VISIBLE : View.GONE);
        return editor;
    }

    private static LinearLayout row(ViewGroup container, String label) {
        Context context = container.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView labelView = new TextView(context);
        labelView.setText(label);
        row.addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        container.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * The manual order time text, or null when none is entered or none is needed.
     */
    public String orderTime() {
        return timeText(m_orderTime);
    }

    public String orderCancelTime() {
        return timeText(m_orderCancelTime);
    }

    private static String timeText(EditText editor) {
        if (editor == null || ((View) editor.getParent()).getVisibility() != View.VISIBLE) {
            return null;
        }
        String text = editor.getText().toString().trim();
        return BaseUtils.isNotNull(text) ? text : null;
    }

    private SharedPreferences storage() {
        return m_activity.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    public void saveDataToStorage() {
        storage().edit()
                .putInt(KEY_PERCENT, PERCENTS.get(m_amount.getSelectedItemPosition()))
                .putString(KEY_ORDER_TYPE, ORDER_TYPES.get(m_orderType.getSelectedItemPosition()))
                .putString(KEY_TIF, TIFS.get(m_tif.getSelectedItemPosition()))
                .apply();
    }

    /**
     * Puts back the choices saved last time; unknown or missing values leave the field as it is.
     */
    public void restoreState() {
        SharedPreferences storage = storage();
        select(m_amount, PERCENTS.indexOf(storage.getInt(KEY_PERCENT, -1)));
        select(m_orderType, ORDER_TYPES.indexOf(storage.getString(KEY_ORDER_TYPE, null)));
        select(m_tif, TIFS.indexOf(storage.getString(KEY_TIF, null)));
    }

    private static void select(Spinner spinner, int index) {
        if (index >= 0) {
            spinner.setSelection(index);
        }
    }

    /**
     * The screen goes away: the time editors lose focus, which closes the keyboard.
     */
    public void destroyGui() {
        m_orderTime.clearFocus();
        m_orderCancelTime.clearFocus();
    }

    /**
     * The order the form describes, or null when there is no account to close positions in or a
     * required order time is missing.
     */
    public CloseAllPositionsOrder createOrder() {
        Account account = Control.instance().account();
        if (account == null) {
            return null;
        }
        String orderTime = orderTime();
        if (Account.isManualOrderTimeRequired(account) && orderTime == null) {
            m_orderTime.setError(L.getString(R.string.ORDER_TIME));
            return null;
        }
        return new CloseAllPositionsOrder(account.accountOrAllocId(),
                PERCENTS.get(m_amount.getSelectedItemPosition()),
                ORDER_TYPES.get(m_orderType.getSelectedItemPosition()),
                TIFS.get(m_tif.getSelectedItemPosition()),
                orderTime,
                orderCancelTime());
    }
}
