/*
 * Binds each Order into a list row showing the shop, a status label with two action buttons, the
 * delivery mode, item count, paid amount, an optional discount line and a nested list of the
 * order's products. The numeric orderStatus picks the label texts, the status color and whether
 * the left button shows; Integer.parseInt throws NumberFormatException if orderStatus or
 * deliveryType is not numeric. Tapping the shop name opens the shop page, while tapping the row or
 * any product opens the order detail by orderSn. The two buttons act only through
 * onItemClickListener, whose owner decides the action from the order's status.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.ext_doubleClick
import com.welbelix.baselib.utils.ext_formatAmount
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.Order
import com.welbelix.mall.mvp.model.bean.OrderProduct
import com.welbelix.mall.ui.activity.OrderDetailActivity
import com.welbelix.mall.ui.activity.ShopInfoActivity

import java.util.ArrayList

import org.jetbrains.anko.textColor

/**
 *
 * 订单列表
 */
class OrderListAdapter constructor(mContext: Context,
                                   list: ArrayList<Order>,
                                   layoutId: Int = R.layout.item_orderlist)
    : CommonAdapter<Order>(mContext, list, layoutId) {



    /**
     * The Int passed to onClick is a button index, 0 for btnLeft and 1 for btnRight, not the
     * adapter position, so the receiver must read the order's status to know which action the
     * label offered.
     */
    interface OnItemClickListener {
        fun onClick(
                item: Order, position: Int
        )
    }

    /**
     * Set by the list owner; while it is null, button taps do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null
    override fun bindData(holder: ViewHolder, data: Order, position: Int) {
        holder.apply {
            setText(R.id.unit, AppBusManager.getAmountUnit())
        }
        val tvShopName = holder.getView<TextView>(R.id.tv_shop_name)
        val tvStatus = holder.getView<TextView>(R.id.tvStatus)
        val btnLeft = holder.getView<Button>(R.id.btnLeft)
        val orderActualAmount = data.orderActualAmount.toDouble()
        logTools.t("YB").d("orderStatus${data.orderStatus} orderActualAmount: $orderActualAmount")
        // Opens the shop page for this order's shopId; the listener is replaced on every bind, so
        // a recycled row always targets its current order.
        tvShopName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ShopInfoActivity.launchWithShopId(mContext, data.shopId)
            }
        })
        holder.apply {
            setText(R.id.tv_shop_name, "${data.shopName}")
            // 待付款
        if (1 == Integer.parseInt(data.orderStatus)) {
            setText(R.id.tvStatus, mContext.getString(R.string.order_list_title_2))
            setText(R.id.btnLeft, mContext.getString(R.string.order_item_cancel))
            setText(R.id.btnRight, mContext.getString(R.string.order_item_pay))
            btnLeft.visibility = View.VISIBLE
            tvStatus.textColor = mContext.resources.getColor(R.color.mainColor)
            } else if (3 == Integer.parseInt(data.orderStatus) || 4 ==
                    Integer.parseInt(data.orderStatus) || 5 == Integer.parseInt(data.orderStatus)) {
            setText(R.id.tvStatus, mContext.getString(R.string.order_list_title_3))
            // 待取货
            btnLeft.visibility = View.GONE
            setText(R.id.btnRight, mContext.getString(R.string.order_item_view_picking_code))
            tvStatus.textColor = mContext.resources.getColor(R.color.mainColor)
            } else if (6 == Integer.parseInt(data.orderStatus)) {
            setText(R.id.tvStatus, mContext.getString(R.string.order_list_title_4))
            setText(R.id.btnLeft, mContext.getString(R.string.order_item_btn_del))
            setText(R.id.btnRight, mContext.getString(R.string.order_item_btn_add))
            btnLeft.visibility = View.VISIBLE
            tvStatus.textColor = mContext.resources.getColor(R.color.thirdTextColor)
        } else if (2 == Integer.parseInt(data.orderStatus) || 7 == Integer.parseInt(data.orderStatus)) {
            setText(R.id.btnLeft, mContext.getString(R.string.order_item_btn_del))
            setText(R.id.btnRight, mContext.getString(R.string.order_item_renew_add))
            setText(R.id.tvStatus, mContext.getString(R.string.order_list_title_5))
            btnLeft.visibility = View.VISIBLE
            tvStatus.textColor = mContext.resources.getColor(R.color.thirdTextColor)
            }
            // 配送方式0自提1外卖配送
            if (Integer.parseInt(data.deliveryType) == 0) {
                setText(R.id.tvPickupWay, mContext.getString(R.string.order_self_pickup))
            } else if (1 == Integer.parseInt(data.deliveryType)) {
                setText(R.id.tvPickupWay, mContext.getString(R.string.order_delivery))
            }
        // The count sits between two string resources: a prefix, then productCount (for example
        // 3), then a suffix.
        setText(R.id.tvItemNum, mContext.getString(R.string.scan_code_shop_count_start) + data.productCount + mContext.getString
        (R.string.scan_code_shop_count_end))
        setText(R.id.tvPrice, data.orderActualAmount.ext_formatAmount())
        }
        // 折扣显示
        showDiscountView(holder,data)
        // A new LinearLayoutManager and OrderListChildAdapter are built on every bind, so the
        // nested list always shows exactly this order's products.
        val rvProducts = holder.getView<RecyclerView>(R.id.rvComment)
        rvProducts.layoutManager = LinearLayoutManager(mContext)
        rvProducts.adapter =
                OrderListChildAdapter(mContext, data.products)
        val adapter = rvProducts.adapter as OrderListChildAdapter
        // A tap on any product opens the parent order's detail by orderSn, not a product page.
        adapter.onItemClickListener = object : OrderListChildAdapter
        .OnItemClickListener {
            override fun onClick(item: OrderProduct) {
                logTools.t("YB").d(" DetailData 111 click")
                OrderDetailActivity.launchWithStr(mContext, data.orderSn)
            }
        }
        // A tap anywhere else on the row also opens the order detail.
        holder.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                logTools.t("YB").d(" DetailData 222 click")
                OrderDetailActivity.launchWithStr(mContext, data.orderSn)
            }
        })
        //防止快速点击
        btnLeft.ext_doubleClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                logTools.t("YB").d("btnLeft click")
                onItemClickListener?.onClick(data, 0)
            }
        })
        // The right button reports index 1, meaning pay, pickup code, add or renew depending on
        // the status branch above.
        holder.getView<View>(R.id.btnRight)
                .ext_doubleClick(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        logTools.t("YB").d("btnRight click")
                        onItemClickListener?.onClick(data, 1)
                    }
                })
    }

    /**
     * 设置折扣信息
     */
    private fun showDiscountView(holder: ViewHolder, data: Order) {
        val llOrderDiscount = holder.getView<LinearLayout>(R.id.llOrderDiscount)
        val tvOrderPrice = holder.getView<TextView>(R.id.orderPrice)
        // The discount line shows only when orderTotalAmount is non-empty and differs from
        // orderActualAmount, and it displays their difference. For example, a total of 12.5 and an
        // actual of 10.0 show 2.5 through ext_formatAmount. Equal amounts (exact Double equality)
        // or an empty total hide it.
        if (!TextUtils.isEmpty(data.orderTotalAmount)) {
            val totalAmount = data.orderTotalAmount.toDouble()
            val actualAmount = data.orderActualAmount.toDouble()
            if (actualAmount != totalAmount) {
                llOrderDiscount.visibility = View.VISIBLE
                tvOrderPrice.text = (totalAmount - actualAmount).ext_formatAmount()
            } else {
                llOrderDiscount.visibility = View.GONE
            }
        } else {
            llOrderDiscount.visibility = View.GONE
        }
    }
}
