// Stand-in for the reading service behind ApiConfig's hosts (which can't be had): a loopback HTTP server
// (JDK com.sun.net.httpserver + Gson) that answers every endpoint of the app's API interfaces from
// books.json and per-user state kept while it runs. The app's network stand-in sends its requests here
// when the system property "dragon.server" names this server (e.g. http://127.0.0.1:8866).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class ReaderServer {

    static final int DEFAULT_PORT = 8866;
    static final long AD_FREE = 6703327401314620167L;
    static final long TTS = 6703327493505422087L;
    static final long READ_END = 6703327536606089992L;
    static final long OFFLINE = 6703327578779816712L;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** An answer with a non-zero code. */
    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its parameters, body and caller. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        String baseUrl;
        boolean loggedIn;
        Users.User user;
        int headerGender = 2;

        String q(String name) {
            return query.get(name);
        }

        String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        long num(String name, long def) {
            try {
                String s = str(name);
                return s == null ? def : Long.parseLong(s.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The reader's gender for ranking: the stored one, else the one the request names. */
        int gender() {
            return user.gender == 0 || user.gender == 1 ? user.gender : headerGender;
        }
    }

    interface Route {
        Object handle(Req r) throws ApiError;
    }

    private final Library lib;
    private final Users users = new Users();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private long reqCounter;

    ReaderServer(Library lib) {
        this.lib = lib;
        register();
    }

    public static void main(String[] args) {
        int port = DEFAULT_PORT;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        }
        int bound = start(port);
        System.out.println("reader server stand-in on http://127.0.0.1:" + bound
                + " (start the app with -Ddragon.server=http://127.0.0.1:" + bound + ")");
        // Serve until the process is stopped.
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. Returns the bound port. */
    public static int start(int port) {
        try {
            final ReaderServer app = new ReaderServer(new Library("books.json"));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", app::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "reader-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            return server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException("reader server stand-in: " + e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            if (r.path.startsWith("/reading/static/")) {
                serveStatic(ex, r);
                return;
            }
            Route route = routes.get(normalize(r.path));
            if (route == null) {
                send(ex, 404, envelope(404, "no such endpoint: " + r.path, JsonNull.INSTANCE), r.loggedIn);
                return;
            }
            JsonElement data;
            int code = 0;
            String message = "success";
            try {
                synchronized (this) {
                    Object out = route.handle(r);
                    data = out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out);
                }
            } catch (ApiError e) {
                code = e.code;
                message = e.getMessage();
                data = JsonNull.INSTANCE;
            }
            send(ex, 200, envelope(code, message, data), r.loggedIn);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, envelope(500, String.valueOf(e), JsonNull.INSTANCE), false);
        } finally {
            ex.close();
        }
    }

    private static String normalize(String path) {
        return path.endsWith("/") ? path : path + "/";
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                r.query.put(k, v);
            }
        }
        byte[] raw = readAll(ex.getRequestBody());
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (text.startsWith("{")) {
            r.body = JsonParser.parseString(text).getAsJsonObject();
        } else if (!text.isEmpty() && type != null && type.contains("form")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    r.body.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        r.baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        String gender = first(r.q("gender"), ex.getRequestHeaders().getFirst("gender"));
        if ("0".equals(gender) || "1".equals(gender)) {
            r.headerGender = Integer.parseInt(gender);
        }
        // The sign-in stand-in's session: "session-<phone>"; the user id is the phone's digits.
        String token = ex.getRequestHeaders().getFirst("X-Tt-Token");
        synchronized (this) {
            if (token != null && token.matches("session-\\+?[0-9][0-9 -]*")) {
                String digits = token.replaceAll("[^0-9]", "");
                r.loggedIn = true;
                r.user = users.get("u" + digits, digits);
            } else {
                String device = first(first(r.q("device_id"), r.q("iid")),
                        first(ex.getRequestHeaders().getFirst("device_id"), ex.getRequestHeaders().getFirst("iid")));
                r.user = users.get(device == null ? "anon" : "d" + device, "0");
            }
        }
        return r;
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : (b != null && !b.isEmpty() ? b : null);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject body, boolean loggedIn) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("X-Tt-Agw-Login", loggedIn ? "1" : "0");
        sendBytes(ex, status, bytes);
    }

    private static void sendBytes(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---------------------------------------------------------------- routes

    private void register() {
        // Settings SDK fetch.
        routes.put("/service/settings/v3/", r -> {
            JsonObject data = new JsonObject();
            data.add("app_settings", lib.data.getAsJsonObject("app_settings").deepCopy());
            return data;
        });

        // IReaderCommonApi
        routes.put("/reading/reader/book/getbookadvertisement/v1/", r -> {
            JsonObject rule = new JsonObject();
            rule.addProperty("sort", "hot");
            return booksJson(r, Library.window(lib.pool(rule, r.gender()), 0, intQ(r, "count", 3)), "advertisement");
        });
        routes.put("/reading/reader/book/lastpage/recommend/v1/", r -> {
            Library.Book b = book(r.q("book_id"));
            return booksJson(r, lib.similar(b, b.genreType, 6), r.q("from"));
        });
        routes.put("/reading/bookapi/bookshelf/push/bookinfo/v1/", r -> {
            JsonObject rule = new JsonObject();
            rule.addProperty("sort", "hot");
            for (Library.Book b : lib.pool(rule, r.gender())) {
                if (!r.user.shelf.containsKey(b.id) && b.genreType == 0) {
                    return bookJson(r, b, r.q("from"), 1);
                }
            }
            throw new ApiError(100001, "no book to recommend");
        });
        routes.put("/reading/user/privilege/add/v1/", r -> {
            long id = r.num("privilege_id", 0);
            long amount = r.num("amount", 0);
            if (!lib.data.getAsJsonObject("privileges").has(String.valueOf(id))) {
                throw new ApiError(100002, "unknown privilege " + id);
            }
            if (amount <= 0) {
                throw new ApiError(100003, "amount must be positive");
            }
            r.user.grant(id, amount, (int) r.num("from", 0), now());
            return privilegeJson(r.user, id);
        });
        routes.put("/reading/bookapi/permission/read_end/v1/", this::readEnd);
        routes.put("/reading/bookapi/multi-detail/v1/", r -> {
            List<Library.Book> list = new ArrayList<>();
            for (String id : csv(r.q("book_id"))) {
                Library.Book b = lib.bookById.get(id);
                if (b != null) {
                    list.add(b);
                }
            }
            return booksJson(r, list, r.q("from"));
        });
        routes.put("/reading/reader/recommend/item/", r -> {
            Library.Chapter c = chapter(r.q("item_id"));
            JsonObject o = new JsonObject();
            o.addProperty("book_id", c.book.id);
            o.addProperty("item_id", c.itemId);
            int next = c.index + 1;
            o.addProperty("next_item_id", next < c.book.chapters.size() ? c.book.chapters.get(next).itemId : "");
            o.add("books", booksJson(r, lib.similar(c.book, c.book.genreType, 3), r.q("source")));
            return o;
        });
        routes.put("/reading/user/preference_settings/get_labels/", r -> labelsJson(r.user));
        routes.put("/reading/user/preference_settings/set_profile/v1/", this::setProfile);
        routes.put("/reading/reader/batch_full/v1/", r -> {
            JsonObject map = new JsonObject();
            for (String id : csv(r.q("item_ids"))) {
                JsonObject c;
                try {
                    c = chapterJson(r, chapter(id));
                    c.addProperty("code", 0);
                } catch (ApiError e) {
                    c = new JsonObject();
                    c.addProperty("code", e.code);
                }
                map.add(id, c);
            }
            return map;
        });
        routes.put("/reading/user/vip/create_order/v1/", this::createOrder);
        routes.put("/reading/user/vip/order_status/v1/", r -> {
            Users.Order o = users.orders.get(r.q("trade_no"));
            if (o == null || !o.userKey.equals(r.user.key)) {
                throw new ApiError(100004, "no such order");
            }
            return o.status;
        });
        routes.put("/reading/user/vip/product/info/v1/", r -> lib.data.getAsJsonArray("vip_products").deepCopy());

        // IBookReaderApi
        routes.put("/reading/bookapi/directory/all_items/v1/", r -> {
            Library.Book b = book(r.q("book_id"));
            JsonObject o = new JsonObject();
            JsonArray ids = new JsonArray();
            for (Library.Chapter c : b.chapters) {
                ids.add(c.itemId);
            }
            o.add("item_list", ids);
            o.add("book_info", bookJson(r, b, "directory", 0));
            return o;
        });
        routes.put("/reading/bookapi/directory/all_infos/v1/", r -> {
            JsonArray out = new JsonArray();
            for (String id : csv(r.q("item_ids"))) {
                Library.Chapter c = lib.chapterById.get(id);
                if (c != null) {
                    out.add(catalogJson(c));
                }
            }
            return out;
        });
        routes.put("/reading/reader/full/v1/", r -> chapterJson(r, chapter(r.q("item_id"))));

        // ISpeechApi
        routes.put("/reading/reader/audio/playinfo/", r -> {
            JsonArray out = new JsonArray();
            for (String id : csv(r.q("item_ids"))) {
                Library.Chapter c = lib.chapterById.get(id);
                if (c != null && (c.book.genreType != 0 || c.book.ttsStatus == 1) && speakerExists(r.q("tone_id"))) {
                    JsonObject o = new JsonObject();
                    String url = r.baseUrl + "/reading/static/audio/" + c.itemId + "_" + r.q("tone_id") + ".wav";
                    o.addProperty("main_url", url);
                    o.addProperty("backup_url", url + "?backup=1");
                    o.addProperty("is_encrypt", false);
                    o.addProperty("encryption_key", "");
                    out.add(o);
                }
            }
            return out;
        });
        routes.put("/reading/reader/recommend/book/", r -> {
            Library.Book b = lib.bookById.get(r.q("book_id"));
            JsonArray out = new JsonArray();
            for (Library.Book s : lib.similar(b, intQ(r, "genre_type", b == null ? 0 : b.genreType), 6)) {
                JsonObject o = new JsonObject();
                o.addProperty("book_id", s.id);
                o.addProperty("book_name", s.name);
                o.addProperty("genre_type", String.valueOf(s.genreType));
                o.addProperty("tags", String.join(",", s.tags));
                o.addProperty("thumb_url", cover(r, s));
                out.add(o);
            }
            return out;
        });

        // ICryptApi
        routes.put("/reading/crypt/registerkey", this::registerKey);
        routes.put("/reading/crypt/registerkey/", this::registerKey);

        // IMsgApi: this stand-in has no operation messages to hand out.
        routes.put("/reading/msgapi/syncAll/v1/", r -> new JsonArray());

        // IBookCategoryApi
        routes.put("/reading/bookapi/category/newlist/v1/", this::categories);
        routes.put("/reading/bookapi/category/newbooklist/v1/", this::categoryBooks);

        // IBookSearchApi
        routes.put("/reading/bookapi/search/hot_words/v1/", r -> {
            JsonArray out = new JsonArray();
            JsonObject rule = new JsonObject();
            rule.addProperty("sort", "hot");
            for (Library.Book b : Library.window(lib.pool(rule, r.gender()), 0, 3)) {
                out.add(hotItem("book_" + b.id, b.name, b.id, 1));
            }
            int i = 0;
            for (JsonElement w : lib.data.getAsJsonArray("hot_words")) {
                out.add(hotItem("word_" + (++i), w.getAsString(), "", 2));
            }
            return out;
        });
        routes.put("/reading/bookapi/search/suggest/v1/", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("keyword", r.q("query"));
            o.add("words", GSON.toJsonTree(lib.suggest(r.q("query"), 10)));
            return o;
        });
        routes.put("/reading/bookapi/search/result/v1/", r -> {
            List<Library.Book> hits = lib.search(r.q("query"));
            int offset = Math.max(0, intQ(r, "offset", 0));
            int end = Math.min(hits.size(), offset + 10);
            JsonObject o = new JsonObject();
            o.addProperty("search_key", r.q("query"));
            // 1: more results follow; 2: this is the last page (SearchRepository stops at 2).
            o.addProperty("has_more", end < hits.size() ? 1 : 2);
            o.add("search_result", booksJson(r, offset < end ? hits.subList(offset, end) : new ArrayList<>(), "search"));
            return o;
        });

        // IBookMallApi
        routes.put("/reading/bookapi/bookmall/cell/list/v1/", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : lib.data.getAsJsonArray("book_mall_cells")) {
                out.add(cellJson(r, e.getAsJsonObject(), 0));
            }
            return out;
        });
        routes.put("/reading/bookapi/bookmall/cell/change/v1/", r -> {
            for (JsonElement e : lib.data.getAsJsonArray("book_mall_cells")) {
                JsonObject def = e.getAsJsonObject();
                if (def.get("cell_id").getAsString().equals(r.q("cell_id"))) {
                    if (!def.has("can_change") || !def.get("can_change").getAsBoolean()) {
                        throw new ApiError(100005, "cell can't change");
                    }
                    int size = def.get("size").getAsInt();
                    int pool = lib.pool(def.getAsJsonObject("rule"), r.gender()).size();
                    int offset = (parseInt(r.q("request_extra"), 0) + size) % Math.max(1, pool);
                    return cellJson(r, def, offset);
                }
            }
            throw new ApiError(100006, "no such cell");
        });

        // IBookApi
        routes.put("/reading/bookapi/detail/v1/", r -> bookJson(r, book(r.q("book_id")), "detail", 2));

        // IBookshelfApi
        routes.put("/reading/bookapi/bookshelf/info/v1/", r -> shelfJson(r));
        routes.put("/reading/bookapi/bookshelf/add/v1/", r -> {
            long t = System.currentTimeMillis();
            for (String id : bodyIds(r, "book_ids")) {
                book(id);
                r.user.shelf.put(id, t++);
            }
            return shelfJson(r);
        });
        routes.put("/reading/bookapi/bookshelf/delete/v1/", r -> {
            for (String id : bodyIds(r, "book_ids")) {
                r.user.shelf.remove(id);
            }
            return shelfJson(r);
        });

        // IPushInfoApi
        routes.put("/reading/bookapi/bookshelf/push/info/v1/", this::pushInfo);

        // IMainApi
        routes.put("/reading/user/attribution/v1/", r -> {
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            if (!r.user.attributionShown) {
                JsonObject rule = new JsonObject();
                rule.addProperty("sort", "score");
                JsonArray genre = new JsonArray();
                genre.add(0);
                rule.add("genre", genre);
                for (Library.Book b : lib.pool(rule, r.gender())) {
                    if (!r.user.shelf.containsKey(b.id)) {
                        list.add(attributionJson(r, b));
                        break;
                    }
                }
                r.user.attributionShown = true;
            }
            o.addProperty("status", list.size() > 0 ? 0 : -1);
            o.add("attributions", list);
            return o;
        });

        // IMineApi
        routes.put("/reading/user/info/v1/", this::userInfo);

        // IInterestApi
        routes.put("/reading/user/preference_settings/set_gender/v1/", r -> {
            long g = r.num("gender", -1);
            if (g != 0 && g != 1) {
                throw new ApiError(100008, "gender must be 0 or 1");
            }
            r.user.gender = (int) g;
            return JsonNull.INSTANCE;
        });

        // IMarkActiveApi
        routes.put("/reading/user/mark_active/v1/", r -> {
            r.user.lastActive = now();
            return JsonNull.INSTANCE;
        });

        // IBookProgressApi
        routes.put("/reading/user/progress/get/v1/", r -> progressJson(r.user, null));
        routes.put("/reading/user/progress/upload/v1/", this::uploadProgress);
        routes.put("/reading/user/progress/sync/v1/", this::syncProgress);

        // IReportErrorApi
        routes.put("/reading/reader/error/report/v1/", r -> {
            chapter(r.str("item_id"));
            if (r.num("error_type", 0) <= 0) {
                throw new ApiError(100009, "no error type");
            }
            users.errorReports.add(r.user.uid + " " + r.body);
            return r.body;
        });
    }

    // ---------------------------------------------------------------- handlers

    private Object readEnd(Req r) throws ApiError {
        Library.Book from = book(first(r.str("book_id"), r.q("book_id")));
        long nowSec = now();
        String chapterId = first(r.str("item_id"), r.q("item_id"));
        if (chapterId != null && chapter(chapterId).book != from) {
            throw new ApiError(100010, "chapter " + chapterId + " is not in book " + from.id);
        }
        long freeSeconds = r.num("book_free_time", 0);
        if (r.user.leftSeconds(READ_END, nowSec) <= 0 || r.user.readEndBookIds.isEmpty()) {
            r.user.readEndBookIds.clear();
            for (Library.Book b : lib.similar(from, 0, lib.data.get("read_end_books").getAsInt())) {
                r.user.readEndBookIds.add(b.id);
            }
            if (r.user.readEndBookIds.isEmpty()) {
                throw new ApiError(100010, "no read-end books");
            }
            // Reaching a book's end opens the read-end books for the time asked, else the default.
            r.user.grant(READ_END, freeSeconds > 0 ? freeSeconds : lib.data.get("read_end_free_seconds").getAsLong(), 3, nowSec);
        }
        List<Library.Book> list = new ArrayList<>();
        for (String id : r.user.readEndBookIds) {
            list.add(lib.bookById.get(id));
        }
        JsonObject o = new JsonObject();
        o.add("book_list", booksJson(r, list, "read_end"));
        o.addProperty("left_time", r.user.leftSeconds(READ_END, nowSec));
        return o;
    }

    private Object setProfile(Req r) throws ApiError {
        List<String> ids = bodyIds(r, "label_ids");
        Map<Integer, Integer> genderOf = new HashMap<>();
        for (JsonElement e : lib.data.getAsJsonArray("preference_labels")) {
            genderOf.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("gender").getAsInt());
        }
        int[] votes = new int[2];
        List<Integer> labels = new ArrayList<>();
        for (String id : ids) {
            Integer g = genderOf.get(parseInt(id, -1));
            if (g == null) {
                throw new ApiError(100011, "unknown label " + id);
            }
            labels.add(parseInt(id, -1));
            votes[g]++;
        }
        r.user.labels.clear();
        r.user.labels.addAll(labels);
        // The gender follows the labels: the side with more chosen labels.
        if (votes[0] != votes[1]) {
            r.user.gender = votes[1] > votes[0] ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("gender", r.user.gender);
        return o;
    }

    private Object createOrder(Req r) throws ApiError {
        String productId = r.str("product_id");
        JsonObject product = null;
        for (JsonElement e : lib.data.getAsJsonArray("vip_products")) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                product = e.getAsJsonObject();
            }
        }
        if (product == null) {
            throw new ApiError(100007, "unknown product " + productId);
        }
        if (!r.loggedIn) {
            throw new ApiError(100012, "login required");
        }
        Users.Order order = new Users.Order();
        order.tradeNo = String.valueOf(System.currentTimeMillis() * 100 + users.orders.size() % 100);
        order.userKey = r.user.key;
        order.productId = productId;
        order.payWay = (int) r.num("pay_way", 0);
        order.amount = product.get("price").getAsInt();
        order.createTime = now();
        users.orders.put(order.tradeNo, order);
        JsonObject o = new JsonObject();
        o.addProperty("app_id", "standin");
        o.addProperty("exts", "");
        o.addProperty("merchant_id", "standin");
        o.addProperty("notify_url", r.baseUrl + "/reading/user/vip/notify/");
        o.addProperty("risk_info", "");
        o.addProperty("sign", "");
        o.addProperty("sign_type", "none");
        o.addProperty("subject", product.get("title").getAsString());
        o.addProperty("timestamp", order.createTime);
        o.addProperty("total_amount", order.amount);
        o.addProperty("trade_no", order.tradeNo);
        o.addProperty("trade_type", order.payWay == 1 ? "alipay" : "wxpay");
        o.addProperty("uid", r.user.uid);
        o.addProperty("url", "");
        o.addProperty("out_order_no", order.tradeNo);
        o.addProperty("return_url", "");
        return o;
    }

    private Object registerKey(Req r) throws ApiError {
        String content = r.str("content");
        long[] ids = content == null ? null : ChapterCrypt.readIds(content);
        if (ids == null) {
            throw new ApiError(500001, "payload can't be read");
        }
        if (r.loggedIn && !String.valueOf(ids[1]).equals(r.user.uid)) {
            throw new ApiError(500002, "user id doesn't match the session");
        }
        if (r.user.cryptKey == null) {
            r.user.cryptKey = ChapterCrypt.newKey();
        }
        JsonObject o = new JsonObject();
        o.addProperty("key", ChapterCrypt.encrypt(r.user.cryptKey.getBytes(StandardCharsets.UTF_8), ChapterCrypt.SECRET));
        o.addProperty("keyver", 1);
        return o;
    }

    private Object categories(Req r) throws ApiError {
        int gender = intQ(r, "category_gender", 1);
        int genre = intQ(r, "genre_type", 0);
        JsonArray out = new JsonArray();
        for (JsonObject c : lib.categoryById.values()) {
            int cg = c.get("gender").getAsInt();
            if (c.get("genre_type").getAsInt() != genre || (genre == 0 && cg != gender)) {
                continue;
            }
            int id = c.get("id").getAsInt();
            List<Library.Book> books = lib.categoryBooks(id, genre, null, null, null, "hot");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", c.get("name").getAsString());
            o.addProperty("book_num", books.size());
            o.add("top", categoryBooksJson(r, Library.window(books, 0, Math.min(2, books.size()))));
            out.add(o);
        }
        return out;
    }

    private Object categoryBooks(Req r) throws ApiError {
        int categoryId = intQ(r, "category_id", -1);
        if (!lib.categoryById.containsKey(categoryId)) {
            throw new ApiError(100013, "no such category");
        }
        List<Library.Book> books = lib.categoryBooks(categoryId, intQ(r, "genre_type", 0), r.q("book_status"),
                r.q("third_category"), r.q("tag"), r.q("sort_by"));
        int start = Math.max(0, intQ(r, "start_index", 0));
        int limit = Math.max(1, intQ(r, "limit", 10));
        int end = Math.min(books.size(), start + limit);
        JsonObject o = new JsonObject();
        o.add("rule", intQ(r, "need_rule", 0) == 1 ? lib.categoryRule(categoryId) : JsonNull.INSTANCE);
        o.addProperty("start_index", end);
        o.addProperty("has_more", end < books.size() ? "1" : "0");
        o.add("data", categoryBooksJson(r, start < end ? books.subList(start, end) : new ArrayList<>()));
        return o;
    }

    private Object pushInfo(Req r) {
        JsonArray items = new JsonArray();
        // Serial books on the shelf: tell how far they have come.
        for (String id : r.user.shelfIds()) {
            Library.Book b = lib.bookById.get(id);
            if (b != null && !"0".equals(b.creationStatus)) {
                Library.Chapter last = b.chapters.get(b.chapters.size() - 1);
                JsonObject o = new JsonObject();
                o.addProperty("id", "update_" + b.id + "_" + last.itemId);
                o.addProperty("type", 2);
                o.addProperty("title", "更新提醒");
                o.addProperty("text", "你书架上的《" + b.name + "》已更新到 " + last.title);
                o.addProperty("url", "dragon1967://reading?bookId=" + b.id + "&chapterId=" + last.itemId);
                items.add(o);
            }
        }
        for (JsonElement e : lib.data.getAsJsonArray("push_messages")) {
            items.add(e.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    private Object userInfo(Req r) {
        Users.User u = r.user;
        long nowSec = now();
        JsonObject o = new JsonObject();
        o.addProperty("user_name", r.loggedIn ? "读者" + u.uid.substring(Math.max(0, u.uid.length() - 4)) : "游客");
        o.addProperty("avatar_url", r.baseUrl + "/reading/static/avatar/" + u.uid + ".png");
        o.addProperty("gender", u.gender);
        o.addProperty("req_id", ++reqCounter);
        long adFreeLeft = u.leftSeconds(AD_FREE, nowSec);
        o.addProperty("free_ad", adFreeLeft > 0);
        o.addProperty("free_ad_day", adFreeLeft / 86400f);
        o.addProperty("free_ad_expire", adFreeLeft > 0 ? u.privileges.get(AD_FREE).expireAt : 0);
        o.addProperty("free_ad_left", adFreeLeft);
        JsonArray privileges = new JsonArray();
        for (Long id : u.privileges.keySet()) {
            if (u.leftSeconds(id, nowSec) > 0) {
                privileges.add(privilegeJson(u, id));
            }
        }
        o.add("privilege", privileges);
        // Orders are never paid here, so nobody is VIP.
        JsonObject vip = new JsonObject();
        vip.addProperty("expire_time", "0");
        vip.addProperty("is_vip", "0");
        vip.addProperty("left_time", "0");
        o.add("vip_info", vip);
        return o;
    }

    private Object uploadProgress(Req r) throws ApiError {
        JsonElement list = r.body.get("progress_list");
        if (list == null || !list.isJsonArray()) {
            throw new ApiError(100014, "no progress_list");
        }
        List<String> bookIds = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            String bookId = item.get("book_id").getAsString();
            Library.Chapter c = lib.chapterById.get(item.has("item_id") ? item.get("item_id").getAsString() : "");
            if (!lib.bookById.containsKey(bookId) || c == null || !c.book.id.equals(bookId)) {
                continue;
            }
            Users.Progress p = new Users.Progress();
            p.bookId = bookId;
            p.itemId = c.itemId;
            p.rate = item.has("progress_rate") ? item.get("progress_rate").getAsString() : "0";
            p.readTimestamp = now();
            r.user.progress.remove(bookId);
            r.user.progress.put(bookId, p);
            bookIds.add(bookId);
        }
        return progressJson(r.user, bookIds);
    }

    private Object syncProgress(Req r) throws ApiError {
        String device = r.str("device_id");
        if (!r.loggedIn) {
            throw new ApiError(100015, "login required");
        }
        int moved = 0;
        // The device's logged-out progress: under its id, or the anonymous user's when no id came.
        for (String key : new String[]{"d" + device, "anon"}) {
            Users.User from = users.users.get(key);
            if (from == null) {
                continue;
            }
            for (Users.Progress p : from.progress.values()) {
                Users.Progress mine = r.user.progress.get(p.bookId);
                if (mine == null || mine.readTimestamp < p.readTimestamp) {
                    r.user.progress.put(p.bookId, p);
                    moved++;
                }
            }
        }
        return "merged " + moved;
    }

    // ---------------------------------------------------------------- JSON of the model classes

    /** A book as BookInfoResp / BookInfo read it. detail 2 adds the first chapter's HTML. */
    private JsonObject bookJson(Req r, Library.Book b, String from, int detail) {
        JsonObject o = new JsonObject();
        Library.Chapter first = b.chapters.get(0);
        Library.Chapter last = b.chapters.get(b.chapters.size() - 1);
        o.addProperty("book_id", b.id);
        o.addProperty("book_name", b.name);
        o.addProperty("author", b.author);
        o.addProperty("abstract", b.abstraction);
        o.addProperty("sub_abstract", b.abstraction);
        o.addProperty("thumb_url", cover(r, b));
        o.addProperty("category", lib.categoryName(b));
        o.addProperty("complete_category", lib.categoryName(b));
        o.addProperty("genre", String.valueOf(b.gender));
        o.addProperty("genre_type", b.genreType);
        o.addProperty("tts_status", b.ttsStatus);
        o.addProperty("tags", String.join(",", b.tags));
        o.addProperty("creation_status", b.creationStatus);
        o.addProperty("update_status", "0");
        o.addProperty("serial_count", b.chapters.size());
        o.addProperty("word_number", b.wordNumber());
        o.addProperty("read_count", String.valueOf(b.readCount));
        o.addProperty("score", String.valueOf(b.score));
        o.addProperty("copyright_info", "本书由" + b.author + "授权发布");
        o.addProperty("source", "standin");
        o.addProperty("free_status", "1");
        o.addProperty("sale_status", "0");
        o.addProperty("first_chapter_item_id", first.itemId);
        o.addProperty("first_chapter_group_id", first.itemId);
        o.addProperty("first_chapter_title", first.title);
        o.addProperty("second_chapter_item_id", b.chapters.size() > 1 ? b.chapters.get(1).itemId : "");
        o.addProperty("last_chapter_item_id", last.itemId);
        o.addProperty("last_chapter_group_id", last.itemId);
        o.addProperty("last_chapter_title", last.title);
        o.addProperty("in_bookshelf", r.user.shelf.containsKey(b.id) ? "1" : "0");
        o.addProperty("recommend_group_id", b.id);
        JsonObject info = new JsonObject();
        info.addProperty("from", from == null ? "" : from);
        info.addProperty("book_id", b.id);
        o.addProperty("recommend_info", info.toString());
        if (detail == 2) {
            o.addProperty("content", first.html());
        }
        return o;
    }

    private JsonArray booksJson(Req r, List<Library.Book> books, String from) {
        JsonArray a = new JsonArray();
        for (Library.Book b : books) {
            a.add(bookJson(r, b, from, 0));
        }
        return a;
    }

    private JsonArray categoryBooksJson(Req r, List<Library.Book> books) {
        JsonArray a = new JsonArray();
        for (Library.Book b : books) {
            JsonObject o = new JsonObject();
            o.addProperty("book_id", b.id);
            o.addProperty("book_name", b.name);
            o.addProperty("thumb_url", cover(r, b));
            o.addProperty("abstract", b.abstraction);
            o.addProperty("creation_status", b.creationStatus);
            o.addProperty("category", lib.categoryName(b));
            o.addProperty("word_number", String.valueOf(b.wordNumber()));
            o.addProperty("author", b.author);
            o.addProperty("tags", String.join(",", b.tags));
            o.addProperty("tts_status", b.ttsStatus);
            o.addProperty("update_status", "0");
            o.addProperty("genre_type", b.genreType);
            a.add(o);
        }
        return a;
    }

    private JsonObject attributionJson(Req r, Library.Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("abstract", b.abstraction);
        o.addProperty("author", b.author);
        o.addProperty("book_id", b.id);
        o.addProperty("book_name", b.name);
        o.addProperty("category", lib.categoryName(b));
        o.addProperty("creation_status", b.creationStatus);
        o.addProperty("genre", String.valueOf(b.genreType));
        o.addProperty("score", String.valueOf(b.score));
        o.addProperty("serial_count", String.valueOf(b.chapters.size()));
        o.addProperty("thumb_url", cover(r, b));
        return o;
    }

    private JsonArray shelfJson(Req r) {
        JsonArray a = new JsonArray();
        for (String id : r.user.shelfIds()) {
            Library.Book b = lib.bookById.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("book_id", b.id);
            o.addProperty("book_name", b.name);
            o.addProperty("author", b.author);
            o.addProperty("thumb_url", cover(r, b));
            o.addProperty("update_status", "0");
            o.addProperty("creation_status", b.creationStatus);
            o.addProperty("serial_count", String.valueOf(b.chapters.size()));
            o.addProperty("genre_type", b.genreType);
            o.addProperty("tts_status", b.ttsStatus);
            a.add(o);
        }
        return a;
    }

    /**
     * A chapter as ChapterContent reads it: plain (crypt_status 1), encrypted with the caller's key
     * (0), or 2 when the book is encrypted and the caller has no key yet.
     */
    private JsonObject chapterJson(Req r, Library.Chapter c) {
        JsonObject o = new JsonObject();
        JsonObject novel = new JsonObject();
        novel.addProperty("book_id", c.book.id);
        novel.addProperty("book_name", c.book.name);
        novel.addProperty("item_id", c.itemId);
        novel.addProperty("origin_chapter_title", c.title);
        o.add("novel_data", novel);
        o.addProperty("title", c.title);
        if (!c.book.encrypted) {
            o.addProperty("crypt_status", 1);
            o.addProperty("content", c.html());
        } else if (r.user.cryptKey == null) {
            o.addProperty("crypt_status", 2);
            o.addProperty("content", "");
        } else {
            o.addProperty("crypt_status", 0);
            o.addProperty("key_version", 1);
            o.addProperty("content", ChapterCrypt.encrypt(c.html().getBytes(StandardCharsets.UTF_8), r.user.cryptKey));
        }
        return o;
    }

    private JsonObject catalogJson(Library.Chapter c) {
        JsonObject o = new JsonObject();
        o.addProperty("item_id", c.itemId);
        o.addProperty("book_id", c.book.id);
        o.addProperty("title", c.title);
        o.addProperty("first_pass_title", c.title);
        JsonObject tts = new JsonObject();
        tts.add("speaker_list", c.book.genreType != 0 || c.book.ttsStatus == 1
                ? lib.data.getAsJsonArray("speakers").deepCopy() : new JsonArray());
        o.add("tts_info", tts);
        return o;
    }

    private JsonObject privilegeJson(Users.User u, long id) {
        long nowSec = now();
        Users.Privilege p = u.privileges.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("name", lib.data.getAsJsonObject("privileges").get(String.valueOf(id)).getAsString());
        o.addProperty("expire_time", p.expireAt);
        o.addProperty("left_time", u.leftSeconds(id, nowSec));
        o.addProperty("is_forever", 0);
        JsonObject extra = new JsonObject();
        extra.addProperty("from", p.from);
        if (id == READ_END) {
            extra.add("read_end_book_ids", GSON.toJsonTree(u.readEndBookIds));
        }
        o.addProperty("extra", extra.toString());
        o.addProperty("from", p.from);
        return o;
    }

    private JsonArray labelsJson(Users.User u) {
        JsonArray groups = new JsonArray();
        String[] names = {"女生", "男生"};
        for (int g = 1; g >= 0; g--) {
            JsonObject group = new JsonObject();
            group.addProperty("name", names[g]);
            group.addProperty("gender", g);
            JsonArray labels = new JsonArray();
            for (JsonElement e : lib.data.getAsJsonArray("preference_labels")) {
                JsonObject l = e.getAsJsonObject();
                if (l.get("gender").getAsInt() == g) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", l.get("id").getAsInt());
                    o.addProperty("name", l.get("name").getAsString());
                    o.addProperty("is_set", u.labels.contains(l.get("id").getAsInt()));
                    labels.add(o);
                }
            }
            group.add("labels", labels);
            groups.add(group);
        }
        return groups;
    }

    private JsonArray progressJson(Users.User u, List<String> onlyBooks) {
        JsonArray a = new JsonArray();
        for (Users.Progress p : u.progress.values()) {
            if (onlyBooks != null && !onlyBooks.contains(p.bookId)) {
                continue;
            }
            Library.Chapter c = lib.chapterById.get(p.itemId);
            JsonObject o = new JsonObject();
            o.addProperty("book_id", p.bookId);
            o.addProperty("item_id", p.itemId);
            o.addProperty("book_name", c.book.name);
            o.addProperty("title", c.title);
            o.addProperty("read_timestamp", String.valueOf(p.readTimestamp));
            o.addProperty("progress_rate", p.rate);
            a.add(o);
        }
        return a;
    }

    /** A book mall cell; offset picks the window of its book pool ("change" moves it on). */
    private JsonObject cellJson(Req r, JsonObject def, int offset) {
        int type = def.get("type").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("cell_id", def.get("cell_id").getAsString());
        o.addProperty("cell_type", type);
        o.addProperty("cell_name", def.get("name").getAsString());
        o.addProperty("can_change", def.has("can_change") && def.get("can_change").getAsBoolean());
        o.addProperty("request_extra", String.valueOf(offset));
        o.addProperty("update_time", now());
        JsonArray books = new JsonArray();
        JsonObject extra = new JsonObject();
        if (type == 100) {
            int i = 0;
            for (JsonElement e : def.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("title", b.get("title").getAsString());
                item.addProperty("jump_url", b.get("jump_url").getAsString());
                item.addProperty("picture_url", r.baseUrl + "/reading/static/banner/" + (++i) + ".png");
                books.add(item);
            }
        } else if (type == 500) {
            for (JsonElement e : def.getAsJsonArray("kinds")) {
                JsonObject k = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("title", k.get("title").getAsString());
                item.addProperty("tag_name", k.get("tag_name").getAsString());
                item.addProperty("jump_url", k.get("jump_url").getAsString());
                item.addProperty("picture_url", r.baseUrl + "/reading/static/kind/" + k.get("tag_name").getAsString() + ".png");
                books.add(item);
            }
        } else if (type == 700) {
            JsonArray collections = new JsonArray();
            for (JsonElement e : def.getAsJsonArray("collections")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject col = new JsonObject();
                col.addProperty("title", c.get("title").getAsString());
                col.add("books", cellBooks(r, lib.pool(c.getAsJsonObject("rule"), r.gender()), 0, def.get("size").getAsInt()));
                collections.add(col);
            }
            o.add("collections", collections);
        } else if (type == 800) {
            extra.addProperty("main_text", def.get("main_text").getAsString());
            extra.addProperty("backup_text", def.get("backup_text").getAsString());
            extra.addProperty("jump_url", def.get("jump_url").getAsString());
            extra.addProperty("picture", r.baseUrl + "/reading/static/banner/" + def.get("cell_id").getAsString() + ".png");
        } else {
            books = cellBooks(r, lib.pool(def.getAsJsonObject("rule"), r.gender()), offset, def.get("size").getAsInt());
            if (def.has("sub_title")) {
                extra.addProperty("sub_title", def.get("sub_title").getAsString());
                extra.addProperty("jump_url", def.get("jump_url").getAsString());
            }
        }
        o.add("books", books);
        o.add("extra", extra);
        return o;
    }

    private JsonArray cellBooks(Req r, List<Library.Book> pool, int offset, int size) {
        JsonArray a = new JsonArray();
        for (Library.Book b : Library.window(pool, offset, size)) {
            JsonObject o = new JsonObject();
            o.addProperty("book_id", b.id);
            o.addProperty("book_name", b.name);
            o.addProperty("author", b.author);
            o.addProperty("abstract", b.abstraction);
            o.addProperty("thumb_url", cover(r, b));
            o.addProperty("genre_type", b.genreType);
            o.addProperty("tts_status", b.ttsStatus);
            o.add("tags", GSON.toJsonTree(b.tags));
            o.addProperty("title", b.name);
            o.addProperty("recommend_group_id", b.id);
            JsonObject info = new JsonObject();
            info.addProperty("from", "bookmall");
            info.addProperty("book_id", b.id);
            o.addProperty("recommend_info", info.toString());
            a.add(o);
        }
        return a;
    }

    private static JsonObject hotItem(String id, String name, String extra, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("extra", extra);
        o.addProperty("type", type);
        return o;
    }

    // ---------------------------------------------------------------- static files

    /** Covers, banners, icons and avatars are plain coloured PNGs; chapter audio is a generated WAV; an ad's app is a few bytes. */
    private void serveStatic(HttpExchange ex, Req r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (r.path.startsWith("/reading/static/audio/") && name.endsWith(".wav")) {
            Library.Chapter c = lib.chapterById.get(name.substring(0, name.indexOf('_') > 0 ? name.indexOf('_') : name.length() - 4));
            if (c == null) {
                sendBytes(ex, 404, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "audio/wav");
            sendBytes(ex, 200, wav(c));
            return;
        }
        if (name.endsWith(".apk")) {
            // A dark ad's advertised app: a few bytes that stand for its package.
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            sendBytes(ex, 200, ("stand-in app package " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean wide = r.path.startsWith("/reading/static/banner/");
        BufferedImage img = new BufferedImage(wide ? 360 : 120, wide ? 150 : 160, BufferedImage.TYPE_INT_RGB);
        float hue = (name.hashCode() & 0xffff) / 65535f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        sendBytes(ex, 200, out.toByteArray());
    }

    /** 8 kHz 8-bit mono: a soft tone, two seconds a paragraph, its pitch by chapter. */
    private static byte[] wav(Library.Chapter c) {
        int rate = 8000;
        int samples = rate * 2 * c.paragraphs.size();
        double freq = 330 + 40 * c.index;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, rate, 4);
        writeInt(out, rate, 4);
        writeInt(out, 1, 2);
        writeInt(out, 8, 2);
        writeAscii(out, "data");
        writeInt(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(128 + (int) (20 * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((v >> (8 * i)) & 0xff);
        }
    }

    // ---------------------------------------------------------------- helpers

    private Library.Book book(String id) throws ApiError {
        Library.Book b = id == null ? null : lib.bookById.get(id);
        if (b == null) {
            throw new ApiError(101004, "该书已下架");
        }
        return b;
    }

    private Library.Chapter chapter(String id) throws ApiError {
        Library.Chapter c = id == null ? null : lib.chapterById.get(id);
        if (c == null) {
            throw new ApiError(101004, "该章节不存在");
        }
        return c;
    }

    private boolean speakerExists(String toneId) {
        for (JsonElement e : lib.data.getAsJsonArray("speakers")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(toneId)) {
                return true;
            }
        }
        return false;
    }

    private String cover(Req r, Library.Book b) {
        return r.baseUrl + "/reading/static/cover/" + b.id + ".png";
    }

    private static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String part : s.split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    private static List<String> bodyIds(Req r, String name) throws ApiError {
        JsonElement e = r.body.get(name);
        if (e == null || !e.isJsonArray()) {
            throw new ApiError(100016, "no " + name);
        }
        List<String> out = new ArrayList<>();
        for (JsonElement id : e.getAsJsonArray()) {
            out.add(id.getAsString());
        }
        return out;
    }

    private static int intQ(Req r, String name, int def) {
        return parseInt(r.q(name), def);
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null || s.isEmpty() ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
