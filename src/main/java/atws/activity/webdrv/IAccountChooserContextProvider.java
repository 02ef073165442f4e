package atws.activity.webdrv;

/**
 * A web-driven screen whose layout carries an account chooser (R.id.acc_spinner) above the web
 * app; the screen tells whether that chooser is shown.
 */
public interface IAccountChooserContextProvider {

    /** How the account chooser of the layout is shown. */
    enum AccountChoicerMode {
        /** Shown while the session has more than one account to choose from. */
        SHOW,
        /** Never shown (e.g. the screen puts its chooser on the toolbar instead). */
        HIDE
    }

    AccountChoicerMode accountChoicerMode();
}
