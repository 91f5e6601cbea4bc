/*
 * Real-name check reply with its own code and nullable data; it does not implement BaseBean.
 */
package com.welbelix.mall.mvp.model.bean

/**
 * 实名校验结果，code 10000 且 data 不为空时成功
 */
data class AliRealnameAuthBean(
    val code: Int,
    val message: String,
    val data: Data?
) {
    data class Data(
        val result: String
    )
}
