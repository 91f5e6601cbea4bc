/*
 * Holds a code, a message and a nested Result carrying one id, all typed through BaseBean.
 */
package com.welbelix.mall.mvp.model.bean

data class GeolocationSelectBean(
        override val code: Int,
        override val message: String,
        override val result: Result
) : BaseBean<GeolocationSelectBean.Result> {

    data class Result(
            val id: String?
    )

    /**
     * Unlike Result, Send's id cannot be null.
     */
    data class Send(val id:String)

}
