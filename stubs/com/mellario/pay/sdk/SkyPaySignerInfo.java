/* Stand-in for the Sky pay SDK's order signer info: the fields its wrapper sets. */
package com.mellario.pay.sdk;

public class SkyPaySignerInfo {
    String merchantPasswd, merchantId, appId, appName, appVersion, payType, price, orderId, reserved1, notifyAddress;

    public void setMerchantPasswd(String s) { merchantPasswd = s; }
    public void setMerchantId(String s) { merchantId = s; }
    public void setAppId(String s) { appId = s; }
    public void setAppName(String s) { appName = s; }
    public void setAppVersion(String s) { appVersion = s; }
    public void setPayType(String s) { payType = s; }
    public void setPrice(String s) { price = s; }
    public void setOrderId(String s) { orderId = s; }
    public void setReserved1(String s, boolean urlEncoded) { reserved1 = s; }
    public void setNotifyAddress(String s) { notifyAddress = s; }
}
