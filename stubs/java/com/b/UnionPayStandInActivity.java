// Stand-in for the UnionPay payment plugin's payment screen: no payment is made; it finishes at once
// with the "pay_result" extra "cancel", which is what the payment callers read in onActivityResult.
// It must be declared in the app's manifest for com.b.a to start it.
package com.b;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnionPayStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "cancel");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
