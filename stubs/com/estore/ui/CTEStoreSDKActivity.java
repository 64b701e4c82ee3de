/* Stand-in for the Telecom store SDK's pay activity: it returns at once with the extra
 * "resultCode" 3 (cancelled), or 0 (paid) when a test called setPaid(true). */
package com.estore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CTEStoreSDKActivity extends Activity {
    private static boolean paid;

    /** Test-only: the activity answers paid (true) or cancelled (false, the default). */
    public static void setPaid(boolean p) { paid = p; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", paid ? 0 : 3));
        finish();
    }
}
