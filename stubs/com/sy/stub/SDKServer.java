// Stand-in for the SDK's own server (not available): a small HTTP server on 127.0.0.1 that
// records each request's params and answers the SDK's JSON form {code, msg, data, body}.
package com.sy.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class SDKServer {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private final Map<String, List<Map<String, String>>> requests =
            new HashMap<String, List<Map<String, String>>>();
    private final AtomicInteger orderCounter = new AtomicInteger();

    private SDKServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "application/json; charset=utf-8",
                            result(500, String.valueOf(e), "{}", "{}"));
                }
            }
        });
        server.setExecutor(executor);
    }

    public static SDKServer start() {
        try {
            SDKServer s = new SDKServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void setAnswer(String event, String json) {
        answers.put(event, json);
    }

    public void clearAnswers() {
        answers.clear();
    }

    public List<Map<String, String>> requests(String event) {
        synchronized (requests) {
            List<Map<String, String>> list = requests.get(event);
            return list == null ? new ArrayList<Map<String, String>>()
                    : new ArrayList<Map<String, String>>(list);
        }
    }

    public void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/page/")) {
            send(exchange, 200, "text/html; charset=utf-8",
                    "<html><body><h1>" + path.substring(6) + "</h1><p>stub page</p></body></html>");
            return;
        }
        String event = path.substring(1);
        Map<String, String> params = new LinkedHashMap<String, String>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        decode(readBody(exchange.getRequestBody()), params);
        synchronized (requests) {
            if (!requests.containsKey(event)) {
                requests.put(event, new ArrayList<Map<String, String>>());
            }
            requests.get(event).add(params);
        }
        String answer = answers.get(event);
        if (answer == null) {
            answer = defaultAnswer(event, params);
        }
        if (answer == null) {
            send(exchange, 404, "application/json; charset=utf-8",
                    result(404, "not found: " + path, "{}", "{}"));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", answer);
    }

    private String defaultAnswer(String event, Map<String, String> p) {
        if (event.equals("init")) {
            // The SDK reads the init flags from the top level of the answer.
            return "{\"code\":0,\"msg\":\"ok\",\"data\":{},\"body\":{},\"network_report_enable\":0,"
                    + "\"use_spare_url\":0,\"clean_history_request\":0,\"user_protocol_url\":"
                    + q(url() + "page/protocol") + ",\"privacy_url\":" + q(url() + "page/privacy") + "}";
        }
        if (event.equals("login")) {
            String uid = p.get("uid");
            if (empty(uid)) {
                return result(30001, "uid is empty", "{}", "{}");
            }
            return result(0, "ok", "{\"title\":\"welcome\"}", "{\"uid\":" + q("u" + uid)
                    + ",\"puid\":" + q(uid) + ",\"pfid\":1,\"token\":" + q(token())
                    + ",\"ac_token\":" + q(token()) + ",\"appid\":1,\"anti_addiction\":1,"
                    + "\"show_certification\":1,\"real_name_status\":0,\"is_holiday\":0,"
                    + "\"is_new_user\":0}");
        }
        if (event.equals("order")) {
            double amount = 0;
            try {
                amount = Double.parseDouble(p.get("amount"));
            } catch (Exception e) {
                amount = 0;
            }
            if (!(amount > 0)) {
                return result(30101, "amount is invalid", "{}", "{}");
            }
            String orderNo = "O" + System.currentTimeMillis() + orderCounter.incrementAndGet();
            return result(0, "ok", "{}", "{\"orderno\":" + q(orderNo)
                    + ",\"isFreePay\":\"0\",\"freePayCount\":\"0\"}");
        }
        if (event.equals("idcardadd")) {
            String name = p.get("name");
            String idcard = p.get("idcard");
            if (empty(name) || empty(idcard)) {
                return result(30201, "name or idcard is empty", "{}", "{}");
            }
            int status = 1;
            try {
                int birthYear = Integer.parseInt(idcard.substring(6, 10));
                if (Calendar.getInstance().get(Calendar.YEAR) - birthYear < 18) {
                    status = 3;
                }
            } catch (Exception e) {
                status = 1;
            }
            return result(0, "ok", "{}", "{\"real_name_status\":" + status + "}");
        }
        if (event.equals("role") || event.equals("gamelevelchange") || event.equals("rolenamechange")
                || event.equals("clientevent") || event.equals("clientevent2")) {
            return result(0, "ok", "{\"event\":" + q(event) + "}", "{}");
        }
        return null;
    }

    private static String result(int code, String msg, String data, String body) {
        return "{\"code\":" + code + ",\"msg\":" + q(msg) + ",\"data\":" + data + ",\"body\":" + body + "}";
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    private static void decode(String text, Map<String, String> params) throws IOException {
        if (empty(text)) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (key.length() > 0) {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text)
            throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
