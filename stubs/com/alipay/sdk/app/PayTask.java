// Stand-in for the Alipay payment SDK (billing): no payment can be made here, so every pay call
// answers unpaid, as a cancelled payment: resultStatus "6001", a memo saying nothing was paid,
// and an empty result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order; the answer holds "resultStatus", "memo" and "result". Call it off the main
     * thread, as with the real service.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", "6001");
        answer.put("memo", "用户取消支付，未付款");
        answer.put("result", "");
        return answer;
    }
}
