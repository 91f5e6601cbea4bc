/*
 * The three shop fields sit outside the constructor, so equals, hashCode and copy ignore them.
 */
package com.welbelix.mall.mvp.model.bean

/**
 * 会员等级；shopId、shopName、shopLogo 不在服务器数据里，由页面填入
 */
data class MemberLevel(
    val code: Int,
    val name: String
) {
    var shopId: String = ""
    var shopName: String = ""
    var shopLogo: String = ""
}
