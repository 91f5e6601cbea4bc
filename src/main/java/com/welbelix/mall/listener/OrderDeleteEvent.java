/*
 * Holds a single public string, type, with no other members.
 */
package com.welbelix.mall.listener;

public class OrderDeleteEvent {
    public String type;
}
