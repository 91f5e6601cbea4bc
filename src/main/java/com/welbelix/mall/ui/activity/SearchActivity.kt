/*
 * Searches shops and goods for a typed keyword, and suggests associated keywords while the user
 * types. mPresenter supplies the suggestions. shopListPresenter and goodsListPresenter each report
 * to their own inner view class, which fills its own adapter. search() resets the counts, starts
 * the goods query and, only when there is no shop id, the shop query near the intent's location.
 * Each reply stores its count, and showEmpty reveals the empty view once both counts are 0.
 */
package com.welbelix.mall.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.base.BaseMvpView
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.SearchContract
import com.welbelix.mall.mvp.contract.SearchGoodsListContract
import com.welbelix.mall.mvp.contract.SearchShopListContract
import com.welbelix.mall.mvp.model.bean.Location
import com.welbelix.mall.mvp.model.bean.SearchGoods
import com.welbelix.mall.mvp.model.bean.SearchShop
import com.welbelix.mall.mvp.presenter.SearchGoodsListPresenter
import com.welbelix.mall.mvp.presenter.SearchPresenter
import com.welbelix.mall.mvp.presenter.SearchShopListPresenter
import com.welbelix.mall.ui.adapter.SearchAssociateAdapter
import com.welbelix.mall.ui.adapter.SearchGoodsAdapter
import com.welbelix.mall.ui.adapter.SearchShopAdapter
import kotlinx.android.synthetic.main.activity_search.*

/**
 * Shops near the given location and goods matching a keyword; with a shop id only that shop's goods.
 */
class SearchActivity : BaseTitleBarCustomActivity<SearchContract.View, SearchPresenter>(), SearchContract.View {

    companion object {
        const val SHOP_ID = "shop_id"
        const val KEYWORD = "keyword"

        fun launchWithShopId_Keyword_Location(activity: Activity, shopId: String?, keyword: String?, location: Location) {
            activity.startActivity(Intent(activity, SearchActivity::class.java)
                    .putExtra(SHOP_ID, shopId)
                    .putExtra(KEYWORD, keyword)
                    .ext_putJsonExtra(location))
        }
    }

    // These two presenters are attached to ShopListView and GoodsListView in initView, not to the
    // activity, so each list's reply arrives at its own getListDataSuccess.
    private val shopListPresenter = SearchShopListPresenter()
    private val goodsListPresenter = SearchGoodsListPresenter()
    private val associateAdapter by lazy { SearchAssociateAdapter(this, ArrayList()) }
    private val shopAdapter by lazy { SearchShopAdapter(this, ArrayList()) }
    private val goodsAdapter by lazy { SearchGoodsAdapter(this, ArrayList()) }
    // The last keyword that was actually searched. onSearchAssociateSuccess compares the field's
    // text with it to keep suggestions hidden after a search.
    private var searched: String? = null
    // Result counts of the current search; null until that list has answered.
    private var shopCount: Int? = null
    private var goodsCount: Int? = null

    override fun getPresenter() = SearchPresenter()

    override fun layoutContentId() = R.layout.activity_search

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.search_title)
        shopListPresenter.attachView(ShopListView(), this)
        goodsListPresenter.attachView(GoodsListView(), this)
        rvAssociate.layoutManager = LinearLayoutManager(this)
        rvAssociate.adapter = associateAdapter
        rvShops.layoutManager = LinearLayoutManager(this)
        rvShops.adapter = shopAdapter
        rvGoods.layoutManager = LinearLayoutManager(this)
        rvGoods.adapter = goodsAdapter
    }

    override fun initListener() {
        tvSearch.setOnClickListener { search() }
        // Returning true only for the search action consumes it; any other IME action goes on to
        // the default handling.
        etKeyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        etKeyword.addTextChangedListener(object : TextWatcher {
            // Every non-blank edit requests suggestions for the trimmed text. This includes the
            // setText calls in initData and in the suggestion click.
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrBlank()) mPresenter.searchAssociate(s.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        associateAdapter.onItemClickListener = object : SearchAssociateAdapter.OnItemClickListener {
            override fun onClick(item: String) {
                // setText also fires the text watcher, so a suggestion request follows. Its reply
                // stays hidden because search() has just set searched to this same text.
                etKeyword.setText(item)
                search()
            }
        }
    }

    override fun initData() {
        // A keyword passed at launch is searched at once; without one the screen waits for input.
        intent.getStringExtra(KEYWORD)?.let {
            etKeyword.setText(it)
            search()
        }
    }

    private fun search() {
        val keyword = etKeyword.text.toString().trim()
        // Blank or whitespace-only input only shows a toast. Nothing is reset, so the previous
        // results stay on screen.
        if (keyword.isEmpty()) {
            toast(getString(R.string.search_keyword_empty))
            return
        }
        searched = keyword
        rvAssociate.visibility = View.GONE
        tvEmpty.visibility = View.GONE
        // A shop id limits the search to that shop's goods. The shop query is then skipped and
        // shopCount is set straight to 0, so the empty view depends on the goods count alone.
        val shopId = intent.getStringExtra(SHOP_ID)
        // The counts are reset to null so that showEmpty cannot combine an old count with a new
        // one. For example, if the last shopCount was 0 and the new goods reply is empty, the
        // empty view waits for the new shop count.
        goodsCount = null
        if (shopId == null) {
            // The !! requires a Location extra whenever there is no shop id;
            // launchWithShopId_Keyword_Location always adds one.
            val location = intent.ext_getFromJsonWithClassKey(Location::class.java)!!
            shopCount = null
            shopListPresenter.searchShopList(keyword, location.longitude, location.latitude, 1)
        } else {
            shopCount = 0
        }
        // Both queries request page 1 only. shopId is passed as it is, which is null when
        // searching all shops.
        goodsListPresenter.searchGoodsList(keyword, 1, shopId, "/platform/open/search/goodssearch")
    }

    private fun showEmpty() {
        // Shows the empty view only when both lists have answered with no rows. A null count,
        // meaning that list has not answered yet, never equals 0.
        tvEmpty.visibility = if (shopCount == 0 && goodsCount == 0) View.VISIBLE else View.GONE
    }

    override fun onSearchAssociateSuccess(list: ArrayList<String>) {
        associateAdapter.setData(list)
        // Associations of a keyword already searched stay hidden.
        rvAssociate.visibility = if (list.isEmpty() || etKeyword.text.toString().trim() == searched) View.GONE else View.VISIBLE
    }

    override fun onGetSearchSuggestsSuccess() {
    }

    inner class ShopListView : BaseMvpView(), SearchShopListContract.View {
        /**
         * Replaces the shop rows with a copy of the reply and records its size for showEmpty;
         * GoodsListView does the same for goods.
         */
        override fun getListDataSuccess(list: MutableList<SearchShop>, type: String) {
            shopAdapter.setData(ArrayList(list))
            shopCount = list.size
            showEmpty()
        }
    }

    inner class GoodsListView : BaseMvpView(), SearchGoodsListContract.View {
        override fun getListDataSuccess(list: MutableList<SearchGoods>, type: String) {
            goodsAdapter.setData(ArrayList(list))
            goodsCount = list.size
            showEmpty()
        }
    }

    // The two list presenters were attached by hand in initView, so they are detached here before
    // the base class tears down.
    override fun onDestroy() {
        shopListPresenter.detachView()
        goodsListPresenter.detachView()
        super.onDestroy()
    }
}
