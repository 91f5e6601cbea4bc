/*
 * Holds the about-app response as code, message and a Result, implementing BaseBean, plus Send,
 * the request object that carries the type.
 */
package com.welbelix.mall.mvp.model.bean

data class AboutBean(
    override val code: Int,
    override val message: String,
    override val result: Result
) : BaseBean<AboutBean.Result> {

    data class Send(
        val type: String
    )

    /**
     * Every Result field, including isRequired, is a String, so callers work with text rather than
     * booleans or numbers.
     */
    data class Result(
        val id: String,
        val type: String,
        val content: String,
        val version: String,
        val createTime: String,
        val typeName: String,
        val downloadUrl: String,
        val isRequired: String,
        val requiredVersion: String
    )

}
