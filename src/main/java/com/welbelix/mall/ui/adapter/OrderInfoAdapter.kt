/*
 * Renders one checkout card per shop cart, showing the shop name, a pickup-or-delivery toggle, a
 * nested goods list and a pickup date, plus item count and totals. Changing the radio group writes
 * deliveryType into the cart's send object, redraws the address section and then notifies
 * onDistributionTypeChangeListener. The address section reads shopInfos by shopId in pickup mode
 * and the shared address in delivery mode. Both are only read during binding, so the host must
 * fill them before binding or rebind after changing them. Every cart must carry a non-null send,
 * which is dereferenced with !! throughout.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.DateUtils
import com.welbelix.baselib.utils.ext_formatAmount
import com.welbelix.baselib.utils.ext_formatAmountWithUnit
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.Address
import com.welbelix.mall.mvp.model.bean.ShopCart
import com.welbelix.mall.mvp.model.bean.ShopInfo
import com.welbelix.mall.utils.MallBusManager
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class OrderInfoAdapter(mContext: Context, list: ArrayList<ShopCart>, layoutId: Int = R.layout.item_orderinfo) :
    CommonAdapter<ShopCart>(mContext, list, layoutId) {

    var onItemClickListener:OnItemClickListener? = null
    var onAddressClickListener:OnAddressClickListener? = null
    var onDistributionTypeChangeListener: OnDistributionTypeChangeListener? = null
    /**
     * One delivery address shared by every card. When it is null, delivery mode shows an
     * add-address hint instead of contact and address text.
     */
    var address: Address? = null
    /**
     * Shop details keyed by shopId and used only in pickup mode. A missing entry leaves the
     * contact and address texts unchanged from whatever the view last held.
     */
    val shopInfos = HashMap<String, ShopInfo>()


    override fun bindData(holder: ViewHolder, data: ShopCart, position: Int) {

        holder.setText(R.id.tvShopName, "${data.shopName}")
        initAddressUI(holder,data)

        val rgTakeMode = holder.getView(R.id.rgTakeMode) as RadioGroup
        // The listener is attached before the check() calls below. So binding a recycled row that
        // had the other button checked fires it: deliveryType is rewritten with the same value,
        // and the change listener is notified during binding.
        rgTakeMode.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rbSelfTake -> {
                    data.send!!.deliveryType = 0
                }
                R.id.rbDelivery -> {
                    data.send!!.deliveryType = 1
                }
            }
            // This redraw is needed because the title, time row, arrow and address source all
            // depend on deliveryType.
            initAddressUI(holder,data)
            if (onDistributionTypeChangeListener != null) onDistributionTypeChangeListener?.onDistributionTypeChange(data)
        }
        // 0 means self pickup; any other value is treated as delivery.
        if (data.send!!.deliveryType == 0){
            rgTakeMode.check(R.id.rbSelfTake)
        }else{
            rgTakeMode.check(R.id.rbDelivery)
        }

        val rvGoodsList = holder.getView(R.id.rvGoodsList) as RecyclerView
        // A new layout manager and child adapter are created on every bind, so the nested list
        // always reflects the current products.
        rvGoodsList.layoutManager = LinearLayoutManager(mContext)
        val adapter = OrderInfoChildAdapter(mContext, data.products)
        rvGoodsList.adapter = adapter

        val tvTime = holder.getView(R.id.tvTime) as TextView
        // pickUpTime holds only the date; the fixed window is appended for display.
        // showTimingPicker relies on this format and takes the part before the first space as the
        // date.
        tvTime.text = if (TextUtils.isEmpty(data.send!!.pickUpTime)) "" else "${data.send!!.pickUpTime} 9:00-17:00"
        tvTime.setOnClickListener {
            showTimingPicker(holder, data, tvTime.text.toString())
        }


        holder.setOnItemClickListener {
            if (onItemClickListener != null){
                onItemClickListener?.onClick(data)
            }

        }
        updateAmountUI(holder, data)
    }

    private fun updateAmountUI(holder: ViewHolder, shopCart: ShopCart) {
        val tvToPayAmount = holder.getView(R.id.tvToPayAmount) as TextView
        val tvOrderAmount = holder.getView(R.id.tvOrderAmount) as TextView
        val tvAmountUnit = holder.getView(R.id.tvOrderAmountUnit) as TextView
        // For example, products at 12.5 × 2 and 3 × 1 give num 3 and amount 28.0.
        var num = 0
        var amount = 0.0
        shopCart.products.forEach {
            amount += it.salePrice.toDouble() * it.productCount.toDouble()
            num += it.productCount
        }
        tvAmountUnit.text = AppBusManager.getAmountUnit()
        tvToPayAmount.text = "${mContext.getString(R.string.scan_code_shop_count_start)} $num 件"
        tvOrderAmount.text = amount.ext_formatAmount()

        // This can replace the tvOrderAmount text just set, so it must run after it.
        calculateActivityDiscount(holder, shopCart, amount)

    }

    private fun calculateActivityDiscount(
        holder: ViewHolder,
        shopCart: ShopCart,
        amount: Double
    ) {
        // With no activity, hides the discount row and returns before touching tvOrderAmount.
        if (!MallBusManager.isHaveActivity(shopCart)) {
            holder.getView(R.id.llActivityDiscount).visibility = View.GONE
            return
        }

        val tvOrderAmount = holder.getView(R.id.tvOrderAmount) as TextView
        val tvDiscountAmount = holder.getView(R.id.tvDiscountAmount) as TextView
        val llDiscount = holder.getView(R.id.llActivityDiscount)

        // Products with an activity count at discountPrice and the rest at salePrice. With the
        // example above, if the 12.5 item has discountPrice 10, actualAmount is 10 × 2 + 3 × 1 =
        // 23.0 and the discount shown is 28.0 − 23.0 = 5.0.
        var actualAmount = 0.0
        shopCart.products.forEach {
            val productActivity = MallBusManager.getProductActivity(it)
            actualAmount += if (productActivity != null) {
                productActivity.discountPrice.toDouble() * it.productCount.toDouble()
            } else {
                it.salePrice.toDouble() * it.productCount.toDouble()
            }
        }

        tvOrderAmount.text = actualAmount.ext_formatAmount()
        val discountAmount = amount - actualAmount
        // The row appears only for a positive difference. At zero or below, it is hidden, yet the
        // order amount still shows actualAmount.
        if (discountAmount > 0) {
            llDiscount.visibility = View.VISIBLE
            tvDiscountAmount.text = discountAmount.ext_formatAmountWithUnit()
        } else {
            llDiscount.visibility = View.GONE
        }

    }

    /**
     * Opens a date picker limited to today through five days ahead. It preselects the date parsed
     * from the displayed text, or the current date when the text is empty. Confirming writes a
     * yyyy-MM-dd date into both tvTime and send.pickUpTime without notifying any listener.
     */
    private fun showTimingPicker(holder: ViewHolder, data: ShopCart, text: String) {
        val startCalendar: Calendar = Calendar.getInstance()
        startCalendar.time = Date()
        val endCalendar: Calendar = Calendar.getInstance()
        endCalendar.time = Date()
        endCalendar.add(Calendar.DATE, 5)

        val selectCalendar: Calendar = Calendar.getInstance()
        if (!TextUtils.isEmpty(text)) {
            // For text in the form "<date> 9:00-17:00", only the date part is kept for parsing.
            val triggerDate  = text.split(" ")[0]
            selectCalendar.time = DateUtils.dateStrToDate(triggerDate, "yyyy-MM-dd")
        }
        val tvTime = holder.getView(R.id.tvTime) as TextView
        val pvCustomTime = TimePickerBuilder(mContext, { date, v ->//选中事件回调
            val selectTimestamp:Long = date.time
            val selectDate = DateUtils.formatDate(selectTimestamp, "yyyy-MM-dd")
            tvTime.text = "$selectDate 9:00-17:00"
            data.send!!.pickUpTime = selectDate
        })
            .setCancelColor(mContext.resources.getColor(R.color.mainTextColor))
            .setSubmitColor(mContext.resources.getColor(R.color.mainColor))
            .setSubmitText(mContext.getString(R.string.submitText_ok))
            .setCancelText(mContext.getString(R.string.delete_dialog_cancel))
            .setTitleText(mContext.getString(R.string.date))
            .setTitleSize(16)
            .setTitleColor(mContext.resources.getColor(R.color.mainTextColor))
            .setDividerColor(mContext.resources.getColor(R.color.gray_dddddd))
            .setTitleBgColor(mContext.resources.getColor(R.color.white))
            .setContentTextSize(14)
            .setDate(selectCalendar)
            .setRangDate(startCalendar,endCalendar)
            .build()
        pvCustomTime.show()

    }

    private fun initAddressUI(holder: ViewHolder,data: ShopCart) {
        val tvContactName = holder.getView(R.id.tvContactName) as TextView
        val tvAddress = holder.getView(R.id.tvAddress) as TextView
        val tvAddressArrow = holder.getView(R.id.tvAddressArrow) as TextView
        val llTime = holder.getView(R.id.llTime)
        // This is null when the host has not registered the cart's shop.
        val shopInfo = shopInfos[data.shopId]

        if (data.send!!.deliveryType == 0){
            val title = mContext.getString(R.string.order_send_address_1)
            holder.setText(R.id.tvTakeTitle, title)
            llTime.visibility = View.VISIBLE
            tvContactName.visibility = View.VISIBLE
            tvAddress.visibility = View.VISIBLE
            tvAddressArrow.visibility = View.GONE
            tvAddress.hint = "自提地址"
            if (shopInfo != null){
                tvContactName.text = shopInfo.mobile
                tvAddress.text = "${shopInfo.province}${shopInfo.city}${shopInfo.area}${shopInfo.address}"
            }
            // Disabling the row stops taps from reaching the click listener that delivery mode may
            // have attached to this recycled view earlier.
            holder.getView(R.id.llAddress).isEnabled = false
        }else{
            val title = mContext.getString(R.string.send_info)
            holder.setText(R.id.tvTakeTitle, title)
            llTime.visibility = View.GONE
            tvContactName.visibility = View.VISIBLE
            tvAddress.visibility = View.VISIBLE
            tvAddressArrow.visibility = View.VISIBLE
            tvAddress.hint = "配送地址"
            holder.getView(R.id.llAddress).isEnabled = true
            holder.getView(R.id.llAddress).setOnClickListener {
                if (onAddressClickListener != null) onAddressClickListener?.onClick(data)
            }

            // With no address, the contact text is cleared so its hint shows, and the address line
            // is hidden. The method returns before any address text is written.
            if (address == null){
                tvAddress.visibility = View.GONE
                tvContactName.text = ""
                tvContactName.hint = "暂无配送地址,点击可添加"
                return
            }else{
                tvAddress.visibility = View.VISIBLE
            }

            if (address != null){
                tvContactName.text = "${address?.receive} ${address?.mobile}"
                tvAddress.text = "${address!!.city}${address!!.area}${address!!.location}(${address!!.address})"
            }
        }

    }

    interface OnItemClickListener{
        fun onClick(item: ShopCart)
    }

    /**
     * This is invoked by tapping the address row, which is enabled only in delivery mode.
     */
    interface OnAddressClickListener{
        fun onClick(item: ShopCart)
    }

    /**
     * This is invoked after the radio group changes and after deliveryType and the address section
     * have already been updated.
     */
    interface OnDistributionTypeChangeListener{
        fun onDistributionTypeChange(item: ShopCart)
    }
}
