/*
 * Tests channel login through SYSDK's platform against the test server. It covers the user handed
 * to the game, account switching, each refused-login path, delayed channel init, lifecycle
 * forwarding and the loading dialog. ChannelAsset swaps the channel settings asset for text that a
 * test sets before initSdk, and the @After step restores the real asset.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.os.Looper;

import com.flamingo.sdk.access.GPApiStandIn;
import com.s.core.common.LoadingDialog;
import com.s.core.plugin.PluginManager;
import com.sdk.plugin.platform.base.BasePlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

/**
 * Registers ChannelAsset for every test here; it passes through to the real asset unless settings
 * is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginTest.ChannelAsset.class)
public class LoginTest extends SdkTestBase {

    /**
     * Serves the channel settings asset with the text a test names (null: the real asset): init
     * reads the asset and acts on its flags in one call, so platformParams cannot be changed between.
     */
    @Implements(value = AssetManager.class, isInAndroidSdk = false)
    public static class ChannelAsset extends ShadowArscAssetManager14 {
        /**
         * Static because Robolectric creates the shadow instance; set before initSdk and cleared
         * after each test.
         */
        static String settings;
        @RealObject AssetManager real;

        @Implementation
        protected InputStream open(String name, int mode) throws IOException {
            // Only the channel config file is replaced, by the UTF-8 bytes of settings, e.g.
            // {"app_id":"10001","is_later_init":"1"}.
            if (settings != null && name.equals("SResources/platform_config.json")) {
                return new ByteArrayInputStream(settings.getBytes("UTF-8"));
            }
            // Other names go to the real AssetManager.open; @Direct calls past this shadow, so it
            // does not call itself again.
            return reflector(AssetOpener.class, real).open(name, mode);
        }

        @ForType(AssetManager.class)
        interface AssetOpener {
            @Direct
            InputStream open(String name, int mode);
        }
    }

    @After
    public void realAsset() {
        ChannelAsset.settings = null;
    }

    @Test
    public void loginGivesUserToGame() {
        initSdk();
        Map<String, String> user = login();

        Map<String, String> sent = awaitRequest("login");
        // The login request carries the channel's login uin and token.
        assertEquals(GPApiStandIn.INSTANCE.getLoginUin(), sent.get("uid"));
        assertEquals(GPApiStandIn.INSTANCE.getLoginToken(), sent.get("token"));
        // The game's userId is the server uid with a "u" prefix.
        assertEquals("u" + sent.get("uid"), user.get("userId"));
        assertNotNull(user.get("token"));
        assertEquals("0", user.get("isHoliday"));
        // getExtraInfo reports the same userId and token that the login event gave.
        Map<String, String> info = platform().getExtraInfo();
        assertEquals(user.get("userId"), info.get("userId"));
        assertEquals(user.get("token"), info.get("token"));
    }

    @Test
    public void switchAccountLogsOutThenLogsInAgain() {
        initSdk();
        String first = login().get("userId");
        // Cleared so the next assertion sees only switchAccount's events.
        tags.clear();

        platform().switchAccount();
        // switchAccount sends only event 5 before returning and clears the extra info. The new
        // login then arrives as event 3 with another userId, after a second login request.
        assertEquals(Arrays.asList(5), tags);
        assertNull(platform().getExtraInfo());
        assertNotEquals(first, awaitEvent(3).get("userId"));
        assertEquals(2, server.requests("login").size());
    }

    @Test
    public void refusedLoginsReachGame() {
        initSdk();
        server.setAnswer("login", "{\"code\":40100,\"msg\":\"banned\",\"data\":{},\"body\":{}}");
        Map<String, String> error = awaitLoginFailure(4);
        // A refused code such as 40100 reaches the game as event 4, with the server's code and
        // message.
        assertEquals("40100", error.get("code"));
        assertEquals("banned", error.get("message"));

        // 30000 retries once; the second 30000 is the failure
        server.clearRequests();
        server.setAnswer("login", "{\"code\":30000,\"msg\":\"busy\",\"data\":{},\"body\":{}}");
        assertEquals("30000", awaitLoginFailure(4).get("code"));
        assertEquals(2, server.requests("login").size());
        // The second answer's msg is also shown as a toast.
        assertEquals("busy", ShadowToast.getTextOfLatestToast());

        server.setAnswer("login", "{\"code\":30002,\"msg\":\"a|b\",\"data\":{\"is_update_by_self\":1,"
                + "\"open_type\":1,\"vcode\":7,\"vname\":\"1.7\",\"updateurl\":\"http://u/\",\"isforce\":1},\"body\":{}}");
        // 30002 with data becomes event 12: versionName from vname, msg's "|" turned into a line
        // break, and isForce from isforce.
        Map<String, String> update = awaitLoginFailure(12);
        assertEquals("1.7", update.get("versionName"));
        assertEquals("a\nb", update.get("content"));
        assertEquals("1", update.get("isForce"));

        // answers without data, or with an activate that is no object, still reach the game
        server.setAnswer("login", "{\"code\":30002,\"msg\":\"new\",\"body\":{}}");
        // Without data, event 12 comes with no extras.
        assertNull(awaitLoginFailure(12));
        server.setAnswer("login", "{\"code\":40000,\"msg\":\"popout\",\"body\":{}}");
        assertEquals("40000", awaitLoginFailure(4).get("code"));
        server.setAnswer("login", "{\"code\":0,\"msg\":\"ok\",\"body\":{\"uid\":\"u9\",\"puid\":\"9\",\"pfid\":1,"
                + "\"token\":\"t\",\"activate\":null}}");
        // An activate of null still lets the login succeed as event 3.
        assertEquals("u9", awaitLoginFailure(3).get("userId"));

        // the channel's own login failure never reaches the server
        server.clearRequests();
        // A channel login result of 1 becomes code "11" on event 4.
        GPApiStandIn.loginResult = 1;
        assertEquals("11", awaitLoginFailure(4).get("code"));
        assertTrue(server.requests("login").isEmpty());
    }

    @Test
    public void laterInitInitsChannelOnLogin() throws Exception {
        // no client key: a channel init at init would fail (event 2); later-init waits for login
        ChannelAsset.settings = "{\"app_id\":\"10001\",\"is_later_init\":\"1\"}";
        initSdk();
        // Only the init event 1 is sent, and no 2, since later-init skips the channel init.
        assertEquals(Arrays.asList(1), tags);

        ((BasePlatform) platform()).platformParams.put("client_key", "k");
        login();
        assertEquals(Arrays.asList(1, 3), tags);
    }

    @Test
    public void switchAccountAsksRestartWhenNotAllowed() {
        // is_switch_account 0 turns switchAccount into a restart prompt.
        ChannelAsset.settings = "{\"app_id\":\"10001\",\"client_key\":\"k\",\"is_switch_account\":\"0\"}";
        initSdk();
        login();

        platform().switchAccount();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("切换账号成功,请重新启动游戏", shadowOf(dialog).getTitle());
        // No logout event 5 is sent in that case.
        assertFalse(tags.contains(5));
        // the restart (finish and System.exit) is pending on the main looper: it is not run
    }

    @Test
    public void lifecycleAndReleaseReachPlugin() {
        SYSDK sdk = initSdk();
        login();
        PluginManager plugins = PluginManager.getInstance();
        // Each lifecycle call, and release below, is logged under tag SSDK as "SPlatformWrapper->"
        // plus the call's name. The check matches each name with its trailing newline.
        plugins.startAll();
        plugins.resumeAll();
        plugins.pauseAll();
        plugins.stopAll();
        plugins.restartAll();
        plugins.destroyAll();
        sdk.release();

        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SSDK")) {
            log.append(item.msg).append('\n');
        }
        for (String call : new String[]{"onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy", "release"}) {
            assertTrue(call, log.toString().contains("SPlatformWrapper->" + call + "\n"));
        }
        // release also clears the extra info.
        assertNull(platform().getExtraInfo());
    }

    @Test
    public void loadingDismissedBeforeItShows() {
        // no Activity held: show and dismiss both wait for the main looper
        LoadingDialog loading = new LoadingDialog(activity);
        loading.show("loading");
        loading.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Show and dismiss run in call order on the looper, so the dialog exists but ends hidden.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Clears tags, starts a login and returns the awaited event's extras. Despite the name, tag 3
     * waits for success and 12 for an update, and the result may be null.
     */
    private Map<String, String> awaitLoginFailure(int tag) {
        tags.clear();
        platform().login();
        return awaitEvent(tag);
    }
}
