/*
 * Shows the user's debit cards in a list that the presenter loads. It uses the same split between
 * picker and management mode as the credit card screen, keyed on a DebitCard JSON extra. Picker
 * mode also hides the add button. In both modes, an edit tap opens BindDebitCardActivity for that
 * card. A BindCardSuccessEvent with isDebit true reloads the list. getListDataSuccess hides the
 * add button once at least one card has loaded.
 */
package com.welbelix.mall.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button

import com.welbelix.baselib.activity.BaseTitleBarListActivity
import com.welbelix.baselib.utils.ext_createJsonKey
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.mall.R
import com.welbelix.mall.listener.BindCardSuccessEvent
import com.welbelix.mall.mvp.contract.DebitCardListContract
import com.welbelix.mall.mvp.model.bean.DebitCard
import com.welbelix.mall.mvp.presenter.DebitCardListPresenter
import com.welbelix.mall.ui.adapter.DebitCardListAdapter
import com.welbelix.mall.utils.MallBusManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DebitCardListActivity : BaseTitleBarListActivity<DebitCard, DebitCardListContract.View, DebitCardListPresenter, com.welbelix.mall.ui.adapter.DebitCardListAdapter>()
    , DebitCardListContract.View, View.OnClickListener {
    companion object {
        const val TAG = "getDebitCardList"

        /**
         * No card extra is put, so the screen opens in management mode, where taps on items are
         * ignored.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, DebitCardListActivity::class.java))
        }

        /**
         * The chosen card comes back to activity as a JSON extra with RESULT_OK under requestCode.
         */
        fun launchWithDebitCard(activity: Activity, debitCard: DebitCard?, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, DebitCardListActivity::class.java).ext_putJsonExtra(debitCard), requestCode)
        }
    }

    var card: DebitCard? = null

    override fun getListAdapter(list: ArrayList<DebitCard>): DebitCardListAdapter {
        return DebitCardListAdapter(this, list)
    }

    override fun getListData() {
        // The non-null assertion throws if this runs before the presenter is created.
        mPresenter!!.getDebitCardList()
    }

    fun getLocalListData() {
        val list: ArrayList<DebitCard> = arrayListOf()
        if (MallBusManager.getBindCardInfo() != null) {
            listDataAdapter!!.setData(list)
            findViewById<Button>(R.id.btnAdd).visibility = View.GONE
        }
    }

    override fun getPresenter(): DebitCardListPresenter = DebitCardListPresenter()

    override fun initData() {

    }

    override fun initView() {
        super.initView()
        this.card = intent.ext_getFromJsonWithClassKey(DebitCard::class.java)
        // Picker mode depends only on whether the key is present, not on whether card above parsed
        // to a non-null value.
        val picker = intent.hasExtra(ext_createJsonKey(DebitCard::class.java))
        if (picker) {
            titleView.text = "选择储蓄卡"
            // In picker mode the add button is hidden, so the user can only choose a card that
            // already exists.
            findViewById<Button>(R.id.btnAdd).visibility = View.GONE
        } else {
            titleView.text = "储蓄卡管理"
        }

        // Pull-to-refresh is off, so reloads come only from the bind event below.
        getRefreshView().setEnableRefresh(false)

        listDataAdapter?.onItemClickListener = object : DebitCardListAdapter.OnItemClickListener {
            override fun onClick(item: DebitCard) {
                // Only picker mode, meaning launchWithDebitCard opened it, returns the tapped
                // card as a RESULT_OK JSON extra. Otherwise the tap is ignored.
                if (picker) {
                    setResult(RESULT_OK, Intent().ext_putJsonExtra(item))
                    finish()
                }
            }
        }

        listDataAdapter?.onItemEditClickListener = object : DebitCardListAdapter.OnItemEditClickListener {
            override fun onEditClick(item: DebitCard) {
                // This screen has no unbind path, so every edit tap opens the bind screen with the
                // tapped card.
                BindDebitCardActivity.launchWithDebitCard(this@DebitCardListActivity, item)
            }
        }
    }

    override fun initListener() {
        findViewById<Button>(R.id.btnAdd).setOnClickListener(this)
    }

    override fun layoutCustomContentId() = R.layout.activity_debitcard_list

    override fun onClick(v: View?) {
        BindDebitCardActivity.launch(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindCardSuccessEvent(event: BindCardSuccessEvent) {
        if (event.isDebit)
            getListData()
    }

    /**
     * Required by the contract. Nothing calls unbind from this screen, so there is nothing to do
     * here.
     */
    override fun onUnBindCardSuccess() {

    }

    override fun getListDataSuccess(list: MutableList<DebitCard>, type: String) {
        // One or more loaded cards hide btnAdd. An empty list leaves it as it was. Nothing here
        // ever makes it VISIBLE again, so once hidden it stays hidden until the screen is
        // recreated.
        if (list.isNotEmpty()) {
            findViewById<Button>(R.id.btnAdd).visibility = View.GONE
        }
        // The base list class then receives the list and type, after the button visibility has
        // been set.
        super.getListDataSuccess(list, type)
    }
}
