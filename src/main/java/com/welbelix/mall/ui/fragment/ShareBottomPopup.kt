/*
 * Takes a ShareContent stored as JSON in its arguments under TAG and restores it in initView. A
 * tap then sends the content to WeChat through its open SDK, or to an Android ACTION_SEND chooser.
 * Any click, cancel included, then dismisses the popup. newInstance is the way to build it,
 * because initView needs that argument.
 */
package com.welbelix.mall.ui.fragment

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welbelix.baselib.fragment.BaseBottomPopup
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.ShareContent
import kotlinx.android.synthetic.main.bottompopup_share.*

/**
 * 分享: to WeChat (friend or moments) or through the system share sheet
 */
class ShareBottomPopup : BaseBottomPopup(), View.OnClickListener {

    private lateinit var content: ShareContent

    override fun getLayoutId() = R.layout.bottompopup_share

    override fun initView() {
        // !! throws when fromJson returns null, so the popup must be built through newInstance.
        content = AppBusManager.fromJson(arguments!!.getString(TAG), ShareContent::class.java)!!
    }

    override fun initListener() {
        tvWechatFriend.setOnClickListener(this)
        tvWechatMoments.setOnClickListener(this)
        tvShareMore.setOnClickListener(this)
        tvShareCancel.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v) {
            tvWechatFriend -> shareToWechat(SendMessageToWX.Req.WXSceneSession)
            tvWechatMoments -> shareToWechat(SendMessageToWX.Req.WXSceneTimeline)
            tvShareMore -> shareBySystem()
        }
        // Runs after every branch, so the popup closes even when WeChat is missing or cancel was
        // tapped.
        dismiss()
    }

    /**
     * A link when the content has one, otherwise the image file.
     */
    private fun shareToWechat(scene: Int) {
        val api = WXAPIFactory.createWXAPI(activity, null)
        // Without WeChat installed, a toast replaces the share.
        if (!api.isWXAppInstalled) {
            toast(activity!!, getString(R.string.wechat_not_installed))
            return
        }
        // An empty shareUrl sends the image at imagePath; any other value sends a web page for
        // that URL. Title and description are set on the message either way.
        val message = WXMediaMessage(if (content.shareUrl.isEmpty()) WXImageObject().apply { imagePath = content.imagePath } else WXWebpageObject(content.shareUrl))
        message.title = content.title
        message.description = content.content
        val req = SendMessageToWX.Req()
        // The millisecond time gives each request its own transaction string.
        req.transaction = "share" + System.currentTimeMillis()
        req.message = message
        // WXSceneSession sends to a chat, WXSceneTimeline to Moments.
        req.scene = scene
        api.sendReq(req)
    }

    private fun shareBySystem() {
        val intent = Intent(Intent.ACTION_SEND)
        // A non-null imagePath is decoded and inserted into the media store under the title, and
        // insertImage returns the new URI as a string. A null path or a null result sends text
        // only.
        val image = content.imagePath?.let { MediaStore.Images.Media.insertImage(activity!!.contentResolver, BitmapFactory.decodeFile(it), content.title, null) }
        if (image == null) {
            intent.type = "text/plain"
        } else {
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image))
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, content.title)
        // The text is content, a space, then shareUrl; an empty URL leaves a trailing space.
        intent.putExtra(Intent.EXTRA_TEXT, content.content + " " + content.shareUrl)
        startActivity(Intent.createChooser(intent, content.title))
    }

    companion object {
        const val TAG = "ShareContent"

        fun newInstance(content: ShareContent): ShareBottomPopup {
            val popup = ShareBottomPopup()
            popup.arguments = Bundle().apply { putString(TAG, AppBusManager.toJson(content)) }
            return popup
        }
    }
}
