/*
 * Opens GoodsDetailActivity from a HomeTestBase host and checks adding a product to the cart of
 * its shop. The test object itself subscribes to count CartChangeEvent posts. Carts are cleared
 * before every test so each one starts with none; only the first test registers on the bus, and
 * tearDown unregisters after every test.
 */
package com.welbelix.mall.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.welbelix.mall.R;
import com.welbelix.mall.listener.CartChangeEvent;
import com.welbelix.mall.mvp.model.bean.CartGoods;
import com.welbelix.mall.ui.activity.GoodsDetailActivity;
import com.welbelix.mall.utils.MallBusManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Goods detail as a banner or a recommended goods of home opens it; adding to the cart of the goods' shop. */
public class GoodsDetailTest extends HomeTestBase {
    /**
     * Incremented by onCartChangeEvent on each cart change; waitUntil polls it to know when each
     * add has been applied.
     */
    private int cartChanges;

    @Subscribe
    public void onCartChangeEvent(CartChangeEvent event) {
        cartChanges++;
    }

    @Before
    public void emptyCarts() {
        MallBusManager.INSTANCE.getShopCarts().clear();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void addToCartPutsTheChosenProductIntoItsShopsCart() {
        EventBus.getDefault().register(this);
        Activity host = host();
        GoodsDetailActivity.Companion.launchWithGoodsId(host, "G2002");
        GoodsDetailActivity detail = open(host, GoodsDetailActivity.class);
        // The name is awaited because the goods detail is filled in asynchronously for G2002.
        waitUntil(() -> !text(detail.getWindow().getDecorView(), R.id.tvGoodsName).isEmpty());
        assertEquals("全脂牛奶 250ml", text(detail.getWindow().getDecorView(), R.id.tvGoodsName));
        assertEquals("¥3.50", text(detail.getWindow().getDecorView(), R.id.tvPrice));
        CheckBox spec = row((RecyclerView) detail.findViewById(R.id.rvSpecValues), 0).findViewById(R.id.cbSpecValue);
        assertEquals("250ml", spec.getText().toString());

        // Two adds of the same product, each awaited through its event, merge into one line of
        // shop 1001 with count 2 rather than two lines. The new cart also takes the shop's name.
        detail.findViewById(R.id.btnAddCart).performClick();
        waitUntil(() -> cartChanges == 1);
        detail.findViewById(R.id.btnAddCart).performClick();
        waitUntil(() -> cartChanges == 2);
        CartGoods line = MallBusManager.INSTANCE.getCartGoodss("1001").get(0);
        assertEquals("2002", line.getProductId());
        assertEquals(2, line.getProductCount());
        assertEquals("维贝生活超市(科技园店)", MallBusManager.INSTANCE.getShopCarts().get(0).getShopName());
    }

    @Test
    public void withNoSpecificationChosenNothingIsAdded() {
        Activity host = host();
        GoodsDetailActivity.Companion.launchWithGoodsId(host, "G2201");
        GoodsDetailActivity detail = open(host, GoodsDetailActivity.class);
        CheckBox spec = row((RecyclerView) detail.findViewById(R.id.rvSpecValues), 0).findViewById(R.id.cbSpecValue);
        // Clicking the first spec value leaves no specification chosen, so add-to-cart stops at a
        // toast and no cart is created.
        spec.performClick();
        detail.findViewById(R.id.btnAddCart).performClick();
        assertEquals("请选择规格", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, MallBusManager.INSTANCE.getShopCarts().size());
    }
}
