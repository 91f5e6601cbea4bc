/*
 * Address list contract: the view is a ListView of Address plus a delete-success callback, and the
 * presenter offers loading and deleting.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.Address
import com.welbelix.mall.mvp.model.bean.DeleteAddressBean

interface AddressListContract {

    interface View : ListView<Address> {

        fun onAddressDeleteSuccess(result: DeleteAddressBean)

    }


    interface Presenter : IPresenter<View> {


        fun getAddressList(type: String, parentId: String)

        /**
         * Deletion success comes back as a DeleteAddressBean through onAddressDeleteSuccess.
         */
        fun deleteAddress(type: String, id: String)

    }
}
