/*
 * Stand-in for the app's server: the gateway behind HttpUrl's api/gateway/* addresses.
 *
 * It listens on 127.0.0.1, reads each POST's form fields "header" and "body" (Base64 of the JSON
 * parameters, as SecurityUtility writes them) and answers {"code": C, "data": Base64 of the JSON
 * result}, as HttpListener reads it. Its catalogue (banners, notices, product types, merchants,
 * settings and pages) comes from data.json beside this class; users, SMS codes, sessions, loan
 * applications and messages live in memory. The header's signature is not checked.
 *
 * A GET to an address that data.json names answers it: img/NAME a plain PNG in one solid colour
 * (made at start from the colour that "images" gives), page/NAME an HTML page with the title and the
 * line of text that "pages" gives, and a merchant's url an HTML page with its name and description.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Gateway {
    static final int OK = 200, BAD_REQUEST = 400, NOT_FOUND = 404, WRONG_CODE = 1002, BAD_STATUS = 1003,
            NO_SUCH = 1004, SEND_LIMIT = 1005, NO_SESSION = 1007;
    static final int IN_REVIEW = 0, RECEIVED = 11, REJECTED = 12;
    private static final Map<Integer, String> STATUS_MESSAGES =
            Map.of(IN_REVIEW, "审核中", RECEIVED, "已放款", REJECTED, "未通过审核");
    private static final int SENDS_PER_DAY = 5, IMAGE_SIZE = 48;
    private static final String API = "/api/gateway/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final List<String> PROFILE_TEXT = List.of("name", "identityCode");
    private static final List<String> PROFILE_WHOLE = List.of("purpose", "education", "vehicleSituation",
            "creditSituation", "occupation", "wagePaymentMethod", "workingYears");

    /** One reply: the code, the result (null for none) and a Set-Cookie value (null for none). */
    private record Reply(int code, JsonElement data, String cookie) {
    }

    /** What a GET to one address answers. */
    private record Page(String type, byte[] body) {
    }

    private static final class User {
        final String phone;
        JsonObject profile;
        final List<JsonObject> applications = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();

        User(String phone) {
            this.phone = phone;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final Map<Integer, JsonObject> merchants = new LinkedHashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final Map<String, Integer> sendsPerDay = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private int lastApplicationId;

    private final Map<String, Function<JsonObject, Reply>> openActions = Map.of(
            "Init", this::init,
            "sendLoginCode", this::sendLoginCode,
            "login", this::login,
            "getMerchantList", this::getMerchantList,
            "getMerchant", this::getMerchant,
            "getSetting", this::getSetting);
    private final Map<String, BiFunction<User, JsonObject, Reply>> userActions = Map.of(
            "getUserInfo", this::getUserInfo,
            "getUserCredentials", (user, p) -> user.profile == null ? reply(OK) : ok(user.profile),
            "setUserCredentials", this::setUserCredentials,
            "applyLoan", this::applyLoan,
            "getLoanRecords", this::getLoanRecords,
            "handleApplyForm", this::handleApplyForm,
            "getMessageList", (user, p) -> ok(array(page(user.messages, p))));

    private Gateway(HttpServer server) throws IOException {
        this.server = server;
        try (InputStream in = Objects.requireNonNull(Gateway.class.getResourceAsStream("data.json"), "data.json")) {
            String text = new String(in.readAllBytes(), UTF_8).replace("{base}", "http://127.0.0.1:" + getPort());
            data = JsonParser.parseString(text).getAsJsonObject();
        }
        for (JsonElement merchant : data.getAsJsonArray("merchants")) {
            JsonObject m = merchant.getAsJsonObject();
            merchants.put(m.get("merchantId").getAsInt(), m);
            pages.put(URI.create(m.get("url").getAsString()).getPath(),
                    html(m.get("name").getAsString(), m.get("productDESC").getAsString()));
        }
        for (Map.Entry<String, JsonElement> image : data.getAsJsonObject("images").entrySet()) {
            Color colour = Color.decode(image.getValue().getAsString());
            pages.put("/img/" + image.getKey(), new Page("image/png", png(colour)));
        }
        for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
            JsonObject p = page.getValue().getAsJsonObject();
            pages.put("/page/" + page.getKey(), html(p.get("title").getAsString(), p.get("text").getAsString()));
        }
        server.createContext(API, this::api);
        server.createContext("/", this::get);
    }

    /** Starts a gateway on 127.0.0.1 at the given port (0: any free port). */
    public static Gateway start(int port) {
        try {
            Gateway gateway = new Gateway(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            gateway.server.start();
            return gateway;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS outbox: the last code sent to that phone, or null. */
    public synchronized String smsCode(String phone) {
        return outbox.get(phone);
    }

    public static void main(String[] args) {
        Gateway gateway = start(args.length > 0 ? Integer.parseInt(args[0]) : 8012);
        System.out.println("Gateway (stand-in for the app's server) listening on " + gateway.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void api(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        String action = exchange.getRequestURI().getPath().substring(API.length());
        Reply reply;
        try {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            reply = answer(action, parameters(form.getOrDefault("body", "")), session(exchange));
        } catch (RuntimeException e) {
            System.err.println("Gateway: bad " + action + " request: " + e);
            reply = reply(BAD_REQUEST);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", reply.code());
        if (reply.data() != null) {
            out.addProperty("data", Base64.getEncoder().encodeToString(reply.data().toString().getBytes(UTF_8)));
        }
        if (reply.cookie() != null) {
            exchange.getResponseHeaders().add("Set-Cookie", reply.cookie());
        }
        send(exchange, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
    }

    private void get(HttpExchange exchange) throws IOException {
        Page page = pages.get(exchange.getRequestURI().getPath());
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
        } else if (page == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, page.type(), page.body());
        }
    }

    private static Page html(String title, String text) {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head>\n<body><h1>" + title + "</h1><p>" + text + "</p></body></html>\n";
        return new Page("text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    private static byte[] png(Color colour) throws IOException {
        BufferedImage image = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < IMAGE_SIZE; y++) {
            for (int x = 0; x < IMAGE_SIZE; x++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private synchronized Reply answer(String action, JsonObject p, String session) {
        if (openActions.containsKey(action)) {
            return openActions.get(action).apply(p);
        }
        if (!userActions.containsKey(action)) {
            return reply(NOT_FOUND);
        }
        User user = users.get(sessions.get(session));
        return user == null ? reply(NO_SESSION) : userActions.get(action).apply(user, p);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return fields;
    }

    /** The body's parameters; requests without any send Base64 of an empty string. */
    private static JsonObject parameters(String body) {
        String json = new String(Base64.getMimeDecoder().decode(body), UTF_8).trim();
        return json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    private static String session(HttpExchange exchange) {
        for (String line : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : line.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("JSESSIONID")) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // ---------------------------------------------------------------- open actions

    private Reply init(JsonObject p) {
        JsonObject result = new JsonObject();
        result.add("bannerList", data.get("banners"));
        JsonArray notices = new JsonArray();
        for (JsonElement notice : data.getAsJsonArray("notices")) {
            JsonObject message = new JsonObject();
            message.add("message", notice);
            notices.add(message);
        }
        result.add("messageList", notices);
        result.add("productTypeList", data.get("productTypes"));
        JsonArray recommended = new JsonArray();
        merchants.values().stream()
                .sorted(Comparator.comparingDouble((JsonObject m) -> m.get("score").getAsDouble()).reversed())
                .forEach(m -> {
                    JsonObject item = new JsonObject();
                    item.add("merchantId", m.get("merchantId"));
                    item.add("name", m.get("name"));
                    item.add("icon", m.get("iconUrl"));
                    item.add("des", m.get("productDESC"));
                    item.addProperty("count", m.get("appliedCount").getAsString());
                    recommended.add(item);
                });
        result.add("recommendList", recommended);
        return ok(result);
    }

    private Reply sendLoginCode(JsonObject p) {
        String phone = need(p, "phone").getAsString();
        if (!phone.matches("1\\d{10}")) {
            return reply(BAD_REQUEST);
        }
        String today = phone + "@" + LocalDate.now();
        int sent = sendsPerDay.getOrDefault(today, 0);
        if (sent >= SENDS_PER_DAY) {
            return reply(SEND_LIMIT);
        }
        sendsPerDay.put(today, sent + 1);
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(phone, code);
        outbox.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return reply(OK);
    }

    private Reply login(JsonObject p) {
        String phone = need(p, "cellNumber").getAsString();
        if (!need(p, "verificationCode").getAsString().equals(pendingCodes.get(phone))) {
            return reply(WRONG_CODE);
        }
        pendingCodes.remove(phone);
        byte[] token = new byte[16];
        random.nextBytes(token);
        String session = HexFormat.of().formatHex(token);
        sessions.put(session, phone);
        users.computeIfAbsent(phone, User::new);
        return new Reply(OK, null, "JSESSIONID=" + session + "; Path=/");
    }

    private Reply getMerchantList(JsonObject p) {
        double amount = need(p, "amount").getAsDouble();
        List<JsonObject> fitting = merchants.values().stream()
                .filter(m -> m.get("amountMin").getAsDouble() <= amount && amount <= m.get("amountMax").getAsDouble())
                .toList();
        JsonObject result = new JsonObject();
        result.addProperty("total", fitting.size());
        result.add("rows", array(page(fitting, p)));
        return ok(result);
    }

    private Reply getSetting(JsonObject p) {
        return ok(data.get("settings"));
    }

    private Reply getMerchant(JsonObject p) {
        JsonObject merchant = merchants.get(need(p, "merchantId").getAsInt());
        return merchant == null ? reply(NO_SUCH) : ok(merchant);
    }

    // ---------------------------------------------------------------- user actions

    private Reply getUserInfo(User user, JsonObject p) {
        JsonObject result = new JsonObject();
        boolean named = user.profile != null && !user.profile.get("name").getAsString().isEmpty();
        result.addProperty("name", named ? user.profile.get("name").getAsString() : user.phone);
        return ok(result);
    }

    private Reply setUserCredentials(User user, JsonObject p) {
        JsonObject profile = new JsonObject();
        for (String field : PROFILE_TEXT) {
            profile.addProperty(field, need(p, field).getAsString());
        }
        for (String field : PROFILE_WHOLE) {
            profile.addProperty(field, need(p, field).getAsInt());
        }
        profile.addProperty("hasSocialSecurityAccount", need(p, "hasSocialSecurityAccount").getAsBoolean());
        profile.addProperty("monthlyIncome", need(p, "monthlyIncome").getAsDouble());
        profile.addProperty("phone", user.phone);
        user.profile = profile;
        return reply(OK);
    }

    private Reply applyLoan(User user, JsonObject p) {
        JsonObject merchant = merchants.get(need(p, "merchantId").getAsInt());
        if (merchant == null) {
            return reply(NO_SUCH);
        }
        double amount = need(p, "applyAmount").getAsDouble();
        int term = need(p, "repaymentTerm").getAsInt();
        JsonObject application = new JsonObject();
        application.addProperty("customerApplyFormId", ++lastApplicationId);
        application.add("merchantId", merchant.get("merchantId"));
        application.add("merchantName", merchant.get("name"));
        application.add("iconUrl", merchant.get("iconUrl"));
        application.addProperty("amount", amount);
        application.addProperty("repaymentTerm", term);
        application.addProperty("appliedTime", LocalDateTime.now().format(TIME));
        setStatus(application, IN_REVIEW);
        user.applications.add(0, application);
        merchant.addProperty("appliedCount", merchant.get("appliedCount").getAsInt() + 1);
        tell(user, "借款申请已提交", describe(application) + "已提交，正在审核中。");
        return ok(application);
    }

    private Reply getLoanRecords(User user, JsonObject p) {
        List<JsonObject> page = page(user.applications, p);
        int rows = need(p, "rows").getAsInt();
        JsonObject result = new JsonObject();
        result.addProperty("totalpage", (user.applications.size() + rows - 1) / rows);
        result.add("rows", array(page));
        return ok(result);
    }

    private Reply handleApplyForm(User user, JsonObject p) {
        int id = need(p, "customerApplyFormId").getAsInt();
        int status = need(p, "status").getAsInt();
        JsonObject application = user.applications.stream()
                .filter(a -> a.get("customerApplyFormId").getAsInt() == id).findFirst().orElse(null);
        if (application == null) {
            return reply(NO_SUCH);
        }
        if ((status != RECEIVED && status != REJECTED) || application.get("status").getAsInt() != IN_REVIEW) {
            return reply(BAD_STATUS);
        }
        setStatus(application, status);
        if (status == RECEIVED) {
            tell(user, "借款已到账", describe(application) + "已确认到账。");
        } else {
            tell(user, "借款申请未通过", describe(application) + "未通过审核。");
        }
        return ok(application);
    }

    private static void setStatus(JsonObject application, int status) {
        application.addProperty("status", status);
        application.addProperty("statusMessage", STATUS_MESSAGES.get(status));
    }

    /** For example "您在闪电借申请的3000元借款". */
    private static String describe(JsonObject application) {
        BigDecimal amount = BigDecimal.valueOf(application.get("amount").getAsDouble()).stripTrailingZeros();
        return "您在" + application.get("merchantName").getAsString() + "申请的" + amount.toPlainString() + "元借款";
    }

    private static void tell(User user, String title, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("createdTime", LocalDateTime.now().format(TIME));
        user.messages.add(0, message);
    }

    // ---------------------------------------------------------------- helpers

    private static Reply reply(int code) {
        return new Reply(code, null, null);
    }

    private static Reply ok(JsonElement result) {
        return new Reply(OK, result, null);
    }

    private static JsonElement need(JsonObject p, String name) {
        JsonElement value = p.get(name);
        if (value == null || value.isJsonNull()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    /** Page "page" (from 1) of "rows" items each. */
    private static List<JsonObject> page(List<JsonObject> all, JsonObject p) {
        int page = need(p, "page").getAsInt(), rows = need(p, "rows").getAsInt();
        if (page < 1 || rows < 1) {
            throw new IllegalArgumentException("page " + page + ", rows " + rows);
        }
        int from = (int) Math.min(all.size(), (long) (page - 1) * rows);
        return all.subList(from, (int) Math.min(all.size(), (long) from + rows));
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }
}
