/*
 * Checks what init does: the version, the splash timing, the signed init request and the URLs the
 * init answer sets. It also covers switching to a spare URL when the answer says so, treating a
 * non-JSON answer as failure, and how PluginManager loads and looks up plugins.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.s.core.common.SDataCenter;
import com.s.core.common.SUtils;
import com.s.core.common.UrlParams;
import com.s.core.network.JsonResponse;
import com.s.core.plugin.PluginBase;
import com.s.core.plugin.PluginManager;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.plugin.platform.SPlatformWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SetupInitTest extends SdkTestBase {

    @Test
    public void initReachesGameAndServer() {
        SYSDK sdk = initSdk();
        assertEquals("5.2.0", sdk.getSDKVersion());

        // the splash shows 1.5 s after init and goes 2 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is the last view added to the content view.
        View splash = content.getChildAt(content.getChildCount() - 1);
        assertTrue(splash instanceof ImageView);
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, splash.getVisibility());

        Map<String, String> init = awaitRequest("init");
        // stoken and channel are left out of the signature.
        String stoken = init.remove("stoken");
        init.remove("channel");
        // The signature is MD5 of the other params sorted by key as a query string, followed by
        // MD5 of appKey plus stime.
        String expected = SUtils.getMD5(new UrlParams<>(new TreeMap<>(init)).toQueryString()
                + SUtils.getMD5("demo-key" + init.get("stime")));
        assertEquals(expected, stoken);

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.url().concat("page/protocol").equals(SDataCenter.getInstance().getPrivacyUrl());
            }
        });
        // getPrivacyUrl gives the protocol page and getPolicyUrl the privacy page.
        assertEquals(server.url() + "page/privacy", SDataCenter.getInstance().getPolicyUrl());
    }

    @Test
    public void spareUrlStandsForTheApiUrlOnceTheInitAnswerSaysSo() {
        final String spare = server.url().replace("127.0.0.1", "localhost");
        SYSDK.getInstance().setSpareURLs(new String[]{spare});
        server.setAnswer("init", "{\"code\":0,\"msg\":\"ok\",\"use_spare_url\":1}");
        initSdk();
        // Right after init the API URL is still the primary one; the switch to the spare follows
        // later.
        assertEquals(server.url(), SDataCenter.getInstance().getApiURL());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spare.equals(SDataCenter.getInstance().getApiURL());
            }
        });
    }

    @Test
    public void serverAnswerThatIsNotJsonIsAFailure() {
        JsonResponse response = new JsonResponse("<html>502</html>");
        assertFalse(response.isSuccess());
        assertNull(response.getBodyObject());
        // getString falls back to the given default when the answer has no body.
        assertEquals("d", response.getString("k", "d"));

        server.setAnswer("init", "<html>502</html>");
        initSdk();
        awaitRequest("init");
        settle(300);
        // A non-JSON init answer sets no URLs.
        assertNull(SDataCenter.getInstance().getPrivacyUrl());
    }

    @Test
    public void pluginsLoadOnceAndMissingOnesAreSkipped() {
        SYSDK.getInstance();
        PluginManager manager = PluginManager.getInstance();
        manager.loadPlugins();
        PluginBase platform = manager.findPluginByType(PlatformPlugin.class);
        assertTrue(platform instanceof SPlatformWrapper);
        // A second platform plugin is refused, and the first stays registered under the platform
        // tag.
        assertFalse(manager.addPlugin(new SPlatformWrapper()));
        assertSame(platform, manager.findPluginByTag(PluginBase.PLUGIN_PLATFORM));
        // No share plugin is present, so the lookup gives null.
        assertNull(manager.findPluginByTag(PluginBase.PLUGIN_SHARE));
    }
}
