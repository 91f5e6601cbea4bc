/*
 * Lists addresses through AddressListPresenter and the base list activity, which calls getListData
 * to load them. Changes come back as a reload: after a delete succeeds, and when
 * EditAddressActivity returns RESULT_OK for FOR_EDIT. Pull-to-refresh is switched off, so these
 * reloads are how the list shows fresh data.
 */
package com.welbelix.mall.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.widget.Button
import com.welbelix.baselib.activity.BaseTitleBarListActivity
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.AddressListContract
import com.welbelix.mall.mvp.model.bean.Address
import com.welbelix.mall.mvp.model.bean.DeleteAddressBean
import com.welbelix.mall.mvp.presenter.AddressListPresenter
import com.welbelix.mall.ui.adapter.AddressListAdapter

/**
 * The user's delivery addresses: a tap hands the address back to the caller (RESULT_OK, as a JSON
 * extra), the add button and a row's edit open EditAddressActivity, a row's delete removes it.
 */
class AddressListActivity : BaseTitleBarListActivity<Address, AddressListContract.View, AddressListPresenter, AddressListAdapter>(),
    AddressListContract.View {

    companion object {
        /**
         * Adding and editing share this one request code, so a single check in onActivityResult
         * covers both.
         */
        const val FOR_EDIT = 1

        fun launchForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, AddressListActivity::class.java), requestCode)
        }
    }

    override fun getPresenter(): AddressListPresenter = AddressListPresenter()

    override fun getListAdapter(list: ArrayList<Address>): AddressListAdapter = AddressListAdapter(this, list)

    override fun getListData() {
        mPresenter.getAddressList("/platform/userAddress/list", "")
    }

    override fun layoutCustomContentId() = R.layout.activity_address_list

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.address_list)
        getRefreshView().setEnableRefresh(false)
        listDataAdapter?.onItemClickListener = object : AddressListAdapter.OnItemClickListener {
            override fun onClick(item: Address) {
                // The chosen address is serialised into the result with ext_putJsonExtra, the same
                // helper EditAddressActivity's launcher uses.
                setResult(RESULT_OK, Intent().ext_putJsonExtra(item))
                finish()
            }

            override fun onEditClick(item: Address) {
                EditAddressActivity.launchForResult(this@AddressListActivity, item, FOR_EDIT)
            }

            override fun onDeleteClick(item: Address) {
                // The delete request is sent only from the positive button; cancelling closes the
                // dialog and changes nothing.
                AlertDialog.Builder(this@AddressListActivity)
                    .setMessage(R.string.address_delete_confirm)
                    .setNegativeButton(R.string.delete_dialog_cancel, null)
                    .setPositiveButton(R.string.submitText_ok) { _, _ -> mPresenter.deleteAddress("/platform/userAddress/delete/", item.id) }
                    .show()
            }
        }
    }

    override fun initListener() {
        findViewById<Button>(R.id.btnAdd).setOnClickListener { EditAddressActivity.launchForResult(this, null, FOR_EDIT) }
    }

    override fun initData() {
    }

    override fun onAddressDeleteSuccess(result: DeleteAddressBean) {
        // The whole list is fetched again rather than the row being removed locally.
        reload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from FOR_EDIT reloads; leaving the editor without saving sets no result,
        // so the list stays as it was.
        if (requestCode == FOR_EDIT && resultCode == RESULT_OK) reload()
    }
}
