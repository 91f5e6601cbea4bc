// Stand-in for the Alipay SDK's PayTask. No payment is ever made: payV2 answers "user cancelled" (6001),
// unless a test has set the next result with setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class PayTask {
    private static final AtomicReference<Map<String, String>> NEXT_RESULT = new AtomicReference<>();

    public PayTask(Activity activity) {
    }

    public static void setNextResultForTest(String resultStatus, String result) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", resultStatus);
        map.put("result", result);
        map.put("memo", "");
        NEXT_RESULT.set(map);
    }

    public String getVersion() {
        return "stand-in";
    }

    /**
     * The stub ignores orderInfo and isShowPayLoading, while the SDK hands the order to Alipay.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = NEXT_RESULT.getAndSet(null);
        if (result != null) return result;
        Map<String, String> cancelled = new HashMap<>();
        cancelled.put("resultStatus", "6001");
        cancelled.put("result", "");
        cancelled.put("memo", "用户取消");
        return cancelled;
    }
}
