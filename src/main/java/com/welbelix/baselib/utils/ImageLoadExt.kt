/*
 * Glide helpers that load images into an ImageView. The WithDomain variants first resolve relative
 * paths against RetrofitManager.apiBaseUrl. The functions named with Into let Java make the same
 * loads with the ImageView as the first argument.
 */
package com.welbelix.baselib.utils

import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.welbelix.baselib.net.RetrofitManager

/** Loads a URL or a local file path. */
fun ImageView.ext_loadImage(url: String?) {
    // Glide.with(this) ties the request to the view's lifecycle.
    Glide.with(this).load(url).into(this)
}

@JvmName("loadImageInto")
fun ext_loadImage(imageView: ImageView, url: String?) {
    imageView.ext_loadImage(url)
}

fun ImageView.ext_loadImageWithDomain(url: String) {
    ext_loadImage(withDomain(url))
}

fun ImageView.ext_loadCircleImageWithDomain(url: String) {
    Glide.with(this).load(withDomain(url)).apply(RequestOptions.circleCropTransform()).into(this)
}

/** Rounded corners of radius dp; the placeholder shows while loading and when the load fails. */
fun ImageView.ext_loadConnersImageWithDomain(url: String, radius: Float = 5f, @DrawableRes placeholder: Int = 0) {
    // radius is in dp, so 5 at density 3 gives 15 px corners. CenterCrop runs first, so the
    // corners are cut on the cropped image.
    val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(DisplayManager.dip2px(radius)!!))
        .placeholder(placeholder).error(placeholder)
    Glide.with(this).load(withDomain(url)).apply(options).into(this)
}

@JvmName("loadConnersImageWithDomainInto")
fun ext_loadConnersImageWithDomain(imageView: ImageView, url: String, radius: Float, @DrawableRes placeholder: Int) {
    imageView.ext_loadConnersImageWithDomain(url, radius, placeholder)
}

/** A path without a scheme is on the backend's host, the setting mall.api.baseUrl. */
private fun withDomain(url: String): String =
    if (url.isEmpty() || url.contains("://")) url
    else RetrofitManager.apiBaseUrl.trimEnd('/') + "/" + url.trimStart('/')
