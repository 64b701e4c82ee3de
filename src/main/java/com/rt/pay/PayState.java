package com.rt.pay;

public final class PayState {
	// Which charge the server chose ("sms", "mmapp", "cmgame", "ctepay", "skypay", "unipay").
	public static String thirdPartyTypeString = "";
	public static String thirdPartyLibParamString = "";
	public static String thirdPartyLibComString = "";
}
