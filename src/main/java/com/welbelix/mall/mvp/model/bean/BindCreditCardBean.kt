package com.welbelix.mall.mvp.model.bean

/**
 * <pre>
 *     @description: 添加信用卡实体类
 * </pre>
 */
data class BindCreditCardBean(
    override val code: Int,
    override val message: String,
    override val result: Result?
) : BaseBean<BindCreditCardBean.Result> {
    //发送信息
    data class Send(
        val id: Int? = null,//信用卡ID
        val name: String,
        val idCardNo: String,
        val mobileNo: String,
        val bankAccNo: String,
        val bankCardName: String,
        val pwd: String,//信用卡密码
    )

    //返回信息
    data class Result(
        val merchOrderId: String,//外部订单号
        val protocolNo: String,//协议号
        val smId: String,//SM ID
    )
}
