// Stand-in for an outside OAuth 2 login provider, for runs and tests only (see the class comment below).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in for an outside OAuth 2 provider, for runs and tests; it is no real provider. It knows one identity
 * (sub, email, name, from its arguments) and takes any client id with a non-empty secret.
 * <ul>
 * <li>GET /authorize?client_id=&amp;redirect_uri=&amp;state= sends the browser back to redirect_uri with a code and the state;</li>
 * <li>POST /token (form grant_type=authorization_code, code, redirect_uri, client_id, client_secret) trades a code once
 * for an access token; an unknown or used code: 400, a wrong client: 401;</li>
 * <li>GET /userinfo with {@code Authorization: Bearer <access token>} answers {sub, email, name}; else 401.</li>
 * </ul>
 * Run: {@code java stubs/OAuth2Provider.java <port> <sub> <email> <name>}
 */
public class OAuth2Provider {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        System.out.println("OAuth 2 stand-in provider on http://localhost:" + server.getAddress().getPort());
    }

    /** Starts the stand-in on that port (0: a free one) for that identity. */
    public static HttpServer start(int port, String sub, String email, String name) throws IOException {
        Map<String, String> codes = new ConcurrentHashMap<>(); // code -> client_id and redirect_uri it was given for
        Set<String> tokens = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/authorize", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String redirectUri = query.get("redirect_uri");
            if (redirectUri == null) {
                answer(exchange, 400, "{\"error\":\"invalid_request\"}");
                return;
            }
            String code = UUID.randomUUID().toString();
            codes.put(code, query.get("client_id") + " " + redirectUri);
            exchange.getResponseHeaders().set("Location", redirectUri + (redirectUri.contains("?") ? "&" : "?")
                    + "code=" + code + "&state=" + URLEncoder.encode(query.getOrDefault("state", ""), StandardCharsets.UTF_8));
            answer(exchange, 302, "");
        });
        server.createContext("/token", exchange -> {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String grant = form.get("code") == null ? null : codes.remove(form.get("code"));
            if (!"authorization_code".equals(form.get("grant_type")) || grant == null
                    || !grant.endsWith(" " + form.get("redirect_uri"))) {
                answer(exchange, 400, "{\"error\":\"invalid_grant\"}");
            } else if (!grant.startsWith(form.get("client_id") + " ") || form.getOrDefault("client_secret", "").isEmpty()) {
                answer(exchange, 401, "{\"error\":\"invalid_client\"}");
            } else {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                answer(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\"}");
            }
        });
        server.createContext("/userinfo", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
                answer(exchange, 401, "{\"error\":\"invalid_token\"}");
            } else {
                answer(exchange, 200, "{\"sub\":\"" + json(sub) + "\",\"email\":\"" + json(email)
                        + "\",\"name\":\"" + json(name) + "\"}");
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
