/*
 * Single-method callback that receives a result as a key and an untyped value.
 */
package com.rt.pay.sdk;

public interface RtJoy7HttpFeeListCallback {
	public void onResult(String key,Object value);
}
