/*
 * Shows a fixed title and hosts CommonWebFragment in flProduct, pointed at a bundled asset file.
 */
package com.welbelix.mall.ui.activity

import com.welbelix.baselib.activity.BaseTitleBarSimpleActivity
import com.welbelix.mall.R
import com.welbelix.mall.ui.fragment.CommonWebFragment

/**
 * 产品介绍: the app's own description (asset product_description.txt) through CommonWebFragment
 */
class ProductDescription : BaseTitleBarSimpleActivity() {

    override fun layoutContentId() = R.layout.activity_product_description

    override fun initView() {
        super.initView()
        getTitleView().text = getString(R.string.product_description)
        // The fragment is given a file URL into the app's assets instead of a type constant.
        supportFragmentManager.beginTransaction()
                .replace(R.id.flProduct, CommonWebFragment.newInstance("file:///android_asset/product_description.txt"))
                .commit()
    }

    override fun initListener() {
    }

    override fun initData() {
    }
}
