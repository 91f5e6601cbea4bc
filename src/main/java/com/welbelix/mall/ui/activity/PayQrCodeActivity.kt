/*
 * Shows a member's payment code as a barcode, a QR image and plain text. initData asks the
 * presenter for the code, and reload asks again. Each time, the presenter answers through
 * onGetPayQrCodeSuccess, which redraws all three views from the returned string.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.utils.BarCodeUtils
import com.welbelix.baselib.utils.DisplayManager
import com.welbelix.baselib.utils.QRCodeUtil
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.PayQrCodeContract
import com.welbelix.mall.mvp.presenter.PayQrCodePresenter
import kotlinx.android.synthetic.main.activity_pay_qr_code.*

/**
 * 展示二维码和条形码的页面
 *
 */
class PayQrCodeActivity : BaseTitleBarCustomActivity<PayQrCodeContract.View, PayQrCodePresenter>(),
    PayQrCodeContract.View {
    companion object {
        const val TAG = "getPayQrCode"
        /**
         * Starts the page with an empty string under the TAG extra key.
         */
        fun launch(context: Context) {
            launchWithStr(context, "")
        }

        fun launchWithStr(context: Context, str: String) {
            context.startActivity(Intent(context, PayQrCodeActivity::class.java).putExtra(TAG, str))
        }
    }

    override fun getPresenter(): PayQrCodePresenter {
        return PayQrCodePresenter()
    }


    override fun layoutContentId(): Int {
        return R.layout.activity_pay_qr_code
    }

    override fun initData() {
        // The result arrives asynchronously in onGetPayQrCodeSuccess, not here.
        mPresenter.getPayQrCode()
    }

    override fun initView() {
        super.initView()
        titleView.text = "会员付款码"
        refreshLayout.setEnableRefresh(true)
    }

    // Repeats the initial request, so a reload rebuilds both images from the newly fetched code.
    override fun reload() {
        mPresenter.getPayQrCode()
    }

    /**
     * 获取二维码成功  显示条形码和二维码
     */
    override fun onGetPayQrCodeSuccess(qrCode: String) {
        // Sizes are given in dp and converted to pixels; dip2px returns a nullable value, so the
        // non-null asserts below are needed.
        val bitmapWidth = DisplayManager.dip2px(320f)
        val bitmapHeight = DisplayManager.dip2px(100f)
        //生产条形码
        val barcodeBitMap = BarCodeUtils.createBarcode(qrCode, bitmapWidth!!, bitmapHeight!!)
        ivBarCode.setImageBitmap(barcodeBitMap)
        //二维码
        tvCode.text=qrCode
        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.update_app)
        val qrImagePath =
            QRCodeUtil.getQrImagePath(this, qrCode, DisplayManager.dip2px(165f)!!, DisplayManager.dip2px(165f)!!, bitmap)
        ivQrCode.ext_loadImage(qrImagePath)
    }

    override fun initListener() {
    }
}
