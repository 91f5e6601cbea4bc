/*
 * Drives MainActivity through Robolectric from its launch: the splash screen and permission
 * request, building and switching tabs, the double-back exit, the first-boot terms popup, logging
 * in from the Mine tab, and the three server codes that end a session. The inherited launch,
 * answerPermissions, idle, idleFor, start and waitFor helpers do the driving, and startedMain
 * combines them into an app that is past first boot, with permissions granted. assertSessionEnds
 * is shared by the session tests: it reloads Mine, feeds the relaunch intent into the same
 * activity, and checks the home tab, the logged-out state and the alert that leads to login. The
 * @After step undoes the frozen account and the static user, so no test leaks into the next.
 */
package com.welbelix.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.mall.R;
import com.welbelix.mall.mvp.model.LoginModel;
import com.welbelix.mall.mvp.model.MineModel;
import com.welbelix.mall.mvp.model.bean.LoginBean;
import com.welbelix.mall.ui.activity.PhoneServiceTermsActivity;
import com.welbelix.mall.ui.login.LoginActivity;
import com.welbelix.mall.ui.view.WebViewWrapper;
import com.welbelix.mall.utils.MallBusManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start, the first-boot terms, logging in and the end of a session, through MainActivity. */
public class MainActivityTest extends MainTestSupport {

    @After
    public void unfreeze() {
        // Runs after every test, including failed ones, so a frozen account or a cached user never
        // carries over.
        server.setFrozen("13800000000", false);
        MallBusManager.user = null;
    }

    @Test
    public void startAsksThePermissionsThenOpensMineAndSwitchesTabs() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        // Before permissions are answered, only the splash fragment exists and there are no tabs.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("splash"));
        assertNull(tab(main, "tab_mine"));

        answerPermissions(main, true);
        // Granting records the grant in AppBusManager and builds four tabs, with Mine at index 3
        // selected.
        assertTrue(AppBusManager.Companion.isHasNeedPerms());
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getChildCount());
        assertEquals(3, tabs.getCurrentTab());
        assertTrue(tab(main, "tab_mine").isVisible());
        // After another second of looper time the splash fragment has been removed.
        idleFor(1000);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("splash"));

        ((ViewGroup) tabs).getChildAt(0).performClick();
        idle();
        assertTrue(tab(main, "tab_home").isVisible());
        assertTrue(tab(main, "tab_mine").isHidden());

        MainActivity.Companion.launchMain(main, 2);
        // launchMain starts MainActivity again, and giving that intent to the same controller
        // delivers it as a new intent, which selects tab 2.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        idle();
        assertEquals(2, tabs.getCurrentTab());
        assertTrue(tab(main, "tab_cart").isVisible());

        // The first back press only shows the press-again toast; the second one finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.touch_two_logout_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aGrantRecordedEarlierBuildsTheTabsAtOnceAndExitAppFinishes() {
        // With the grant already stored, no permission is requested and the tabs exist at once.
        AppBusManager.Companion.setHasNeedPerms(true);
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertTrue(tab(main, "tab_mine").isVisible());

        // exitApp starts MainActivity with an intent that finishes it when it is delivered.
        MainActivity.Companion.exitApp(main);
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedMainShowsOneTabOverTheRestoredOnes() {
        ActivityController<MainActivity> controller = startedMain();
        ((ViewGroup) controller.get().findViewById(R.id.tab_layout)).getChildAt(0).performClick();
        idle();
        // After recreate, the fragments come back from saved state; the check expects only
        // tab_mine to be visible, even though home was selected before.
        controller.recreate();
        idle();
        List<String> shown = new ArrayList<>();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f.getTag().startsWith("tab_") && !f.isHidden()) shown.add(f.getTag());
        }
        assertEquals(Arrays.asList("tab_mine"), shown);
    }

    @Test
    public void refusedPermissionsCloseTheApp() {
        MainActivity main = launch().get();
        // Refusing finishes the app and leaves no grant stored.
        answerPermissions(main, false);
        assertTrue(main.isFinishing());
        assertFalse(AppBusManager.Companion.isHasNeedPerms());
    }

    @Test
    public void firstBootShowsTheTermsWhoseLinksOpenTheTextsAndAgreeingEndsFirstBoot() {
        MainActivity main = launch().get();
        // A fresh launch is on first boot, so the terms popup is shown over it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(text(popup, R.id.textStart).contains(main.getString(R.string.popup_service_terms)));

        // Each link starts the terms page with the type extra 0, 1 or 2; terms opens that page and
        // returns the text it loaded.
        popup.getContentView().findViewById(R.id.registrationAgreement).performClick();
        assertTrue(terms(main, "0", "注册协议").contains("<p>维贝商城用户协议</p>"));
        popup.getContentView().findViewById(R.id.termsOfService).performClick();
        assertTrue(terms(main, "1", "服务条款").contains("用户协议"));
        popup.getContentView().findViewById(R.id.privacyPolicy).performClick();
        assertTrue(terms(main, "2", "隐私政策").contains("<p>维贝商城隐私政策</p>"));

        // Agreeing closes the popup and clears the first-boot flag, so a second launch shows no
        // new popup and the latest popup is still this one.
        popup.getContentView().findViewById(R.id.btnAgree).performClick();
        assertFalse(popup.isShowing());
        assertFalse(AppBusManager.Companion.getFirstBoot());

        launch();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == popup);
    }

    @Test
    public void notAgreeingToTheTermsClosesTheAppAndKeepsFirstBoot() {
        MainActivity main = launch().get();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Refusing the terms finishes the app and keeps first boot set for the next start.
        popup.getContentView().findViewById(R.id.btnNotAgree).performClick();
        assertTrue(main.isFinishing());
        assertTrue(AppBusManager.Companion.getFirstBoot());
    }

    @Test
    public void loginFromMineStoresTheSessionAndTheUser() {
        MainActivity main = startedMain().get();
        TextView button = main.findViewById(R.id.btnLogout);
        assertEquals(main.getString(R.string.pls_login_system), button.getText().toString());
        button.performClick();
        // While logged out, the Mine button starts LoginActivity, and start builds that screen
        // from the intent.
        LoginActivity login = start(LoginActivity.class, shadowOf(main).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.etAccount)).setText("13800000000");
        // An empty password is rejected on the screen with the password hint toast.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.login_password_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.etPassword)).setText("654321");
        login.findViewById(R.id.btnLogin).performClick();
        // A wrong password comes back from the server as a toast and leaves no session.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppBusManager.Companion.isLogin());

        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        // Success finishes with RESULT_OK and stores the token, random key, username and
        // MallBusManager.user, and Mine switches to the logout label and the phone number.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AppBusManager.Companion.isLogin());
        assertFalse(AppBusManager.Companion.getRandomKey().isEmpty());
        assertEquals("13800000000", AppBusManager.Companion.getUsername());
        assertEquals("13800000000", MallBusManager.user.getMobile());
        assertEquals(main.getString(R.string.logout), button.getText().toString());
        assertEquals("13800000000", ((TextView) main.findViewById(R.id.tvTelephone)).getText().toString());

        // a new start with the session saved has its user back, and Mine shows it logged in
        MallBusManager.user = null;
        // Runs the application's onCreate again with the saved session; it must restore the user,
        // so a new MainActivity shows the logout label.
        RuntimeEnvironment.getApplication().onCreate();
        TextView again = launch().get().findViewById(R.id.btnLogout);
        assertEquals(main.getString(R.string.logout), again.getText().toString());
    }

    @Test
    public void code700BringsHomeAndTheTimeoutAlertWhichOpensLogin() {
        loggedIn();
        ActivityController<MainActivity> main = startedMain();
        // After this logout through the model, Mine's next reload is expected to get code 700 and
        // the timeout alert.
        await(new MineModel().loginOut());
        assertSessionEnds(main, main.get().getString(R.string.login_timeout));
    }

    @Test
    public void code1000003BringsHomeAndTheOtherDeviceAlert() {
        loggedIn();
        ActivityController<MainActivity> main = startedMain();
        // A second login for the same account is expected to make the first session's next request
        // answer with the other-device code.
        await(new LoginModel().login("13800000000", "123456", "1"));
        assertSessionEnds(main, main.get().getString(R.string.multiple_devices_login));
    }

    @Test
    public void code1000011BringsHomeAndTheFrozenAlert() {
        loggedIn();
        ActivityController<MainActivity> main = startedMain();
        // Freezing the account on the server makes Mine's reload end the session with the frozen
        // alert.
        server.setFrozen("13800000000", true);
        assertSessionEnds(main, "账户已冻结");
    }

    /** Pull-to-refresh on Mine asks the server again; the reply ends the session. */
    private void assertSessionEnds(ActivityController<MainActivity> controller, String alert) {
        MainActivity main = controller.get();
        ((com.welbelix.baselib.fragment.BaseTitleBarCustomFragment<?, ?>) tab(main, "tab_mine")).reload();
        // The end of the session shows as MainActivity starting itself with index 0.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent relaunch = shadowOf(main).getNextStartedActivity();
        assertEquals(0, relaunch.getIntExtra("index", -1));
        // Delivering that intent to the same instance switches to the home tab and shows Mine as
        // logged out.
        controller.newIntent(relaunch);
        idle();
        assertTrue(tab(main, "tab_home").isVisible());
        assertFalse(AppBusManager.Companion.isLogin());
        assertEquals(main.getString(R.string.pls_login_system), ((TextView) main.findViewById(R.id.btnLogout)).getText().toString());

        // The alert comes after a short delay, so 100 ms of looper time are run first.
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(alert, ((TextView) dialog.findViewById(R.id.tvDialogContent)).getText().toString());
        dialog.findViewById(R.id.tvDialogConfirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirming starts LoginActivity for a result with request code 1.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);
    }

    private ActivityController<MainActivity> startedMain() {
        // Clearing first boot keeps the terms popup away; then permissions are granted and the
        // splash time is allowed to pass.
        AppBusManager.Companion.setFirstBoot(false);
        ActivityController<MainActivity> controller = launch();
        answerPermissions(controller.get(), true);
        idleFor(1000);
        return controller;
    }

    private static void loggedIn() {
        // Stores the token and random key first, then fetches the user with that session, as a
        // login from the screen does.
        LoginBean bean = await(new LoginModel().login("13800000000", "123456", "1"));
        AppBusManager.Companion.setToken(bean.getResult().getToken());
        AppBusManager.Companion.setRandomKey(bean.getResult().getRandomKey());
        MallBusManager.user = await(new LoginModel().myInfo()).getResult();
    }

    /** The first value of a model's request, whose result arrives on the main looper. */
    @SuppressWarnings("unchecked")
    private static <T> T await(io.reactivex.Observable<T> observable) {
        // One slot holds either the value or the throwable; the first non-null ends the wait, and
        // a throwable fails the test.
        Object[] value = {null};
        observable.subscribe(v -> value[0] = v, e -> value[0] = e);
        waitFor(() -> value[0] != null);
        if (value[0] instanceof Throwable) throw new AssertionError((Throwable) value[0]);
        return (T) value[0];
    }

    private static Fragment tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    /** Opens the terms page the link started and returns the text it shows. */
    private String terms(MainActivity main, String str, String title) {
        // Takes the intent the link started; its TAG extra is the page type as a string.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(str, intent.getStringExtra(PhoneServiceTermsActivity.TAG));
        PhoneServiceTermsActivity page = start(PhoneServiceTermsActivity.class, intent);
        assertEquals(title, page.getTitleView().getText().toString());
        WebView webView = ((WebViewWrapper) page.findViewById(R.id.webViewWrapper)).getWebView();
        // Returns the data last passed to loadData on the page's WebView.
        return shadowOf(webView).getLastLoadData().data;
    }
}
