/*
 * Gives each cart and order test a known starting point. Before every test, the stub server
 * restarts with its seed data on the same port, the store's shop, cart and order lists are
 * replaced with fixed content, and the seed user logs in through LoginModel. Helpers build
 * CartGoods and Order objects from JSON through AppBusManager.fromJson, start activities that are
 * torn down after the test, and wait for a payment's OrderPayEvent.
 */
package com.welbelix.mall.cart;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.mall.ServerTestSupport;
import com.welbelix.mall.listener.OrderPayEvent;
import com.welbelix.mall.mvp.model.LoginModel;
import com.welbelix.mall.mvp.model.bean.CartGoods;
import com.welbelix.mall.mvp.model.bean.LoginBean;
import com.welbelix.mall.mvp.model.bean.Order;
import com.welbelix.mall.mvp.model.bean.ShopCart;
import com.welbelix.mall.utils.MallBusManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

/**
 * A stubs server with fresh seed data for each test, its seed user logged in, and the app's local
 * store filled with a cart and with the orders the server also holds for that user.
 */
public abstract class CartOrderTestSupport extends ServerTestSupport {

    /**
     * Holds every activity started through start, so that destroyActivities can take each one
     * through the rest of its lifecycle.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void seedStore() {
        // a server with fresh seed data on the port the app is pointed at
        int port = server.port();
        // The stop comes first so the port is free for the new server.
        server.stop();
        server = StubServer.start(port);
        // Sticky events from an earlier test would otherwise reach subscribers that register in
        // this one.
        EventBus.getDefault().removeAllStickyEvents();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the cached shop makes currentShop ask the server again.
        MallBusManager.shopInfo = null;
        MallBusManager.INSTANCE.getShopCarts().clear();
        // While the milk's activity runs, this cart totals 2×2.00 + 3.50 + 2×9.90 = 27.30 before
        // discount, and newOrder prices it at 26.60.
        MallBusManager.INSTANCE.getShopCarts().add(shopCart("1001", "维贝生活超市(科技园店)",
                cartGoods("2001", "矿泉水 550ml", "2.00", 2, null),
                cartGoods("2002", "全脂牛奶 250ml", "3.50", 1, "2.80"),
                cartGoods("2004", "苹果 500g", "9.90", 2, null)));
        MallBusManager.orders.clear();
        // The amounts agree with the lines: 2×2.00 + 12.90 = 16.90, and the second order holds a
        // single 15.80 line.
        MallBusManager.orders.add(order("1024060110000001", "1", "1001", "维贝生活超市(科技园店)", "16.90",
                "{\"productId\":\"2001\",\"goodsName\":\"矿泉水 550ml\",\"salePrice\":\"2.00\",\"productCount\":2}",
                "{\"productId\":\"2003\",\"goodsName\":\"全麦面包 400g\",\"salePrice\":\"12.90\",\"productCount\":1}"));
        MallBusManager.orders.add(order("1024052010000002", "6", "1002", "维贝便利店(福田店)", "15.80",
                "{\"productId\":\"2102\",\"goodsName\":\"方便面 五连包\",\"salePrice\":\"15.80\",\"productCount\":1}"));
        login();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            // Each activity is taken from resumed to destroyed, so none outlives its test.
            controller.pause().stop().destroy();
        }
    }

    /** Waits for the OrderPayEvent of a payment and gives its status. */
    static int awaitPayStatus(Runnable startPayment) {
        PayListener listener = new PayListener();
        // Registered before startPayment runs, so an event posted during it is not missed; since
        // waitFor ends only on a non-zero status, an event carrying 0 would not end the wait.
        EventBus.getDefault().register(listener);
        try {
            startPayment.run();
            waitFor(() -> listener.payStatus != 0);
            // One more drain lets other main-thread subscribers to the same event finish before
            // the caller checks their effects.
            idle();
            return listener.payStatus;
        } finally {
            // Unregistered in finally, so a timeout does not leave the listener receiving later
            // events.
            EventBus.getDefault().unregister(listener);
        }
    }

    public static class PayListener {
        /**
         * volatile, because the event may be posted on a thread other than the one polling the
         * field.
         */
        volatile int payStatus;

        @Subscribe
        public void onOrderPay(OrderPayEvent event) {
            payStatus = event.getPayStatus();
        }
    }

    static CartGoods cartGoods(String productId, String name, String price, int count, String activityPrice) {
        // The activity JSON is escaped twice: the backslashes survive into the outer JSON, so
        // after parsing, onlineActivityInfo holds plain JSON that getProductActivity parses again.
        // Without a price the field is empty, and the line has no activity.
        String activity = activityPrice == null ? "" : "{\\\"activityId\\\":\\\"A" + productId + "\\\",\\\"discountPrice\\\":\\\""
                + activityPrice + "\\\",\\\"startTime\\\":\\\"2024-01-01 00:00:00\\\",\\\"endTime\\\":\\\"2099-12-31 23:59:59\\\","
                + "\\\"name\\\":\\\"会员特价\\\",\\\"reviewTime\\\":\\\"\\\",\\\"status\\\":\\\"1\\\"}";
        return AppBusManager.Companion.fromJson("{\"goodsId\":\"G" + productId + "\",\"goodsName\":\"" + name + "\",\"productId\":\""
                + productId + "\",\"salePrice\":\"" + price + "\",\"productCount\":" + count + ",\"listPicUrl\":\"\","
                + "\"goodsSpecifitionNameValue\":\"\",\"shoppingMallName\":\"维贝生活超市(科技园店)\",\"isValid\":1,"
                + "\"onlineActivityInfo\":\"" + activity + "\",\"judgeValue\":false}", CartGoods.class);
    }

    static ShopCart shopCart(String shopId, String shopName, CartGoods... goods) {
        // A null Send makes newOrder treat this cart as pick-up with no time.
        return new ShopCart(shopId, shopName, new ArrayList<>(Arrays.asList(goods)), null);
    }

    static Order order(String orderSn, String status, String shopId, String shopName, String amount, String... products) {
        int count = 0;
        StringBuilder json = new StringBuilder();
        for (String p : products) {
            // Inserts the fields Order expects before each product's closing brace; every closing
            // brace is replaced, which works because the product JSON is flat.
            json.append(json.length() == 0 ? "" : ",").append(p.replace("}", ",\"goodsSpecifitionNameValue\":\"\",\"listPicUrl\":\"\","
                    + "\"discount\":1.0,\"discountPrice\":\"\"}"));
            // The regex pulls out each line's productCount, so an order with lines of 2 and 1
            // units records 3.
            count += Integer.parseInt(p.replaceAll(".*\"productCount\":(\\d+).*", "$1"));
        }
        // The total and actual amounts are equal, so these orders carry no discount.
        return AppBusManager.Companion.fromJson("{\"orderSn\":\"" + orderSn + "\",\"orderStatus\":\"" + status
                + "\",\"orderActualAmount\":\"" + amount + "\",\"orderTotalAmount\":\"" + amount + "\",\"createTime\":\"2024-06-01 10:00:00\","
                + "\"shopId\":\"" + shopId + "\",\"shopName\":\"" + shopName + "\",\"deliveryType\":\"0\",\"productCount\":" + count
                + ",\"products\":[" + json + "]}", Order.class);
    }

    static Order findOrder(String orderSn) {
        // Returns null when the store has no order with that number.
        for (Order o : MallBusManager.orders) {
            if (o.getOrderSn().equals(orderSn)) return o;
        }
        return null;
    }

    static void login() {
        LoginBean[] login = {null};
        new LoginModel().login("13800000000", "123456", "1").subscribe(bean -> login[0] = bean);
        waitFor(() -> login[0] != null);
        // The reply's token goes into AppBusManager, so code reading the token there sees the seed
        // user as logged in.
        AppBusManager.Companion.setToken(login[0].getResult().getToken());
    }

    <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup takes the activity to resumed, and the idle that follows lets its first
        // main-thread work run before the test touches any views.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }
}
