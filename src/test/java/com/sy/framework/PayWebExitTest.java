/*
 * Drives payment, web pages, role checks and exit through the PlatformPlugin as a game would,
 * against SDKServer and the GPApiStandIn channel recorder. Each test logs in through the
 * SdkTestBase helpers and calls the plugin. It then waits for listener events, recorded server
 * requests, alert dialogs or started activities. A server answer can be replaced before the call
 * that sends it. GPApiStandIn keeps the last payment and the player reports in static fields that
 * the base class resets before each test.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.flamingo.sdk.access.GPApiStandIn;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.s.core.activity.SWebActivity;
import com.sdk.plugin.platform.base.BasePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayWebExitTest extends SdkTestBase {

    /** A login whose tokens need encoding and whose player is already real-named (status 1). */
    private static final String LOGIN = "{\"code\":0,\"msg\":\"ok\",\"data\":{},\"body\":{\"uid\":\"u1\","
            + "\"puid\":\"1\",\"pfid\":1,\"token\":\"tok1\",\"ac_token\":\"a+b/c=\",\"anti_addiction\":1,"
            + "\"real_name_status\":1}}";

    /**
     * Set inside the await lambda of nextStarted, which cannot assign a local; holds the last
     * Intent the activity started.
     */
    private Intent started;

    /**
     * Adds product fields to a role map; with count 2 the assertions expect price 6 to give an
     * order amount of 12.0 and, with rate 10, a default item name of 120.0 followed by coinName.
     */
    private static Map<String, String> payMap(String price) {
        Map<String, String> pay = roleMap();
        pay.put("productPrice", price);
        pay.put("productCount", "2");
        pay.put("productType", "0");
        pay.put("coinRate", "10");
        pay.put("coinName", "元宝");
        return pay;
    }

    /**
     * Wraps the given JSON members, written without braces, into a success answer whose body also
     * carries orderno O1.
     */
    private static String order(String body) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{},\"body\":{\"orderno\":\"O1\"," + body + "}}";
    }

    /**
     * Pay and the page calls need both a login and role info, so setRoleInfo follows login here.
     */
    private void loginWithRole() {
        initSdk();
        login();
        platform().setRoleInfo(roleMap());
    }

    /**
     * Polls, since the start may come only after asynchronous work such as the order answer; fails
     * unless the started activity is SWebActivity.
     */
    private Intent nextStarted() {
        await(() -> (started = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SWebActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private AlertDialog awaitDialog(String message) {
        // getMessage returns a CharSequence; String.valueOf makes it comparable, as a non-String
        // CharSequence never equals a String.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void payPlacesOrderAndCallsChannel() {
        loginWithRole();
        Map<String, String> pay = payMap("6");
        pay.put("productId", "gem6");
        pay.put("productName", "60元宝");
        platform().pay(pay);

        // With the default GPApiStandIn.payResult the channel answer comes back to the game as
        // event 8 carrying this message.
        assertEquals("支付失败", awaitEvent(8).get("message"));
        Map<String, String> order = awaitRequest("order");
        // Amount 12.0 is price 6 times count 2; productDesc is the product name with a fixed
        // prefix.
        assertEquals("r1|Hero|z1|12.0|gem6|60元宝|购买60元宝", order.get("roleid") + "|" + order.get("rolename") + "|"
                + order.get("psid") + "|" + order.get("amount") + "|" + order.get("productId") + "|"
                + order.get("productName") + "|" + order.get("productDesc"));
        GPSDKGamePayment p = GPApiStandIn.lastPayment;
        assertTrue(p.mSerialNumber.matches("O\\d+"));
        assertEquals("60元宝|6.0|2|10.0|gem6|r1", p.mItemName + "|" + p.mItemPrice + "|" + p.mItemCount + "|"
                + p.mRate + "|" + p.mItemId + "|" + p.mPlayerId);
    }

    @Test
    public void payFillsProductAndReportsChannelAnswers() {
        loginWithRole();
        // Result 0 is reported to the game as event 7.
        GPApiStandIn.payResult = 0;
        Map<String, String> pay = payMap("6");
        pay.put("zoneId", "z9");
        platform().pay(pay);
        awaitEvent(7);
        Map<String, String> order = awaitRequest("order");
        // No productId or productName were given, so both are derived: id
        // demo_<productType>_<amount>, name amount times coinRate (12.0 × 10) plus coinName;
        // zoneId z9 is sent as psid.
        assertEquals("demo_0_12.0|120.0元宝|z9", order.get("productId") + "|" + order.get("productName") + "|" + order.get("psid"));
        assertEquals("120.0元宝", GPApiStandIn.lastPayment.mItemName);

        // Result 4 is reported as event 8 with a different message.
        GPApiStandIn.payResult = 4;
        pay = payMap("6");
        pay.put("productType", "1");
        platform().pay(pay);
        assertEquals("支付已取消", awaitEvent(8).get("message"));
        // With productType 1 the derived item name is the bare amount 12.0 rather than a coin
        // count.
        assertEquals("12.0|demo_1_12.0", GPApiStandIn.lastPayment.mItemName + "|" + GPApiStandIn.lastPayment.mItemId);
    }

    @Test
    public void badPayInputPlacesNoOrder() {
        // Pay is rejected with code 21 both before login and, after login, with price 0.
        initSdk();
        platform().pay(payMap("6"));
        assertEquals("21", awaitEvent(8).get("code"));
        // Cleared so the next awaitEvent(8) waits for a new event instead of returning at once on
        // the old tag.
        tags.clear();
        login();
        platform().setRoleInfo(roleMap());
        platform().pay(payMap("0"));
        assertEquals("21", awaitEvent(8).get("code"));
        // Gives any stray order request time to arrive before checking that none was made.
        settle(500);
        assertTrue(server.requests("order").isEmpty());
    }

    @Test
    public void orderErrorShowsDialogThenEvent8() {
        server.setAnswer("login", LOGIN);
        loginWithRole();
        // Code 30010 shows the answer's msg in a dialog; the event comes only after the positive
        // button is pressed.
        server.setAnswer("order", "{\"code\":30010,\"msg\":\"closed\",\"data\":{\"title\":\"T\"},\"body\":{}}");
        platform().pay(payMap("6"));
        AlertDialog dialog = awaitDialog("closed");
        assertEquals("继续游戏", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("closed", awaitEvent(8).get("message"));
        assertFalse(tags.contains(13));

        // Cleared so the event 8 of the first pay cannot satisfy the wait below.
        tags.clear();
        // Code 30104 also yields event 13 with result 1 after the click, and the channel is never
        // asked to pay.
        server.setAnswer("order", "{\"code\":30104,\"msg\":\"minor\",\"data\":{},\"body\":{}}");
        platform().pay(payMap("6"));
        awaitDialog("minor").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("30104", awaitEvent(8).get("code"));
        assertEquals("1", awaitEvent(13).get("result"));
        assertNull(GPApiStandIn.lastPayment);
    }

    @Test
    public void freePayShowsCountAndWebPayOpensPage() {
        loginWithRole();
        server.setAnswer("order", order("\"isFreePay\":\"1\",\"freePayCount\":\"3\""));
        platform().pay(payMap("6"));
        awaitDialog("您的免费充值剩余3次");

        String url = server.url() + "page/pay";
        // use_web_pay 1 opens web_pay_url in SWebActivity instead of paying through the channel,
        // and no pay event is sent.
        server.setAnswer("order", order("\"sdk\":{\"use_web_pay\":1,\"web_pay_url\":\"" + url + "\"}"));
        platform().pay(payMap("6"));
        assertEquals(url, nextStarted().getStringExtra("url"));
        assertNull(GPApiStandIn.lastPayment);
        assertFalse(tags.contains(8));
    }

    @Test
    public void discountGiftOpensWebPage() {
        server.setAnswer("login", LOGIN);
        loginWithRole();
        platform().showDiscountGift(5);
        Intent intent = nextStarted();
        // The ac_token from LOGIN contains +, / and =, so it must appear URL-encoded; acid is the
        // argument to showDiscountGift.
        String url = server.url() + "demo?roleid=r1&psid=z1&uid=u1&token=" + BasePlatform.encodeUrl("a+b/c=") + "&acid=5";
        assertEquals(url, intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("translucent", false));

        // Starting the page checks that SWebActivity loads exactly the URL from its extra into the
        // WebView, the first child of its content view, and finishes on back.
        SWebActivity web = Robolectric.buildActivity(SWebActivity.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void superStoreAndLogoutDetailPages() {
        server.setAnswer("login", LOGIN);
        loginWithRole();
        platform().showSuperStore(2);
        assertEquals(server.url() + "demo?roleid=r1&psid=z1&uid=u1&token=a%2Bb%2Fc%3D&acid=2", nextStarted().getStringExtra("url"));
        // Argument 7 opens no page; settle gives a late start time to show up before the null
        // check.
        platform().showSuperStore(7);
        settle(300);
        assertNull(shadowOf(activity).getNextStartedActivity());

        platform().onRoleLogoutDetail();
        Intent intent = nextStarted();
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith(server.url() + "demo/destory?roleid=r1"));
        assertTrue(url, url.endsWith("&htuid=u1&role_level=3&role_name=Hero&pfid=1&token=tok1"));
        // The discount page opens translucent; the logout detail page does not.
        assertFalse(intent.getBooleanExtra("translucent", true));
    }

    @Test
    public void incompleteRoleStopsPageWithToast() {
        initSdk();
        login();
        Map<String, String> role = roleMap();
        role.put("roleId", "");
        platform().setRoleInfo(role);
        platform().showDiscountGift(1);
        // In release mode the page call only shows this toast and starts nothing.
        assertEquals("角色信息->角色ID为空", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void incompleteRoleThrowsInDebugMode() {
        // Debug mode is turned on before init so that validation throws instead of toasting.
        SYSDK.getInstance().setDebug(true);
        initSdk();
        login();
        Map<String, String> role = roleMap();
        role.put("roleId", "");
        assertThrows(RuntimeException.class, () -> platform().setRoleInfo(role));
        // Both setRoleInfo and the page call throw, and the page call's message is the
        // release-mode toast text.
        assertEquals("角色信息->角色ID为空", assertThrows(RuntimeException.class, () -> platform().showSuperStore(1)).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exitReportsToChannelAndGame() {
        initSdk();
        // exit works without a login; event 10 reaches the game and the last player report to the
        // channel has type 103.
        platform().exit();
        awaitEvent(10);
        List<GPSDKPlayerInfo> infos = GPApiStandIn.playerInfos;
        assertEquals(103, infos.get(infos.size() - 1).mType);
    }
}
