/*
 * Send holds this client's channel, mobile type and version, and the reply's Result echoes those
 * fields plus id and isShield inside the BaseBean code and message envelope.
 */
package com.welbelix.mall.mvp.model.bean

import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.AppUtils
import com.welbelix.mall.utils.MallBusManager

data class CloseMallBean(
    override val code: Int,
    override val message: String,
    override val result: Result
) : BaseBean<CloseMallBean.Result> {
    /**
     * isShield is kept as a String, so callers compare text, not booleans.
     */
    data class Result(
        val channel: String,
        val id: String,
        val isShield: String,
        val mobileType: String,
        val version: String
    )

    /**
     * The defaults are evaluated at each construction, reading MallBusManager and the app context.
     */
    data class Send(
        val channel: String = MallBusManager.metaChannel.toString(),
        val mobileType: String = "1",
        val version: String = AppUtils.getVerName(AppContext.getInstance().context)
    )
}
