/*
 * Offers users with an RTL system language a choice between trying the RTL layout and switching to
 * English, in two steps. The first step shows the two option buttons; picking one switches to a
 * confirmation step with a single button and instructions. That button either continues the normal
 * launch through BaseStartupActivity.continueAppLaunch or sets English and restarts the app. The
 * chosen option and step survive recreation through the saved instance state, and back returns
 * from the confirmation step to the choice.
 */
package atws.activity.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.login.LanguageManager;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.app.TwsUncaughtExceptionHandler;
import atws.shared.util.BaseUIUtil;

import control.Control;

public class RtlFeatureIntroActivity extends BaseActivity {

    private View m_useEnglish;
    private View m_tryRtlLanguage;
    private boolean m_rtlOptionSelected;
    private TextView m_gotIt;
    private TextView m_introMessage;
    private View m_languageChangeInstruction;
    private ImageView m_rtlIntroImage;
    /**
     * Defaults to 0, which is RTL_OPTION_TRY_IT, until the user picks an option.
     */
    private int m_rtlOption;

    private static final String BUNDLE_RTL_OPTION = "BUNDLE_RTL_OPTION";
    private static final int RTL_OPTION_TRY_IT = 0;
    private static final int RTL_OPTION_USE_ENGLISH = 1;
    private static final String BUNDLE_RTL_OPTION_SELECTED = "BUNDLE_RTL_OPTION_SELECTED";

    public static void startNewFeatureActivity(Context context) {
        context.startActivity( new Intent(context, RtlFeatureIntroActivity.class ));
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setFullscreen();
        setWindowBackground( R.drawable.login_welcome_screen );
        tintStatusBar(BaseUIUtil.getColorFromTheme(this, R.attr.colorPrimaryDark), false);
        setContentView( R.layout.rtl_feature_intro_activity );
        // The saved values are restored before updateUi runs at the end of onCreate, so a rotated
        // screen reopens on the same step.
        if( savedInstanceState != null ) {
            m_rtlOptionSelected = savedInstanceState.getBoolean( BUNDLE_RTL_OPTION_SELECTED );
            m_rtlOption = savedInstanceState.getInt( BUNDLE_RTL_OPTION );
        }
        m_tryRtlLanguage = findViewById( R.id.try_rtl_language );
        m_tryRtlLanguage.setOnClickListener( view -> {
            m_rtlOption = RTL_OPTION_TRY_IT;
            m_rtlOptionSelected = true;
            updateUi();
        } );
        m_useEnglish = findViewById( R.id.use_english );
        m_useEnglish.setOnClickListener( view -> {
            m_rtlOption = RTL_OPTION_USE_ENGLISH;
            m_rtlOptionSelected = true;
            updateUi();
        } );
        m_gotIt = findViewById( R.id.got_it );
        m_introMessage = findViewById( R.id.intro_message );
        m_languageChangeInstruction = findViewById(R.id.change_language_instruction);
        m_rtlIntroImage = findViewById( R.id.rtl_intro_image );
        updateUi();
    }

    /**
     * Every view's visibility and the image are derived from the two option fields. Any change to
     * them must be followed by this call.
     */
    private void updateUi() {
        BaseUIUtil.visibleOrGone(m_tryRtlLanguage, !m_rtlOptionSelected);
        BaseUIUtil.visibleOrGone(m_useEnglish, !m_rtlOptionSelected);
        BaseUIUtil.visibleOrGone(m_gotIt, m_rtlOptionSelected);
        // INVISIBLE rather than GONE keeps the message and instruction areas in the layout, so
        // swapping between them does not shift the other views.
        m_introMessage.setVisibility( m_rtlOptionSelected ? View.INVISIBLE : View.VISIBLE );
        m_languageChangeInstruction.setVisibility( m_rtlOptionSelected ? View.VISIBLE : View.INVISIBLE );

        int id = Control.whiteLabeled() ? R.drawable.rtl_intro_settings_white_labeled : R.drawable.rtl_intro_settings;
        m_rtlIntroImage.setImageResource(m_rtlOptionSelected ? id : R.drawable.rtl_intro_new_design);
        if( m_rtlOptionSelected ) {
            m_gotIt.setText( m_rtlOption == RTL_OPTION_TRY_IT ? R.string.DONE : R.string.OK );
            // The listener is rebuilt on each update, so the button always acts on the option
            // chosen last.
            View.OnClickListener listener = m_rtlOption == RTL_OPTION_TRY_IT ? view -> BaseStartupActivity.continueAppLaunch( this ) : view -> {
                LanguageManager.setEnglishLanguage( RtlFeatureIntroActivity.this );
                Toast.makeText( RtlFeatureIntroActivity.this, R.string.APP_RESTART_WARNING, Toast.LENGTH_LONG).show();
                // The 2000 ms delay gives the restart warning toast time to be read before the app
                // restarts.
                BaseTwsPlatform.invokeInUIThread(() -> TwsUncaughtExceptionHandler.restartApp(true), 2000);
            };
            m_gotIt.setOnClickListener( listener );
        }
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle outState) {
        super.onSaveInstanceStateGuarded(outState);
        outState.putBoolean( BUNDLE_RTL_OPTION_SELECTED, m_rtlOptionSelected );
        outState.putInt( BUNDLE_RTL_OPTION, m_rtlOption );
    }

    @Override
    public void onBackPressed() {
        // In the confirmation step, back only returns to the choice. In the choice step it
        // destroys the app.
        if( m_rtlOptionSelected ) {
            m_rtlOptionSelected = false;
            updateUi();
        } else {
            service().destroyApp(true);
        }
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    @Override
    public int getThemeId() {
        return R.style.Theme_IBKR_Login;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
