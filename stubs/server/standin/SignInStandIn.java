/*
 * Stand-in for the sign-in servers of Sina Weibo and RenRen (not part of the app; the services can't be
 * had), served by WebServiceStandIn on its port under /weibo/ and /renren/ (the app's settings
 * WEIBO_URL and RENREN_URL). Plain OAuth 2.0 with an authorization code: the authorize page signs in
 * the service's first account of stubs/server/seed.txt (weibo_user, renren_user) and redirects to
 * redirect_uri with a new code; a code gives one token, a token gives its user. The few API calls the
 * app makes are answered, and what it posts is kept (tables weibo_status, renren_blog).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Codes and tokens live only in memory, and a token is never expired whatever expires_in says,
 * unlike the real services, whose tokens expire.
 */
final class SignInStandIn {
    private final WebServiceStandIn s;
    private final String service;
    private final Map<String, Map<String, Object>> codes = new HashMap<>();
    private final Map<String, Map<String, Object>> tokens = new HashMap<>();

    private SignInStandIn(WebServiceStandIn s, String service) {
        this.s = s;
        this.service = service;
    }

    static void register(WebServiceStandIn s, HttpServer http) {
        http.createContext("/weibo/", new SignInStandIn(s, "weibo")::handle);
        http.createContext("/renren/", new SignInStandIn(s, "renren")::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(service.length() + 2);
        Map<String, String> p = params(ex);
        int code = 200;
        String json;
        synchronized (s) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Map<String, Object> user = tokens.get(auth != null ? auth.substring(auth.indexOf(' ') + 1) : p.get("access_token"));
            switch (service + " " + path) {
                case "weibo oauth2/authorize", "renren oauth/authorize" -> {
                    String c = UUID.randomUUID().toString();
                    codes.put(c, s.table(service + "_user").get(0));
                    // No sign-in page is shown, and any state parameter is dropped from the
                    // redirect, unlike an OAuth 2.0 server, which returns state unchanged with the
                    // code.
                    ex.getResponseHeaders().set("Location", p.get("redirect_uri") + "?code=" + c);
                    send(ex, 302, "");
                    return;
                }
                case "weibo oauth2/access_token", "renren oauth/token" -> {
                    // Only the code is checked: client_id, client_secret and redirect_uri are
                    // ignored, unlike OAuth 2.0, where the token endpoint authenticates the client
                    // and matches redirect_uri.
                    Map<String, Object> u = codes.remove(p.get("code"));
                    if (u == null) {
                        code = 400;
                        json = "{\"error\":\"invalid_grant\"}";
                    } else {
                        String t = UUID.randomUUID().toString();
                        tokens.put(t, u);
                        json = service.equals("weibo")
                                ? "{\"access_token\":\"" + t + "\",\"remind_in\":\"157679999\",\"expires_in\":157679999,\"uid\":\"" + u.get("id") + "\"}"
                                : "{\"access_token\":\"" + t + "\",\"expires_in\":2592000,\"refresh_token\":\"" + UUID.randomUUID()
                                        + "\",\"scope\":\"publish_blog\",\"user\":{\"id\":" + u.get("id") + ",\"name\":" + str(u.get("name")) + "}}";
                    }
                }
                default -> {
                    if (user == null) {
                        code = 401;
                        json = "{\"error\":\"invalid_access_token\"}";
                    } else {
                        json = api(path, p, user);
                        if (json == null) {
                            code = 404;
                            json = "{\"error\":\"no such api\"}";
                        }
                    }
                }
            }
        }
        send(ex, code, json);
    }

    /** The API calls of a signed-in user; null for none. */
    private String api(String path, Map<String, String> p, Map<String, Object> user) {
        String id = user.get("id").toString();
        // Any uid or screen_name parameter is ignored and the token's own user is always returned,
        // whereas Weibo's users/show looks up the user those parameters name.
        if (service.equals("weibo") && path.equals("users/show.json")) {
            List<Map<String, Object>> posted = s.select("weibo_status", "user_id", id);
            String last = posted.isEmpty() ? "" : (String) posted.get(posted.size() - 1).get("text");
            return "{\"id\":" + id + ",\"screen_name\":" + str(user.get("name")) + ",\"name\":" + str(user.get("name"))
                    + ",\"status\":{\"text\":" + str(last) + "}}";
        }
        if (service.equals("weibo") && (path.equals("statuses/update.json") || path.equals("statuses/upload.json"))) {
            int n = s.nextId("weibo_status", "id");
            s.insert("weibo_status", WebServiceMethods.row("id", n, "user_id", id, "text", p.get("status"), "pic", p.get("pic")));
            return "{\"id\":" + n + ",\"text\":" + str(p.get("status")) + ",\"user\":{\"id\":" + id + "}}";
        }
        if (service.equals("renren") && path.equals("v2/blog/put")) {
            int n = s.nextId("renren_blog", "id");
            s.insert("renren_blog", WebServiceMethods.row("id", n, "user_id", id, "title", p.get("title"), "content", p.get("content")));
            return "{\"response\":{\"id\":" + n + ",\"title\":" + str(p.get("title")) + ",\"content\":" + str(p.get("content")) + "}}";
        }
        return null;
    }

    /** Query and body parameters; of a multipart body the text parts, and of a file part its size. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (type.startsWith("multipart/form-data")) {
            for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String value = part.substring(head + 4, part.lastIndexOf("\r\n"));
                p.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(0, head).contains("filename=")
                        ? value.length() + " bytes" : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String str(Object v) {
        return v == null ? "null" : "\"" + v.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
