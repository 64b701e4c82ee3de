/* Stand-in for the Sky pay SDK's application hook: nothing to set up here. */
package com.mellario.pay.app;

import android.content.Context;

public class PayApplication {
    public void applicationOnCreat(Context context) {}
}
