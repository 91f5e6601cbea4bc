package com.welbelix.mall.mvp.model.bean

/**
 * 店铺会员卡信息
 */
data class MemberCard(
    val availableAmount: String,//可用于支付的余额金额
    val cardNo: String,//会员卡号
    val netTotalConsumeAmount: String,//净消费总金额
    val shopId: String,//店铺ID
    val shopName: String,//店铺名称
    val shopLogo: String,
    val levelName: String,//会员级别名称
    val levelCode: Int,//会员级别代码
    val points: Int,//当前积分余额
    var isCardOpen: Boolean = false
)
