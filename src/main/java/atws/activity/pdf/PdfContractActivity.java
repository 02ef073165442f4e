package atws.activity.pdf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.BaseOrderEditFragment;

/**
 * The probability lab of a contract (its conidEx in the intent): opens the option strategies found
 * for it; the strategies screen's reset comes back here.
 */
public class PdfContractActivity extends BaseActivity<BaseSubscription> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.pdf_contract);
        String conidEx = getIntent().getStringExtra(BaseOrderEditFragment.EXTRA_CONIDEX);
        APdfManager.instance().contract(conidEx);
        ((TextView) findViewById(R.id.pdf_contract)).setText(conidEx);
        findViewById(R.id.pdf_strategies).setOnClickListener(v -> startActivity(new Intent(this, PdfStrategiesActivity.class)));
    }
}
