package com.cydelio.shoes.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Stands in for the shop's server (http://HOST/shoe/), in memory, seeded from stubs/shop-data.json
 * (found under the system property "basedir", else the working folder). Every app path takes a
 * POST form field "json" and answers URL-encoded JSON: errorCode 0 with "data" or "list", or
 * errorCode 1 with errorMsg. uploadImage takes multipart field "image" and answers "url"; GET
 * upload/NAME serves the stored file, GET img/NAME.png a generated placeholder picture.
 *
 * Tables (rows): users, goods, ads, coupons, deliverTypes, comments, messages, carts, favorites,
 * addresses, trades (state waitPay, waitSend, waitReceive, waitComment, finish, cancel),
 * userCoupons, points, applies.
 *
 * Shop paths (what only the shop does; same form and answer as the app's paths):
 *   shop/shipOrder {tradeId, deliverNo?}     waitSend -> waitReceive, a deliver number, tracking steps
 *   shop/sendMessage {uid (0: everyone), title, content, picture?}
 *   shop/approveApply {uid}                  shop application passed (if_pass 1)
 *   shop/refuseApply {uid, refuse?: {names, phone, address, id_front}}  refused (if_pass 2), 2 marks a field
 *   shop/addGoods {data: goods}              a goods of the shop (goodsType common) under the next goodsId
 *
 * Payment is billing: pay/weiXinPay with a payType answers "NOTPAY" unless the check given to
 * setPayCheck says the trade is paid (the default says no); then it answers "SUCCESS".
 */
public class ShopServer {
    private static final int PAGE = 10;
    private static final String[] TABLES = {"users", "goods", "ads", "coupons", "deliverTypes", "comments", "messages",
            "carts", "favorites", "addresses", "trades", "userCoupons", "points", "applies"};

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, List<ObjectNode>> db = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private JsonNode version;
    private volatile Predicate<String> payCheck = tradeId -> false;

    private ShopServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(executor);
    }

    /** Starts on a free loopback port, seeded. */
    public static ShopServer start() throws IOException {
        ShopServer server = new ShopServer();
        server.reset();
        server.http.start();
        return server;
    }

    /** The value for the system property shoes.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/shoe/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Back to the seed state (and payments unpaid). */
    public synchronized void reset() {
        try {
            File base = new File(System.getProperty("basedir", "."));
            String text = new String(Files.readAllBytes(new File(base, "stubs/shop-data.json").toPath()), StandardCharsets.UTF_8);
            JsonNode seed = mapper.readTree(text.replace("{base}", url()));
            version = seed.get("version");
            for (String t : TABLES) {
                List<ObjectNode> rows = new ArrayList<>();
                seed.path(t).forEach(r -> rows.add((ObjectNode) r));
                db.put(t, rows);
            }
        } catch (IOException e) {
            throw new IllegalStateException("shop-data.json: " + e.getMessage(), e);
        }
        uploads.clear();
        payCheck = tradeId -> false;
    }

    /** A copy of what the server holds in one table. */
    public synchronized List<Map<String, Object>> rows(String table) {
        return mapper.convertValue(db.get(table), new TypeReference<List<Map<String, Object>>>() {});
    }

    /** Billing hook: tells whether a trade (by tradeId) has been paid. */
    public void setPayCheck(Predicate<String> check) {
        payCheck = check;
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] body;
        String type = "text/plain; charset=utf-8";
        try (InputStream in = ex.getRequestBody()) {
            byte[] req = readAll(in);
            if (!path.startsWith("/shoe/")) {
                body = null;
            } else if (path.startsWith("/shoe/img/")) {
                body = placeholder(path.substring(10));
                type = "image/png";
            } else if (path.startsWith("/shoe/upload/")) {
                synchronized (this) {
                    body = uploads.get(path.substring(13));
                }
                type = body != null && body.length > 3 && body[0] == 'R' ? "image/webp" : body != null && body.length > 3 && body[1] == 'P' ? "image/png" : "image/jpeg";
            } else {
                String p = path.substring(6);
                ObjectNode out = p.equals("uploadImage") ? upload(ex.getRequestHeaders().getFirst("Content-Type"), req) : call(p, req);
                body = URLEncoder.encode(mapper.writeValueAsString(out), "UTF-8").getBytes(StandardCharsets.UTF_8);
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private ObjectNode call(String path, byte[] req) {
        try {
            ObjectNode in = mapper.createObjectNode();
            for (String pair : new String(req, StandardCharsets.UTF_8).split("&")) {
                if (pair.startsWith("json=")) {
                    in = (ObjectNode) mapper.readTree(URLDecoder.decode(pair.substring(5), "UTF-8"));
                }
            }
            synchronized (this) {
                return handle(path, in);
            }
        } catch (Refusal r) {
            return envelope(1, r.getMessage());
        } catch (Exception e) {
            return envelope(1, "服务器错误：" + e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Multipart: stores the part named "image" and answers its URL. */
    private ObjectNode upload(String contentType, byte[] req) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return envelope(1, "缺少文件");
        }
        byte[] sep = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(req, sep, 0); start >= 0; ) {
            int next = indexOf(req, sep, start + sep.length);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(req, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(req, start, Math.max(0, headEnd - start), StandardCharsets.ISO_8859_1);
            if (headEnd > 0 && headEnd < next && head.contains("name=\"image\"")) {
                byte[] file = Arrays.copyOfRange(req, headEnd + 4, next - 2);
                synchronized (this) {
                    String name = "u" + (uploads.size() + 1) + ".jpg";
                    uploads.put(name, file);
                    return envelope(0, "").put("url", url() + "upload/" + name);
                }
            }
            start = next;
        }
        return envelope(1, "缺少文件");
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (a[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A plain picture whose colour follows its name. */
    private static byte[] placeholder(String name) throws IOException {
        int h = name.hashCode();
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x808080 | (h & 0x7f7f7f)));
        g.fillRect(0, 0, 400, 400);
        g.setColor(new Color((h >>> 8) & 0x3f3f3f));
        g.fillRoundRect(60, 220, 280, 80, 40, 40);
        g.fillRoundRect(60, 140, 130, 120, 40, 40);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    // ---- answers ----

    private static class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg);
        }
    }

    private ObjectNode envelope(int code, String msg) {
        ObjectNode out = mapper.createObjectNode();
        out.put("errorCode", code);
        out.put("errorMsg", msg);
        return out;
    }

    private ObjectNode data(Object data) {
        ObjectNode out = envelope(0, "");
        out.set("data", mapper.valueToTree(data));
        return out;
    }

    private ObjectNode list(List<? extends JsonNode> rows) {
        ObjectNode out = envelope(0, "");
        out.putArray("list").addAll(rows);
        return out;
    }

    // ---- table helpers ----

    private List<ObjectNode> t(String table) {
        return db.get(table);
    }

    private Stream<ObjectNode> where(String table, String field, int value) {
        return t(table).stream().filter(r -> r.path(field).asInt() == value);
    }

    private ObjectNode find(String table, String field, int value) {
        return where(table, field, value).findFirst().orElse(null);
    }

    private int nextId(String table, String field) {
        return t(table).stream().mapToInt(r -> r.path(field).asInt()).max().orElse(0) + 1;
    }

    private ObjectNode insert(String table, ObjectNode row) {
        t(table).add(row);
        return row;
    }

    /** Newest first, after the cursor (0: from the start), one page. */
    private static List<ObjectNode> page(Stream<ObjectNode> rows, ToIntFunction<ObjectNode> id, int cursor, int size) {
        return rows.sorted(Comparator.comparingInt(id).reversed()).filter(r -> cursor <= 0 || id.applyAsInt(r) < cursor)
                .limit(size).collect(Collectors.toList());
    }

    private static String s(JsonNode n, String field) {
        JsonNode v = n.path(field);
        return v.isMissingNode() || v.isNull() ? "" : v.asText();
    }

    private static int i(JsonNode n, String field) {
        return n.path(field).asInt();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void require(boolean ok, String msg) {
        if (!ok) {
            throw new Refusal(msg);
        }
    }

    private ObjectNode user(int uid) {
        ObjectNode u = find("users", "uid", uid);
        require(u != null, "请先登录");
        return u;
    }

    private ObjectNode userByPhone(String phone) {
        return t("users").stream().filter(u -> s(u, "phone").equals(phone)).findFirst().orElse(null);
    }

    private ObjectNode userView(ObjectNode u) {
        ObjectNode v = u.deepCopy();
        v.remove("password");
        v.remove("thirdIds");
        return v;
    }

    private ObjectNode goods(int goodsId) {
        ObjectNode g = find("goods", "goodsId", goodsId);
        require(g != null, "商品不存在");
        return g;
    }

    private ObjectNode goodsView(ObjectNode g, int uid) {
        ObjectNode v = g.deepCopy();
        int id = i(g, "goodsId");
        v.put("isFavorite", where("favorites", "uid", uid).anyMatch(f -> i(f, "goodsId") == id) ? 1 : 0);
        v.put("isAddShoppingCar", where("carts", "uid", uid).anyMatch(c -> i(c, "goodsId") == id) ? 1 : 0);
        v.put("commentCount", where("comments", "goodsId", id).count());
        return v;
    }

    private boolean isPublished(JsonNode g) {
        return !s(g, "goodsType").equals("common");
    }

    /** The stock row of a goods for a size and colour. */
    private ObjectNode property(ObjectNode g, String size, String color) {
        for (JsonNode p : g.path("propertyList")) {
            if (s(p, "size").equals(size) && s(p, "color").equals(color)) {
                return (ObjectNode) p;
            }
        }
        return null;
    }

    private ObjectNode trade(int uid, String tradeId) {
        ObjectNode tr = t("trades").stream().filter(x -> s(x, "tradeId").equals(tradeId)
                && (uid == 0 || i(x, "uid") == uid)).findFirst().orElse(null);
        require(tr != null, "订单不存在");
        return tr;
    }

    private void track(ObjectNode trade, String event) {
        ObjectNode step = ((ArrayNode) trade.withArray("tracks")).insertObject(0);
        step.put("time", now());
        step.put("event", event);
    }

    private ObjectNode address(JsonNode d, ObjectNode a) {
        for (String f : new String[]{"name", "contact", "province", "city", "district", "town", "detail"}) {
            a.put(f, s(d, f));
        }
        a.put("isDefault", i(d, "isDefault"));
        return a;
    }

    private void keepOneDefault(int uid, ObjectNode chosen) {
        List<ObjectNode> mine = where("addresses", "uid", uid).collect(Collectors.toList());
        if (chosen == null || i(chosen, "isDefault") != 1) {
            chosen = mine.stream().filter(a -> i(a, "isDefault") == 1).findFirst().orElse(mine.isEmpty() ? null : mine.get(0));
        }
        for (ObjectNode a : mine) {
            a.put("isDefault", a == chosen ? 1 : 0);
        }
    }

    private ObjectNode claim(int uid, ObjectNode coupon) {
        user(uid);
        require(where("userCoupons", "uid", uid).noneMatch(c -> i(c, "templateId") == i(coupon, "id")), "此优惠券不可重复领取");
        ObjectNode c = coupon.deepCopy();
        c.remove("id");
        c.remove("validDays");
        c.put("couponId", nextId("userCoupons", "couponId"));
        c.put("templateId", i(coupon, "id"));
        c.put("uid", uid);
        c.put("used", 0);
        c.put("expirationtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + i(coupon, "validDays") * 86400000L)));
        return insert("userCoupons", c);
    }

    private ObjectNode coupon(int id) {
        ObjectNode c = find("coupons", "id", id);
        require(c != null, "优惠券不存在");
        return c;
    }

    private void addPoints(int uid, int value, String approach) {
        ObjectNode p = insert("points", mapper.createObjectNode());
        p.put("id", nextId("points", "id"));
        p.put("uid", uid).put("addvalue", value).put("approach", approach).put("creationtime", now());
        user(uid).put("points", where("points", "uid", uid).mapToInt(x -> i(x, "addvalue")).sum());
    }

    private ObjectNode apply(int uid) {
        ObjectNode a = find("applies", "uid", uid);
        require(a != null, "没有入驻申请");
        return a;
    }

    // ---- paths ----

    private ObjectNode handle(String path, ObjectNode in) {
        JsonNode d = in.path("data");
        int uid = i(in, "uid");
        switch (path) {
            // user
            case "user/login": {
                ObjectNode u = userByPhone(s(in, "phone"));
                require(u != null && s(u, "password").equals(s(in, "password")), "手机号或密码错误");
                u.put("registration", s(in, "registration"));
                return data(userView(u));
            }
            case "user/regist": {
                String phone = s(in, "phone");
                require(!phone.isEmpty() && !s(in, "password").isEmpty(), "手机号和密码不能为空");
                require(userByPhone(phone) == null, "该手机号已注册");
                return data(userView(newUser(phone, s(in, "password")).put("registration", s(in, "registration"))));
            }
            case "user/thirdLogin": {
                String key = s(d, "type") + ":" + s(d, "openId");
                ObjectNode u = t("users").stream().filter(x -> x.path("thirdIds").toString().contains("\"" + key + "\""))
                        .findFirst().orElse(null);
                require(u != null, "该账号未绑定手机号");
                return data(userView(u));
            }
            case "user/bindingphone": {
                String phone = s(d, "phone");
                require(!phone.isEmpty(), "手机号不能为空");
                ObjectNode u = userByPhone(phone);
                if (u == null) {
                    u = newUser(phone, "");
                }
                if (!s(d, "openId").isEmpty()) {
                    u.withArray("thirdIds").add(s(d, "type") + ":" + s(d, "openId"));
                }
                // The bind screen takes the user's own errorCode "0" as bound.
                return data(userView(u).put("errorCode", "0"));
            }
            case "user/changePwd": {
                ObjectNode u = user(uid);
                require(s(u, "password").equals(s(in, "password")), "原密码错误");
                require(!s(in, "newPassword").isEmpty(), "新密码不能为空");
                u.put("password", s(in, "newPassword"));
                return data("修改成功");
            }
            case "user/resetPwd": {
                ObjectNode u = userByPhone(s(in, "phone"));
                require(u != null, "该手机号未注册");
                require(!s(in, "password").isEmpty(), "新密码不能为空");
                u.put("password", s(in, "password"));
                return data("修改成功");
            }
            case "user/updateSelfInfomation": {
                ObjectNode u = user(i(d, "uid"));
                for (String f : new String[]{"nickName", "sex", "shoeSize", "headImage"}) {
                    if (!s(d, f).isEmpty()) {
                        u.put(f, s(d, f));
                    }
                }
                return data("保存成功");
            }
            case "user/getMyAddressList": {
                ArrayNode list = mapper.createArrayNode();
                where("addresses", "uid", uid).sorted(Comparator.comparingInt(a -> -i(a, "isDefault")))
                        .forEach(a -> list.add(a.deepCopy().without("uid")));
                return data(mapper.createObjectNode().set("addressList", list));
            }
            case "user/addMyAddress":
            case "user/changeMyAddress": {
                user(uid);
                ObjectNode a;
                if (path.equals("user/addMyAddress")) {
                    a = insert("addresses", mapper.createObjectNode().put("addressId", nextId("addresses", "addressId")).put("uid", uid));
                } else {
                    a = where("addresses", "uid", uid).filter(x -> i(x, "addressId") == i(d, "addressId")).findFirst().orElse(null);
                    require(a != null, "地址不存在");
                }
                require(!s(d, "name").isEmpty() && !s(d, "contact").isEmpty(), "请填写收货人和电话");
                keepOneDefault(uid, address(d, a));
                return data(String.valueOf(i(a, "addressId")));
            }
            case "user/delMyAddress": {
                require(t("addresses").removeIf(a -> i(a, "uid") == uid && i(a, "addressId") == i(in, "addressId")), "地址不存在");
                keepOneDefault(uid, null);
                return data("删除成功");
            }
            case "user/getintegral": {
                ObjectNode out = mapper.createObjectNode().put("sum", i(user(uid), "points"));
                out.putArray("integrallist").addAll(page(where("points", "uid", uid), r -> i(r, "id"), 0, Integer.MAX_VALUE));
                return data(out);
            }
            case "user/newversion":
                return data(version);
            // goods
            case "goods/getGoodsList":
            case "goods/getGoodsLists": {
                boolean feed = path.endsWith("s");
                String type = s(d, "goodsType"), brand = s(d, "brandType"), person = s(d, "personType"), key = s(d, "keyStr");
                int owner = i(d, "uid");
                Stream<ObjectNode> rows = t("goods").stream()
                        .filter(g -> feed == isPublished(g) && (!feed || owner == 0 || i(g, "uid") == owner))
                        .filter(g -> type.isEmpty() || s(g, "goodsType").equals(type) || g.path("tags").toString().contains("\"" + type + "\""))
                        .filter(g -> brand.isEmpty() || s(g, "brandType").equals(brand))
                        .filter(g -> person.isEmpty() || s(g, "personType").equals(person))
                        .filter(g -> key.isEmpty() || (s(g, "goodsName") + s(g, "brandType") + s(g, "goodsDesc") + s(g, "goodsNumber"))
                                .toLowerCase().contains(key.toLowerCase()));
                int size = feed && i(d, "size") > 0 ? i(d, "size") : PAGE;
                return list(page(rows, g -> i(g, "goodsId"), i(d, "goodsId"), size).stream()
                        .map(g -> goodsView(g, owner)).collect(Collectors.toList()));
            }
            case "goods/getGoodsClassify": {
                String type = s(in, "goodsType").isEmpty() ? "common" : s(in, "goodsType");
                ObjectNode out = mapper.createObjectNode();
                for (String f : new String[]{"brandType", "personType"}) {
                    ArrayNode a = out.putArray(f + "List");
                    t("goods").stream().filter(g -> s(g, "goodsType").equals(type)).map(g -> s(g, f))
                            .filter(x -> !x.isEmpty()).distinct().forEach(a::add);
                }
                return data(out);
            }
            case "goods/getGoodsDetail":
                return data(goodsView(goods(i(in, "goodsId")), uid));
            case "goods/insertSpeicalGoods": {
                ObjectNode u = user(i(in, "publisherId") > 0 ? i(in, "publisherId") : i(d, "uid"));
                require(d.path("goodsImageList").size() > 0, "请选择图片");
                ObjectNode g = find("goods", "goodsId", i(d, "goodsId"));
                if (g == null || i(g, "uid") != i(u, "uid") || !isPublished(g)) {
                    g = insert("goods", mapper.createObjectNode().put("goodsId", nextId("goods", "goodsId")));
                    g.put("createTime", now()).put("discount", 0).put("uid", i(u, "uid"));
                }
                g.put("goodsType", s(d, "goodsType").isEmpty() ? "special" : s(d, "goodsType"));
                for (String f : new String[]{"goodsName", "goodsDesc", "goodsNumber", "brandType"}) {
                    g.put(f, s(d, f));
                }
                g.put("publisherName", s(u, "nickName")).put("publisherHeader", s(u, "headImage"));
                g.set("goodsImageList", d.get("goodsImageList"));
                g.put("goodsLogo", d.path("goodsImageList").get(0).asText());
                ArrayNode props = g.putArray("propertyList");
                d.path("propertyList").forEach(p -> props.addObject().put("price", i(p, "price"))
                        .put("count", s(p, "count")).put("color", s(p, "color")).put("size", s(p, "size")));
                return data(String.valueOf(i(g, "goodsId")));
            }
            case "goods/deleteSpeicalGoods": {
                int id = i(in, "goodsId");
                require(t("goods").removeIf(g -> i(g, "goodsId") == id && isPublished(g)), "商品不存在");
                t("favorites").removeIf(f -> i(f, "goodsId") == id);
                t("carts").removeIf(c -> i(c, "goodsId") == id);
                return data("删除成功");
            }
            case "goods/getGoodsCommentList":
                return list(page(where("comments", "goodsId", i(in, "goodsId")), c -> i(c, "goodsCommentId"),
                        i(in, "goodsCommentId"), PAGE));
            case "goods/commentGoods":
                require(!s(in, "content").trim().isEmpty(), "评论内容不能为空");
                comment(user(uid), goods(i(in, "goodsId")), s(in, "content"), 0);
                return data("评论成功");
            case "goods/isBuyGoods": {
                int id = i(in, "goodsId");
                boolean bought = where("trades", "uid", uid)
                        .filter(tr -> s(tr, "state").equals("waitComment") || s(tr, "state").equals("finish"))
                        .anyMatch(tr -> tr.path("orderList").findValues("goodsId").stream().anyMatch(x -> x.asInt() == id));
                return data(mapper.createObjectNode().put("isBuy", bought ? 1 : 0));
            }
            case "goods/commentOrderGoods": {
                ObjectNode tr = trade(uid, s(in, "tradeId"));
                require(s(tr, "state").equals("waitComment"), "该订单不能评价");
                require(!s(in, "content").trim().isEmpty(), "评价内容不能为空");
                comment(user(uid), goods(i(in, "goodsId")), s(in, "content"), i(in, "score"));
                tr.put("state", "finish");
                return data("评价成功");
            }
            // favourites and cart
            case "favorite/getMyFavorite":
                return list(page(where("favorites", "uid", uid), f -> i(f, "favoriteId"), i(in, "favoriteId"), PAGE).stream()
                        .filter(f -> find("goods", "goodsId", i(f, "goodsId")) != null)
                        .map(f -> favoriteView(f, uid)).collect(Collectors.toList()));
            case "favorite/addToFavorite": {
                user(uid);
                int id = i(goods(i(in.path("goods"), "goodsId")), "goodsId");
                ObjectNode f = where("favorites", "uid", uid).filter(x -> i(x, "goodsId") == id).findFirst().orElse(null);
                if (f == null) {
                    f = insert("favorites", mapper.createObjectNode().put("favoriteId", nextId("favorites", "favoriteId"))
                            .put("uid", uid).put("goodsId", id).put("createTime", now()));
                }
                return data(favoriteView(f, uid));
            }
            case "favorite/cancelFavorite": {
                int fid = i(in, "favoriteId"), gid = i(in.path("goods"), "goodsId");
                require(t("favorites").removeIf(f -> i(f, "uid") == uid && (fid > 0 ? i(f, "favoriteId") == fid : i(f, "goodsId") == gid)),
                        "未收藏该商品");
                return data("已取消收藏");
            }
            case "order/getShoppingCarList":
                return list(page(where("carts", "uid", uid), c -> i(c, "shoppingCarId"), 0, Integer.MAX_VALUE).stream()
                        .filter(c -> find("goods", "goodsId", i(c, "goodsId")) != null)
                        .map(c -> cartView(c, uid)).collect(Collectors.toList()));
            case "order/addToShoppingCar": {
                user(uid);
                ObjectNode g = goods(i(d.path("goods"), "goodsId"));
                String size = s(d, "size"), color = s(d, "color");
                int count = Math.max(1, i(d, "count"));
                ObjectNode c = where("carts", "uid", uid).filter(x -> i(x, "goodsId") == i(g, "goodsId")
                        && s(x, "size").equals(size) && s(x, "color").equals(color)).findFirst().orElse(null);
                if (c == null) {
                    ObjectNode p = property(g, size, color);
                    c = insert("carts", mapper.createObjectNode().put("shoppingCarId", nextId("carts", "shoppingCarId"))
                            .put("uid", uid).put("goodsId", i(g, "goodsId")).put("price", p != null ? i(p, "price") : i(d, "price"))
                            .put("count", 0).put("size", size).put("color", color).put("time", now()));
                }
                c.put("count", i(c, "count") + count);
                return data(cartView(c, uid));
            }
            case "order/cancelShoppingCar": {
                int before = t("carts").size();
                t("carts").removeIf(c -> i(c, "uid") == uid && i(c, "shoppingCarId") == i(in, "shoppingCarId"));
                return data(before - t("carts").size());
            }
            // orders
            case "order/getMyOrder": {
                String state = s(in, "state");
                return list(page(where("trades", "uid", uid).filter(tr -> state.equals("all") || state.isEmpty()
                                ? !s(tr, "state").equals("cancel") : s(tr, "state").equals(state)),
                        tr -> i(tr, "tradeId"), i(in, "tradeId"), PAGE));
            }
            case "order/addToOrder":
                return data(placeOrder(d));
            case "order/cancelOrder": {
                ObjectNode tr = trade(uid, s(in, "tradeId"));
                require(s(tr, "state").equals("waitPay"), "该订单不能取消");
                for (JsonNode o : tr.path("orderList")) {
                    ObjectNode g = find("goods", "goodsId", i(o.path("goods"), "goodsId"));
                    ObjectNode p = g == null ? null : property(g, s(o, "size"), s(o, "color"));
                    if (p != null) {
                        p.put("count", String.valueOf(i(p, "count") + i(o, "count")));
                    }
                }
                tr.put("state", "cancel");
                return data("订单已取消");
            }
            case "order/receivedGoods": {
                ObjectNode tr = trade(uid, s(in, "tradeId"));
                require(s(tr, "state").equals("waitReceive"), "该订单不能确认收货");
                tr.put("state", "waitComment");
                track(tr, "已签收，感谢使用");
                return data("已确认收货");
            }
            case "order/getOrderCounts": {
                ObjectNode out = mapper.createObjectNode();
                for (String st : new String[]{"waitPay", "waitSend", "waitReceive", "waitComment"}) {
                    out.put(st + "Count", where("trades", "uid", uid).filter(tr -> s(tr, "state").equals(st)).count());
                }
                return data(out);
            }
            case "order/getSendType":
                require(!s(in, "address").isEmpty(), "请选择收货地址");
                return list(t("deliverTypes"));
            case "order/Trackthequery": {
                String no = s(in, "deliverNo");
                ObjectNode tr = t("trades").stream().filter(x -> !no.isEmpty() && s(x.path("deliverType"), "deliverNo").equals(no))
                        .findFirst().orElse(null);
                require(tr != null, "查无物流信息");
                ObjectNode out = mapper.createObjectNode();
                out.putObject("trackList").set("tracklist", tr.withArray("tracks"));
                return data(out);
            }
            // payment (billing: unpaid unless payCheck says paid)
            case "pay/getAliPaySign": {
                ObjectNode tr = trade(0, s(in, "signContent"));
                require(s(tr, "state").equals("waitPay"), "该订单不能支付");
                return data(mapper.createObjectNode().put("signContent", "out_trade_no=" + s(tr, "tradeId") + "&total_amount=" + payable(tr)));
            }
            case "pay/weiXinPay": {
                ObjectNode tr = trade(0, s(in, "tradeId"));
                if (s(in, "payType").isEmpty()) {
                    require(s(tr, "state").equals("waitPay"), "该订单不能支付");
                    return data(mapper.createObjectNode().put("prepayid", "wx" + s(tr, "tradeId")).put("total_fee", payable(tr)));
                }
                if (s(tr, "state").equals("waitPay") && payCheck.test(s(tr, "tradeId"))) {
                    tr.put("state", "waitSend").put("payType", s(in, "payType"));
                    addPoints(i(tr, "uid"), payable(tr), s(in, "payType").equals("alipay") ? "2" : "1");
                }
                return data(s(tr, "state").equals("waitPay") || s(tr, "state").equals("cancel") ? "NOTPAY" : "SUCCESS");
            }
            // coupons
            case "couponCard/getCouponCardList": {
                String goodsId = s(in, "goodid"), brand = s(in, "brandtype");
                List<ObjectNode> rows = t("coupons").stream().filter(c -> s(c, "kind").equals("shop"))
                        .filter(c -> i(c, "scope") == 0 || (i(c, "scope") == 1 ? brand : goodsId).equals(s(c, "scopeSource")))
                        .collect(Collectors.toList());
                return data(mapper.createObjectNode().set("list", mapper.createArrayNode().addAll(rows)));
            }
            case "couponCard/getMyCouponCardList": {
                String today = now();
                boolean usable = s(in, "state").equals("1");
                List<ObjectNode> rows = page(where("userCoupons", "uid", uid).filter(c -> !usable
                        || (i(c, "used") == 0 && s(c, "expirationtime").compareTo(today) > 0)), c -> i(c, "couponId"), 0, Integer.MAX_VALUE);
                return data(mapper.createObjectNode().set("list", mapper.createArrayNode().addAll(rows)));
            }
            case "couponCard/getacquireCoupon":
                return data(claim(uid, coupon(i(in, "couponId"))));
            case "couponCard/applyCoupon":
                return data(String.valueOf(i(claim(uid, coupon(i(in, "couponId"))), "couponId")));
            case "couponCard/getshareacquireCoupon": {
                user(uid);
                List<ObjectNode> got = t("coupons").stream().filter(c -> s(c, "kind").equals("share"))
                        .filter(c -> where("userCoupons", "uid", uid).noneMatch(x -> i(x, "templateId") == i(c, "id")))
                        .collect(Collectors.toList()).stream().map(c -> claim(uid, c)).collect(Collectors.toList());
                require(!got.isEmpty(), "已领取过分享优惠券");
                return data(mapper.createObjectNode().set("list", mapper.createArrayNode().addAll(got)));
            }
            case "couponCard/failureuserCoupon": {
                int owner = i(in, "couponId");
                for (String id : s(in, "couponIds").split(",")) {
                    where("userCoupons", "uid", owner).filter(c -> String.valueOf(i(c, "couponId")).equals(id.trim()))
                            .forEach(c -> c.put("used", 1));
                }
                return data(mapper.createObjectNode());
            }
            case "couponCard/useCoupon": {
                ObjectNode c = where("userCoupons", "uid", uid).filter(x -> i(x, "couponId") == i(in, "couponId") && i(x, "used") == 0)
                        .findFirst().orElse(null);
                require(c != null, "优惠券不可用");
                c.put("used", 1).put("tradeId", s(in, "tradeId"));
                return data("使用成功");
            }
            // ads, messages, shop application
            case "advertise/getList": {
                ObjectNode out = list(t("ads"));
                out.putObject("data").set("list", out.get("list"));
                return out;
            }
            case "Message/getMyMessageList": {
                int size = i(in, "size") > 0 ? i(in, "size") : PAGE, from = Math.max(0, i(in, "page") - 1) * size;
                return list(t("messages").stream().filter(m -> i(m, "uid") == 0 || i(m, "uid") == uid)
                        .sorted(Comparator.comparingLong((ObjectNode m) -> m.path("createtime").asLong()).reversed())
                        .skip(from).limit(size).collect(Collectors.toList()));
            }
            case "applyenter/addApplyEnter": {
                int owner = i(d, "uid");
                user(owner);
                for (String f : new String[]{"names", "phone", "address", "id_front", "id_reverse"}) {
                    require(!s(d, f).isEmpty(), "请完善入驻资料");
                }
                t("applies").removeIf(a -> i(a, "uid") == owner);
                ObjectNode a = insert("applies", ((ObjectNode) d.deepCopy()).put("if_pass", 3));
                a.putNull("refuse");
                return data(null);
            }
            case "applyenter/getApplyEnter": {
                ObjectNode a = find("applies", "uid", uid);
                return data(a != null ? a : mapper.createObjectNode().put("if_pass", 0));
            }
            // the shop's own paths
            case "shop/shipOrder": {
                ObjectNode tr = trade(0, s(in, "tradeId"));
                require(s(tr, "state").equals("waitSend"), "该订单不能发货");
                String no = s(in, "deliverNo").isEmpty() ? "SF" + (1000000000L + i(tr, "tradeId") * 7919L) : s(in, "deliverNo");
                tr.put("state", "waitReceive").with("deliverType").put("deliverNo", no);
                track(tr, "商家已发货，" + s(tr.path("deliverType"), "deliverType") + " 运单号 " + no);
                track(tr, "快件已揽收，正在发往 " + s(tr, "receiverAddress").split(",")[0]);
                return data(tr);
            }
            case "shop/sendMessage": {
                require(!s(in, "title").isEmpty(), "标题不能为空");
                ObjectNode m = insert("messages", mapper.createObjectNode().put("id", nextId("messages", "id")));
                m.put("uid", uid).put("title", s(in, "title")).put("content", s(in, "content"))
                        .put("picture", s(in, "picture")).put("createtime", System.currentTimeMillis());
                return data(m);
            }
            case "shop/approveApply":
                apply(uid).put("if_pass", 1).putNull("refuse");
                user(uid).put("whitelist", 1);
                return data(apply(uid));
            case "shop/addGoods": {
                ObjectNode g = insert("goods", ((ObjectNode) d.deepCopy()).put("goodsId", nextId("goods", "goodsId")));
                return data(g.put("goodsType", "common").put("createTime", now()));
            }
            case "shop/refuseApply": {
                ObjectNode r = in.path("refuse").isObject() ? (ObjectNode) in.get("refuse") : mapper.createObjectNode().put("id_front", 2);
                apply(uid).put("if_pass", 2).set("refuse", r);
                return data(apply(uid));
            }
            default:
                throw new Refusal("无此接口：" + path);
        }
    }

    private ObjectNode newUser(String phone, String password) {
        int uid = nextId("users", "uid");
        ObjectNode u = insert("users", mapper.createObjectNode().put("uid", uid));
        u.put("phone", phone).put("username", phone).put("password", password)
                .put("nickName", "鞋友" + phone.substring(Math.max(0, phone.length() - 4))).put("headImage", url() + "img/head-" + uid + ".png")
                .put("sex", "未知").put("shoeSize", "0").put("points", 0).put("level", 1).put("levelName", "普通会员")
                .put("role", "user").put("whitelist", 0).putArray("thirdIds");
        return u;
    }

    private void comment(ObjectNode u, ObjectNode g, String content, int score) {
        insert("comments", mapper.createObjectNode().put("goodsCommentId", nextId("comments", "goodsCommentId")))
                .put("goodsId", i(g, "goodsId")).put("uid", i(u, "uid")).put("userName", s(u, "nickName"))
                .put("userHead", s(u, "headImage")).put("time", now()).put("content", content).put("score", score);
    }

    private ObjectNode favoriteView(ObjectNode f, int uid) {
        ObjectNode v = f.deepCopy();
        v.set("goods", goodsView(goods(i(f, "goodsId")), uid));
        return v;
    }

    private ObjectNode cartView(ObjectNode c, int uid) {
        ObjectNode v = c.deepCopy();
        v.set("goods", goodsView(goods(i(c, "goodsId")), uid));
        return v;
    }

    private int payable(ObjectNode trade) {
        return Math.max(0, i(trade, "sumMoney") - Math.abs(i(trade, "discountMoney")));
    }

    /** Checks and takes the stock, then stores the trade waiting for payment. */
    private ObjectNode placeOrder(JsonNode d) {
        int uid = i(d, "uid");
        user(uid);
        require(d.path("orderList").size() > 0, "订单中没有商品");
        require(!s(d, "receiverName").isEmpty() && !s(d, "receiverAddress").isEmpty(), "请选择收货地址");
        require(!s(d.path("deliverType"), "deliverType").isEmpty(), "请选择运送方式");
        Map<ObjectNode, Integer> take = new IdentityHashMap<>();
        for (JsonNode o : d.path("orderList")) {
            ObjectNode g = goods(i(o.path("goods"), "goodsId"));
            ObjectNode p = property(g, s(o, "size"), s(o, "color"));
            int want = Math.max(1, i(o, "count")) + take.getOrDefault(p, 0);
            require(p != null && i(p, "count") >= want, s(g, "goodsName") + " 库存不足");
            take.put(p, want);
        }
        take.forEach((p, n) -> p.put("count", String.valueOf(i(p, "count") - n)));
        int id = t("trades").stream().mapToInt(x -> i(x, "tradeId")).max().orElse(1000) + 1;
        ObjectNode tr = insert("trades", mapper.createObjectNode().put("tradeId", String.valueOf(id)));
        tr.put("uid", uid).put("state", "waitPay").put("createTime", now());
        for (String f : new String[]{"receiverName", "receiverPhone", "receiverAddress", "leaveMessage"}) {
            tr.put(f, s(d, f));
        }
        tr.put("sumMoney", i(d, "sumMoney")).put("discountMoney", i(d, "discountMoney"));
        tr.putObject("deliverType").put("deliverType", s(d.path("deliverType"), "deliverType"))
                .put("deliverPay", i(d.path("deliverType"), "deliverPay")).put("deliverNo", "");
        ArrayNode orders = tr.putArray("orderList");
        for (JsonNode o : d.path("orderList")) {
            ObjectNode g = goods(i(o.path("goods"), "goodsId"));
            ObjectNode order = orders.addObject().put("orderId", orders.size()).put("orderNo", id + "-" + orders.size());
            order.set("goods", g.deepCopy());
            order.put("price", i(o, "price")).put("count", Math.max(1, i(o, "count"))).put("size", s(o, "size"))
                    .put("color", s(o, "color")).put("state", 1).put("from", s(o, "from"));
        }
        tr.putArray("tracks");
        return tr;
    }
}
