/*
 * Edits one alert condition through a price spinner and a percent spinner. onCreateGuarded first
 * obtains the ConditionEditorSubscription, reusing a registered one and pointing it at this
 * activity, so its stored price rule, price and percent can seed the editors.
 * ConditionEditActLogic tracks changes and builds the result. Leaving with changes shows a
 * save/discard dialog. Save returns RESULT_OK with the logic's intent, or shows an invalid-price
 * message and stays open when no intent is produced. Discard, or leaving without changes, returns
 * RESULT_CANCELED.
 */
package atws.activity.alerts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import atws.activity.base.BaseActivity;
import atws.activity.base.SaveDiscardButtonsAdapter;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.alerts.ConditionEditActLogic;
import atws.shared.activity.alerts.IConditionEditProvider;
import atws.shared.activity.alerts.IConditionEditorSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.i18n.L;
import atws.shared.ui.TwsToolbar;
import atws.shared.ui.editor.PercentAdapter;
import atws.shared.ui.editor.PriceAdapter;
import atws.shared.ui.editor.TwsSpinnerEditor;
import atws.shared.util.BaseUIUtil;

import control.Price;
import control.PriceRule;

public class ConditionEditActivity extends BaseActivity<ConditionEditorSubscription> implements IConditionEditProvider, IPageConfigurable {

    private TwsSpinnerEditor<PriceAdapter> m_priceEditor;
    private TwsSpinnerEditor<PercentAdapter> m_percentEditor;
    private ConditionEditorSubscription m_subscription;
    private ConditionEditActLogic m_logic;

    @Override
    public boolean configItemsPresent() {
        return allowFeedback();
    }

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return SubscriptionMgr.CONDITION_EDITOR;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // Must run before the setup helpers below, which read m_subscription.
        getSubscription();

        setContentView(R.layout.alert_condition_edit);
        m_logic = new ConditionEditActLogic(this);
        m_logic.init(savedInstanceState);
        TwsToolbar tb = getTwsToolbar();
        if (tb != null) {
            // The toolbar's back arrow goes through onBackPressed so unsaved changes still prompt.
            tb.getNavigationView().setOnClickListener(v -> onBackPressed());
        }
        new SaveDiscardButtonsAdapter(contentView(), null, this::saveAndFinish, null, this::discardAndFinish);

        // Hides the soft keyboard on touch-down and returns false, so the spinner still receives
        // the touch.
        final View.OnTouchListener vkHandler = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    BaseUIUtil.hideVK(getActivity(), v.getWindowToken());
                }
                return false;
            }
        };
        findViewById(R.id.spinner_method).setOnTouchListener(vkHandler);
        findViewById(R.id.spinner_operator).setOnTouchListener(vkHandler);
        findViewById(R.id.spinner_type).setOnTouchListener(vkHandler);

        setupPriceRow();
        setupPercentRow();
    }

    private void setupPriceRow() {
        m_priceEditor = (TwsSpinnerEditor<PriceAdapter>) findViewById(R.id.priceEditor);
        // the editor makes its text field itself: the price is typed there
        m_priceEditor.m_selectedET.setId(R.id.condition_price);
        // If price rules are not processed yet, the price adapter is left unset here;
        // processPriceRules is the provider callback that fills it.
        if (m_subscription.priceRulesProcessed()) {
            processPriceRules();
        }
    }

    private void setupPercentRow() {
        m_percentEditor = (TwsSpinnerEditor<PercentAdapter>) findViewById(R.id.percentEditor);

        PercentAdapter adapter = new PercentAdapter(this);
        m_percentEditor.setAdapter(adapter);
        // The percent is selected by its string form, e.g. 5 selects "5".
        m_percentEditor.setSelection(Integer.toString(m_subscription.percent()));
    }

    private void saveAndFinish() {
        // Saving with no changes behaves like discard and returns RESULT_CANCELED.
        if (m_logic.isChanged()) {
            Intent result = m_logic.createResult();
            if (result != null) {
                setResult(RESULT_OK, result);
                // Calls the superclass directly so this class's onBackPressed does not prompt
                // again.
                super.onBackPressed();
            } else {
                m_subscription.showMessage(L.getString(R.string.INVALID_PRICE));
            }
        } else {
            discardAndFinish();
        }
    }

    /**
     * Also the dialog's discard action, so it bypasses the change check the same way.
     */
    public void discardAndFinish() {
        setResult(RESULT_CANCELED);
        ConditionEditActivity.super.onBackPressed();
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        m_logic.onResumeGuarded();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The logic is stopped after the base class onStop.
        m_logic.onStop();
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        // The logic sees the result before the base class handles it.
        m_logic.onActivityResult(requestCode, resultCode, data);
        super.onActivityResultGuarded(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (m_logic.isChanged()) {
            // The keyboard is hidden before the save/discard dialog (id 4) opens.
            BaseUIUtil.hideVK(getActivity(), getWindow().getDecorView().getWindowToken());
            showDialog(4);
        } else {
            discardAndFinish();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(int id, Bundle args) {
        if (id == 4) {
            return BaseUIUtil.createOKCancelDialog(this, L.getString(R.string.SAVE_CHANGES), R.string.SAVE, R.string.DISCARD, this::saveAndFinish, this::discardAndFinish);
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    public void processPriceRules() {
        // The stored price value is turned into a Price by the rule, and the adapter's step is
        // taken for that same value, so the spinner opens at the current price.
        double priceValue = m_subscription.priceValue();
        Price selectedPrice = m_subscription.priceRule().getPrice(priceValue);
        PriceAdapter adapter = new PriceAdapter(this, m_subscription.priceRule(), m_subscription.getStepForPrice(priceValue));
        m_priceEditor.setAdapter(adapter);
        m_priceEditor.setSelection(selectedPrice.toString());
    }

    @Override
    public BaseSubscription getSubscription() {
        // Reuses a registered subscription when one exists and re-points it at this activity;
        // otherwise a new one is made, and it registers itself in its constructor.
        if (m_subscription == null) {
            m_subscription = locateSubscription();
        }
        if (m_subscription == null) {
            m_subscription = new ConditionEditorSubscription(createSubscriptionKey(), this);
        } else {
            m_subscription.setProvider(this);
        }
        return m_subscription;
    }

    public void setCaption(String caption) {
        TwsToolbar tb = getTwsToolbar();
        if (tb != null) {
            tb.setTitleText(caption);
        }
    }

    /**
     * Returns null when there is no price rule or the spinner's selection is not a Double.
     */
    public Price getSelectedPrice() {
        PriceRule pricePolicy = m_subscription.priceRule();
        Object obj = m_priceEditor.getSelection();
        if (pricePolicy != null && obj instanceof Double) {
            return pricePolicy.getPrice((Double) obj);
        }
        return null;
    }

    @Override
    public int getSelectedPercent() {
        Object obj = m_percentEditor.getSelection();
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        return 0;
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle outState) {
        // m_logic may still be null if state is saved before onCreateGuarded finished.
        if (m_logic != null) {
            m_logic.saveInstanceState(outState);
        }
        super.onSaveInstanceStateGuarded(outState);
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back_3dot;
    }

    @Override
    public IConditionEditorSubscription getTheSubscription() {
        return m_subscription;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
