/*
 * Shows the user's credit cards in a list that the presenter loads, in one of two modes chosen by
 * whether the launching intent holds a CreditCard JSON extra. In picker mode, tapping a card sends
 * it back to the caller with RESULT_OK and closes the screen. In either mode, an edit tap opens
 * BindCreditCardActivity, or shows a confirm dialog when the adapter reports an unbind tap. The
 * presenter reports a finished unbind through onUnBindCardSuccess, which posts
 * UnBindCardSuccessEvent and reloads the list. A BindCardSuccessEvent for a non-debit card also
 * reloads the list.
 */
package com.welbelix.mall.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button

import com.welbelix.baselib.activity.BaseTitleBarListActivity
import com.welbelix.baselib.utils.ext_createJsonKey
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.BindCardSuccessEvent
import com.welbelix.mall.listener.UnBindCardSuccessEvent
import com.welbelix.mall.mvp.contract.CreditCardListContract
import com.welbelix.mall.mvp.model.bean.CreditCard
import com.welbelix.mall.mvp.presenter.CreditCardListPresenter
import com.welbelix.mall.ui.adapter.CreditCardListAdapter
import com.welbelix.mall.ui.view.CommonDialog
import com.welbelix.mall.utils.MallBusManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreditCardListActivity : BaseTitleBarListActivity<CreditCard, CreditCardListContract.View, CreditCardListPresenter, CreditCardListAdapter>()
    , CreditCardListContract.View, View.OnClickListener {
    companion object {
        const val TAG = "getCreditCardList"

        /**
         * Puts no card extra, so initView finds no picker key and the screen opens in management
         * mode.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, CreditCardListActivity::class.java))
        }

        /**
         * The caller gets the chosen card back as a JSON extra with RESULT_OK for this
         * requestCode, in its onActivityResult.
         */
        fun launchWithCreditCard(activity: Activity, creditCard: CreditCard?, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, CreditCardListActivity::class.java).ext_putJsonExtra(creditCard), requestCode)
        }
    }

    /**
     * Filled in initView from the launching intent's JSON extra.
     */
    var card: CreditCard? = null

    override fun getListAdapter(list: ArrayList<CreditCard>): CreditCardListAdapter {
        return CreditCardListAdapter(this, list)
    }

    override fun getListData() {
        // The non-null assertion throws if this runs before the presenter exists.
        mPresenter!!.getCreditCardList()
    }

    fun getLocalListData() {
        val list: ArrayList<CreditCard> = arrayListOf()
        val creditCardNo: String = MallBusManager.getCreditCardNo()
        if(!TextUtils.isEmpty(creditCardNo)) {
            listDataAdapter!!.setData(list)
            findViewById<Button>(R.id.btnAdd).visibility = View.GONE
        }
    }

    override fun getPresenter(): CreditCardListPresenter = CreditCardListPresenter()

    override fun initData() {

    }

    override fun initView() {
        super.initView()
        // A card extra, even a null one, means the screen was opened through launchWithCreditCard
        // and acts as a picker. Otherwise it is the management screen. The title and item taps
        // both depend on this.
        this.card = intent.ext_getFromJsonWithClassKey(CreditCard::class.java)
        val picker = intent.hasExtra(ext_createJsonKey(CreditCard::class.java))
        if (picker) {
            titleView.text = "选择信用卡"
        } else {
            titleView.text = "信用卡管理"
        }

        // Pull-to-refresh is off, so the list reloads only when getListData is called from the
        // event and unbind callbacks below.
        getRefreshView().setEnableRefresh(false)

        listDataAdapter?.onItemClickListener = object : CreditCardListAdapter.OnItemClickListener {
            override fun onClick(item: CreditCard) {
                if (picker) {
                    setResult(RESULT_OK, Intent().ext_putJsonExtra(item))
                    finish()
                }
            }
        }

        listDataAdapter?.onItemEditClickListener = object : CreditCardListAdapter.OnItemEditClickListener {
            // The adapter's isUnBind flag picks the action: true shows the unbind confirmation,
            // false opens the bind screen with this card.
            override fun onEditClick(item: CreditCard, isUnBind: Boolean) {
                if (isUnBind) {
                    showUnBindDialog(item)
                } else {
                    BindCreditCardActivity.launchWithCreditCard(this@CreditCardListActivity, item)
                }
            }
        }
    }

    override fun initListener() {
        findViewById<Button>(R.id.btnAdd).setOnClickListener(this)
    }

    override fun layoutCustomContentId() = R.layout.activity_creditcard_list

    /**
     * Only btnAdd is given this listener in initListener, so the view is not checked and every
     * click starts adding a new card.
     */
    override fun onClick(v: View?) {
        BindCreditCardActivity.launch(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindCardSuccessEvent(event: BindCardSuccessEvent) {
        if (!event.isDebit)
            getListData()
    }

    override fun onUnBindCardSuccess() {
        // The event goes out before the reload, so other subscribers hear of the unbind even while
        // this list is still loading.
        toast("解绑成功")
        EventBus.getDefault().post(UnBindCardSuccessEvent().setValue(false))
        getListData()
    }

    private fun showUnBindDialog(item: CreditCard) {
        CommonDialog.Builder(this)
            .setContent("是否解绑该信用卡?")
            .setCancelText("取消")
            .setConfirmText("确定")
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    // The dialog closes at once. The outcome arrives later through
                    // onUnBindCardSuccess, which only handles success.
                    dialog.dismiss()
                    mPresenter?.unBindCard(item.id)
                }
            })
            .create()
            .show()
    }
}
