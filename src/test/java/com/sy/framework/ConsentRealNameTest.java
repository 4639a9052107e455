/*
 * Tests the protocol consent dialogs and the real-name certification form through SYSDK and its
 * platform, against the test base's server. View helpers find dialog contents by type or exact
 * text. acceptOnce checks that an acceptance is stored and that showing again answers at once.
 * loginAnswer builds login responses that set anti-addiction and the real-name status.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.s.core.common.SDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConsentRealNameTest extends SdkTestBase {

    /**
     * Counts onAccepted calls made through listener.
     */
    private int accepted;
    private final SProtocolListener listener = () -> accepted++;

    /**
     * Walks depth-first with parents before children, so results keep layout order: in the
     * certification form, get(0) is the name field and get(1) the id field. The loop condition is
     * false for any non-ViewGroup, which ends the recursion.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        // Starting from the decor view covers everything in the dialog's window.
        return views(dialog.getWindow().getDecorView(), type, new ArrayList<T>());
    }

    /**
     * Matches the whole text exactly and fails the test when it is absent, so a bare call also
     * asserts that a text is on screen.
     */
    private static TextView text(Dialog dialog, String text) {
        for (TextView view : views(dialog, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no view with text " + text);
    }

    /** init, and its answer that gives the two protocol URLs. */
    private SYSDK initWithProtocols() {
        SYSDK sdk = initSdk();
        // Waits until the init answer has stored the policy URL in SDataCenter.
        await(() -> SDataCenter.getInstance().getPolicyUrl() != null);
        return sdk;
    }

    private void acceptOnce(Dialog dialog, Runnable show) {
        assertEquals(0, accepted);
        // Accepting closes the dialog, calls the listener once and stores is_agreed = 1 in
        // s_sdk_data.
        text(dialog, "同意").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, accepted);
        assertEquals(1, activity.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).getInt("is_agreed", 0));
        // Once agreed, showing again calls onAccepted at once and opens no new dialog, so the
        // latest dialog is still the accepted one.
        show.run();
        assertEquals(2, accepted);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void protocolDialogAcceptedOnceBeforeInit() {
        SYSDK sdk = SYSDK.getInstance();
        // Before init, setProtocols gives the two URLs directly, so the dialog can show.
        sdk.setProtocols(server.url() + "page/protocol", server.url() + "page/privacy");
        sdk.showProtocolDialog(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        text(dialog, "欢迎来到游戏！请您仔细阅读以下协议");
        acceptOnce(dialog, () -> sdk.showProtocolDialog(activity, listener));
    }

    @Test
    public void protocolDialogShowsPagesInside() {
        initWithProtocols().showProtocolDialog(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The back button has id 1000 and its parent is the title bar, whose height is kept to
        // check that opening and closing a page leave it unchanged.
        View back = dialog.findViewById(1000);
        View titleBar = (View) back.getParent();
        int titleBarHeight = titleBar.getLayoutParams().height;
        TextView title = text(dialog, "用户协议与隐私政策");
        String[][] pages = {{"《用户协议》", "用户协议", "page/protocol"}, {"《隐私政策》", "隐私政策", "page/privacy"}};
        for (String[] page : pages) {
            // Each link opens its page inside the dialog: the title shows the page name, back
            // appears and a WebView loads the URL. Back removes the WebView and restores the
            // title.
            text(dialog, page[0]).performClick();
            assertEquals(page[1], title.getText().toString());
            assertEquals(View.VISIBLE, back.getVisibility());
            assertEquals(server.url() + page[2], shadowOf(views(dialog, WebView.class).get(0)).getLastLoadedUrl());

            back.performClick();
            assertEquals("用户协议与隐私政策", title.getText().toString());
            assertEquals(View.GONE, back.getVisibility());
            assertTrue(views(dialog, WebView.class).isEmpty());
            assertEquals(titleBarHeight, titleBar.getLayoutParams().height);
        }
        assertTrue(dialog.isShowing());
        assertEquals(0, accepted);
    }

    @Test
    public void protocolDialogNewLinksAndNoUrls() {
        SYSDK sdk = initWithProtocols();
        sdk.setProtocols("", "");
        // With both URLs empty, neither dialog shows.
        sdk.showProtocolDialog(activity, listener);
        sdk.showProtocolDialogNew(activity, listener);
        assertNull(ShadowDialog.getLatestDialog());

        sdk.setProtocols(server.url() + "page/protocol", server.url() + "page/privacy");
        SDataCenter.getInstance().setChildPrivacyUrl(server.url() + "page/child");
        SDataCenter.getInstance().setThirdShareListUrl(server.url() + "page/third");
        sdk.showProtocolDialogNew(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView body = dialog.findViewById(1);
        Spanned text = (Spanned) body.getText();
        // The body (id 1) has one link per URL, in the order protocol, privacy, child privacy,
        // third-party share list, so links[i] matches pages[i].
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] pages = {"page/protocol", "page/privacy", "page/child", "page/third"};
        assertEquals(pages.length, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(body);
            // Each link starts a chooser whose wrapped intent carries the page URL as its data.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(server.url() + pages[i], ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        }
        acceptOnce(dialog, () -> sdk.showProtocolDialogNew(activity, listener));
    }

    /**
     * Login answer with show_certification 1; e.g. loginAnswer(1, 3) sets anti_addiction 1 and
     * real_name_status 3.
     */
    private static String loginAnswer(int antiAddiction, int realNameStatus) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{},\"body\":{\"uid\":\"u1\",\"puid\":\"1\",\"pfid\":1,\"token\":\"t\","
                + "\"anti_addiction\":" + antiAddiction + ",\"show_certification\":1,\"real_name_status\":" + realNameStatus + "}}";
    }

    @Test
    public void antiAddictionOffOrKnownStatusAnswersAtOnce() {
        server.setAnswer("login", loginAnswer(0, 0));
        initSdk();
        login();
        platform().queryAntiAddiction();
        // With anti_addiction 0 the result is "2" at once, whatever real_name_status says.
        assertEquals("2", extras.get(13).get("result"));

        tags.clear();
        server.setAnswer("login", loginAnswer(1, 3));
        login();
        platform().queryAntiAddiction();
        // With it on, a known status (3) is passed straight through, and the latest dialog is not
        // left showing.
        assertEquals("3", extras.get(13).get("result"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private Dialog certificationForm() {
        initSdk();
        login();
        // With the server's default login answer, the query opens the form instead of answering.
        platform().queryAntiAddiction();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        text(form, "根据国家相关规定，游戏用户需进行实名认证");
        return form;
    }

    /** 18 digits, born ten years ago: the server stand-in answers real_name_status 3. */
    private static String minorId() {
        // Six digits, a four-digit year ten years back, then 01011234: 6 + 4 + 8 = 18 characters.
        return "110101" + (Calendar.getInstance().get(Calendar.YEAR) - 10) + "01011234";
    }

    @Test
    public void certificationFormSendsAndReportsStatus() {
        Dialog form = certificationForm();
        views(form, EditText.class).get(0).setText("张三");
        views(form, EditText.class).get(1).setText(minorId());
        text(form, "立即认证").performClick();

        // The request carries event 3's userId as uid, with the name and id as typed.
        Map<String, String> request = awaitRequest("idcardadd");
        assertEquals(extras.get(3).get("userId"), request.get("uid"));
        assertEquals("张三", request.get("name"));
        assertEquals(minorId(), request.get("idcard"));
        // The server's status 3 reaches the game as event 13 and closes the form.
        assertEquals("3", awaitEvent(13).get("result"));
        assertFalse(form.isShowing());
    }

    @Test
    public void certificationFormRulesAndServerError() {
        Dialog form = certificationForm();
        EditText name = views(form, EditText.class).get(0);
        EditText id = views(form, EditText.class).get(1);
        TextView certify = text(form, "立即认证");
        // Rules are checked in order: empty name, then empty id, then id format.
        certify.performClick();
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        certify.performClick();
        assertEquals("身份证号码不能为空", ShadowToast.getTextOfLatestToast());
        // A 14-digit id and an 18-digit one with month 13 both fail the format check.
        for (String bad : new String[]{"11010119900101", "110101199013011234"}) {
            // Resetting first makes each assertion see this click's toast, not the previous one
            // with the same text.
            ShadowToast.reset();
            id.setText(bad);
            certify.performClick();
            assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
        }
        // Gives a request time to arrive, so the empty list shows that invalid input sends
        // nothing.
        settle(300);
        assertTrue(server.requests("idcardadd").isEmpty());

        // A server error is shown as a toast of its msg; the form stays open and no event 13 is
        // sent.
        server.setAnswer("idcardadd", "{\"code\":30202,\"msg\":\"身份信息不匹配\",\"data\":{},\"body\":{}}");
        id.setText(minorId());
        certify.performClick();
        await(() -> "身份信息不匹配".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isShowing());
        assertFalse(tags.contains(13));
    }
}
