/*
 * Declares two private string fields and no constructors or methods.
 */
package com.welbelix.mall.listener;

public class PersonInfoEvent {
    private String emailNum;
    private String phoneNum;
}
