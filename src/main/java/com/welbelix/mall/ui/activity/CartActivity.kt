/*
 * Hosts a CartFragment built from an optional list of product ids, under a white immersive status
 * bar. The launchWithProductIds variants start it for a result from an activity or a fragment,
 * while launch passes no ids.
 */
package com.welbelix.mall.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import com.welbelix.baselib.activity.BaseSimpleActivity
import com.welbelix.baselib.utils.StatusBarUtil
import com.welbelix.mall.R
import com.welbelix.mall.ui.fragment.CartFragment

class CartActivity : BaseSimpleActivity() {


    override fun initView() {
        super.initView()
        // When the screen is started through launch, getStringArrayListExtra returns null, and
        // CartFragment.newInstance receives that null.
        val productIds = intent.getStringArrayListExtra(PRODUCT_IDS)
        // commitAllowingStateLoss lets the replace run even after state was saved, but the
        // fragment change may then be lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContent, CartFragment.newInstance(productIds, true)).commitAllowingStateLoss()
    }

    override fun initStatusBar() {
        StatusBarUtil.immersive(this, resources.getColor(R.color.white), 0F)
    }

    override fun layoutContentId(): Int = R.layout.activity_cart

    override fun initData() {
    }

    override fun initListener() {
    }

    companion object {
        const val TAG = "CartActivity"
        /**
         * The same key writes the ids in launchWithProductIds and reads them in initView.
         */
        const val PRODUCT_IDS = "productIs"
        fun launch(context: Context) {
            context.startActivity(Intent(context, CartActivity::class.java))
        }

        fun launchWithProductIds(activity: Activity, productIds: ArrayList<String>, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, CartActivity::class.java).putExtra(PRODUCT_IDS, productIds), requestCode)
        }

        fun launchWithProductIds(fragment: Fragment, productIds: ArrayList<String>, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, CartActivity::class.java).putExtra(PRODUCT_IDS, productIds), requestCode)
        }
    }
}
