/*
 * Hosts a WebViewWrapper that shows either a URL or a bundled asset text, chosen by the arguments
 * the two newInstance factories store. initData reads the Bundle once. A non-empty URL is loaded.
 * An int type of 1 or 2 loads the matching asset file as HTML, and any other type, including the
 * default 0, loads nothing. The wrapper is looked up from the view on each call and gets onResume,
 * onPause and onDestroy so it follows the fragment's lifecycle.
 */
package com.welbelix.mall.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import com.welbelix.baselib.utils.AppUtils

class CommonWebFragment : com.welbelix.baselib.fragment.BaseSimpleFragment() {
    override fun layoutContentId(): Int = com.welbelix.mall.R.layout.fragment_common_web
    override fun lazyLoad() {
    }

    override fun initData() {
        arguments?.let {
            // The type factory stores no URL, so getString gives null and TextUtils.isEmpty skips
            // the load.
            val url = it.getString(TAG)
            if (!TextUtils.isEmpty(url)) {
                view!!.findViewById<com.welbelix.mall.ui.view.WebViewWrapper>(com.welbelix.mall.R.id.webViewWrapper).loadUrl(url)
            }

            // getInt returns 0 when the key is absent, as with the URL factory, so no asset is
            // loaded then.
            when (it.getInt(TYPE)) {
                TYPE_USER_PROTOCOL -> {
                    loadData(AppUtils.assetsFileToString(activity!!, "user_protocol.txt"))
                }
                TYPE_PRIVACY_PROTOCOL -> {
                    loadData(AppUtils.assetsFileToString(activity!!, "privacy_protocol.txt"))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        view!!.findViewById<com.welbelix.mall.ui.view.WebViewWrapper>(com.welbelix.mall.R.id.webViewWrapper).onResume()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<com.welbelix.mall.ui.view.WebViewWrapper>(com.welbelix.mall.R.id.webViewWrapper).onPause()
    }

    override fun initListener() {
    }

    fun loadData(desc: String) {
        // Passes desc as HTML with UTF-8 declared, so non-ASCII asset text decodes correctly.
        view!!.findViewById<com.welbelix.mall.ui.view.WebViewWrapper>(com.welbelix.mall.R.id.webViewWrapper).webView.loadData(desc, "text/html; charset=UTF-8", "UTF-8")
    }

    fun loadUrl(url:String){
        view!!.findViewById<com.welbelix.mall.ui.view.WebViewWrapper>(com.welbelix.mall.R.id.webViewWrapper).loadUrl(url)
    }

    override fun onDestroyView() {
        // The wrapper is destroyed before super.onDestroyView runs, while view still gives access
        // to it.
        view!!.findViewById<com.welbelix.mall.ui.view.WebViewWrapper>(com.welbelix.mall.R.id.webViewWrapper).onDestroy()
        super.onDestroyView()
    }

    companion object {
        /**
         * TAG doubles as the Bundle key for the URL, and TYPE is the key for the asset type.
         */
        const val TAG = "CommonWebFragment"
        const val TYPE = "TEXT_DATA"
        const val TYPE_USER_PROTOCOL = 1
        const val TYPE_PRIVACY_PROTOCOL = 2
        fun newInstance(url: String): com.welbelix.mall.ui.fragment.CommonWebFragment {
            val args = Bundle()
            args.putString(com.welbelix.mall.ui.fragment.CommonWebFragment.TAG, url)
            val fragment = com.welbelix.mall.ui.fragment.CommonWebFragment()
            fragment.arguments = args
            return fragment
        }
        /**
         * The type defaults to 0, which matches neither asset, so newInstance() with no argument
         * loads nothing.
         */
        fun newInstance(type:Int = 0): com.welbelix.mall.ui.fragment.CommonWebFragment {
            val args = Bundle()
            args.putInt(com.welbelix.mall.ui.fragment.CommonWebFragment.TYPE, type)
            val fragment = com.welbelix.mall.ui.fragment.CommonWebFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
