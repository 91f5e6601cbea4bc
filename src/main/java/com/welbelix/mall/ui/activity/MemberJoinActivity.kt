/*
 * Shows the membership levels of a shop and starts signing the user up as a member of that shop.
 * The shop arrives in the launching intent as JSON. initData asks the presenter for that shop's
 * levels. onGetMemberLevelListSuccess copies the shop's id, name and logo onto each level and
 * passes them to a banner, whose GlideImageLoader inflates and fills one card per level. The join
 * button checks login and a bound phone, then opens MemberEditActivity with a card for this shop.
 * A JoinMemberSuccessEvent for the same shop closes the screen. Each handler that needs the shop
 * reads it again from the intent and asserts it is non-null.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_loadCircleImageWithDomain
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.JoinMemberSuccessEvent
import com.welbelix.mall.mvp.contract.MemberJoinContract
import com.welbelix.mall.mvp.model.bean.IMShop
import com.welbelix.mall.mvp.model.bean.MemberCard
import com.welbelix.mall.mvp.model.bean.MemberLevel
import com.welbelix.mall.mvp.presenter.MemberJoinPresenter
import com.welbelix.mall.utils.MallBusManager
import com.youth.banner.loader.ImageLoaderInterface
import kotlinx.android.synthetic.main.activity_member_join.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundResource

class MemberJoinActivity : BaseTitleBarCustomActivity<MemberJoinContract.View, MemberJoinPresenter>()
    , MemberJoinContract.View, View.OnClickListener {

    override fun getPresenter(): MemberJoinPresenter {
        return MemberJoinPresenter()
    }

    companion object {
        const val TAG = "MemberJoinActivity"

        /**
         * This is the way to start the activity: the shop is written into the intent as JSON, and
         * each later read asserts it with !!, so starting without it throws.
         */
        fun launchWithShop(context: Context, shop: IMShop) {
            context.startActivity(Intent(context, MemberJoinActivity::class.java).ext_putJsonExtra(shop))
        }
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_member_join
    }

    override fun onGetMemberLevelListSuccess(levelList: ArrayList<MemberLevel>) {
        val shop = intent.ext_getFromJsonWithClassKey(IMShop::class.java)!!
        // The card loader reads the shop name and logo from each level object alone, so they are
        // stamped here. An empty list starts the banner with no cards.
        for (i in levelList.indices) {
            levelList[i].shopId = shop.shopId
            levelList[i].shopName = shop.shopName
            levelList[i].shopLogo = shop.logoUrl
        }
        // Pages rotate every 5000 ms.
        banner.setImages(levelList)
                .setImageLoader(GlideImageLoader())
                .setDelayTime(5000)
                .start()
    }

    override fun onClick(v: View?) {
        if (v == btnJoin) {
            // A true result ends the click here.
            if (MallBusManager.checkNotLogin(this)) return
            // A null or empty phone sends the user to bind one instead of continuing.
            if (TextUtils.isEmpty(AppBusManager.userPhone)) {
                toast("请先绑定手机号")
                AccountBindActivity.launch(this)
                return
            }
            val shop = intent.ext_getFromJsonWithClassKey(IMShop::class.java)!!
            // Only the shop id, name and logo are filled in. The other arguments are empty strings
            // or zero.
            val card = MemberCard("", "", "", shop.shopId, shop.shopName, shop.logoUrl, "", 0, 0)
            MemberEditActivity.launchWithCard(this, card)
        }
    }

    override fun initData() {
        val shop = intent.ext_getFromJsonWithClassKey(IMShop::class.java)!!
        mPresenter.getMemberLevelList(shop.shopId)
    }

    override fun initView() {
        super.initView()
        titleView.text = "注册店铺会员"
    }

    override fun initListener() {
        btnJoin.setOnClickListener(this)
    }

    /**
     * Delivered on the main thread, so calling finish here is on the UI thread. Events carrying
     * another shop's id are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJoinMemberSuccessEvent(event: JoinMemberSuccessEvent) {
        val shop = intent.ext_getFromJsonWithClassKey(IMShop::class.java)!!
        if (event.shopId == shop.shopId) {
            finish()
        }
    }

    // Renders each member level as a shop membership card in the banner
    inner class GlideImageLoader : ImageLoaderInterface<View> {
        /**
         * path is one element of the list given to setImages, so the cast only holds while that
         * list contains MemberLevel items. The level's code selects the card background.
         */
        override fun displayImage(context: Context?, path: Any?, containter: View) {
            val levelBean = path as MemberLevel
            val vBg = containter.findViewById<View>(R.id.rlBg)
            val tvLevelName = containter.findViewById<TextView>(R.id.tv_member_name)
            val tvShopName = containter.findViewById<TextView>(R.id.tvShopName)
            val ivShopLogo = containter.findViewById<ImageView>(R.id.ivShopLogo)
            vBg.backgroundResource = MallBusManager.getVipLevelBg(levelBean.code)
            tvLevelName.text = levelBean.name
            tvShopName.text = levelBean.shopName
            ivShopLogo.ext_loadCircleImageWithDomain(levelBean.shopLogo)
        }

        /**
         * Inflated with no parent. The banner later hands this view back as containter to
         * displayImage.
         */
        override fun createImageView(context: Context?): View {
            return LayoutInflater.from(context).inflate(R.layout.layout_vip_card, null)
        }
    }

}
