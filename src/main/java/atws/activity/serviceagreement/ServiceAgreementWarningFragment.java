package atws.activity.serviceagreement;

import atws.app.R;

/** The warning that the service agreement is still to be accepted (ServiceAgreementWarningActivity); nothing in the app opens it yet. */
public class ServiceAgreementWarningFragment extends ServiceAgreementFragment {

    @Override
    protected int textId() {
        return R.string.SERVICE_AGREEMENT_WARNING;
    }
}
