package com.sy.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sy.stub.SDKServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Runs the sample game under Robolectric (the Android host) against the SDK server stand-in,
 * until the game's role reached the server or 30 s passed. Started by `mvn -Pexample test`.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleGameRunner {

    @Test
    public void run() throws Exception {
        SDKServer server = SDKServer.start();
        System.out.println("SDK server stand-in at " + server.url());
        Intent intent = new Intent().putExtra("apiURL", server.url());
        Robolectric.buildActivity(SampleGameActivity.class, intent).setup();

        // A 30 000 ms deadline, so a run that never sends its role still ends.
        long end = System.currentTimeMillis() + 30000;
        while (server.requests("role").isEmpty() && System.currentTimeMillis() < end) {
            // Runs main-looper tasks due within the next 100 ms, so work posted to the main thread
            // gets done. The short sleep lets background threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        System.out.println(server.requests("role").isEmpty() ? "the role was not sent in 30 s"
                : "role sent: " + server.requests("role").get(0));
        server.stop();
    }
}
