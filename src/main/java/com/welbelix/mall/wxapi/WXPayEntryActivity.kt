/*
 * Receives the intent that WeChat opens this screen with and passes it through handleIntent, which
 * calls onReq or onResp; only pay responses become events.
 */
package com.welbelix.mall.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.mall.listener.WeixinPayResultEvent
import org.greenrobot.eventbus.EventBus

/**
 * The screen the WeChat app opens with a pay's result: hands it to PayManagerFragment as a
 * WeixinPayResultEvent (paid when errCode is 0), then closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, AppBusManager.getAppId()).handleIntent(intent, this)
        // The screen has no content of its own, so it finishes straight after handing the intent
        // over.
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Responses of other types are dropped; any non-zero errCode, a cancel included, is
        // reported as not paid.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) EventBus.getDefault().post(WeixinPayResultEvent(resp.errCode == BaseResp.ErrCode.ERR_OK))
    }
}
