/*
 * Shows the app's about screen with the version name, a QR code built from a download URL with a
 * logo embedded, and rows that open other pages, start an upgrade check, open a QQ chat, share, or
 * open the terms pages. The list initListener registers this activity as the click listener for
 * six views, and onClick picks an action by comparing the clicked view with each synthetic view
 * reference.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View

import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.fragment.BaseBottomPopup
import com.welbelix.baselib.utils.AppUtils
import com.welbelix.baselib.utils.DisplayManager
import com.welbelix.baselib.utils.FileUtils
import com.welbelix.baselib.utils.QRCodeUtil
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.baselib.utils.ext_setLeftImageResource
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.AboutContract
import com.welbelix.mall.mvp.model.bean.AboutBean
import com.welbelix.mall.mvp.model.bean.ShareContent
import com.welbelix.mall.mvp.presenter.AboutPresenter
import com.welbelix.mall.ui.fragment.ShareBottomPopup
import com.welbelix.mall.ui.view.CustomProgressDialog
import com.tencent.bugly.beta.Beta

import kotlinx.android.synthetic.main.activity_about.*

import org.jetbrains.anko.startActivity

/**
 * desc  : 关于
 */
class AboutActivity : BaseTitleBarCustomActivity<AboutContract.View,AboutPresenter>() ,AboutContract.View,
    View.OnClickListener {

    companion object {
        const val TAG = "About"

        fun launch(context: Context) {
            launchWithStr(context, "")
        }

        /**
         * The text goes into the intent under the key "About"; launch passes an empty string.
         */
        fun launchWithStr(context: Context, str: String) {
            context.startActivity(Intent(context, AboutActivity::class.java).putExtra("About", str))
        }
    }

    /**
     * Each list must hold numeric strings, or parseInt throws NumberFormatException. Because &&
     * short-circuits, index 1 is read only when the first parts match, and index 2 only when the
     * first two match. For example, current [1,2,3] and new [1,3,0] return true from the second
     * branch, and equal versions return false.
     */
    private fun getCompared(
        currentVersion: List<String>,
        versionNewArray: List<String>
    ): Boolean {
        logTools.t("YB").d("getCompared currentVersion:${currentVersion} versionNewArray :${versionNewArray}")
        //比较规则：
//        1，第一位数字，谁大谁新
//        2，第一位数字一样，第二位数字，第二位数字大的新
//        3，第二位数字一样，第三位数字，第三位数字大的新
        when {
            // 第一位数字，谁大谁新
            Integer.parseInt(versionNewArray[0]) > Integer.parseInt(currentVersion[0]) -> return true
            Integer.parseInt(versionNewArray[0]) == Integer.parseInt(currentVersion[0]) && Integer.parseInt(
                versionNewArray[1]
            ) > Integer.parseInt(
                currentVersion[1]
            ) -> return true
            Integer.parseInt(versionNewArray[0]) == Integer.parseInt(currentVersion[0]) && Integer.parseInt(
                versionNewArray[1]
            ) == Integer.parseInt(
                currentVersion[1]
            ) && Integer.parseInt(versionNewArray[2]) > Integer.parseInt(currentVersion[2]) -> return true
            else -> return false
        }
    }

    override fun initView() {
        super.initView()
        // The version name comes from AppUtils and is shown with the "Version " prefix.
        tv_version.text = "Version ${AppUtils.getVerName(this)}"
        // 分享
        getRightView().visibility = View.GONE
        getRightView().ext_setLeftImageResource(R.mipmap.icon_share)
        var logo = BitmapFactory.decodeResource(resources, R.mipmap.update_app)
        // The QR code is a 168dp square converted to pixels, and !! throws if dip2px returns null.
        // The decoded logo bitmap goes into the image.
        ivQrCode.ext_loadImage(
            QRCodeUtil.getQrImagePath(
                this,
                "https://shop.example/downLoad",
                DisplayManager.dip2px(168f)!!,
                DisplayManager.dip2px(168f)!!, logo
            )
        )
    }

    override fun initData() {
        getTitleView().text = getString(R.string.about_app)
    }

    override fun initListener() {
        tv_product.setOnClickListener(this)
        tv_Update.setOnClickListener(this)
        tv_servicePhone.setOnClickListener(this)
        getRightView().setOnClickListener(this)
        tvUserProtocol.setOnClickListener(this)
        tvPrivacyProtocol.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v) {
            tv_product -> {
                startActivity<ProductDescription>()
            }
            tv_Update -> {
                //版本更新
                Beta.checkUpgrade()
            }
            tv_servicePhone -> {
                // The chat intent is fired only if the package is installed; otherwise a toast is
                // shown and the method returns.
                if (!AppUtils.isAvilible(this, "com.tencent.mobileqq")) {
                    toast(this, "未安装手机qq")
                    return
                }
                val uri =
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001")
                // ACTION_VIEW on the mqqwpa URI opens a chat with the uin given in its query.
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
            getRightView() -> {
                // 分享
                //设置分享的logo图标
                var bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_launcher_logo)
                //保存bitmap至本地
                var imagePath = FileUtils.saveBitmapFile(this, bitmap)
                val content= ShareContent(
                    "分享示例商城app下载链接",
                    "示例商城是示例集团旗下的demoshop新零售购物平台", imagePath
                )
                // The popup is shown through the support fragment manager under the tag "share".
                BaseBottomPopup.Builder(ShareBottomPopup.newInstance(content)).create().show(supportFragmentManager,"share")
            }
            tvUserProtocol -> {
                // The user agreement row passes "0" and the privacy row passes "2" to the same
                // terms activity.
                PhoneServiceTermsActivity.launchWithStr(this, "0")
            }
            tvPrivacyProtocol -> {
                PhoneServiceTermsActivity.launchWithStr(this, "2")
            }
        }
    }

    /**
     * A new presenter is built each time this is called.
     */
    override fun getPresenter(): AboutPresenter {
        return AboutPresenter()
    }

    /**
     * 调用请求等待数据框
     */
    private fun showLoginProgress() {
        // Each call creates and shows a new dialog that can be dismissed by touching outside it,
        // and no reference to it is kept.
        val loginDialog = CustomProgressDialog(this, R.style.progressDialog)
        loginDialog.setCanceledOnTouchOutside(true)
        loginDialog.show()
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_about
    }

    /**
     * The result is received but not used.
     */
    override fun onAboutSuccess(data: AboutBean.Result) {

    }

}
