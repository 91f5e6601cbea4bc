/*
 * Reads an optional Address from the intent in initView; whether it is present decides between add
 * and edit, both for the title and for which EditAddressModel call save makes. save validates the
 * three required fields, gathers the rest with the location, subscribes to the chosen request and
 * keeps the disposable in disposables, which onDestroy clears. Only a successful save sets a
 * result, so RESULT_OK reaches the caller only then.
 */
package com.welbelix.mall.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.welbelix.baselib.activity.BaseTitleBarSimpleActivity
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.baselib.utils.ext_doubleClick
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.EditAddressModel
import com.welbelix.mall.mvp.model.bean.Address
import com.welbelix.mall.mvp.model.bean.BaseBean
import com.welbelix.mall.utils.MallUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_edit_address.*

/**
 * Adds an address, or edits the one it is started with, through EditAddressModel; the position is
 * the device's last known location (empty when there is none). Ends with RESULT_OK once saved.
 */
class EditAddressActivity : BaseTitleBarSimpleActivity() {

    companion object {
        fun launchForResult(activity: Activity, address: Address?, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, EditAddressActivity::class.java).ext_putJsonExtra(address), requestCode)
        }
    }

    private var address: Address? = null
    private val model by lazy { EditAddressModel() }
    private val disposables = CompositeDisposable()

    override fun layoutContentId(): Int = R.layout.activity_edit_address

    override fun initView() {
        super.initView()
        // Null when the launcher passed no address, which makes this screen an add.
        address = intent.ext_getFromJsonWithClassKey(Address::class.java)
        titleView.text = getString(if (address == null) R.string.address_add else R.string.address_edit)
        address?.let {
            etReceive.setText(it.receive)
            etMobile.setText(it.mobile)
            etProvince.setText(it.province)
            etCity.setText(it.city)
            etArea.setText(it.area)
            etAddress.setText(it.address)
            // isDefult is shown as its number in a text field and read back in save with
            // toIntOrNull.
            etDefault.setText(it.isDefult.toString())
        }
    }

    override fun initListener() {
        btnSave.ext_doubleClick(View.OnClickListener { save() })
    }

    override fun initData() {
    }

    private fun save() {
        val receive = etReceive.text.toString().trim()
        val mobile = etMobile.text.toString().trim()
        val detail = etAddress.text.toString().trim()
        // The first empty field wins: with receiver and detail both blank, only the receiver toast
        // shows. Each return toast(...) leaves save, since toast returns Unit.
        when {
            receive.isEmpty() -> return toast(getString(R.string.address_no_receive))
            mobile.isEmpty() -> return toast(getString(R.string.address_no_mobile))
            detail.isEmpty() -> return toast(getString(R.string.address_no_address))
        }
        val location = MallUtils.lastKnownLocation(this)
        // Without a known location, both coordinates are sent as empty strings.
        val longitude = location?.longitude?.toString() ?: ""
        val latitude = location?.latitude?.toString() ?: ""
        // Text that is not an integer, such as an empty field or "yes", becomes 0.
        val isDefult = etDefault.text.toString().trim().toIntOrNull() ?: 0
        val province = etProvince.text.toString().trim()
        val city = etCity.text.toString().trim()
        val area = etArea.text.toString().trim()
        val saved: Observable<out BaseBean<Any>> = if (address == null) {
            model.addNewAddress(receive, province, city, area, "", detail, mobile, isDefult, longitude, latitude)
        } else {
            // Editing keeps the id and stored location of the address the screen started with;
            // every other field comes from the form.
            model.editAddress(address!!.id, receive, province, city, area, address!!.location, detail, mobile, isDefult, longitude, latitude)
        }
        disposables.add(saved.subscribe({
            setResult(RESULT_OK)
            finish()
        }, { toast(ExceptionHandle.handleException(it)) }))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
