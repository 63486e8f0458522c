/*
 * Stand-ins, on loopback, for the two servers the app talks to and that can't be had here:
 * - the station's radio web service (startRadioService): under /RadioService/RadioService/, HTTP
 *   Basic auth with the app's serviceUser and servicePassword; GET Adverts, SubStations and
 *   MultiStationStreamData/{id} from the files in stubs/radio-service/; POST Requests and
 *   Competitions, kept in `received` when they hold every field WebService sends; the advert
 *   images under /images/, without auth, as the app fetches them;
 * - the Twitter REST API (startTwitterApi): statuses/user_timeline.json of each account that has a
 *   file in stubs/twitter-api/, and the API's "page does not exist" error for any other.
 * Run from the project's folder: java stubs/servers/stubs/StandIns.java [radioPort [twitterPort]]
 */
package stubs;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandIns {

    public static final String SERVICE_PATH = "/RadioService/RadioService/";

    // the fields WebService sends with every post of each kind
    private static final Map<String, List<String>> POST_FIELDS = Map.of(
            "Requests", List.of("Track", "Artist", "Message", "SentByUser", "SentByNickname",
                    "SentByPhone", "DevicePlatform", "SubStationID"),
            "Competitions", List.of("Answer", "SentByUser", "SentByNickname", "SentByPhone",
                    "DevicePlatform", "SubStationID"));

    /** Each post taken by the radio web service, as "Requests {json}" or "Competitions {json}". */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        startRadioService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        startTwitterApi(args.length > 1 ? Integer.parseInt(args[1]) : 8081);
    }

    public static HttpServer startRadioService(int port) throws IOException {
        Path data = Path.of("stubs", "radio-service");
        String strings = Files.readString(Path.of("src", "main", "res", "values", "strings.xml"));
        String user = appString(strings, "serviceUser");
        String password = appString(strings, "servicePassword");
        String images = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/images/";

        HttpServer server = loopbackServer(port);
        server.createContext(SERVICE_PATH, exchange -> {
            String method = exchange.getRequestURI().getPath().substring(SERVICE_PATH.length());
            Path file = data.resolve(method + ".json");
            if (exchange.getRequestMethod().equals("GET") && Files.isRegularFile(file)) {
                respond(exchange, 200, Files.readString(file).replace("{images}", images));
            } else if (exchange.getRequestMethod().equals("POST") && POST_FIELDS.containsKey(method)) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (POST_FIELDS.get(method).stream().allMatch(field -> body.contains("\"" + field + "\":"))) {
                    received.add(method + " " + body);
                    System.out.println(method + " " + body);
                    respond(exchange, 200, body);
                } else {
                    respond(exchange, 400, "{\"Message\":\"The post lacks fields of " + method + "\"}");
                }
            } else {
                respond(exchange, 404, "{\"Message\":\"No such resource\"}");
            }
        }).setAuthenticator(new BasicAuthenticator("RadioService") {
            @Override
            public boolean checkCredentials(String name, String pass) {
                return user.equals(name) && password.equals(pass);
            }
        });
        server.createContext("/images/", exchange -> {
            Path file = data.resolve(exchange.getRequestURI().getPath().substring(1));
            if (Files.isRegularFile(file)) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                respond(exchange, 200, Files.readAllBytes(file));
            } else {
                respond(exchange, 404, "");
            }
        });
        server.start();
        return server;
    }

    public static HttpServer startTwitterApi(int port) throws IOException {
        Path data = Path.of("stubs", "twitter-api");
        HttpServer server = loopbackServer(port);
        // Unlike the real API, this handler asks for no OAuth and ignores count, since_id and
        // every other parameter, so it always returns the whole file.
        server.createContext("/1.1/statuses/user_timeline.json", exchange -> {
            // Only screen_name picks the account in this stub, while the real API also accepts
            // user_id; a query with only user_id gets the 404 below.
            Matcher account = Pattern.compile("(?:^|&)screen_name=([^&]*)")
                    .matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
            Path file = account.find()
                    ? data.resolve(URLDecoder.decode(account.group(1), StandardCharsets.UTF_8) + ".json") : null;
            if (file != null && Files.isRegularFile(file)) {
                respond(exchange, 200, Files.readString(file));
            } else {
                respond(exchange, 404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
            }
        });
        server.start();
        return server;
    }

    private static HttpServer loopbackServer(int port) throws IOException {
        return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    private static String appString(String strings, String name) {
        Matcher value = Pattern.compile("<string name=\"" + name + "\">(.*?)</string>").matcher(strings);
        if (!value.find())
            throw new IllegalStateException("No string " + name + " in the app's strings.xml");
        return value.group(1);
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        respond(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
