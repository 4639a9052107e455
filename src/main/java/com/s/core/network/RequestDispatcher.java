/*
 * Sends Requests over HttpURLConnection on a shared pool of four threads. dispatch resets the
 * request, submits it and stores the Future on it; execute then builds the URL or form body, reads
 * the reply and calls the callback on the pool thread. Cancellation is checked both before sending
 * and before answering, so a request cancelled in between is sent but not answered. Any exception
 * during the exchange becomes a failure with code TRANSPORT_ERROR and the exception message as the
 * body.
 */
package com.s.core.network;

import com.s.core.common.SLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a background executor and answers their callbacks there.
 */
public final class RequestDispatcher {

    /**
     * -1 is not an HTTP status, so callers can tell a transport failure from a server reply.
     */
    public static final int TRANSPORT_ERROR = -1;

    /**
     * Milliseconds: 10 s to connect and 15 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    /**
     * At most four requests run at once; the rest wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static void dispatch(final Request request) {
        // reset runs on the caller's thread before the task is queued.
        request.reset();
        request.setFuture(executor.submit(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        }));
    }

    private static void execute(Request request) {
        if (request.isCancelled()) {
            return;
        }
        int code;
        String body;
        try {
            String query = encode(request.getParams());
            // Method code 2 means POST with a form body; any other code puts the params in the
            // query string.
            boolean post = request.getMethodCode() == 2;
            String url = request.getUrl();
            if (!post && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(request.getMethodName());
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            code = connection.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, because
            // getInputStream throws for them.
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            body = read(in);
            connection.disconnect();
        } catch (Exception e) {
            SLog.e("请求失败 " + request + ": " + e);
            code = TRANSPORT_ERROR;
            body = String.valueOf(e.getMessage());
        }

        RequestCallback callback = request.getCallback();
        // A null callback, or a cancellation during the exchange, drops the result without notice.
        if (request.isCancelled() || callback == null) {
            return;
        }
        // Only exactly 200 counts as success; any other status, such as 204, reaches onFailure
        // with that code.
        if (code == HttpURLConnection.HTTP_OK) {
            callback.onSuccess(body);
        } else {
            callback.onFailure(code, body);
        }
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null key or value are left out rather than sent empty.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            // URLEncoder uses form encoding, so a space becomes "+"; for example, key "a b" with
            // value "c&d" gives "a+b=c%26d".
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws Exception {
        // A null stream, which getErrorStream can return, gives an empty body.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The bytes are decoded as UTF-8 after all are read, whatever charset the response
        // declares.
        return out.toString("UTF-8");
    }
}
