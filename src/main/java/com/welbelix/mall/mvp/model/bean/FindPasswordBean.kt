/*
 * Holds a password-reset reply as a BaseBean whose result stays untyped, plus the Send request
 * body.
 */
package com.welbelix.mall.mvp.model.bean

data class FindPasswordBean(override val code: Int
                            , override val message: String
                            , override val result: Any?) : BaseBean<Any?> {

    /**
     * oldPwd has a default value, so callers building a Send may omit it.
     */
    data class Send(val account: String
                    , val newPwd: String
                    , val rePwd: String
                    , val mobile: String
                    , val code: String
                    , val bizId: String
                    , val requestId: String
                    , val oldPwd: String = "111111")
}
