/*
 * Checks how the home fragment uses a device location. It covers the distance label on shop rows,
 * the Location handed to search, and the nearest shop that reaches scan-to-buy through a sticky
 * EventBus event. The location is set before the activity is built, so the fragment's first load
 * already sees it. Without a location, search refuses to open.
 */
package com.welbelix.mall.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.welbelix.baselib.utils.JsonExtraExtKt;
import com.welbelix.mall.R;
import com.welbelix.mall.listener.GetNearlyShopSuccessEvent;
import com.welbelix.mall.ui.activity.ScanBarPurchaseActivity;
import com.welbelix.mall.ui.activity.SearchActivity;
import com.welbelix.mall.ui.fragment.HomeFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home's location (the device's last known one) and the nearest shop it finds for scan-to-buy. */
public class HomeLocationTest extends HomeTestBase {

    @After
    public void clearNearestShop() {
        // The nearest-shop result is posted as a sticky event. Left in place, it would satisfy the
        // next test's wait at once and feed its scan screen.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void withALocationSearchOpensWithItAndScanToBuyShowsTheNearestShop() {
        // Called before the fragment exists, so its first load runs with this location.
        locatedAt(22.5410, 114.0579);
        FragmentActivity activity = HomeFragmentTest.activity();
        HomeFragment home = HomeFragmentTest.home(activity);
        assertEquals(View.VISIBLE, row(home.getRvListView(), 1).findViewById(R.id.tvDistance).getVisibility());
        home.requireView().findViewById(R.id.ivSearch).performClick();
        // SearchActivity receives the Location as JSON in an extra keyed by its class, and it is
        // read back here the same way.
        com.welbelix.mall.mvp.model.bean.Location sent = JsonExtraExtKt.ext_getFromJsonWithClassKey(
                started(activity, SearchActivity.class), com.welbelix.mall.mvp.model.bean.Location.class);
        // The coordinate comes out as text without the trailing zero: 22.5410 becomes "22.541",
        // while 114.0579 stays "114.0579".
        assertEquals("22.541", sent.getLatitude());
        assertEquals("114.0579", sent.getLongitude());

        // Scan-to-buy reads the nearest shop from this sticky event, so the wait makes sure the
        // event exists before the scan icon is clicked.
        waitUntil(() -> EventBus.getDefault().getStickyEvent(GetNearlyShopSuccessEvent.class) != null);
        home.requireView().findViewById(R.id.ivScanCode).performClick();
        ScanBarPurchaseActivity scan = open(activity, ScanBarPurchaseActivity.class);
        // The scan control is enabled only once the screen has a current shop, so this wait marks
        // the point where the shop name can be read.
        waitUntil(() -> scan.findViewById(R.id.ivScanBar).isEnabled());
        assertEquals("维贝便利店(福田店)", ((TextView) scan.findViewById(R.id.tvCurrentShop)).getText().toString());
        assertEquals(View.GONE, scan.findViewById(R.id.tvShopStatus).getVisibility());
    }

    @Test
    public void withoutALocationSearchAsksToLocateAgain() {
        FragmentActivity activity = HomeFragmentTest.activity();
        HomeFragment home = HomeFragmentTest.home(activity);
        // With no location the distance label is hidden, the opposite of the located test above.
        assertEquals(View.GONE, row(home.getRvListView(), 1).findViewById(R.id.tvDistance).getVisibility());
        home.requireView().findViewById(R.id.ivSearch).performClick();
        assertEquals("请重新定位", ShadowToast.getTextOfLatestToast());
        // The only result of the click is a toast, and no activity is started.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }
}
