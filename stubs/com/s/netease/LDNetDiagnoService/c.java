// Stand-in for LDNetDiagnoService's diagnosis service (not in any registry): on a background
// thread checks connectivity, the local address and the host's DNS lookup, then reports on the
// main looper. Short names kept for the caller.
package com.s.netease.LDNetDiagnoService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.s.core.entity.NetworkReport;
import com.s.netease.LDNetDiagnoUtils.NetDiagnoHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;

/**
 * Only the connectivity check, the local address and the DNS lookup run here, unlike the library's
 * diagnosis service, which also runs TCP connect, ping and traceroute steps, so the trace flag is
 * stored but never read and mtr stays empty.
 */
public class c {
    private final Context context;
    private final String host;
    private final b listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean trace;

    public c(Context context, String host, b listener) {
        this.context = context;
        this.host = host;
        this.listener = listener;
    }

    /** Whether to trace the route; kept, it changes nothing else here. */
    public void b(boolean trace) {
        this.trace = trace;
    }

    /** Starts the diagnosis on a background thread; the arguments are not used. */
    public void b(String[] args) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                diagnose();
            }
        }, "NetDiagnose").start();
    }

    private void diagnose() {
        NetworkReport report = new NetworkReport();
        report.timestamp = String.valueOf(System.currentTimeMillis());
        report.isNetConnected = NetDiagnoHelper.isNetworkAvailable(context) ? "1" : "0";
        report.ipConfig = localAddress();
        report.hostName = host;
        update("net connected: " + report.isNetConnected + ", local ip: " + report.ipConfig);

        String lookupHost = host;
        int cut = lookupHost.indexOf(':');
        if (cut >= 0) {
            lookupHost = lookupHost.substring(0, cut);
        }
        Map<String, Object> result = NetDiagnoHelper.pingHost(lookupHost);
        InetAddress[] addresses = (InetAddress[]) result.get("remoteInet");
        StringBuilder ips = new StringBuilder();
        if (addresses != null) {
            for (InetAddress address : addresses) {
                if (ips.length() > 0) {
                    ips.append(",");
                }
                ips.append(address.getHostAddress());
            }
        }
        Object useTime = result.get("useTime");
        report.hostIp = ips.toString();
        report.ping = useTime == null ? "" : useTime.toString();
        report.mtr = "";
        update("dns " + lookupHost + ": " + report.hostIp + " (" + report.ping + "ms)");

        final NetworkReport finished = report;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnNetDiagnoFinished(finished);
            }
        });
    }

    private void update(final String log) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnNetDiagnoUpdated(log);
            }
        });
    }

    private static String localAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }
}
