/*
 * Exercises presenters and LoginModel against the server from ServerTestSupport, with no screen
 * involved. Each test attaches a small recording view to a presenter, starts a request and waits
 * until the view has been called back. The Recorder base keeps what showError and dismissLoading
 * receive, and each subclass adds a field for its contract's success callback, so a test can wait
 * for either outcome and then assert which one came. The tests cover success, a non-200 reply, the
 * 700 code that ends a session, a request carrying the token after login, and the real-name check.
 */
package com.welbelix.mall.mvp;

import com.welbelix.mall.ServerTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.welbelix.baselib.base.IBaseView;
import com.welbelix.baselib.listener.TokenExpiredEvent;
import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.mall.MallApplication;
import com.welbelix.mall.mvp.contract.MineContract;
import com.welbelix.mall.mvp.contract.PayQrCodeContract;
import com.welbelix.mall.mvp.contract.RealnameAuthContract;
import com.welbelix.mall.mvp.contract.ShopInfoContract;
import com.welbelix.mall.mvp.model.LoginModel;
import com.welbelix.mall.mvp.model.bean.CheckRealnameAuthBean;
import com.welbelix.mall.mvp.model.bean.GetTodayReceiptStatisticsBean;
import com.welbelix.mall.mvp.model.bean.LoginBean;
import com.welbelix.mall.mvp.model.bean.ShopInfo;
import com.welbelix.mall.mvp.model.bean.User;
import com.welbelix.mall.mvp.presenter.MinePresenter;
import com.welbelix.mall.mvp.presenter.PayQrCodePresenter;
import com.welbelix.mall.mvp.presenter.RealnameAuthPresenter;
import com.welbelix.mall.mvp.presenter.ShopInfoPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;



/** Presenters and models of the data layer against the stubs server, through MallApplication's apiService. */
public class PresenterServerTest extends ServerTestSupport {

    @Test
    public void successReachesTheViewWithTheServersData() {
        ShopInfoView view = new ShopInfoView();
        ShopInfoPresenter presenter = new ShopInfoPresenter();
        presenter.attachView(view);
        presenter.getShopInfo("1001", "/platform/open/selectShopDesc");
        // Waits for success or error, so a failure shows up as an assertion rather than a timeout.
        waitFor(() -> view.shop != null || view.errorMsg != null);
        assertEquals("维贝生活超市(科技园店)", view.shop.getShopName());
        // The type passed to getShopInfo comes back through dismissLoading, which lets a view tell
        // its requests apart.
        assertEquals("/platform/open/selectShopDesc", view.dismissedType);
    }

    @Test
    public void aNon200CodeReachesShowErrorWithTheServersMessage() {
        ShopInfoView view = new ShopInfoView();
        ShopInfoPresenter presenter = new ShopInfoPresenter();
        presenter.attachView(view);
        // Shop 9999 is expected to be unknown, and the reply's code 400 and message must reach
        // showError unchanged.
        presenter.getShopInfo("9999", "/platform/open/selectShopDesc");
        waitFor(() -> view.errorMsg != null);
        assertEquals("门店不存在", view.errorMsg);
        assertEquals(400, view.errorCode);
    }

    @Test
    public void code700ClearsTheTokenAndPostsTokenExpired() {
        // A token the server does not accept sets up the expired-session reply.
        AppBusManager.Companion.setToken("expired-token");
        TokenExpiredListener listener = new TokenExpiredListener();
        // The listener is registered only for this test and is always unregistered in finally, so
        // later tests never see it.
        EventBus.getDefault().register(listener);
        try {
            MineView view = new MineView();
            MinePresenter presenter = new MinePresenter();
            presenter.attachView(view);
            presenter.checkRealnameAuth("/platform/realNameAuthentication/list");
            waitFor(() -> view.errorMsg != null);
            assertEquals(700, view.errorCode);
            assertEquals("登录已过期，请重新登录", view.errorMsg);
            // Code 700 must both clear the stored login and post TokenExpiredEvent.
            assertFalse(AppBusManager.Companion.isLogin());
            assertTrue(listener.posted);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void theTokenIsSentAfterLogin() {
        LoginBean[] login = {null};
        // Logs in through the model directly, then stores the token so the presenter's request is
        // made with it.
        new LoginModel().login("13800000000", "123456", "1").subscribe(bean -> login[0] = bean);
        waitFor(() -> login[0] != null);
        AppBusManager.Companion.setToken(login[0].getResult().getToken());

        PayQrCodeView view = new PayQrCodeView();
        PayQrCodePresenter presenter = new PayQrCodePresenter();
        presenter.attachView(view);
        presenter.getPayQrCode("/platform/shpMember/genUserParBarCode");
        waitFor(() -> view.qrCode != null || view.errorMsg != null);
        // No error and an 18-digit code show that the request carrying the token was accepted.
        assertEquals(null, view.errorMsg);
        assertTrue(view.qrCode, view.qrCode.matches("\\d{18}"));
    }

    @Test
    public void theOutsideCheckServiceIsAskedThroughItsSetting() {
        RealnameView view = new RealnameView();
        RealnameAuthPresenter presenter = new RealnameAuthPresenter();
        presenter.attachView(view);
        presenter.aliRealnameAuth("110101199001011234", "张三", "/chinadatapay/1882");
        waitFor(() -> view.result != null || view.errorMsg != null);
        // The check is expected to come back through onAliRealnameAuthSuccess with the result "1".
        assertEquals("1", view.result);
    }

    public static class TokenExpiredListener {
        /**
         * volatile because the event may be delivered on a different thread from the one that
         * asserts.
         */
        volatile boolean posted;

        @Subscribe
        public void onTokenExpired(TokenExpiredEvent event) {
            posted = true;
        }
    }

    /**
     * Records the last error and the type of the last finished load; showLoading is ignored.
     */
    static class Recorder implements IBaseView {
        String errorMsg;
        int errorCode;
        String dismissedType;

        @Override
        public void showLoading(String type) {
        }

        @Override
        public void dismissLoading(String errorMsg, int errorCode, String type) {
            // Only the type is kept here; the error arguments are ignored, so errors are seen only
            // through showError.
            dismissedType = type;
        }

        @Override
        public void showError(String errorMsg, int errorCode, String type) {
            this.errorMsg = errorMsg;
            this.errorCode = errorCode;
        }
    }

    static class ShopInfoView extends Recorder implements ShopInfoContract.View {
        ShopInfo shop;

        @Override
        public void onGetShopInfoSuccess(ShopInfo shopInfo) {
            shop = shopInfo;
        }
    }

    static class PayQrCodeView extends Recorder implements PayQrCodeContract.View {
        String qrCode;

        @Override
        public void onGetPayQrCodeSuccess(String qrCode) {
            this.qrCode = qrCode;
        }
    }

    static class RealnameView extends Recorder implements RealnameAuthContract.View {
        String result;

        @Override
        public void onRealnameAuthSuccess() {
        }

        @Override
        public void onAliRealnameAuthSuccess(String result) {
            this.result = result;
        }
    }

    /**
     * Only showError matters for the 700 test, so every success callback here does nothing.
     */
    static class MineView extends Recorder implements MineContract.View {
        @Override
        public void onMyInfoSuccess(User result) {
        }

        @Override
        public void loginOutSuccess() {
        }

        @Override
        public void onGetCloseMallSuccess(boolean close) {
        }

        @Override
        public void onGetTodayReceiptStatisticsSuccess(GetTodayReceiptStatisticsBean.Result result) {
        }

        @Override
        public void onCheckRealnameAuthSuccess(CheckRealnameAuthBean.Result result) {
        }
    }
}
