/*
 * Shows a shop's profile screen for the shop id carried in the launching Intent. initData calls
 * reload, which asks the presenter to fetch the shop description; the presenter answers through
 * onGetShopInfoSuccess. That callback fills the text views, shows a join-membership button and
 * starts an image banner. The result is kept in shopInfo, so the phone and address clicks can use
 * it; until it arrives, those clicks only show a toast.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.utils.AppUtils
import com.welbelix.baselib.utils.ext_loadConnersImageWithDomain
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.ShopInfoContract
import com.welbelix.mall.mvp.model.bean.IMShop
import com.welbelix.mall.mvp.model.bean.ShopInfo
import com.welbelix.mall.mvp.model.bean.ShopLocation
import com.welbelix.mall.mvp.presenter.ShopInfoPresenter
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_shop_info.*

class ShopInfoActivity : BaseTitleBarCustomActivity<ShopInfoContract.View, ShopInfoPresenter>(), ShopInfoContract.View, View.OnClickListener {

    companion object {

        const val TAG = "ShopInfo"

        const val SHOP_ID = "shop_id"

        fun launch(context: Context) {
            // Passes an empty id, so reload later sends an empty string to the presenter, not
            // null.
            launchWithShopId(context,"")
        }

        fun launchWithShopId(context: Context,shopId: String) {
            context.startActivity(Intent(context, ShopInfoActivity::class.java).putExtra(SHOP_ID, shopId))
        }
    }

    override fun getPresenter(): ShopInfoPresenter {
        return ShopInfoPresenter()
    }

    override fun initData() {
        reload()
    }

    override fun reload() {
        val shopId = intent.getStringExtra(SHOP_ID)
        // The !! throws NullPointerException only if the Intent lacks SHOP_ID. Both launchers
        // always put the extra, though it may be empty.
        mPresenter.getShopInfo(shopId!!,"/platform/open/selectShopDesc")
    }

    override fun initView() {
        super.initView()
        titleView.text = "公司简介"
        setRefreshEnable(true)
    }

    override fun initListener() {
        ivPhone.setOnClickListener(this)
        ivAddress.setOnClickListener(this)
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_shop_info
    }


    override fun onGetShopInfoSuccess(shopInfo: ShopInfo) {
        this.shopInfo = shopInfo

        tvShopName.text=shopInfo.shopName
        // The logo is always the local launcher image. shopInfo.shopLogo is used only when
        // building the IMShop for the join button.
        ivShopLogo.setImageResource(R.mipmap.icon_launcher_logo)
        tvPhone.text=shopInfo.mobile
        tvDetail.text=shopInfo.shopDesc
        // The four parts are joined with no separator between them.
        tvAddress.text=shopInfo.province+shopInfo.city+shopInfo.area+shopInfo.address
        rightView.apply { text = getString(R.string.member_join); visibility = View.VISIBLE; setOnClickListener { MemberJoinActivity.launchWithShop(context, IMShop(shopInfo.shopId, shopInfo.shopName, shopInfo.shopLogo)) } }

        val images = arrayListOf<String>(shopInfo.shopImageOne,shopInfo.shopImageTwo,shopInfo.shopImageThree, shopInfo.shopImageFour, shopInfo.shopImageFive)

        //轮播图片
        val imagesDosplay = arrayListOf<String>()
        // Drops empty entries while keeping their order. For example, if only images one and three
        // are set, the banner gets two pictures, each shown for 3000 ms.
        images.forEach {
            if(!TextUtils.isEmpty(it)){
                imagesDosplay.add(it)
            }
        }
        banner.setImages(imagesDosplay)
                .setImageLoader(GlideImageLoader())
                .setDelayTime(3000)
                .start()
    }

    override fun onClick(v: View?) {
        when (v) {
            ivAddress -> {
                // Guards against clicks that come before the first successful fetch.
                if(null==shopInfo){
                    toast(this,"先获取店铺信息")
                    return
                }
                val locations=ArrayList<ShopLocation>()
                val address = shopInfo!!.address
                val latitude = shopInfo!!.latitude
                val longitude = shopInfo!!.longitude
                val shopId = shopInfo!!.shopId
                val shopName = shopInfo!!.shopName
                locations.add(ShopLocation(address,latitude,longitude,shopId,shopName))
            }
            ivPhone -> {
                if(null==shopInfo){
                    toast(this,"先获取店铺信息")
                    return
                }
                // Dials the number shown in tvPhone, which onGetShopInfoSuccess set from
                // shopInfo.mobile.
                AppUtils.callPhone(this, tvPhone.text.toString())
            }
        }
    }

    // Assigned only in onGetShopInfoSuccess, so it stays null until the first fetch succeeds.
    var shopInfo: ShopInfo? = null

    inner class GlideImageLoader:ImageLoader(){

        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            // The cast holds because the banner is given only the String list built above. The
            // path is loaded with a 10f value and R.mipmap.bg_long_empty as arguments.
            imageView?.ext_loadConnersImageWithDomain(path as String,10f,R.mipmap.bg_long_empty)
        }

        override fun createImageView(context: Context?): ImageView {
            return super.createImageView(context)
        }
    }

}
