/*
 * Checks how role data set by the game reaches both the server and the channel: setRoleInfo,
 * upgradeRoleLevel and changeRoleName each send a request, and the first two also report a typed
 * GPSDKPlayerInfo to GPApiStandIn. It also checks that analytics answers are passed to
 * BasePlatform.handleReportAnswer and that SAnalytics.sendData sends a custom event. Bad role
 * fields throw in debug mode but only toast in release mode.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.flamingo.sdk.access.GPApiStandIn;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.s.core.analytics.SAnalytics;
import com.s.core.plugin.platform.PlatformPlugin;
import com.sdk.plugin.platform.base.BasePlatform;
import com.sdk.plugin.platform.entity.OrderResponse;
import com.sdk.plugin.platform.entity.WxLoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoleAnalyticsTest extends SdkTestBase {

    /**
     * Lists the mType of every recorded player report in order, so a test can check the whole
     * sequence at once.
     */
    private static int[] types() {
        int[] types = new int[GPApiStandIn.playerInfos.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = GPApiStandIn.playerInfos.get(i).mType;
        }
        return types;
    }

    @Test
    public void roleReportsReachServerAndChannel() {
        initSdk();
        Map<String, String> user = login();
        PlatformPlugin platform = platform();

        platform.setRoleInfo(roleMap());
        Map<String, String> role = awaitRequest("role");
        assertEquals("r1", role.get("roleid"));
        assertEquals("Hero", role.get("rolename"));
        assertEquals("z1", role.get("psid"));
        assertEquals("3", role.get("level"));
        // Role keys are renamed for the server, e.g. roleId to roleid and zoneId to psid; uid and
        // puid come from the login event.
        assertEquals("1", role.get("isnew"));
        assertEquals(user.get("userId"), role.get("uid"));
        assertEquals(user.get("platformUserId"), role.get("puid"));
        // One setRoleInfo gives two channel reports, type 102 then 100.
        assertEquals("[102, 100]", Arrays.toString(types()));

        platform.upgradeRoleLevel(4);
        assertEquals("4", awaitRequest("gamelevelchange").get("rolelevel"));
        GPSDKPlayerInfo levelUp = GPApiStandIn.playerInfos.get(2);
        assertEquals(101, levelUp.mType);
        assertEquals("4", levelUp.mGameLevel);

        platform.changeRoleName("Hero2");
        Map<String, String> rename = awaitRequest("rolenamechange");
        assertEquals("Hero2", rename.get("rolename"));
        // The rename carries level 4 from the earlier upgrade, so the SDK keeps the updated level
        // with the role.
        assertEquals("4", rename.get("rolelevel"));
    }

    /** A channel wrapper gets the analytics answer in handleReportAnswer. */
    static final class RecordingPlatform extends BasePlatform {
        /**
         * Synchronized because the test polls it while answers arrive asynchronously.
         */
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

        @Override
        protected void handleReportAnswer(String eventName, WxLoginResponse response) {
            // Records the event with the sign from the answer's sdk object; optString yields an
            // empty string if it is absent.
            answers.add(eventName + ":" + response.sdkInfo.optString("sign"));
        }

        /**
         * No channel SDK, certification or channel pay here; the subclass only records answers.
         */
        @Override
        protected void initSdk() {
        }

        @Override
        protected void showCertification() {
        }

        @Override
        protected void payWithChannel(OrderResponse response) {
        }

        @Override
        public String getPlatformName() {
            return "recording";
        }

        @Override
        public String getSessionId() {
            return "";
        }
    }

    @Test
    public void analyticsAnswerReachesOnExtra() {
        initSdk();
        final RecordingPlatform recording = new RecordingPlatform();
        // Initialised directly on the activity, beside the plugin platform that initSdk set up.
        recording.init(activity);
        // The answer's body.sdk object is what handleReportAnswer sees as sdkInfo.
        server.setAnswer("gamelevelchange", "{\"code\":0,\"msg\":\"ok\",\"data\":{},\"body\":{\"sdk\":{\"sign\":\"s1\"}}}");
        recording.upgradeRoleLevel(5);
        await(() -> !recording.answers.isEmpty());
        assertEquals("[gamelevelchange:s1]", recording.answers.toString());
    }

    @Test
    public void sendDataSendsCustomEvent() {
        initSdk();
        SAnalytics.sendData(activity, "custom_event", Collections.singletonMap("stage", "boss"));
        assertEquals("boss", awaitRequest("custom_event").get("stage"));
    }

    @Test
    public void badRoleFieldThrowsInDebugMode() {
        // BasePlatform reads debug mode at init, so the game turns it on before SYSDK.init.
        SYSDK.getInstance().setDebug(true);
        initSdk();
        login();
        Map<String, String> role = roleMap();
        role.put("zoneId", "");
        try {
            platform().setRoleInfo(role);
            fail("a bad role field throws in debug mode");
        } catch (RuntimeException expected) {
        }
        // The throw comes before any channel report.
        assertTrue(GPApiStandIn.playerInfos.isEmpty());
    }

    @Test
    public void badRoleFieldOnlyToastsInReleaseMode() {
        initSdk();
        int toasts = ShadowToast.shownToastCount();
        // Each bad call adds exactly one toast and throws nothing: here the missing login, then a
        // level of 0, then a missing isNewRole.
        platform().setRoleInfo(roleMap()); // not logged in yet
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        login();
        Map<String, String> role = roleMap();
        role.put("roleLevel", "0");
        platform().setRoleInfo(role);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());

        role = roleMap();
        role.remove("isNewRole");
        platform().setRoleInfo(role);
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
    }
}
