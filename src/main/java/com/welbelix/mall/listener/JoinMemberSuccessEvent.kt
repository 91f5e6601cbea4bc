/*
 * Carries one mutable shop id string, which is empty until a sender sets it.
 */
package com.welbelix.mall.listener

/**
 * 加入成员或修改成员成功事件 ,
 */
class JoinMemberSuccessEvent {

    var shopId = ""
}
