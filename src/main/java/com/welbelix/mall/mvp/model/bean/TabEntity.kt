/*
 * Adapts a title and two icons to the tab layout's CustomTabEntity, with each getter returning one
 * field.
 */
package com.welbelix.mall.mvp.model.bean

import com.flyco.tablayout.listener.CustomTabEntity

data class TabEntity(
    val title: String,
    val selectedIcon: Int,
    val unSelectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle() = title

    override fun getTabSelectedIcon() = selectedIcon

    override fun getTabUnselectedIcon() = unSelectedIcon
}
