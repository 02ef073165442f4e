/*
 * Builds the welcome screen view from a bit mask of button flags stored in the fragment's
 * arguments. createBundle writes the mask, and onCreateViewGuarded reads it to set the logo click,
 * the sign-up and trade buttons, and up to three bottom buttons. onViewCreatedGuarded adds an IB
 * Key entry point only when the IB_KEY bit is set. Every click is forwarded to the
 * OnWelcomeFragmentListener given through setOnWelcomeFragmentListener, and each handler checks it
 * for null at click time. The entry point controller resumes with the fragment and is destroyed on
 * back press or on view destruction, whichever comes first.
 */
package atws.activity.image;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import atws.activity.base.BaseActivity;
import atws.activity.ibkey.IbKeyBaseFragment;
import atws.activity.login.IbKeyEntryPointController;
import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;
import atws.shared.ui.TwsToolbar;
import atws.shared.util.LinksUtils;
import atws.shared.welcome.signup.OnWelcomeFragmentListener;
import atws.shared.welcome.signup.TwsSignupBottomSheetDialogFragment;
import atws.util.UIUtil;

import control.Control;

import org.json.JSONException;

public class WelcomeFragment extends IbKeyBaseFragment {

    /**
     * Argument key for the flag mask; onCreateViewGuarded and onViewCreatedGuarded both read it
     * with a default of 0.
     */
    private static final String BUTTON_FLAGS = "WelcomeFragment.buttonFlags";

    /**
     * Flags define buttons that better to show on "Welcome" screen.<br>
     * SIGN_UP - "Sign up for free trial" button.<br>
     * TRY_DEMO - "Try the Demo" button.<br>
     * CONTACT_US - "Contact us" button.
     */
    public static final int IB_KEY = 0x01;
    /**
     * Each flag is its own bit, so masks combine with | and are tested with &; IB_KEY enables the
     * logo click and the IB Key entry point, TRADE the trade button, and WHY_IB a bottom button.
     */
    public static final int SIGN_UP = 0x02;
    public static final int TRADE = 0x04;
    public static final int CONTACT_US = 0x08;
    public static final int TRY_DEMO = 0x10;
    public static final int WHY_IB = 0x20;

    /**
     * Null until setOnWelcomeFragmentListener runs; click handlers read it when clicked, not when
     * wired, so a listener registered later still receives clicks.
     */
    private OnWelcomeFragmentListener m_listener;
    private IbKeyEntryPointController m_ibKeyEntryPointController;

    public static Bundle createBundle(int buttonFlags) {
        Bundle data = new Bundle();
        data.putInt(BUTTON_FLAGS, buttonFlags);
        return data;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.welcome_fragment, container, false);

        boolean whiteLabeled = Control.whiteLabeled();
        // getArguments() is dereferenced directly, so the fragment needs an arguments bundle; a
        // missing key gives 0, which hides every flag-controlled button and leaves the logo
        // unclickable.
        int buttonFlags = getArguments().getInt(BUTTON_FLAGS, 0);
        View companyLogoStub = UIUtil.initCompanyLogoPanel(root.findViewById(R.id.companyLogoStub));
        TextView companyName = companyLogoStub.findViewById(R.id.companyName);
        // Builds that are not white-labeled show a fixed name; white-labeled ones use the app's
        // own name and set the motto's visibility from a boolean resource.
        if (!whiteLabeled) {
            if (companyName != null) {
                companyName.setText("IBKR Mobile");
            }
        } else {
            if (companyName != null) {
                companyName.setText(Control.getWhitelabeledAppName());
            }
            UIUtil.visibleOrGone(root.findViewById(R.id.companyMotto), getResources().getBoolean(R.bool.show_company_motto_wl));
        }

        // The logo gets a click listener only when IB_KEY is set; otherwise it has none.
        boolean enableCompanyLogoClick = (buttonFlags & WelcomeFragment.IB_KEY) > 0;
        if (enableCompanyLogoClick) {
            companyLogoStub.setOnClickListener(v -> {
                if (m_listener != null) {
                    m_listener.onCompanyLogoClicked();
                }
            });
        }

        // Must run after the motto's visibility is decided above, because the separator copies it.
        root.findViewById(R.id.separatorRectangle).setVisibility(root.findViewById(R.id.companyMotto).getVisibility());

        ViewStub buttonsButton = root.findViewById(R.id.bottomButtonsPanel);
        initBottomButtonsPanel(root, buttonsButton, buttonFlags);

        View signUpButton = root.findViewById(R.id.signUpButton);
        if ((buttonFlags & WelcomeFragment.SIGN_UP) > 0) {
            signUpButton.setVisibility(View.VISIBLE);
            signUpButton.setOnClickListener(v -> {
                if (m_listener != null) {
                    m_listener.onSignUpClicked(LinksUtils.TwsSignupType.Universal);
                }
            });
        } else {
            signUpButton.setVisibility(View.GONE);
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("TwsSignupBottomSheetDialogFragment");
        // A sign-up sheet already present in the fragment manager is linked to the current
        // m_listener, so its choices reach the same listener as the buttons.
        if (fragment != null) {
            ((TwsSignupBottomSheetDialogFragment) fragment).signupListener(m_listener);
        }
        View tradeButton = root.findViewById(R.id.tradeButton);
        if ((buttonFlags & WelcomeFragment.TRADE) > 0) {
            tradeButton.setVisibility(View.VISIBLE);
            tradeButton.setOnClickListener(v -> {
                if (m_listener != null) {
                    m_listener.onTradeClicked();
                }
            });
        } else {
            tradeButton.setVisibility(View.GONE);
        }

        TwsToolbar toolbar = root.findViewById(R.id.twsToolbar0);
        View toolbarButton = toolbar.findViewById(R.id.vertical_ellipsis_icon_id);
        // The overflow icon calls the activity's onCreateOptionsMenu with a null menu, and does so
        // only when the activity is a BaseActivity.
        toolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).onCreateOptionsMenu(null);
                }
            }
        });

        return root;
    }

    /**
     * Counts the enabled bottom buttons, picks a layout with that many slots, and fills the slots
     * in a fixed order: Contact us, Try demo, Why IB. For example, CONTACT_US and WHY_IB set gives
     * a count of 2 and the two-button layout, with Contact us in firstButton and Why IB in
     * secondButton.
     */
    private void initBottomButtonsPanel(ViewGroup root, ViewStub buttonsButton, int buttonFlags) {
        boolean addContactUs = (buttonFlags & WelcomeFragment.CONTACT_US) > 0;
        boolean addTryDemo = (buttonFlags & WelcomeFragment.TRY_DEMO) > 0;
        boolean addWhyIb = (buttonFlags & WelcomeFragment.WHY_IB) > 0;

        int buttonsCount = 0;
        buttonsCount = addContactUs ? buttonsCount + 1 : buttonsCount;
        buttonsCount = addTryDemo ? buttonsCount + 1 : buttonsCount;
        buttonsCount = addWhyIb ? buttonsCount + 1 : buttonsCount;

        View panel;
        int[] buttonIds;
        if (buttonsCount == 0) {
            // With no bottom buttons the stub is removed instead of inflated.
            root.removeView(buttonsButton);
        } else {
            switch (buttonsCount) {
                case 1:
                    buttonsButton.setLayoutResource(R.layout.welcome_fragment_bottom_1btn);
                    buttonIds = new int[]{R.id.firstButton};
                    break;
                case 2:
                    buttonsButton.setLayoutResource(R.layout.welcome_fragment_bottom_2btn);
                    buttonIds = new int[]{R.id.firstButton, R.id.secondButton};
                    break;
                case 3:
                // The count can only be 1 to 3 here, so default just shares the three-slot case.
                default:
                    buttonsButton.setLayoutResource(R.layout.welcome_fragment_bottom_3btn);
                    buttonIds = new int[]{R.id.firstButton, R.id.secondButton, R.id.thirdIbButton};
                    break;
            }
            panel = buttonsButton.inflate();
            // buttonsIndex advances once per added button, so it never goes past the number of
            // slots chosen above.
            int buttonsIndex = 0;
            if (addContactUs) {
                TextView button = panel.findViewById(buttonIds[buttonsIndex++]);
                button.setText(R.string.CONTACT_US);
                button.setOnClickListener(v -> {
                    if (m_listener != null) {
                        m_listener.onContactUsClicked();
                    }
                });
            }

            if (addTryDemo) {
                TextView button = panel.findViewById(buttonIds[buttonsIndex++]);
                // The label follows the kind of the last login, read once when the view is built.
                boolean demoAcctUsed = Config.INSTANCE.lastLoginIsDemo();
                button.setText(demoAcctUsed ? R.string.RETURN_TO_THE_DEMO : R.string.TRY_THE_DEMO);
                button.setOnClickListener(v -> {
                    if (m_listener != null) {
                        m_listener.onTryDemoClicked();
                    }
                });
            }

            if (addWhyIb) {
                TextView button = panel.findViewById(buttonIds[buttonsIndex++]);
                // The WHY_INTERACTIVE_BROKERS_3 text goes through L.getWhiteLabeledString with the
                // ${companyNameLocal} token.
                button.setText(L.getWhiteLabeledString(R.string.WHY_INTERACTIVE_BROKERS_3, "${companyNameLocal}"));
                button.setOnClickListener(v -> {
                    if (m_listener != null) {
                        m_listener.onWhyClicked();
                    }
                });
            }
        }
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        int buttonFlags = getArguments().getInt(BUTTON_FLAGS, 0);
        // Built after the view exists, from the saved state, the child fragment manager and the
        // holder id; without the IB_KEY bit the field stays null and the lifecycle hooks below
        // skip it.
        if ((buttonFlags & WelcomeFragment.IB_KEY) > 0) {
            m_ibKeyEntryPointController = new IbKeyEntryPointController(savedInstanceState, requireContext(), getChildFragmentManager(), R.id.ibKeyEntryPointFragmentHolder);
        }
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        if (m_ibKeyEntryPointController != null) {
            m_ibKeyEntryPointController.onResume();
        }
    }

    @Override
    public void onDestroyViewGuarded() {
        super.onDestroyViewGuarded();
        // Destroyed and nulled here as in onBackPressed; the null check stops a second call from
        // destroying it twice.
        if (m_ibKeyEntryPointController != null) {
            m_ibKeyEntryPointController.onDestroy();
            m_ibKeyEntryPointController = null;
        }
    }

    /**
     * Empty override, so no create-time work runs for this fragment.
     */
    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
    }

    public void onBackPressed() {
        if (m_ibKeyEntryPointController != null) {
            m_ibKeyEntryPointController.onDestroy();
            m_ibKeyEntryPointController = null;
        }
    }

    @Override
    public int getThemeOverlayId(Context ctx) {
        return 0;
    }

    public void setOnWelcomeFragmentListener(OnWelcomeFragmentListener welcomeFragmentListener) {
        m_listener = welcomeFragmentListener;
    }
}
