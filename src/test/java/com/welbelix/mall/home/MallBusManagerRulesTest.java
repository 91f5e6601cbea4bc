/*
 * Checks `MallBusManager.getGoodsMinMaxPrice` with Goods built from price strings alone. Equal
 * prices give one value, different prices give a "low-high" range, and goods with no products give
 * null.
 */
package com.welbelix.mall.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welbelix.mall.mvp.model.bean.Goods;
import com.welbelix.mall.utils.MallBusManager;

import org.junit.Test;

import java.util.ArrayList;

/** The price text of goods shown on home and in goods detail. */
public class MallBusManagerRulesTest extends HomeTestBase {

    private static Goods goods(String... prices) {
        ArrayList<Goods.Product> products = new ArrayList<>();
        // Product ids are p0, p1, and so on, taken from the list size before each add.
        for (String p : prices) products.add(new Goods.Product("p" + products.size(), "", p));
        return new Goods("G1", "goods", "", "", "", "", "", "shop", "1001", products);
    }

    @Test
    public void onePriceOrTheRangeFromLowestToHighest() {
        // "2" and "2.0" are the same amount, so the result is one price with two decimals, "2.00",
        // not a range.
        assertEquals("2.00", MallBusManager.INSTANCE.getGoodsMinMaxPrice(goods("2", "2.0")));
        // The order of the input does not matter: from 12.9, 1.5 and 3 the lowest is 1.5 and the
        // highest is 12.9, giving "1.50-12.90".
        assertEquals("1.50-12.90", MallBusManager.INSTANCE.getGoodsMinMaxPrice(goods("12.9", "1.5", "3")));
    }

    @Test
    public void goodsWithoutProductsHaveNoPrice() {
        // With an empty product list there is no lowest price, and the result is null rather than
        // an empty string.
        assertNull(MallBusManager.INSTANCE.getGoodsMinMaxPrice(goods()));
    }
}
