/*
 * Replacement for the recipe data service, which can't be reached here. It answers the app's four
 * calls (config, post list, search, blog search) and the thumbnails they name on a loopback port,
 * computed from the request and the posts in recipes.json.
 */
package recipeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves canned recipe data over HTTP on a loopback address, on a port the system picks. The
 * constructor loads recipes.json and thumb.png from the classpath and starts the server, and url()
 * then gives the base address. Each request goes through handle, which merges the query fields
 * with any POST form fields and picks a handler by path. The config answer points url and
 * searchUrl back at this server. List and search answers filter posts by title substring and cut
 * them into pages of 20. Every /thumb/….png path gets the same PNG. Call stop to release the port.
 */
public class RecipeServer {
    private static final int PAGE_SIZE = 20;

    private final JsonObject config;
    private final List<JsonObject> posts = new ArrayList<>();
    private final byte[] thumbnail;
    private final HttpServer server;
    private final String url;

    public RecipeServer() throws IOException {
        try (InputStream in = RecipeServer.class.getResourceAsStream("recipes.json");
             InputStream png = RecipeServer.class.getResourceAsStream("thumb.png")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            config = data.getAsJsonObject("config");
            for (JsonElement post : data.getAsJsonArray("posts")) {
                posts.add(post.getAsJsonObject());
            }
            thumbnail = png.readAllBytes();
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /** The server's own address, ending with "/". */
    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String body;
        if (path.equals("/master/BaseData")) {
            body = baseData();
        } else if (path.equals("/my.nhn") || path.equals("/more.nhn")) {
            body = postList(params);
        } else if (path.equals("/SectionSearch.nhn")) {
            body = blogSearch(params);
        } else if (path.startsWith("/thumb/") && path.endsWith(".png")) {
            send(exchange, 200, "image/png", thumbnail);
            return;
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private String baseData() {
        JsonObject channel = config.deepCopy();
        channel.addProperty("url", url);
        channel.addProperty("searchUrl", url);
        JsonArray channels = new JsonArray();
        channels.add(channel);
        JsonObject result = new JsonObject();
        result.add("channels", channels);
        return result.toString();
    }

    /**
     * GetMainList (my.nhn, no keyword) and SearchList (more.nhn): the member's posts whose title
     * holds the keyword, page fromNo.
     */
    private String postList(Map<String, String> params) {
        List<JsonObject> found = ofMember(params.get("memberNo"), params.getOrDefault("keyword", ""));
        int page = page(params.get("fromNo"));
        List<JsonObject> onPage = page(found, page);
        JsonObject result = new JsonObject();
        result.addProperty("resultCode", "SUCCESS");
        result.addProperty("totalCount", found.size());
        result.addProperty("listCount", onPage.size());
        result.addProperty("fromNo", page);
        result.addProperty("prevFromNo", page > 1 ? String.valueOf(page - 1) : "");
        result.addProperty("nextFromNo", next(found, page));
        result.addProperty("html", html(onPage));
        return result.toString();
    }

    /** The guard line, then {"result": GetDiffPostObj} for the posts whose title holds the query. */
    private String blogSearch(Map<String, String> params) {
        String query = params.getOrDefault("query", "");
        List<JsonObject> found = matching(query);
        int page = page(params.get("currentPage"));
        JsonArray list = new JsonArray();
        for (JsonObject post : page(found, page)) {
            JsonObject item = new JsonObject();
            String blogId = post.get("blogId").getAsString();
            item.addProperty("blogId", blogId);
            item.addProperty("blogName", post.get("blogName").getAsString());
            item.addProperty("logNo", post.get("no").getAsString());
            // The query is marked in the title, as a search page does.
            item.addProperty("title", post.get("title").getAsString().replace(query, "<b>" + query + "</b>"));
            item.addProperty("addDate", String.valueOf(LocalDate.parse(post.get("date").getAsString(),
                    DateTimeFormatter.ofPattern("yyyy.MM.dd")).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli()));
            item.addProperty("url", url.substring("http://".length()) + "blog/" + blogId);
            item.addProperty("thumbnailUrl", thumbnail(post));
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("currentPage", page);
        result.addProperty("totalCount", found.size());
        result.addProperty("totalPage", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        result.add("list", list);
        result.addProperty("query", query);
        result.addProperty("searchType", params.get("searchType"));
        result.addProperty("sortType", params.get("orderType"));
        JsonObject body = new JsonObject();
        body.add("result", result);
        return ")]}',\n" + body;
    }

    private List<JsonObject> ofMember(String memberNo, String keyword) {
        return config.get("postId").getAsString().equals(memberNo) ? matching(keyword) : new ArrayList<>();
    }

    private List<JsonObject> matching(String text) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject post : posts) {
            if (post.get("title").getAsString().contains(text)) {
                found.add(post);
            }
        }
        return found;
    }

    private static int page(String number) {
        return number == null || number.isEmpty() ? 1 : Integer.parseInt(number);
    }

    private static List<JsonObject> page(List<JsonObject> found, int page) {
        int from = Math.min((page - 1) * PAGE_SIZE, found.size());
        return found.subList(from, Math.min(from + PAGE_SIZE, found.size()));
    }

    private static String next(List<JsonObject> found, int page) {
        return page * PAGE_SIZE < found.size() ? String.valueOf(page + 1) : "";
    }

    private String thumbnail(JsonObject post) {
        return url + "thumb/" + post.get("no").getAsString() + ".png";
    }

    /** The list markup the app reads: ul li with strong, time.date_post, div.text_area a and img. */
    private String html(List<JsonObject> onPage) {
        StringBuilder html = new StringBuilder("<ul>");
        for (JsonObject post : onPage) {
            html.append("<li><div class=\"text_area\"><a href=\"/post/").append(post.get("no").getAsString())
                    .append("\"><strong>").append(post.get("title").getAsString()).append("</strong></a>")
                    .append("<time class=\"date_post\">").append(post.get("date").getAsString()).append("</time></div>")
                    .append("<img src=\"").append(thumbnail(post)).append("\"></li>");
        }
        return html.append("</ul>").toString();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
