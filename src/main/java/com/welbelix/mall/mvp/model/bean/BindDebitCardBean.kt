package com.welbelix.mall.mvp.model.bean

/**
 * <pre>
 *     @description: 添加储蓄卡实体类
 * </pre>
 */
data class BindDebitCardBean(
    override val code: Int,
    override val message: String,
    override val result: Result?
) : BaseBean<BindDebitCardBean.Result> {
    //发送信息
    data class Send(
        val id: Int? = null,//储蓄卡ID
        val name: String,
        val idCardNo: String,
        val mobileNo: String,
        val bankAccNo: String,
        val bankCardName: String,
        val pwd: String,//储蓄卡密码
    )

    //返回信息
    data class Result(
        val protocolNo: String,//协议号
    )
}
