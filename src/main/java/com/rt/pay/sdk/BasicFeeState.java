/*
 * Holds the integer result codes, plus one string key, that the payment classes pass around. They
 * fall into fee-flow states from 10000, small SMS send codes, and detailed states from 1002 to
 * 1030. CTEStoreSDKParams maps a store payment outcome onto three of the detailed codes before
 * handing it to BasicEntryParams.handleSmsResult.
 */
package com.rt.pay.sdk;

public class BasicFeeState {
	/**
	 * Fee-flow states run from 10000 to 10006, and none of them overlaps any other constant in
	 * this class.
	 */
	public static final int PARAMS_IS_OK = 10000;
	public static final int PARAMS_ERROR = 10001;
	public static final int FEE_IS_OVER = 10002;
	public static final int REGSITERED = 10003;
	public static final int BILLING = 10004;
	public static final int FEE_CANCEL = 10005;
	public static final int REGSITER_FINISH = 10006;

	public static final String MSGSTATE = "rongteckmsgstate";
	public static final int OTHERS_EXCEPTION_ERRORS = 1002;
	
	/**
	 * SMS send outcomes use small values, with 0x09 for a partial success standing apart from 0x01
	 * to 0x04.
	 */
	public static final int SMSSENDOK = 0x01;
	public static final int SMSSENDFALI = 0x02;
	public static final int SMSSENDCANCLE = 0x03;
	public static final int SMSSENDOVERTIME = 0x04;
	public static final int SMSSENDOKPARTLY = 0x09;
	
	//网络检测结果 1003->1007
	// WIFI 网络状态
	public static final int STATE_WIFI_DISABLED = 1003;
	public static final int STATE_WIFI_DISABLING = 1004;
	public static final int STATE_WIFI_ENABLED = 1005;
	public static final int STATE_WIFI_UNKNOWN = 1006;
	//数据网络状态
	public static final int STATE_NETWORK_UNAVAILABLE = 1007;
	/**
	 * The HTTP codes 1008 and 1009 carry on straight after the network range, past the 1007 end
	 * given above.
	 */
	public static final int STATE_HTTP_RESPONSE_JSON_ERROR = 1008;
	public static final int STATE_HTTP_REQUEST_ERROR = 1009;
	
	
	//进入SDK参数结果
	public static final int STATE_ENTRY_PARAMS_JSON_ERROR = 1010;
	public static final int STATE_ENTRY_PARAMS_DATA_ERROR = 1011;
	public static final int STATE_ENTRY_PARAMS_DATA_FULL = 1012;
	
	//SIM卡状态
	public static final int STATE_SIM_CARD_NO_READY = 1013;
	public static final int STATE_SIM_STATE_FLY_MODE = 1014;
	/**
	 * 1026 sits with the SIM states out of numeric order; every value from 1003 to 1030 is used
	 * exactly once in this class.
	 */
	public static final int STATE_SIM_STATE_ABSENT = 1026;
	
	//签名计费发送结果
	public static final int STATE_SMS_SEND_RESULT_OK = 1015;
	//私有结果
	public static final int STATE_SMS_RESULT_ERROR_GENERIC_FAILURE = 1016;
	public static final int STATE_SMS_RESULT_ERROR_RADIO_OFF = 1017;
	public static final int STATE_SMS_RESULT_ERROR_NULL_PDU = 1018;
	public static final int STATE_SMS_RESULT_ERROR_NO_SERVICE = 1020;
	
	public static final int STATE_SMS_NUMORCONTENT_NULL = 1019;
	
	/**
	 * Passed by CTEStoreSDKParams when the store reports a cancelled payment.
	 */
	public static final int STATE_SMS_SEND_CANCLE = 1021;

	public static final int STATE_APP_SHOW_CHARGE_INFO = 1022;
	
	public static final int STATE_HTTP_SUPPORT_WPAY = 1023;

	public static final int STATE_SMS_SEND_LIB_INIT = 1024;
	
	public static final int STATE_CMGAME_SDK_INITING_OR_FAIL = 1025;
	
	public static final int STATE_RAYPAY_SDK_INITING_FAIL = 1027;
	public static final int STATE_RAYPAY_SDK_PAYING_FAIL = 1028;
	public static final int STATE_RAYPAY_SDK_SUCCESS_PARTLY = 1029;
	public static final int STATE_SMS_SEND_OVERTIME = 1030;
}
