/*
 * Carries no data; an instance's type is its only content.
 */
package com.welbelix.mall.listener;

public class ClosePopGps {
}
