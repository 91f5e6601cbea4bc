/*
 * Declares the app's HTTP API as a single Retrofit interface. Each method maps a verb and path to
 * a call whose reply is decoded into a bean and delivered through an RxJava Observable. Callers
 * supply request data in one of four ways: a nested Send bean written by the configured converter
 * as the @Body, form @Field values, @Path segments, or @Query pairs. Retrofit builds each request
 * from these annotations alone, so the annotations, not the Kotlin parameter names, decide what
 * goes on the wire. Paths that begin with a slash resolve against the host of the base URL and
 * replace any path the base URL carries. Several pairs of methods share one endpoint and differ
 * only in how the request is built.
 */
package com.welbelix.mall.api

import com.welbelix.mall.mvp.model.bean.AboutBean
import com.welbelix.mall.mvp.model.bean.AccountAssociationBean
import com.welbelix.mall.mvp.model.bean.AccountBindBean
import com.welbelix.mall.mvp.model.bean.AdBanner
import com.welbelix.mall.mvp.model.bean.AddNewAddressBean
import com.welbelix.mall.mvp.model.bean.AddToCartBean
import com.welbelix.mall.mvp.model.bean.Address
import com.welbelix.mall.mvp.model.bean.AssociationAccountListBean
import com.welbelix.mall.mvp.model.bean.BindAccountBean
import com.welbelix.mall.mvp.model.bean.BindCreditCardBean
import com.welbelix.mall.mvp.model.bean.BindDebitCardBean
import com.welbelix.mall.mvp.model.bean.CancelOrderBean
import com.welbelix.mall.mvp.model.bean.CardPayBean
import com.welbelix.mall.mvp.model.bean.CardPayBean2
import com.welbelix.mall.mvp.model.bean.CheckBindAccountBean
import com.welbelix.mall.mvp.model.bean.CheckMemberBean
import com.welbelix.mall.mvp.model.bean.CheckOrderPayBean
import com.welbelix.mall.mvp.model.bean.CheckRealnameAuthBean
import com.welbelix.mall.mvp.model.bean.City
import com.welbelix.mall.mvp.model.bean.CloseMallBean
import com.welbelix.mall.mvp.model.bean.ConsumeDetail
import com.welbelix.mall.mvp.model.bean.CreateOrderBean
import com.welbelix.mall.mvp.model.bean.CreateScanBuyOrderBean
import com.welbelix.mall.mvp.model.bean.DeleteAddressBean
import com.welbelix.mall.mvp.model.bean.DeleteCartGoodsBean
import com.welbelix.mall.mvp.model.bean.DeleteOrderBean
import com.welbelix.mall.mvp.model.bean.EditBindAccountBean
import com.welbelix.mall.mvp.model.bean.EditMemberInfoBean
import com.welbelix.mall.mvp.model.bean.FindPasswordBean
import com.welbelix.mall.mvp.model.bean.FindShopBean
import com.welbelix.mall.mvp.model.bean.FollowShopBean
import com.welbelix.mall.mvp.model.bean.GeolocationSelectBean
import com.welbelix.mall.mvp.model.bean.GetAliPayDataBean
import com.welbelix.mall.mvp.model.bean.GetCartGoodsCountBean
import com.welbelix.mall.mvp.model.bean.GetCommonListBean
import com.welbelix.mall.mvp.model.bean.GetCreditCardListBean
import com.welbelix.mall.mvp.model.bean.GetDebitCardListBean
import com.welbelix.mall.mvp.model.bean.GetGoodsByBarcodeBean
import com.welbelix.mall.mvp.model.bean.GetGoodsDetailBean
import com.welbelix.mall.mvp.model.bean.GetIntegralRuleBean
import com.welbelix.mall.mvp.model.bean.GetMemberInfoBean
import com.welbelix.mall.mvp.model.bean.GetOldPasswordBean
import com.welbelix.mall.mvp.model.bean.GetPayQrCodeBean
import com.welbelix.mall.mvp.model.bean.GetPaySmsCodeBean
import com.welbelix.mall.mvp.model.bean.GetReceiptRecordListBean
import com.welbelix.mall.mvp.model.bean.GetResultListBean
import com.welbelix.mall.mvp.model.bean.GetSearchSuggestsBean
import com.welbelix.mall.mvp.model.bean.GetShopHomeViewBean
import com.welbelix.mall.mvp.model.bean.GetShopInfoBean
import com.welbelix.mall.mvp.model.bean.GetShopNewGoodsListBean
import com.welbelix.mall.mvp.model.bean.GetSystemTimeBean
import com.welbelix.mall.mvp.model.bean.GetToAccountRecordListBean
import com.welbelix.mall.mvp.model.bean.GetTodayReceiptStatisticsBean
import com.welbelix.mall.mvp.model.bean.GetUserVfBean
import com.welbelix.mall.mvp.model.bean.GetVfBean
import com.welbelix.mall.mvp.model.bean.HomeShop
import com.welbelix.mall.mvp.model.bean.IntegralDetail
import com.welbelix.mall.mvp.model.bean.LoginBean
import com.welbelix.mall.mvp.model.bean.LogoutBean
import com.welbelix.mall.mvp.model.bean.MemberCard
import com.welbelix.mall.mvp.model.bean.MemberLevel
import com.welbelix.mall.mvp.model.bean.ModifyCartGoodsBean
import com.welbelix.mall.mvp.model.bean.ModifyImageBean
import com.welbelix.mall.mvp.model.bean.ModifyPasswordBean
import com.welbelix.mall.mvp.model.bean.MyInfoBean
import com.welbelix.mall.mvp.model.bean.NearlyShop
import com.welbelix.mall.mvp.model.bean.Order
import com.welbelix.mall.mvp.model.bean.OrderDetailBean
import com.welbelix.mall.mvp.model.bean.OrderPayBean
import com.welbelix.mall.mvp.model.bean.PayResultBean
import com.welbelix.mall.mvp.model.bean.PhoneServiceTermsBean
import com.welbelix.mall.mvp.model.bean.PreBindCardBean
import com.welbelix.mall.mvp.model.bean.ProxyPayBean
import com.welbelix.mall.mvp.model.bean.RealnameAuthBean
import com.welbelix.mall.mvp.model.bean.RechargeDetail
import com.welbelix.mall.mvp.model.bean.RegisterBean
import com.welbelix.mall.mvp.model.bean.ScanBarPurchaseBean
import com.welbelix.mall.mvp.model.bean.ScanCodeOrderListDetailBean
import com.welbelix.mall.mvp.model.bean.ScanCodeOrderListOneBean
import com.welbelix.mall.mvp.model.bean.SearchAllBean
import com.welbelix.mall.mvp.model.bean.SearchAssociateBean
import com.welbelix.mall.mvp.model.bean.SearchGoods
import com.welbelix.mall.mvp.model.bean.SearchInShopBean
import com.welbelix.mall.mvp.model.bean.SearchShop
import com.welbelix.mall.mvp.model.bean.ShopCart
import com.welbelix.mall.mvp.model.bean.ShopGoodsCategory
import com.welbelix.mall.mvp.model.bean.UnBindCardBean
import com.welbelix.mall.mvp.model.bean.UnbindAccountBean
import com.welbelix.mall.mvp.model.bean.UpdateAddressBean
import com.welbelix.mall.mvp.model.bean.UpdateAppBean
import com.welbelix.mall.mvp.model.bean.WithdrawBean
import io.reactivex.Observable
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit's create call turns this interface into a proxy. Calling a method only describes a
 * request. With an RxJava call adapter, the HTTP exchange runs when the returned Observable is
 * subscribed, and runs again for each new subscription. Every method whose result type is
 * GetResultListBean carries the fixed header list_result:true. So do getShopNewGoodsList and
 * getCreditCardList, whose result types are not GetResultListBean.
 */
interface ApiService {

    // ==================== 拿到系统时间(sd) ===================

    @GET("/platform/open/getTime")
    fun getSystemTime(): Observable<GetSystemTimeBean>

    // ==================== 拿到系统时间(ed) ===================

    // ==================== 登录相关(sd) ===================

    @FormUrlEncoded
    @POST("/platform/auth")
    fun login(@Field("numbers") numbers: String
              , @Field("code") code: String
              , @Field("bizId") bizId: String
              , @Field("requestId") requestId: String
    ): Observable<LoginBean>

    /**
     * Uses the same endpoint as the form-encoded login above, but writes the whole LoginBean.Send
     * as the request body. Kotlin chooses between the two overloads by argument type: passing four
     * strings sends form fields, and passing a Send bean sends a converter-written body.
     */
    @POST("/platform/auth")
    fun login(@Body params: LoginBean.Send): Observable<LoginBean>

    /**
     * No argument identifies the user, so the request carries only what the HTTP client attaches
     * to every call.
     */
    @GET("/platform/logout")
    fun logout(
    ): Observable<LogoutBean>

    // ==================== 登录相关(ed) ===================

    // ==================== 注册相关(sd) ===================

    @POST("/open/sendSmsController/loginSendSms/{numbers}")
    fun getVfcode(@Path("numbers") numbers: String, @Body params: GetVfBean.Send): Observable<GetVfBean>

    /**
     * Uses the same path as getVfcode, but as a GET with no body, so only the numbers path segment
     * reaches the server. Retrofit escapes a slash inside the value rather than letting it add a
     * path segment.
     */
    @GET("/open/sendSmsController/loginSendSms/{numbers}")
    fun getVfcode1(@Path("numbers") numbers: String): Observable<GetVfBean>

    @POST("/platform/open/sendSmsController/registerSendSms/{phone}")
    fun getVfcodeRegister(@Path("phone") phone: String): Observable<GetVfBean>

    @POST("/platform/open/puser/add")
    fun register(@Body params: RegisterBean.Send): Observable<RegisterBean>

    // ==================== 注册相关(ed) ===================

    // ==================== 地址管理相关(sd) ===================

    @GET("/platform/userAddress/list")
    @Headers("list_result:true")
    fun getAddressList(@Query("parentId") parentId: String): Observable<GetResultListBean<Address>>

    /**
     * Adding and updating an address use separate Send beans (AddNewAddressBean.Send here,
     * UpdateAddressBean.Send below), so a field added to one bean does not appear in the other
     * request.
     */
    @POST("/platform/userAddress/add")
    fun addNewAddress(@Body params: AddNewAddressBean.Send): Observable<AddNewAddressBean>

    /**
     * Shares nothing with addNewAddress except the userAddress prefix. The update body has its own
     * type, and the response decodes into UpdateAddressBean.
     */
    @POST("/platform/userAddress/update")
    fun editAddress(@Body params: UpdateAddressBean.Send): Observable<UpdateAddressBean>

    /**
     * Deletion is a GET with the id as a path segment. Retrofit escapes any slash in the id, so an
     * id cannot add or skip segments of the URL.
     */
    @GET("/platform/userAddress/delete/{id}")
    fun deleteAddress(@Path("id") id: String): Observable<DeleteAddressBean>

    /**
     * Retrofit converts the Int level to its decimal text, so getCityList(2) requests
     * /platform/cityList/2. The call is a POST with no body.
     */
    @POST("/platform/cityList/{level}")
    @Headers("list_result:true")
    fun getCityList(@Path("level") level: Int): Observable<GetResultListBean<City>>

    // ==================== 地址管理相关(ed) ===================

    // ==================== 首页相关(sd) ===================

    @GET("/platform/open/selectAppAdvert")
    @Headers("list_result:true")
    fun getHomeBannerList(@Query("type") type: Int = 0
                          , @Header("onlineCacheTime") onlineCacheTime: String = 30.toString() // 在线缓存超时时间
                          , @Header("offlineCacheTime") offlineCacheTime: String = (60 * 60 * 24).toString() // 离线缓存超时时间
    ): Observable<GetResultListBean<AdBanner>>

    /**
     * The two cache headers have the same defaults as in getHomeBannerList: 30, and 60 * 60 * 24 =
     * 86400, which is one day when counted in seconds. Kotlin fills these defaults at the call
     * site, so Retrofit always receives concrete strings unless a caller passes its own.
     */
    @POST("/platform/open/selectAppShop")
    @Headers("list_result:true")
    fun getHomeShopList(@Body send: GetResultListBean.GetHomeShopListSend
                        , @Header("onlineCacheTime") onlineCacheTime: String = 30.toString() // 在线缓存超时时间
                        , @Header("offlineCacheTime") offlineCacheTime: String = (60 * 60 * 24).toString() // 离线缓存超时时间
    ): Observable<GetResultListBean<HomeShop>>

    /**
     * The result type is GetCommonListBean, not GetResultListBean, and the request carries no
     * list_result header, unlike the home lists around it.
     */
    @POST("/platform/open/search/shopsearch")
    fun searchShopList(@Body send: GetCommonListBean.SearchShopListSend): Observable<GetCommonListBean<SearchShop>>

    /**
     * Location data for the nearby search travels inside the GetNearlyShopListSend body, not as
     * query parameters.
     */
    @POST("/platform/open/selectLatelyShop")
    @Headers("list_result:true")
    fun getNearlyShopList(@Body send: GetResultListBean.GetNearlyShopListSend): Observable<GetResultListBean<NearlyShop>>

    // ==================== 首页相关(ed) ===================

    // ==================== 搜索相关(sd) ===================

    @POST("/platform/open/search/prefixsearch")
    fun searchAssociate(@Body send: SearchAssociateBean.Send): Observable<SearchAssociateBean>

    @POST("/paytype/list")
    fun getSearchSuggests(): Observable<GetSearchSuggestsBean>

    // ==================== 搜索相关(ed) ===================

    // ==================== 店铺相关(sd) ===================

    @GET("/platform/open/selectShopDesc")
    fun getShopInfo(@Query("shopId") shopId: String): Observable<GetShopInfoBean>

    @POST("/subscribe/")
    fun followShop(@Body bean: FollowShopBean.Send): Observable<FollowShopBean>

    /**
     * Carries list_result:true even though its result type is GetShopNewGoodsListBean rather than
     * a GetResultListBean. The shopId goes in the path.
     */
    @GET("/platform/open/selectShopNewGoods/{shopId}")
    @Headers("list_result:true")
    fun getShopNewGoodsList(@Path("shopId") shopId: String): Observable<GetShopNewGoodsListBean>

    @FormUrlEncoded
    @POST("")
    fun findShop(): Observable<FindShopBean>

    @FormUrlEncoded
    @POST("")
    fun geolocationSelect(): Observable<GeolocationSelectBean>

    // 关联商品列表
    @Headers("list_result:true")
    @POST("/platform/open/restProduct/findGoodsList")
    fun getShopGoodsCategoryList(@Body send: GetResultListBean.ShopGoodsCategorySend): Observable<GetResultListBean<ShopGoodsCategory>>

    /**
     * Goods search shares the GetCommonListBean wrapper with searchShopList, with a different Send
     * type and item type.
     */
    @POST("/platform/open/search/goodssearch")
    fun searchGoodsList(@Body send: GetCommonListBean.SearchGoodsListSend): Observable<GetCommonListBean<SearchGoods>>

    /**
     * The shop id is a path segment here, whereas getShopInfo sends the shop id as a query
     * parameter.
     */
    @GET("/platform/open/shopHomeView/{shopId}")
    fun getShopHomeView(@Path("shopId") shopId: String): Observable<GetShopHomeViewBean>

    @POST("/open/shopsearch/all/")
    fun searchInShop(@Body send: SearchInShopBean.Send): Observable<SearchInShopBean>

    // 购买商城配送商品下单
    @POST("/platform/order/pay")
    fun orderPay(@Body send: OrderPayBean.Send): Observable<OrderPayBean>

    // 获取支付结果
    @FormUrlEncoded
    @POST("")
    fun getPayResult(): Observable<PayResultBean>

    // 检测会员
    @GET("/platform/shpMember/isMember/{shopId}")
    fun checkMember(@Path("shopId") shopId: String): Observable<CheckMemberBean>

    // 获取商品详情
    @GET("/platform/open/restProduct/findProductByGoodId")
    fun getGoodsDetail(@Query("goodsId") goodsId: String): Observable<GetGoodsDetailBean>

    // 搜索全部
    @POST("/open/search")
    fun searchAll(@Body send: SearchAllBean.Send): Observable<SearchAllBean>

    // ==================== 店铺相关(ed) ===================

    // ==================== 购物车相关(sd) ===================

    @POST("/platform/cart/add")
    fun addToCart(@Body bean: AddToCartBean.Send): Observable<AddToCartBean>

    /**
     * No argument selects the user. The reply is decoded as a GetResultListBean of ShopCart items,
     * and the list_result header is set.
     */
    @GET("/platform/cart/detail")
    @Headers("list_result:true")
    fun getCartGoodsList(): Observable<GetResultListBean<ShopCart>>

    /**
     * Removal is described entirely by the DeleteCartGoodsBean.Send body, so the same POST can
     * carry one or several entries if the bean allows it.
     */
    @POST("/platform/cart/delete")
    fun deleteCartGoods(@Body send: DeleteCartGoodsBean.Send): Observable<DeleteCartGoodsBean>

    /**
     * Quantity changes go to the incr path through a ModifyCartGoodsBean.Send body.
     */
    @POST("/platform/cart/incr")
    fun modifyCartGoods(@Body send: ModifyCartGoodsBean.Send): Observable<ModifyCartGoodsBean>

    /**
     * The count is fetched by its own GET with no arguments.
     */
    @GET("/platform/cart/count")
    fun getCartGoodsCount(): Observable<GetCartGoodsCountBean>

    // ==================== 购物车相关(ed) ===================

    // ==================== 我的相关(sd) ===================

    @GET("/platform/user/logUserDetail")
    fun getMyInfo(): Observable<MyInfoBean>

    /**
     * Sits under the open prefix and takes the account details in the GetOldPasswordBean.Send
     * body.
     */
    @POST("/platform/open/puser/verificationAccount")
    fun getOldPassword(@Body bean: GetOldPasswordBean.Send): Observable<GetOldPasswordBean>

    /**
     * When the caller passes nothing, a fresh CloseMallBean.Send() is built for each call. Kotlin
     * fills this default at the call site, so Retrofit always receives a non-null body.
     */
    @POST("/platform/open/puser/channel")
    fun closeMall(@Body bean: CloseMallBean.Send = CloseMallBean.Send()): Observable<CloseMallBean>

    /**
     * The old and new password travel together in the ModifyPasswordBean.Send body, not in the
     * URL.
     */
    @POST("/platform/user/changePwd")
    fun modifyPassword(@Body bean: ModifyPasswordBean.Send): Observable<ModifyPasswordBean>

    /**
     * Binding an external account posts a Send bean. Unbinding, by contrast, is a GET with a query
     * parameter.
     */
    @POST("/platform/puserProvider/bindAccount")
    fun associationAccount(@Body send: AccountAssociationBean.Send): Observable<AccountAssociationBean>

    @GET(value = " /platform/puserProvider/list")
    fun associationAccountList(): Observable<AssociationAccountListBean>

    /**
     * The Kotlin parameter is named id, but it is sent under the query key providerId. For
     * example, unBindAccount("7") requests /platform/puserProvider/unbindAccount?providerId=7.
     */
    @GET("/platform/puserProvider/unbindAccount")
    fun unBindAccount(@Query("providerId") id: String): Observable<UnbindAccountBean>

    @POST("")
    fun bindAccount(@Body send: BindAccountBean.Send): Observable<BindAccountBean>

    // 修改绑定账号
    @POST("/platform/puser/changeAccount")
    fun editBindAccount(@Body send: EditBindAccountBean.Send): Observable<EditBindAccountBean>

    // 找回密码
    @POST("/platform/open/puser/resePassword")
    fun findPassword(@Body send: FindPasswordBean.Send): Observable<FindPasswordBean>

    // 拿到用户验证码
    @POST("/platform/getVCodeByUserAccount")
    fun getUserVfcode(@Body send: GetUserVfBean.Send): Observable<GetUserVfBean>

    // 获取实名认证信息
    @GET("/platform/realNameAuthentication/list")
    fun checkRealnameAuth(): Observable<CheckRealnameAuthBean>

    // 实名认证
    @POST("/platform/realNameAuthentication/add")
    fun realnameAuth(@Body send: RealnameAuthBean.Send): Observable<RealnameAuthBean>

    // 获取银行卡列表
    @GET("/platform/creditCard/list")
    @Headers("list_result:true")
    fun getCreditCardList(): Observable<GetCreditCardListBean>

    // 绑定信用卡
    @POST("/platform/payeco/bindBankCard")
    fun bindCreditCard(@Body send: BindCreditCardBean.Send): Observable<BindCreditCardBean>

    // 更新信用卡
    @POST("/platform/payeco/updateBankCard")
    fun updateCreditCard(@Body send: BindCreditCardBean.Send): Observable<BindCreditCardBean>

    // 修改用户头像
    @POST("/platform/puser/updateAvatar")
    fun modifyImage(@Body send: ModifyImageBean.Send): Observable<ModifyImageBean>

    // ==================== 我的相关(ed) ===================

    // ==================== 升级相关(sd) ===================

    @FormUrlEncoded
    @POST("")
    fun updateApp(): Observable<UpdateAppBean>

    /**
     * The version check posts an AboutBean.Send, and its reply is decoded as an AboutBean.
     */
    @POST("/platform/open/version/selectNewVersion")
    fun aboutApp(@Body send: AboutBean.Send): Observable<AboutBean>

    // ==================== 升级相关(ed) ===================

    // ==================== 扫码购(sd) ===================

    @GET("/platform/shpMember/genUserParBarCode")
    fun getPayQrCode(): Observable<GetPayQrCodeBean>

    // ==================== 扫码购(ed) ===================

    // ==================== 订单商品支付相关(sd) ===================

    // 获取个信账号信息
    @GET("/platform/shpMember/cardList")
    @Headers("list_result:true")
    fun getMemberCardList(): Observable<GetResultListBean<MemberCard>>

    // 获取消费充值账单
    @GET("/platform/shpMember/spentDetail")
    fun getConsumeDetail(@Query("cardNo") cardNo: String
                         , @Query("no") no: Int
                         , @Query("size") size: Int = 10): Observable<GetCommonListBean<ConsumeDetail>>

    /**
     * Uses the same paging scheme as getConsumeDetail: no picks the page and size defaults to 10.
     * So getIntegralDetail(card, 2) sends cardNo, no=2 and size=10 as query pairs.
     */
    @GET("/platform/shpMember/pointDetail")
    fun getIntegralDetail(@Query("cardNo") cardNo: String
                          , @Query("no") no: Int
                          , @Query("size") size: Int = 10): Observable<GetCommonListBean<IntegralDetail>>

    /**
     * Recharge history pages the same way, keyed by card number with a default page size of 10.
     */
    @GET("/platform/shpMember/rechargeDetail")
    fun getRechargeDetail(@Query("cardNo") cardNo: String
                          , @Query("no") no: Int
                          , @Query("size") size: Int = 10): Observable<GetCommonListBean<RechargeDetail>>

    /**
     * Reads a single member record by card number, sent as a query parameter.
     */
    @GET("/platform/shpMember/memberInfo")
    fun getMemberInfo(@Query("cardNo") cardNo: String): Observable<GetMemberInfoBean>

    /**
     * Levels are fetched per shop through a path segment, and the request is marked with
     * list_result:true.
     */
    @GET("/platform/shpMember/levelList/{shopId}")
    @Headers("list_result:true")
    fun getMemberLevelList(@Path("shopId") shopId: String): Observable<GetResultListBean<MemberLevel>>

    /**
     * addMember and editMemberInfo share EditMemberInfoBean.Send and its response type and differ
     * only in path. A change to that bean therefore affects both creating and updating.
     */
    @POST("/platform/shpMember/addMember")
    fun addMember(@Body send: EditMemberInfoBean.Send): Observable<EditMemberInfoBean>

    /**
     * Posts to updateMember with the same body type as addMember.
     */
    @POST("/platform/shpMember/updateMember")
    fun editMemberInfo(@Body send: EditMemberInfoBean.Send): Observable<EditMemberInfoBean>

    // 获取预支付充值优惠规则
    @POST("/platform/shpMember/ruleInfo/{shopId}")
    fun getIntegralRule(@Path("shopId") shopId: String): Observable<GetIntegralRuleBean>

    @FormUrlEncoded
    @POST("")
    fun scanBarPurchase(): Observable<ScanBarPurchaseBean>

    // 条码查询商品信息
    @POST("/platform/open/restProduct/findGoodsByBarCode")
    fun getGoodsByBarcode(@Body send: GetGoodsByBarcodeBean.Send): Observable<GetGoodsByBarcodeBean>

    // 获取扫码订单
    @POST("/platform/scporder/list")
    fun scanCodeOrderList(@Body send: GetCommonListBean.ScanCodeOrderListSend): Observable<GetCommonListBean<ScanCodeOrderListOneBean>>

    // 查询对账额申请记录
    @POST("")
    fun getToAccountRecordList(): Observable<GetToAccountRecordListBean>

    // 当日交易额统计
    @GET("/platform/order/findDaysAmountStatistics")
    fun getTodayReceiptStatistics(): Observable<GetTodayReceiptStatisticsBean>

    // 获取对账额收款详情记录
    @POST("/platform/order/payHistoryList")
    fun getReceiptRecordList(@Body send: GetReceiptRecordListBean.Send): Observable<GetReceiptRecordListBean>

    @FormUrlEncoded
    @POST("")
    fun phoneServiceTerms(): Observable<PhoneServiceTermsBean>

    // 更新图片
    @Headers("list_result:true")
    @Multipart
    @POST("/platform/open/image/upload")
    fun updateImage(@PartMap map: HashMap<String, RequestBody>
                    , @Part file: MultipartBody.Part
    ): Observable<GetResultListBean<String>>

    // 创建扫码购订单
    @POST("/platform/scporder/genOrder")
    fun createScanBuyOrder(@Body send: CreateScanBuyOrderBean.Send): Observable<CreateScanBuyOrderBean>

    // 获取阿里扫码支付渠道交易流水号
    @POST("/platform/alipay/submit")
    fun getAliPayData(@Body send: GetAliPayDataBean.Send): Observable<GetAliPayDataBean>

    // 判断扫码订单是否已支付
    @POST("/platform/payeco/queryOrder")
    fun checkOrderPay(@Body send: CheckOrderPayBean.Send): Observable<CheckOrderPayBean>

    /**
     * Uses a different path from associationAccount (/platform/puserProvider/bindAccount) although
     * both names refer to binding. Go by the path when matching server behaviour.
     */
    @POST("/platform/puser/bindAccount")
    fun accountBind(@Body send: AccountBindBean.Send): Observable<AccountBindBean>

    // 取消订单
    @POST("/platform/order/cancel/")
    fun cancelOrder(@Body send: CancelOrderBean.Send): Observable<CancelOrderBean>

    /**
     * Mirrors cancelOrder: the body type differs and the path keeps a trailing slash.
     */
    @POST("/platform/order/delete/")
    fun deleteOrder(@Body send: DeleteOrderBean.Send): Observable<DeleteOrderBean>

    /**
     * Posts to validUnbindCode, so the check is made against the unbind code carried in the
     * CheckBindAccountBean.Send body.
     */
    @POST("/platform/puser/validUnbindCode")
    fun checkBindAccount(@Body send: CheckBindAccountBean.Send): Observable<CheckBindAccountBean>

    /**
     * cardPay and cardPay2 post different beans to different payeco paths (pay and payByAcc).
     * Kotlin names alone do not show which flow a caller uses.
     */
    @POST("/platform/payeco/pay")
    fun cardPay(@Body send: CardPayBean.Send): Observable<CardPayBean>

    /**
     * Posts to payByAcc, the same prefix as the path of getPaySmsCode below (payByAccSendSmCode).
     */
    @POST("/platform/payeco/payByAcc")
    fun cardPay2(@Body send: CardPayBean2.Send): Observable<CardPayBean2>

    /**
     * Returns a list but carries no list_result header. Binding and updating debit cards post
     * BindDebitCardBean bodies to the same bindBankCard and updateBankCard paths that the credit
     * card methods use.
     */
    @GET("/platform/settlementCard/list")
    fun getDebitCardList(): Observable<GetDebitCardListBean>

    // 绑定借记卡
    @POST("/platform/payeco/bindBankCard")
    fun bindDebitCard(@Body send: BindDebitCardBean.Send): Observable<BindDebitCardBean>

    // 更新借记卡
    @POST("/platform/payeco/updateBankCard")
    fun updateDebitCard(@Body send: BindDebitCardBean.Send): Observable<BindDebitCardBean>

    // 预绑定银行卡
    @POST("/platform/payeco/prebindCard")
    fun preBindCard(@Body send: PreBindCardBean.Send): Observable<PreBindCardBean>

    /**
     * Card removal goes through delBankCard with the card described in the UnBindCardBean.Send
     * body.
     */
    @POST("/platform/payeco/delBankCard")
    fun unBindCard(@Body send: UnBindCardBean.Send): Observable<UnBindCardBean>

    /**
     * Two createOrder overloads post to the same placeOrderAndSms path with different body types,
     * Send and Send1. Kotlin picks the overload from the argument's static type, and both replies
     * decode into CreateOrderBean.
     */
    @POST("/platform/payeco/placeOrderAndSms")
    fun createOrder(@Body send: CreateOrderBean.Send): Observable<CreateOrderBean>

    /**
     * Same endpoint and result as the overload above. Only the serialized body shape changes with
     * Send1.
     */
    @POST("/platform/payeco/placeOrderAndSms")
    fun createOrder(@Body send: CreateOrderBean.Send1): Observable<CreateOrderBean>

    /**
     * The path shares the payByAcc prefix with cardPay2's path and ends in SendSmCode.
     */
    @POST("/platform/payeco/payByAccSendSmCode")
    fun getPaySmsCode(@Body send: GetPaySmsCodeBean.Send): Observable<GetPaySmsCodeBean>

    /**
     * The Kotlin name differs from the path: proxyPay posts to paySecond, while withdraw below
     * posts to proxyPay.
     */
    @POST("/platform/payeco/paySecond")
    fun proxyPay(@Body send: ProxyPayBean.Send): Observable<ProxyPayBean>

    /**
     * Sends a withdrawal request to the proxyPay path. Match server logs by path, not by method
     * name.
     */
    @POST("/platform/payeco/proxyPay")
    fun withdraw(@Body send: WithdrawBean.Send): Observable<WithdrawBean>

    /**
     * The reply is a GetResultListBean of plain strings, and the list_result header marks the
     * request like the other list calls.
     */
    @Headers("list_result:true")
    @POST("/platform/order/again")
    fun orderAgain(@Body send: GetResultListBean.OrderAgainSend): Observable<GetResultListBean<String>>

    /**
     * Detail lookup posts a Send bean, unlike the GET-based detail endpoints elsewhere in this
     * interface.
     */
    @POST("/platform/scporder/detail")
    fun scanCodeOrderListDetail(@Body send: ScanCodeOrderListDetailBean.Send): Observable<ScanCodeOrderListDetailBean>
    // ==================== 订单商品支付相关(ed) ===================

    // ==================== 订单相关(sd) ===================

    @POST("/platform/order/detail/")
    fun getOrderDetail(@Body send: OrderDetailBean.Send): Observable<OrderDetailBean>

    /**
     * Issues the order the app made of one shop's checked cart goods (number, time, awaiting
     * payment), so that cancel, delete and again find it.
     */
    @POST("/platform/order/create")
    fun createMallOrder(@Body send: Order): Observable<OrderDetailBean>

    /**
     * Listed orders decode into the same Order type that createMallOrder sends as its body. A
     * field added to Order therefore changes both that request and the parsing here.
     */
    @POST("/platform/order/list")
    fun getOrderList(@Body send: GetCommonListBean.OrderListSend): Observable<GetCommonListBean<Order>>

    // ==================== 订单相关(ed) ===================
}
