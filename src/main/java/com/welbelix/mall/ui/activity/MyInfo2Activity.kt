/*
 * Shows an invite poster carrying a QR code for the download link and lets the user share a
 * snapshot of it. initView hides the title bar. It builds shareUrl from DOWN_LOAD_URL plus an id,
 * then loads into ivQrCode a QR image generated from that URL and the launcher logo. Tapping the
 * invite label captures the poster container as a bitmap, saves it to a file, and opens a share
 * bottom sheet with that file and shareUrl. onMyInfoSuccess stores the fetched user in
 * MallBusManager.user. initView reads that user with !!, so one must already be set when the
 * screen opens.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.fm.openinstall.OpenInstall
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.utils.DisplayManager
import com.welbelix.baselib.utils.FileUtils
import com.welbelix.baselib.utils.QRCodeUtil
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.MyInfoContract
import com.welbelix.mall.mvp.model.bean.ShareContent
import com.welbelix.mall.mvp.model.bean.User
import com.welbelix.mall.mvp.presenter.MyInfoPresenter
import com.welbelix.mall.ui.fragment.ShareBottomPopup
import com.welbelix.mall.utils.MallBusManager
import kotlinx.android.synthetic.main.activity_myinfo2.*

class MyInfo2Activity : BaseTitleBarCustomActivity<MyInfoContract.View, MyInfoPresenter>(),
        MyInfoContract.View, View.OnClickListener {
    // Empty until initView sets it. The share handler reads it afterwards.
    var shareUrl = ""
    var userName: String? = null
    var image: String? = null
    var array: Array<String?>? = null

    var phone: String? = null
    var email: String? = null

    override fun getPresenter(): MyInfoPresenter {
        return MyInfoPresenter()
    }

    // Besides storing the user globally, keeps the mobile and email and pairs them into array.
    override fun onMyInfoSuccess(data: User) {
        MallBusManager.user = data
        phone = data.mobile
        email = data.email
        array = arrayOf(phone, email)
    }

    override fun onModifyImageSuccess() {

    }

    override fun onUpdateImageSuccess(imageList: ArrayList<String>) {

    }

    companion object {
        const val TAG = "MyInfo"
        const val DOWN_LOAD_URL = "https://shop.example/?invite="
        var FOR_IMAGE = 5
            private set

        /**
         * Sends an empty string under the TAG extra.
         */
        fun launch(context: Context) {
            launchWithStr(context, "")
        }

        fun launchWithStr(context: Context, str: String) {
            val targetIntent = Intent(context, MyInfo2Activity::class.java).putExtra(TAG, str)
            context.startActivity(targetIntent)
        }
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_myinfo2
    }

    override fun initData() {
        OpenInstall.reportEffectPoint("share_download", 1)
    }

    override fun initView() {
        super.initView()
        titleBar.visibility = View.GONE

        // Throws if no user has been cached in MallBusManager.
        val user = MallBusManager.user!!
        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_launcher_logo)
        //邀请码用户
        if (user.isAgent == "1") {
            shareUrl = DOWN_LOAD_URL + user.id

            tvInviteCode.visibility = View.VISIBLE
            // The QR image is requested at 120 dp, converted to pixels, for both width and height.
            // The nullable conversion results are asserted with !!.
            ivQrCode.ext_loadImage(QRCodeUtil.getQrImagePath(this, shareUrl, DisplayManager.dip2px(120F)!!, DisplayManager.dip2px(120F)!!, bitmap))
        } else {
            shareUrl = DOWN_LOAD_URL + "0"

            tvInviteCode.visibility = View.VISIBLE
            ivQrCode.ext_loadImage(QRCodeUtil.getQrImagePath(this, shareUrl, DisplayManager.dip2px(120F)!!, DisplayManager.dip2px(120F)!!, bitmap))
        }

    }

    override fun initListener() {
        ivClose.setOnClickListener(this)
        tvShare.setOnClickListener(this)
        tvInviteCode.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        if (v == ivClose) {
            finish()
        } else if (v == tvShare) {

        } else if (v == tvInviteCode) {
            // Capture the poster without the close button and invite label, then share it
            ivClose.visibility = View.GONE
            // Both views are hidden before the drawing cache is enabled, so they are left out of
            // the captured bitmap.
            tvInviteCode.visibility = View.GONE
            rlContainer.isDrawingCacheEnabled = true
            val bitmap = Bitmap.createBitmap(rlContainer.drawingCache)
            // The cache is disabled and the views are shown again only after the bitmap has been
            // taken from it.
            rlContainer.isDrawingCacheEnabled = false
            ivClose.visibility = View.VISIBLE
            tvInviteCode.visibility = View.VISIBLE
            // The saved file's path becomes the share image. shareUrl fills both of the last two
            // ShareContent fields.
            val filePath = FileUtils.saveBitmapFile(this, bitmap)

            // The share sheet is shown with the "share" fragment tag on the activity's fragment
            // manager.
            val shareContent = ShareContent("分享轻奢卡品app下载链接", "轻奢卡品", filePath, shareUrl, shareUrl)
            ShareBottomPopup.newInstance(shareContent)
                    .builder()
                    .create()
                    .show(supportFragmentManager, "share")
        }

    }

    private fun shareQRCode(title: String, msgTitle: String, msgText: String, imgQRCode: Bitmap?) {
        val shareIntent = Intent(Intent.ACTION_SEND)

        if (imgQRCode == null) {
            shareIntent.type = "text/plain"
        } else {
            val uri = Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, imgQRCode, null, null))
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, msgTitle)
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(Intent.createChooser(shareIntent, title))
    }

}
