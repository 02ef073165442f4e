/*
 * Dialog that shows future roll instructions taken from FutureRollMgr, one prompt at a time.
 * Choosing the option or tapping a link pops the current prompt and removes dialog 60. If more
 * prompts remain, it posts a request to show the next one.
 */
package atws.shared.activity.quotes;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import atws.shared.ui.PromptDialog;
import atws.shared.ui.component.LinkTextView;

import contract.PromptMessage;

import mktdata.FutureRollMgr;

import utils.S;

/**
 * Used to display future roll instructions
 */
public class FutureRollDialog extends PromptDialog {

    public FutureRollDialog( final Activity ac, PromptMessage msg ) {
        super( ac, 60, msg, false );

        // Links call onOptionSelected, so tapping a link pops a prompt exactly as choosing the
        // option does.
        Runnable onClickAction = new Runnable() {
            @Override public void run() {
                onOptionSelected( getOwnerActivity() );
            }
        };

        if( m_extraLink instanceof LinkTextView ) {
            final LinkTextView extraLink = (LinkTextView)m_extraLink;
            extraLink.linkClickCallback( onClickAction, false );
        }

        if( m_text instanceof LinkTextView ) {
            final LinkTextView textView = (LinkTextView)m_text;
            textView.linkClickCallback( onClickAction, false );
        }
    }

    public static Dialog create( final Activity ac ) {
        S.log( "FutureRollDialog.create() activity=" + ac );
        PromptMessage pm = FutureRollMgr.instance().getPrompt();
        // Returns null and shows nothing when FutureRollMgr has no prompt.
        if( pm == null ) {
            S.err( "Prompt Message is null" );
            return null;
        }
        return new FutureRollDialog( ac, pm );
    }

    @Override public void onOptionSelected( final Activity ac ) {
        boolean haveMore = FutureRollMgr.instance().pop();

        S.log( "FutureRollDialog.onFutRollOk() haveMore=" + haveMore );

        // Uses the same id, 60, that was passed to the super constructor.
        ac.removeDialog( 60 );

        if( haveMore ) {
            // Posting to the decor view shows the next dialog after this call has returned, not
            // inside it.
            ac.getWindow().getDecorView().post( new Runnable() {
                @Override public void run() {
                    S.log( "  show more FutRollDialog" );
                    RolloverProcessor.showIfMore( ac );
                }
            } );
        }
    }
}
