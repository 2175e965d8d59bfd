package co.valmera.app.ui.common.utils;

import android.content.Intent;
import android.os.Bundle;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stub.PaymentGateway;

/**
 * The online pay screen: the gateway collects PARAM_AMOUNT for PARAM_ID. Paid, it returns RESULT_OK
 * with the gateway's PARAM_RAZORPAY_ID, PARAM_AMOUNT and PARAM_ID; unpaid, RESULT_CANCELED.
 */
public class CommonOnlinePayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long amount = getIntent().getLongExtra("PARAM_AMOUNT", 0);
        String paymentId = PaymentGateway.collect(amount, getIntent().getStringExtra("PARAM_ID"));
        if (paymentId == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra("PARAM_RAZORPAY_ID", paymentId)
                    .putExtra("PARAM_AMOUNT", amount)
                    .putExtra("PARAM_ID", getIntent().getStringExtra("PARAM_ID")));
        }
        finish();
    }
}
