package com.welbelix.mall.listener

/**
 * 购物车有变化，包括添加、删除、修改数量、修改规格、下单后，就删除
 */
class CartChangeEvent {
}
