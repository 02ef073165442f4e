/*
 * Manages the visibility, click handlers and separators of the action buttons on contract details,
 * looked up once from a parent view group, and sends each click to `IExtraButtonCallback`. Each
 * `show*Button` method goes through `showSimpleButtonWithSeparators`, which acts only when the
 * requested state differs from the current one and then recomputes both separators. Every shown or
 * hidden button adds a one-shot layout listener that calls `checkPlusButton`. That method shortens
 * the add-to-watchlist label to a plus sign when it no longer fits.
 */
package atws.shared.activity.contractdetails;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.util.BaseUIUtil;

import control.Control;

public class ExtraButtonLogic {

    /**
     * Widest width the watchlist button has had. Keeping the maximum stops the label from flipping
     * back and forth: after the short label shrinks the button from 200px to 60px, the fit test
     * still uses 200.
     */
    public int m_addButtonMaxSize = 0;
    public final TextView m_optionsButton;
    public final TextView m_webAppOptionsButton;
    public final TextView m_optionsSpreadsButton;
    public final View m_optionsButtonsContainer;
    public final View m_optionsButtonsSeparator;
    public final TextView m_addWatchlistButton;
    public final TextView m_futuresButton;
    public final View m_exerciseButton;
    public final View m_legsButton;
    public final TextView m_bookButton;

    public final View m_separator2;
    public final View m_separator3;

    public final ViewGroup m_parent;

    public final View m_rightAlignedButtons;

    public IExtraButtonCallback m_callback;

    public ExtraButtonLogic( ViewGroup parent, IExtraButtonCallback callback ) {
        m_parent = parent;
        m_optionsButton = m_parent.findViewById( R.id.options_button );
        m_webAppOptionsButton = m_parent.findViewById( R.id.webapp_options_button );
        m_optionsSpreadsButton = m_parent.findViewById( R.id.options_spreads_button );
        m_optionsButtonsContainer = m_parent.findViewById( R.id.options_buttons_container );
        m_optionsButtonsSeparator = m_parent.findViewById( R.id.options_buttons_separator );
        m_futuresButton = m_parent.findViewById( R.id.futures_button );
        m_legsButton = m_parent.findViewById( R.id.legs_details_button );
        m_bookButton = (TextView)m_parent.findViewById( R.id.btn_book_trader );
        m_exerciseButton = m_parent.findViewById( R.id.btn_exercise_option );
        m_separator2 = m_parent.findViewById( R.id.separator_2 );
        m_separator3 = m_parent.findViewById( R.id.separator_3 );

        m_addWatchlistButton = m_parent.findViewById( R.id.btn_add_to_watchlist );

        UserPersistentStorage.instance();
        m_rightAlignedButtons = m_parent.findViewById( R.id.right_aligned_buttons );

        m_callback = callback;
    }

    /**
     * Which buttons appear depends on `Config.showLegacyOptionChains`. The legacy layout shows the
     * options button, plus a web-app options button and its separator when allowed. The other
     * layout shows only the spreads button, which also opens the web-app chain. The container's
     * visibility is set directly from `show` in both cases.
     */
    public void showOptionsButton( boolean show ) {
        m_optionsButtonsContainer.setVisibility( show ? View.VISIBLE : View.GONE );
        if( Config.INSTANCE.showLegacyOptionChains() ) {
            showSimpleButtonWithSeparators( m_optionsButton, new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    m_callback.openOptionsChainScreen();
                }
            }, show );

            m_optionsSpreadsButton.setVisibility( View.GONE );

            // The web-app button appears only when the options buttons are being shown and the
            // feature is allowed; in every other case it and its separator are hidden.
            if( show && Control.instance().allowedFeatures().allowWebAppComboUI() ) {
                m_webAppOptionsButton.setVisibility( View.VISIBLE );
                m_optionsButtonsSeparator.setVisibility( View.VISIBLE );
                m_webAppOptionsButton.setOnClickListener( new View.OnClickListener() {
                    @Override public void onClick( View v ) {
                        m_callback.openWebAppOptionsChainScreen();
                    }
                } );
            }
            else {
                m_webAppOptionsButton.setVisibility( View.GONE );
                m_optionsButtonsSeparator.setVisibility( View.GONE );
            }
        } else {
            showSimpleButtonWithSeparators( m_optionsSpreadsButton, new View.OnClickListener() {
                @Override public void onClick( View v ) {
                    m_callback.openWebAppOptionsChainScreen();
                }
            }, show );

            m_optionsButtonsSeparator.setVisibility( View.GONE );
            m_optionsButton.setVisibility( View.GONE );
            m_webAppOptionsButton.setVisibility( View.GONE );

        }
    }

    public void showFuturesButton( boolean show ) {
        showSimpleButtonWithSeparators( m_futuresButton, new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                m_callback.openFutureSpreadScreen();
            }
        }, show );
    }

    public void showBookButton( boolean show ) {
        showSimpleButtonWithSeparators( m_bookButton, view -> m_callback.openBookTrader(), show );
    }

    public void showExerciseButton( boolean show ) {
        showSimpleButtonWithSeparators( m_exerciseButton, new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                m_callback.exerciseOption();
            }
        }, show );

    }

    /**
     * Calls `showSimpleButton` directly. It therefore runs whatever the current visibility is, and
     * it does not recompute the separators.
     */
    public void showAddWatchlistButton() {
        showSimpleButton( m_addWatchlistButton, new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                m_callback.addTickerToWatchlist();
            }
        }, true );
    }

    /**
     * A null button is ignored. Each call adds its own layout listener, which removes itself after
     * the first layout change.
     */
    public final void showSimpleButton( View btn, View.OnClickListener listener, boolean show ) {
        if( btn != null ) {
            BaseUIUtil.visibleOrGone( btn, show );
            btn.setOnClickListener( listener );
            // Re-check the watchlist button label once after the next layout pass
            m_parent.addOnLayoutChangeListener( new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange( View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom ) {
                    checkPlusButton();
                    v.removeOnLayoutChangeListener( this );
                }
            } );
        }
    }

    /**
     * The XOR is true only when the current `VISIBLE` state differs from `show`. A visible button
     * asked to show, or a gone button asked to hide, is left alone, including its old click
     * listener. An `INVISIBLE` button counts as not visible, so hiding it changes nothing.
     */
    public final void showSimpleButtonWithSeparators( View btn, View.OnClickListener listener, boolean show ) {
        if( (btn.getVisibility() == View.VISIBLE) ^ show ) {
            showSimpleButton( btn, listener, show );
            checkSeparators();
        }
    }

    /**
     * `m_separator2` shows only when the book button and at least one of the options, futures or
     * spreads buttons are visible. `m_separator3` shows only when the exercise button and at least
     * one of those four buttons are visible.
     */
    public final void checkSeparators() {
        if( m_bookButton.getVisibility() == View.VISIBLE && (m_optionsButton.getVisibility() == View.VISIBLE
                || m_futuresButton.getVisibility() == View.VISIBLE || m_optionsSpreadsButton.getVisibility() == View.VISIBLE )) {
            m_separator2.setVisibility( View.VISIBLE );
        }
        else {
            m_separator2.setVisibility( View.GONE );
        }

        if( (m_optionsButton.getVisibility() == View.VISIBLE || m_futuresButton.getVisibility() == View.VISIBLE || m_optionsSpreadsButton.getVisibility() == View.VISIBLE || m_bookButton.getVisibility() == View.VISIBLE) && m_exerciseButton.getVisibility() == View.VISIBLE ) {
            m_separator3.setVisibility( View.VISIBLE );
        }
        else {
            m_separator3.setVisibility( View.GONE );
        }
    }

    /**
     * Compares the width left of the right-aligned buttons with the widest label seen. For
     * example, a 400px parent with 250px of right buttons leaves 150px; if `m_addButtonMaxSize` is
     * 200, the label becomes the plus sign. `requestLayout` then makes the button measure itself
     * again with the new text.
     */
    public final void checkPlusButton() {
        int parentWidth = m_parent.getWidth();
        int plusWidth = m_addWatchlistButton.getWidth();
        m_addButtonMaxSize = Math.max( m_addButtonMaxSize, plusWidth );
        final int rightWidth = m_rightAlignedButtons.getWidth();

        if( parentWidth - rightWidth < m_addButtonMaxSize ) {
            m_addWatchlistButton.setText( "  +  " );
        }
        else {
            m_addWatchlistButton.setText( L.getString( R.string.ADD_WATCHLIST ) );
        }
        m_addWatchlistButton.requestLayout();
    }
}
