/*
 * Lets the exit flow report whether the player confirmed or cancelled quitting.
 */
package com.rt.pay.sdk;

public interface ExitGameCallback {
	public void onConfirmQuit();
	public void onCancelQuit();
}
