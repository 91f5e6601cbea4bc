/*
 * Describes a place with its coordinates as strings; distance, area, city and province have
 * defaults, so callers may give only title, snippet and coordinates.
 */
package com.welbelix.mall.mvp.model.bean

data class GeolocationBean(val title: String
                           , val snippet: String
                           , val latitude: String
                           , val longitude: String
                           , val distance: Int = 0
                           , val area: String = ""
                           , val city: String = ""
                           , val province: String = "")
