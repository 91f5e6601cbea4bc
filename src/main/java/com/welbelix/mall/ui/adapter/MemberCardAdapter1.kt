/*
 * Fills each membership card row with its level, card number, shop logo, level-based background,
 * points, spending and balance, and builds a QR image from the card number. Touch and click events
 * on the row go out through two optional listener fields that the host sets. Taps on the points,
 * spending and balance tiles open detail screens keyed by the card number. The expand or collapse
 * state of the info panel is kept in each bean's isCardOpen flag, so it holds when rows are
 * recycled.
 */
package com.welbelix.mall.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.DisplayManager
import com.welbelix.baselib.utils.QRCodeUtil
import com.welbelix.baselib.utils.ext_loadCircleImageWithDomain
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.MemberCard
import com.welbelix.mall.ui.activity.ConsumeDetailActivity
import com.welbelix.mall.ui.activity.IntegralDetailActivity
import com.welbelix.mall.ui.activity.MemberEditActivity
import com.welbelix.mall.ui.activity.RechargeDetailActivity
import com.welbelix.mall.utils.MallBusManager

import java.util.ArrayList

/**
 * VIP卡片
 */
open class MemberCardAdapter1(mContext: Context, list: ArrayList<MemberCard>, layoutId: Int = R.layout.item_member_card) : CommonAdapter<MemberCard>(mContext, list, layoutId) {

    /**
     * Optional hook called on ACTION_DOWN on the level text. While it is null, those touches do
     * nothing extra.
     */
    var onItemTouchListener: OnItemTouchListener? = null
    var onItemClickListener: OnItemClickListener? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun bindData(holder: ViewHolder, data: MemberCard, position: Int) {
        holder.setText(R.id.tvLevel, data.levelName)
        // The lambda returns false, so the touch is not consumed and the view's own press and
        // click handling still runs after the listener is notified.
        holder.getView<TextView>(R.id.tvLevel).setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                onItemTouchListener?.onTouch(holder, data)
            }
            false
        }
        // The card number line is hidden when cardNo is null or empty, and shown otherwise.
        holder.setViewVisibility(R.id.tvCardNo, if (TextUtils.isEmpty(data.cardNo)) View.GONE else View.VISIBLE)
        holder.setText(R.id.tvCardNo, data.cardNo)
        holder.setText(R.id.tvShopName, data.shopName)
        holder.getView<ImageView>(R.id.ivLogo).ext_loadCircleImageWithDomain(data.shopLogo)
        holder.setBackgroundResource(R.id.rlBg, MallBusManager.getVipLevelBg(data.levelCode))
        holder.setText(R.id.tvIntegral, data.points.toString())
        holder.setText(R.id.tvConsumeAmount, AppBusManager.amountUnit + data.netTotalConsumeAmount)
        holder.setText(R.id.tvBalance, AppBusManager.amountUnit + data.availableAmount)
        // On every bind, this builds a 165dp-square QR image from the card number, passing in the
        // decoded update_app bitmap, and loads the returned value into ivQRCode.
        data.cardNo.let {
            var bitmap = BitmapFactory.decodeResource(holder.itemView.context.resources, R.mipmap.update_app)
            var img = QRCodeUtil.getQrImagePath(
                    holder.itemView.context,
                    it,
                    DisplayManager.dip2px(165f)!!,
                    DisplayManager.dip2px(165f)!!,
                    bitmap)
            holder.getView<ImageView>(R.id.ivQRCode).ext_loadImage(img)
        }
        holder.setOnClickListener(R.id.tvInfo, View.OnClickListener {
            MemberEditActivity.launchWithCard(holder.itemView.context, data)
        })
        holder.setOnClickListener(R.id.tvModifyPassword, View.OnClickListener {
            // 暂无操作
        })
        // The three tiles each launch their own detail activity with this card's cardNo.
        holder.setOnClickListener(R.id.llIntegral, View.OnClickListener {
            IntegralDetailActivity.launchWithCardNo(holder.itemView.context, data.cardNo)
        })
        holder.setOnClickListener(R.id.llConsumeAmount, View.OnClickListener {
            ConsumeDetailActivity.launchWithCardNo(holder.itemView.context, data.cardNo)
        })
        holder.setOnClickListener(R.id.llBalance, View.OnClickListener {
            RechargeDetailActivity.launchWithCardNo(holder.itemView.context, data.cardNo)
        })
        // Visibility is set from the bean on every bind. A recycled holder would otherwise keep
        // the previous card's expanded or collapsed panel.
        holder.setViewVisibility(R.id.llInfo, if (data.isCardOpen) View.VISIBLE else View.GONE)
        holder.setOnClickListener(R.id.llCard, View.OnClickListener {
            // This flips the flag on the bean and updates only this holder, so no adapter notify
            // is needed and the state survives scrolling away and back.
            data.isCardOpen = !data.isCardOpen
            holder.setViewVisibility(R.id.llInfo, if (data.isCardOpen) View.VISIBLE else View.GONE)
        })
        // A tap on the whole row is forwarded with this card, if a listener is set.
        holder.setOnItemClickListener(View.OnClickListener {
            onItemClickListener?.onClick(data)
        })
    }

    interface OnItemTouchListener {
        fun onTouch(holder: ViewHolder, item: MemberCard)
    }

    interface OnItemClickListener {
        fun onClick(item: MemberCard)
    }
}
