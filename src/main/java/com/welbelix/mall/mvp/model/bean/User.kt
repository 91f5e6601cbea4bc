package com.welbelix.mall.mvp.model.bean

/**
 * 用户实体类
 */
data class User(
    val account: String,//账号
    val authType: String,//认证方式
    val avatar: String,//头像
    val birthday: String,//出生日期
    val createTime: String,//创建时间
    val email: String,//邮箱
    val gender: String,//性别
    val id: String,//用户id
    val invite: String,//邀请码
    val isAgent: String,//是否是代理
    val mobile: String,//电话号码
    val password: String,//密码
    val registerTime: String,//注册时间
    val salt: String,//用户的盐
    val status: Int,//账号状态
    val userName: String//用户名
)
