package com.welbelix.mall.listener;

/*
更改个人信息接口
 */

public class MyInfoChangeEvent {

    /**
     * Public fields start null and subscribers read them directly.
     */
    public String userName;//昵称
    public String phone;//电话
    public String image;//头像
}
