package com.welbelix.mall.listener;

/*
未登录Event
 */

public class UnLoginEvent {
}
