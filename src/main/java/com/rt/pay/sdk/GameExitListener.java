/*
 * Bridges the carrier game SDK's exit dialog: on confirm it runs the RtSdkParams exit step for the
 * stored activity and then tells the stored exit callback to quit; on cancel it only relays the
 * cancel.
 */
package com.rt.pay.sdk;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

final class GameExitListener implements GameInterface.GameExitCallback {
    @Override
    public final void onConfirmExit() {
        RtSdkParams.getIntence((Activity) MobileAndSdkParams.context).rtExitOther();
        MobileAndSdkParams.exitCallback.onConfirmQuit();
    }

    @Override
    public final void onCancelExit() {
        MobileAndSdkParams.exitCallback.onCancelQuit();
    }
}
