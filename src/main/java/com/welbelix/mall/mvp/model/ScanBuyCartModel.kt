/*
 * Fetches a product by shop and barcode and the current shop's details for the scan-to-buy cart.
 * Both methods use the same chain: a response whose code is not ErrorStatus.SUCCESS becomes an
 * ApiException carrying the server's message and code, then retryWhen and the
 * SchedulerUtils.ioToMain transformer are applied.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.GetGoodsByBarcodeBean
import com.welbelix.mall.mvp.model.bean.GetShopInfoBean

import io.reactivex.Observable

class ScanBuyCartModel : BaseModel() {

    //根据条码获取商品信息
    fun getGoodsByBarcode(
        shopId: String,
        productBarCode: String
    ): Observable<GetGoodsByBarcodeBean> {
        val sendBean = GetGoodsByBarcodeBean.Send(shopId, productBarCode)
        return getApiSevice().getGoodsByBarcode(sendBean)
            .flatMap {
                // Raising the failed code as an error here places it upstream of retryWhen, so
                // RetryWithDelay receives server-side failures the same way as failed requests.
                if (it.code == ErrorStatus.SUCCESS)
                    Observable.just(it)
                else
                    Observable.error(ApiException(it.message, it.code))
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }


    //获取当前门店信息
    fun getShopInfo(shopId: String): Observable<GetShopInfoBean> {

        return getApiSevice().getShopInfo(shopId)
            .flatMap {
                if (it.code == ErrorStatus.SUCCESS)
                    Observable.just(it)
                else
                    Observable.error(ApiException(it.message, it.code))
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }
}
