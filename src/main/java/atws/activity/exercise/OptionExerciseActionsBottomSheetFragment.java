/*
 * Shows a bottom sheet of action buttons for one position in the option-exercise portfolio, built
 * from contract data passed in the fragment arguments. showOptionExerciseActionSheet bundles that
 * data and shows the sheet unless one with the same tag is already in the fragment manager.
 * onCreateViewGuarded then looks up the matching position and dismisses at once if none is found;
 * otherwise it creates an OrderActionsHelper and adds the buttons. Each button hands its action to
 * that helper and then dismisses the sheet. A listener on the option-exercise portfolio, added in
 * onCreateViewGuarded and removed in onDestroy, closes the sheet when the position is gone or
 * drops to "0".
 */
package atws.activity.exercise;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import atws.activity.base.BaseActivity;
import atws.activity.base.IBaseFragment;
import atws.activity.contractdetails2.OrderActionsHelper;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.ui.TwsBottomSheetDialogFragment;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ContractDetailsUtils;

import com.connection.util.BaseUtils;

import contract.SecType;

import control.Control;

import portfolio.Position;
import portfolio.PositionUtils;

import uportfolio.BaseUPortfolioListener;
import uportfolio.IUPortfolioListener;
import uportfolio.UPortfolio;
import uportfolio.UPortfolioType;

import utils.S;

/**
 * Bottom sheet to perform actions that can be done for an exercisable option position.
 * Contains the following actions:
 *
 * - View Contract Details
 * - Roll
 * - Exercise
 * - Close Position
 */
public class OptionExerciseActionsBottomSheetFragment extends TwsBottomSheetDialogFragment implements IBaseFragment {

    /**
     * Used both to show the sheet and to look for an existing one, so
     * showOptionExerciseActionSheet never stacks a second sheet in the same fragment manager.
     */
    public static final String OPTION_EXERCISE_ACTIONS_BOTTOM_SHEET_TAG = "optionExerciseActionsBottomSheet";

    private LinearLayout m_buttonContainer;
    private Button m_openContractDetailsButton;
    private Button m_rollPositionButton;
    private Button m_exerciseOptionsButton;
    private Button m_closePositionButton;
    private ViewGroup m_content;
    /**
     * Read from the arguments in onCreateViewGuarded and null before that, which is why the
     * portfolio listener checks it.
     */
    private ContractSelectedParcelable m_contractData;
    private TextView m_contractDescription;
    /**
     * Created only once a position is found; every button click listener calls into it.
     */
    private OrderActionsHelper m_orderActionsHelper;

    /**
     * Callers go through showOptionExerciseActionSheet, which fills the bundle with the contract
     * data.
     */
    private static OptionExerciseActionsBottomSheetFragment newInstance(Bundle bundle) {
        OptionExerciseActionsBottomSheetFragment fragment = new OptionExerciseActionsBottomSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The cast throws ClassCastException if the hosting activity is not a BaseActivity.
     */
    private BaseActivity activity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_content = (ViewGroup) inflater.inflate(R.layout.option_exercise_actions_bottom_sheet, container, false);
        m_contractData = ContractSelectedParcelable.getFromBundle(getArguments());
        UPortfolioType ot = UPortfolioType.OPTION_EXERCISE;
        Position position = PositionUtils.getPositionWithContractData(m_contractData, ot);
        // With no position, the sheet dismisses and returns the bare layout: no listener is added,
        // no helper is built and no buttons are set up.
        if (position == null) {
            S.err("Cannot open bottom sheet since could not find position in Portfolio. Contract: " + m_contractData);
            dismiss();
            return m_content;
        }
        // Registered before the buttons are built so that a position removal while the sheet is
        // open closes it; onDestroy removes it again.
        Control.instance().uPortfolio(ot).addPortfolioListener(m_portfolioListener);
        m_orderActionsHelper = new OrderActionsHelper(activity(), m_contractData, position, ot);
        initContractDescription(m_contractData);
        initButtons(inflater, m_contractData, position);
        return m_content;
    }

    /**
     * Buttons appear in the order they are added: details, roll, exercise, close. All four get
     * click listeners, but only the ones added to the container can be seen.
     */
    private void initButtons(LayoutInflater inflater, ContractSelectedParcelable contractData, Position position) {
        m_buttonContainer = m_content.findViewById(R.id.buttonContainer);
        // The red theme colour is applied only to the close-position button.
        int textColor = BaseUIUtil.getColorFromTheme(m_content.getContext(), R.attr.common_red_100);
        m_openContractDetailsButton = inflateButton(inflater, R.string.QUOTE_DETAILS_CAPITAL);
        m_openContractDetailsButton.setOnClickListener(v -> {
            ContractDetailsUtils.openContractDetailsActivityFromPosition(getActivity(), position);
            this.dismiss();
        });
        m_buttonContainer.addView(m_openContractDetailsButton);

        m_rollPositionButton = inflateButton(inflater, R.string.ROLL_POSITION);
        m_rollPositionButton.setOnClickListener(v -> {
            m_orderActionsHelper.rollPosition();
            this.dismiss();
        });
        SecType st = SecType.get(contractData.getSecType());
        // Roll is offered only for options or futures options, when option roll is allowed, and
        // when the helper resolved an underlying conid.
        if (SecType.isOptionOrFOP(st) && Control.instance().allowedFeatures().allowOptionRoll() && m_orderActionsHelper.getUnderlyingConid() != null) {
            m_buttonContainer.addView(m_rollPositionButton);
        }

        m_exerciseOptionsButton = inflateButton(inflater, R.string.EXERCISE_OPTION);
        m_exerciseOptionsButton.setOnClickListener(v -> {
            m_orderActionsHelper.exerciseOption();
            this.dismiss();
        });
        // Exercise is offered only when PositionUtils says the position is exercisable.
        if (PositionUtils.exercisable(position)) {
            m_buttonContainer.addView(m_exerciseOptionsButton);
        }

        m_closePositionButton = inflateButton(inflater, R.string.CLOSE_POSITION_);
        m_closePositionButton.setOnClickListener(v -> {
            m_orderActionsHelper.closePosition();
            this.dismiss();
        });
        m_closePositionButton.setTextColor(textColor);
        // Contract details and close position are always added.
        m_buttonContainer.addView(m_closePositionButton);
    }

    private Button inflateButton(LayoutInflater inflater, int textId) {
        // Inflating with a null parent means layout params declared on the button's root are not
        // applied; addView gives it the container's default params instead.
        Button button = (Button) inflater.inflate(R.layout.center_aligned_button, null);
        button.setText(textId);
        return button;
    }

    private void initContractDescription(ContractSelectedParcelable contractData) {
        m_contractDescription = m_content.findViewById(R.id.oea_contract_description);
        m_contractDescription.setText(contractData.contractInfo().description());
    }

    @Override
    public void onDestroy() {
        // The portfolio is looked up again and null-checked. Removal is attempted even when the
        // view returned early and never added the listener.
        UPortfolio portfolio = Control.instance().uPortfolio(UPortfolioType.OPTION_EXERCISE);
        if (portfolio != null) {
            portfolio.removePortfolioListener(m_portfolioListener);
        }
        super.onDestroy();
    }

    /**
     * Each removal anywhere in the portfolio triggers a fresh lookup of this contract's position.
     * dismissAllowingStateLoss is used because the callback can arrive after the fragment's state
     * has been saved.
     */
    private final IUPortfolioListener m_portfolioListener = new BaseUPortfolioListener() {
        @Override
        public void onPositionRemoved(UPortfolio p, int posIdx) {
            if (m_contractData != null) {
                Position position = PositionUtils.getPositionWithContractData(m_contractData,
                        UPortfolioType.OPTION_EXERCISE);
                // Closes when the position no longer exists or its quantity string equals "0"
                // exactly.
                if (position == null || BaseUtils.equals("0", position.position())) {
                    dismissAllowingStateLoss();
                }
            }
        }
    };

    public static void showOptionExerciseActionSheet(FragmentManager fm, ContractSelectedParcelable contractData) {
        Bundle data = new Bundle();
        data.putParcelable("atws.contractdetails.data", contractData);
        if (fm.findFragmentByTag(OPTION_EXERCISE_ACTIONS_BOTTOM_SHEET_TAG) == null) {
            OptionExerciseActionsBottomSheetFragment.newInstance(data).show(fm, OPTION_EXERCISE_ACTIONS_BOTTOM_SHEET_TAG);
        }
    }

    @Override
    public View findViewById(int id) {
        // Before the view is created, this logs with a stack trace and returns null.
        if (m_content != null) {
            return m_content.findViewById(id);
        } else {
            S.err("Can not find view by id, m_content==null on " + this, new Exception("TRACE"));
            return null;
        }
    }

    @Override
    public BaseSubscription getSubscription() {
        // The sheet uses no data subscription, so these return the null subscription and null key.
        return BaseSubscription.NULL_SUBSCRIPTION;
    }

    public BaseSubscription locateSubscription() {
        return BaseSubscription.NULL_SUBSCRIPTION;
    }

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return BaseSubscription.SubscriptionKey.NULL;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean onPrepareDialog(int id, Dialog dialog, Bundle data) {
        return false;
    }
}
