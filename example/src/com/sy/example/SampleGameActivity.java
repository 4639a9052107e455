/*
 * Drives the SDK from a game Activity. onCreate sets the API URL from the launching Intent,
 * registers one platform listener, then calls init with the game's fixed parameters. The listener
 * chains the remaining steps: event tag 1 leads to a login through the platform plugin found in
 * the PluginManager, and event tag 3 leads to sending a fixed role map. The lifecycle and system
 * callbacks overridden below are each forwarded to the PluginManager, so plugins see them in the
 * order the Activity gets them.
 */
package com.sy.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.plugin.PluginManager;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.sy.framework.SYSDK;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * A sample game: it does a game's part and no more. It points the SDK at the server named by
 * the "apiURL" extra, listens for the platform's events, inits, logs in after init, sends its
 * role after login, and forwards its lifecycle to the plugins.
 */
public class SampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SYSDK sdk = SYSDK.getInstance();
        // getStringExtra gives null when the launching Intent has no "apiURL" extra, and that null
        // is passed on as it is.
        sdk.setApiURL(getIntent().getStringExtra("apiURL"));
        // The listener is registered before init is called, so it is already in place for whatever
        // init reports.
        SYSDKPlatform.getInstance().setListener(new SIPlatformFinal() {
            @Override
            public void _callback(int eventTag, Map<String, String> extra) {
                System.out.println("game got event " + eventTag + " " + extra);
                // Tags other than 1 and 3 are only printed.
                if (eventTag == 1) {
                    platform().login();
                } else if (eventTag == 3) {
                    platform().setRoleInfo(role());
                }
            }
        });

        // All values are strings because the map is typed that way, so "direction" goes in as the
        // text "1".
        Map<String, String> params = new HashMap<>();
        params.put("name", "Sample Game");
        params.put("shortName", "sample");
        params.put("direction", "1");
        params.put("appKey", "sample-app-key");
        sdk.init(this, params);
    }

    /**
     * The plugin is looked up on every call rather than cached, so the listener uses whichever
     * platform plugin the PluginManager holds at that moment.
     */
    private static PlatformPlugin platform() {
        return (PlatformPlugin) PluginManager.getInstance().findPluginByType(PlatformPlugin.class);
    }

    /**
     * Builds a fresh map on each call with fixed role values, all as text, for example roleLevel
     * "1" and isNewRole "1".
     */
    private static Map<String, String> role() {
        Map<String, String> role = new HashMap<>();
        role.put("roleId", "1001");
        role.put("roleName", "Knight");
        role.put("roleLevel", "1");
        role.put("roleVipLevel", "0");
        role.put("zoneId", "1");
        role.put("zoneName", "Server 1");
        role.put("balance", "0");
        role.put("isNewRole", "1");
        return role;
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginManager.getInstance().startAll();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginManager.getInstance().restartAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginManager.getInstance().resumeAll();
    }

    /**
     * onPause, onStop and onDestroy tell the plugins before calling super, the reverse of the
     * start-side callbacks, so plugins hear of the step before the framework carries it out.
     */
    @Override
    protected void onPause() {
        PluginManager.getInstance().pauseAll();
        super.onPause();
    }

    @Override
    protected void onStop() {
        PluginManager.getInstance().stopAll();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        PluginManager.getInstance().destroyAll();
        // The SDK is released after the plugins are destroyed and before super.onDestroy.
        SYSDK.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginManager.getInstance().dispatchNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginManager.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PluginManager.getInstance().dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginManager.getInstance().dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PluginManager.getInstance().dispatchWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PluginManager.getInstance().dispatchSaveInstanceState(outState);
    }

    /**
     * Plugins see the back press before super.onBackPressed, which by default finishes the
     * Activity.
     */
    @Override
    public void onBackPressed() {
        PluginManager.getInstance().backPressedAll();
        super.onBackPressed();
    }
}
