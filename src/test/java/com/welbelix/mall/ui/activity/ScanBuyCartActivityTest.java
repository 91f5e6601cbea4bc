/*
 * Tests the scan cart, opened for shop 1001 with a type that decides which input screen it starts
 * at once. The scanner and typed-barcode screens are opened from the intents the cart started, so
 * the cart stays underneath and gets their results. In the camera path, an EAN-13 bitmap generated
 * with ZXing is fed in through CameraSource. In the settle path, receiveResult hands the order
 * screen's RESULT_OK back to the cart. Each test closes everything it opened in @After.
 */
package com.welbelix.mall.ui.activity;

import static com.welbelix.mall.ui.activity.ScanTestSupport.click;
import static com.welbelix.mall.ui.activity.ScanTestSupport.next;
import static com.welbelix.mall.ui.activity.ScanTestSupport.openLaunched;
import static com.welbelix.mall.ui.activity.ScanTestSupport.openNext;
import static com.welbelix.mall.ui.activity.ScanTestSupport.rows;
import static com.welbelix.mall.ui.activity.ScanTestSupport.text;
import static com.welbelix.mall.ui.activity.ScanTestSupport.typeBarcode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.welbelix.mall.R;
import com.welbelix.mall.ServerTestSupport;
import com.welbelix.mall.listener.SearchResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import device.camera.CameraSource;

/** Job 2: the cart fills from scanned or typed barcodes, counts repeats, and empties once its order is paid. */
public class ScanBuyCartActivityTest extends ServerTestSupport {

    /**
     * These barcodes are known to the server test data. Water is priced so that two waters and one
     * milk on offer come to 2 × 2.00 + 2.80 = 6.80.
     */
    private static final String WATER = "6901234500011";
    private static final String MILK = "6901234500028";

    @After
    public void closeScreens() {
        ScanTestSupport.closeAll();
    }

    /**
     * The type goes through to the TYPE extra: 1 makes the cart start ScanActivity first, and 2
     * makes it start InputBarcodeActivity, as the tests below open.
     */
    private static ScanBuyCartActivity openCart(int type) {
        return openLaunched(ScanBuyCartActivity.class, host -> ScanBuyCartActivity.Companion.launchWithShopId_Type(host, "1001", type));
    }

    /**
     * Draws the barcode as a black-on-white EAN-13 frame. The size is taken from the matrix that
     * ZXing returns, not from the 300 × 120 that was asked for.
     */
    private static Bitmap barcodeFrame(String barcode) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(barcode, BarcodeFormat.EAN_13, 300, 120);
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        // Pixels are laid out row by row. Index i is column i % w and row i / w, so with w = 300,
        // i = 301 is column 1, row 1.
        for (int i = 0; i < pixels.length; i++) pixels[i] = matrix.get(i % w, i / w) ? Color.BLACK : Color.WHITE;
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void aScannedBarcodeIsLookedUpAndListed() throws Exception {
        ScanBuyCartActivity cart = openCart(1);
        ScanActivity scanner = openNext(cart, ScanActivity.class);

        // offer reports whether the frame was accepted. The scanner then finishes once it has
        // decoded the frame, which is what the wait below watches for.
        assertTrue(CameraSource.offer(barcodeFrame(MILK)));
        waitFor(scanner::isFinishing);
        assertEquals(1, rows(cart, R.id.rvCartGoods));
        assertEquals("共1件", text(cart, R.id.tvTotalNum));
        // milk is on offer at 2.80 instead of 3.50
        assertEquals("2.80", text(cart, R.id.tvTotalAmount));
    }

    @Test
    public void typedBarcodesAddUpAndRepeatsCountOneMore() {
        ScanBuyCartActivity cart = openCart(2);
        typeBarcode(openNext(cart, InputBarcodeActivity.class), WATER, true);
        click(cart, R.id.tvAddGoods);
        typeBarcode(openNext(cart, InputBarcodeActivity.class), MILK, true);
        click(cart, R.id.tvAddGoods);
        // Water a second time raises the quantity on its existing row, so the cart shows 2 rows
        // but 3 items.
        typeBarcode(openNext(cart, InputBarcodeActivity.class), WATER, true);

        assertEquals(2, rows(cart, R.id.rvCartGoods));
        assertEquals("共3件", text(cart, R.id.tvTotalNum));
        assertEquals("6.80", text(cart, R.id.tvTotalAmount));
    }

    @Test
    public void anUnknownBarcodeIsAnsweredAsNotFound() {
        // The subscriber is registered before the cart opens, so the search result cannot be
        // missed. It is unregistered in finally, so a failed assertion doesn't leave it on the
        // default bus for later tests.
        SearchResults results = new SearchResults();
        EventBus.getDefault().register(results);
        try {
            ScanBuyCartActivity cart = openCart(2);
            InputBarcodeActivity input = openNext(cart, InputBarcodeActivity.class);
            // With known set to false, typeBarcode doesn't wait for the screen to finish, because
            // an unknown code keeps it open. The test waits on the posted result instead.
            typeBarcode(input, "6900000000000", false);
            waitFor(() -> results.last != null);

            assertTrue(results.last.isEmpty());
            // The typed-barcode screen stays open so the user can try another code, and nothing is
            // added to the cart.
            assertFalse(input.isFinishing());
            assertEquals("未找到该条码的商品", ShadowToast.getTextOfLatestToast());
            assertEquals(0, rows(cart, R.id.rvCartGoods));
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }

    @Test
    public void settlingOpensTheOrderAndAPaidOrderEmptiesTheCart() {
        ScanBuyCartActivity cart = openCart(2);
        typeBarcode(openNext(cart, InputBarcodeActivity.class), WATER, true);

        // The click is repeated on every poll until the cart has started something for a result.
        // This way the test doesn't depend on when the cart becomes ready to settle.
        waitFor(() -> {
            click(cart, R.id.btnSettle);
            return shadowOf(cart).peekNextStartedActivityForResult() != null;
        });
        ShadowActivity.IntentForResult order = next(cart);
        assertEquals(ScanBuyOrderInfoActivity.class.getName(), order.intent.getComponent().getClassName());
        // The cart's goods travel to the order screen as a JSON string extra. Water shows up there
        // as product 2001.
        assertTrue(order.intent.getStringExtra(ScanBuyOrderInfoActivity.CART_GOODS_LIST).contains("\"productId\":\"2001\""));

        // A RESULT_OK coming back from the order screen is what clears the cart and resets its
        // total.
        shadowOf(cart).receiveResult(order.intent, Activity.RESULT_OK, null);
        assertEquals(0, rows(cart, R.id.rvCartGoods));
        assertEquals("0.00", text(cart, R.id.tvTotalAmount));
    }

    @Test
    public void anEmptyCartCannotBeSettled() {
        ScanBuyCartActivity cart = openCart(2);
        // Drains the typed-barcode screen that a type-2 cart starts when it opens. The null
        // checked at the end then proves that settling started nothing.
        next(cart);
        click(cart, R.id.btnSettle);
        assertEquals("购物车还没有商品", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(cart));
    }

    /**
     * Public and static so EventBus can build and call its subscriber method. The field is
     * volatile so that waitFor's poll sees a value written by whichever thread posts the event.
     */
    public static class SearchResults {
        volatile SearchResultEvent last;

        @Subscribe
        public void onSearchResult(SearchResultEvent event) {
            last = event;
        }
    }
}
