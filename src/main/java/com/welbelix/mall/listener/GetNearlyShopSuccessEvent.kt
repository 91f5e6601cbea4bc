/*
 * Holds one nullable shop result, which stays null until a caller assigns it.
 */
package com.welbelix.mall.listener

import com.welbelix.mall.mvp.model.bean.NearlyShop

/**
 * 获取最近的门店成功
 */
class GetNearlyShopSuccessEvent {

    var nealyShop: NearlyShop? = null
}
