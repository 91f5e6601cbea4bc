/*
 * Reply holding a User result. It has getters but no setters or constructor, so fields keep Java
 * defaults, 0 and null, unless filled by reflection.
 */
package com.welbelix.mall.mvp.model.bean;

/**
 * 个人信息。Java 写成，调用方既用 getCode() 也用 code 读取。
 */
public class MyInfoBean {
    private int code;
    private String message;
    private User result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public User getResult() {
        return result;
    }
}
