/*
 * Carries one flag for whether a payment succeeded; the no-argument constructor leaves it false.
 */
package com.welbelix.mall.listener;

public class WeixinPayResultEvent {
    /**
     * 是否支付成功
     */
    public boolean isPaySuccess;

    public WeixinPayResultEvent(boolean isPaySuccess) {
        this.isPaySuccess = isPaySuccess;
    }

    public WeixinPayResultEvent() {
    }
}
