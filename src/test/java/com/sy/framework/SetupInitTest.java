package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.s.core.common.SDataCenter;
import com.s.core.common.SUtils;
import com.s.core.common.UrlParams;
import com.sy.framework.platform.SYSDKPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SetupInitTest extends SdkTestBase {

    @Test
    public void initReachesGameAndServer() {
        SYSDK sdk = initSdk();
        assertEquals("5.2.0", sdk.getSDKVersion());
        assertEquals(SYSDKPlatform.getInstance() != null, true);

        Map<String, String> init = awaitRequest("init");
        String stoken = init.remove("stoken");
        init.remove("channel");
        String expected = SUtils.getMD5(new UrlParams<>(new TreeMap<>(init)).toQueryString()
                + SUtils.getMD5("demo-key" + init.get("stime")));
        assertEquals(expected, stoken);

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.url().concat("page/protocol").equals(SDataCenter.getInstance().getPrivacyUrl());
            }
        });
        assertEquals(server.url() + "page/privacy", SDataCenter.getInstance().getPolicyUrl());
    }
}
