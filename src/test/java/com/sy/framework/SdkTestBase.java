/*
 * Gives each test a fresh SDK process state. Before each test it clears the SDK's singletons by
 * reflection, resets GPApiStandIn, starts SDKServer and builds a plain Activity; after it, the
 * server is stopped. Tests then call initSdk, which registers a listener recording every event
 * into tags and extras, and usually login and setRoleInfo after it. All waiting goes through
 * await, which keeps running the main looper while polling, so main-thread callbacks and
 * background requests both make progress.
 */
package com.sy.framework;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.flamingo.sdk.access.GPApiStandIn;
import com.s.core.plugin.PluginManager;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.stub.SDKServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the SDK as a game does: a fresh process state, the server stand-in, a game Activity and a
 * listener on SYSDKPlatform that records every event.
 */
public abstract class SdkTestBase {

    /**
     * Class name and static field of each singleton nulled before a test; a singleton left out
     * keeps its state from the previous test, and a wrong name makes setup fail with a reflection
     * error.
     */
    private static final String[][] SINGLETONS = {
            {"com.sy.framework.SYSDK", "sInstance"},
            {"com.s.core.plugin.PluginManager", "instance"},
            {"com.s.core.common.SDataCenter", "instance"},
            {"com.sdk.core.module.ModuleRegistry", "instance"},
            {"com.sy.framework.platform.SYSDKPlatform", "instance"},
            {"com.s.core.network.RequestCacheManager", "instance"},
            {"com.s.core.helper.SNetworkConfigHelper", "instance"},
            {"com.s.core.helper.SLuaErrorDataHelper", "instance"},
            {"com.s.core.common.ActivityHolder", "instance"},
    };

    protected SDKServer server;
    protected Activity activity;
    /**
     * Every event tag in arrival order, duplicates kept; synchronized so the listener and the test
     * can touch it concurrently.
     */
    protected final List<Integer> tags = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Latest extra per tag; a repeated tag overwrites the earlier one.
     */
    protected final Map<Integer, Map<String, String>> extras = Collections.synchronizedMap(new HashMap<Integer, Map<String, String>>());

    @Before
    public void startGame() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // A static field, so the instance argument is null.
            field.set(null, null);
        }
        // Called before each test so the channel recordings start anew.
        GPApiStandIn.reset();
        server = SDKServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A new map each call; appKey is also the key behind the init signature checked in
     * SetupInitTest.
     */
    protected static Map<String, String> appParams() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "Demo");
        params.put("shortName", "demo");
        params.put("direction", "1");
        params.put("appKey", "demo-key");
        return params;
    }

    /** The game's part of setup: SDK URL, listener, init; waits for event 1. */
    protected SYSDK initSdk() {
        SYSDK sdk = SYSDK.getInstance();
        sdk.setApiURL(server.url());
        // Set before init so that event 1, which init leads to, is recorded.
        SYSDKPlatform.getInstance().setListener(new SIPlatformFinal() {
            @Override
            public void _callback(int eventTag, Map<String, String> extra) {
                extras.put(eventTag, extra);
                tags.add(eventTag);
            }
        });
        sdk.init(activity, appParams());
        awaitEvent(1);
        return sdk;
    }

    protected PlatformPlugin platform() {
        return (PlatformPlugin) PluginManager.getInstance().findPluginByType(PlatformPlugin.class);
    }

    /**
     * Event 3 carries the logged-in user, e.g. userId and platformUserId.
     */
    protected Map<String, String> login() {
        platform().login();
        return awaitEvent(3);
    }

    /**
     * A new mutable map each call, valid in every field, so tests can break one field at a time.
     */
    protected static Map<String, String> roleMap() {
        Map<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("roleName", "Hero");
        role.put("roleLevel", "3");
        role.put("roleVipLevel", "0");
        role.put("zoneId", "z1");
        role.put("zoneName", "Zone 1");
        role.put("balance", "10");
        role.put("isNewRole", "1");
        return role;
    }

    /** Runs the main looper (advancing its clock) until the event came, or fails after 15 s. */
    protected Map<String, String> awaitEvent(final int tag) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tags.contains(tag);
            }
        });
        // If the tag was recorded earlier in the test this returns at once, which is why tests
        // clear tags between steps.
        return extras.get(tag);
    }

    protected void await(Callable<Boolean> condition) {
        // The 15 s deadline is real time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out; events so far " + tags);
                }
                // Advances the main looper's clock by 100 ms and runs what is due, so posted
                // delays pass quickly.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // A short real sleep lets background threads progress between checks.
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            // Failures of the condition and the timeout pass through unchanged; other exceptions
            // are wrapped.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the server got a request for the event, and gives the last one. */
    protected Map<String, String> awaitRequest(final String event) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.requests(event).isEmpty();
            }
        });
        List<Map<String, String>> requests = server.requests(event);
        Map<String, String> last = requests.get(requests.size() - 1);
        assertNotNull(last);
        return last;
    }

    /** Lets queued main-thread work and background requests settle for a while. */
    protected void settle(long millis) {
        // Waits through await rather than sleeping, so the looper keeps running for the whole
        // time.
        final long end = System.currentTimeMillis() + millis;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }
}
