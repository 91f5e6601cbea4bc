/*
 * Shows one product, fetched by the id passed in the launch intent, and adds the chosen
 * specification to the cart. initData requests the detail. showGoods fills in the name, the price
 * range, the picture list and one selectable value per product. addToCart matches the selected
 * value back to a product, asks the server to add one unit, then copies it into MallBusManager's
 * cart and posts CartChangeEvent. The loaded goods and the specValues list are the state these
 * steps share, so addToCart does nothing until the detail has arrived.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import com.welbelix.baselib.activity.BaseTitleBarSimpleActivity
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.view.recyclerview.MultipleType
import com.welbelix.mall.R
import com.welbelix.mall.listener.CartChangeEvent
import com.welbelix.mall.mvp.model.GoodsDetailModel
import com.welbelix.mall.mvp.model.bean.CartGoods
import com.welbelix.mall.mvp.model.bean.Goods
import com.welbelix.mall.mvp.model.bean.SpecValue
import com.welbelix.mall.ui.adapter.GoodsDetailAdapter
import com.welbelix.mall.ui.adapter.SpecValueAdapter
import com.welbelix.mall.utils.MallBusManager
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_goods_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * 商品详情：图片、规格选择、加入购物车
 */
class GoodsDetailActivity : BaseTitleBarSimpleActivity() {

    companion object {
        const val GOODS_ID = "goods_id"

        /**
         * Starts this screen with the id that initData reads back under GOODS_ID. The id must be
         * present, because initData asserts it is non-null.
         */
        fun launchWithGoodsId(context: Context, goodsId: String) {
            context.startActivity(Intent(context, GoodsDetailActivity::class.java).putExtra(GOODS_ID, goodsId))
        }
    }

    private val mModel: GoodsDetailModel by lazy { GoodsDetailModel() }
    private val disposables = CompositeDisposable()
    private var goods: Goods? = null
    /**
     * This list is filled in place and never replaced, because SpecValueAdapter is built over this
     * same list in initView and is only refreshed with notifyDataSetChanged.
     */
    private val specValues = ArrayList<SpecValue>()

    override fun layoutContentId() = R.layout.activity_goods_detail

    override fun initView() {
        super.initView()
        getTitleView().text = getString(R.string.goods_detail_title)
        rvGoodsDetail.layoutManager = LinearLayoutManager(this)
        rvSpecValues.layoutManager = GridLayoutManager(this, 3)
        rvSpecValues.adapter = SpecValueAdapter(this, specValues)
    }

    override fun initListener() {
        btnAddCart.setOnClickListener { addToCart() }
    }

    override fun initData() {
        disposables.add(mModel.getGoodsDetail(intent.getStringExtra(GOODS_ID)!!)
                .subscribe({ showGoods(it.result) }, { toast(ExceptionHandle.handleException(it)) }))
    }

    private fun showGoods(goods: Goods) {
        this.goods = goods
        tvGoodsName.text = goods.goodsName
        // The currency unit comes first, then the min-max price text that MallBusManager builds
        // from the goods.
        tvPrice.text = AppBusManager.getAmountUnit() + MallBusManager.getGoodsMinMaxPrice(goods)
        val adapter = GoodsDetailAdapter(this, ArrayList(), object : MultipleType<String> {
            override fun getLayoutId(item: String, position: Int) =
                    if (position == 0) R.layout.item_goodsdetail_top else R.layout.item_goodsdetail_bottom
        })
        // The goods' own pictures in place of the adapter's sample ones.
        adapter.imageList.clear()
        // Empty URLs are dropped. For example, a product with only the main picture and the second
        // picture set shows two images.
        adapter.imageList.addAll(listOf(goods.goodsPicUrl, goods.goodsPicUrl1, goods.goodsPicUrl2, goods.goodsPicUrl3, goods.goodsPicUrl4).filter { it.isNotEmpty() })
        rvGoodsDetail.adapter = adapter
        // The list is cleared first so that a second showGoods call does not append to the old
        // values.
        specValues.clear()
        // One value per product; the first is chosen to begin with.
        goods.products.forEach { specValues.add(SpecValue(it.productId, it.goodsSpecifitionNameValue, false, specValues.isEmpty())) }
        rvSpecValues.adapter?.notifyDataSetChanged()
    }

    private fun addToCart() {
        val goods = goods ?: return
        // The first product whose id matches a value marked by judgeValue is used. If no value is
        // marked, for instance because the detail came back with no products, product is null and
        // the user is asked to pick one.
        val product = goods.products.firstOrNull { p -> specValues.any { it.judgeValue && it.id == p.productId } }
        if (product == null) {
            toast(getString(R.string.select_spec))
            return
        }
        // The quantity is always 1. The local cart copy is written only after the server call
        // succeeds, with an empty shop name when shoppingMallName is null.
        disposables.add(mModel.addToCart(product.productId, 1).subscribe({
            MallBusManager.addCartGoods(goods.shopId, goods.shoppingMallName ?: "", CartGoods(goods.goodsID, goods.goodsName,
                    product.productId, product.salePrice, 1, goods.goodsPicUrl, product.goodsSpecifitionNameValue, goods.shoppingMallName))
            EventBus.getDefault().post(CartChangeEvent())
            toast(getString(R.string.add_cart_success))
        }, { toast(ExceptionHandle.handleException(it)) }))
    }

    override fun onDestroy() {
        // Clearing disposes both the detail request and the add-to-cart requests, so their
        // callbacks cannot reach this screen's views after it is destroyed.
        disposables.clear()
        super.onDestroy()
    }
}
