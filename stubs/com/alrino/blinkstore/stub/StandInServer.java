// Stand-in for the shop's backend (which cannot be had), used for local runs and tests: serves the app's API from stubs/seed.json.
package com.alrino.blinkstore.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The seed lives in memory, so changes last for the run. Bodies are {"response":{"status","message","data"}}.
 * USER endpoints need Token-Secured "session:sha256(session:path)" with a session issued here, else HTTP 401.
 * Unknown ids give status "404" (HTTP 200). Seed {"en":..,"ar":..} names go out as a string holding that JSON.
 */
public class StandInServer implements HttpHandler {

    static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("userLogin", "getSplash", "getRestaurantBranch",
            "getStoreMenu", "homeFeatures", "userCity", "sendSmsOtp", "getRestaurantGeofences"));
    static final Set<String> USER = new HashSet<>(Arrays.asList("userLogout", "getDishFavourite", "dishFavourite",
            "deleteDishFavourite", "getCardToken", "deleteToken", "updatePassword", "user_order_list", "order_update",
            "order_reject", "get_wallet", "loyalty_points", "card_discounts", "deleteUserAddress", "getAddress",
            "updateUserDetail"));

    final int port;
    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    /** session -> user id */
    final Map<String, String> sessions = new HashMap<>();
    /** phone number -> last code sent by sendSmsOtp */
    final Map<String, String> otps = new HashMap<>();
    final Map<String, JsonObject> devices = new HashMap<>();
    JsonObject db;
    HttpServer server;

    public StandInServer(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        String seed = System.getProperty("standin.seed", "stubs/seed.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
            db = gson.fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        new StandInServer(port).start();
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int httpCode = 200;
        JsonObject reply;
        try {
            String path = ex.getRequestURI().getRawPath();
            String name = path.substring(1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JsonObject body = new JsonObject();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                // form fields (the passwords) are read like query parameters
                q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                JsonElement parsed = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonElement.class);
                if (parsed != null && parsed.isJsonObject())
                    body = parsed.getAsJsonObject();
            }
            JsonObject user = user(ex.getRequestHeaders().getFirst("Token-Secured"), path);
            if (!PUBLIC.contains(name) && !USER.contains(name)) {
                httpCode = 404;
                reply = fail("404", "No such endpoint: " + name);
            } else if (user == null && USER.contains(name)) {
                httpCode = 401;
                reply = fail("401", "Unauthorized");
            } else {
                reply = route(name, ex, q, body, user);
            }
        } catch (RuntimeException e) {
            httpCode = 400;
            reply = fail("400", "Bad request: " + e);
        }
        JsonObject envelope = new JsonObject();
        envelope.add("response", reply);
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(httpCode, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    JsonObject route(String name, HttpExchange ex, Map<String, String> q, JsonObject body, JsonObject user) {
        switch (name) {
            case "userLogin": return login(ex, q);
            case "userLogout": return logout(ex);
            case "getSplash": return splash(q);
            case "getRestaurantBranch": return branch(q.get("brId"));
            case "getStoreMenu": return menu(q);
            case "homeFeatures": return trending(q);
            case "getRestaurantGeofences": return geofences(q);
            case "userCity": return userCity(q, user);
            case "sendSmsOtp": return sendOtp(q);
            case "getDishFavourite": return favourites(q, user);
            case "dishFavourite": return addFavourite(q, user);
            case "deleteDishFavourite": return deleteFavourite(q, user);
            case "getCardToken": return mine("cards", user).size() == 0 ? fail("404", "No card found") : ok(out(mine("cards", user)));
            case "deleteToken": return deleteMine("cards", q.get("cardId"), user, "Card deleted", "Card not found");
            case "updatePassword": return updatePassword(ex, q, user);
            case "user_order_list": return orders(q, user);
            case "order_update": return confirmOrder(body, user);
            case "order_reject": return rejectOrder(body, user);
            case "get_wallet": return wallet(user);
            case "loyalty_points": return loyalty(q, user);
            case "card_discounts": return cardDiscounts(q);
            case "deleteUserAddress": return deleteMine("addresses", q.get("addressId"), user, "Address deleted", "Address not found");
            case "getAddress": return ok(out(mine("addresses", user)));
            default: return updateUserDetail(body, user);
        }
    }

    JsonObject login(HttpExchange ex, Map<String, String> q) {
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "username").equals(q.get("username")) && str(u, "password").equals(q.get("password"))) {
                if (q.containsKey("udid"))
                    u.addProperty("udid", q.get("udid"));
                String session = newSession(str(u, "id"));
                ex.getResponseHeaders().set("Session", session);
                JsonObject data = publicUser(u);
                data.addProperty("token", session);
                return ok(data);
            }
        }
        return fail("401", "Invalid credentials");
    }

    JsonObject logout(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Token-Secured");
        sessions.remove(header.substring(0, header.lastIndexOf(':')));
        return details("Logged out");
    }

    /** pwd and oldpwd arrive already encoded (sha-256 hex), as the seed stores them. */
    JsonObject updatePassword(HttpExchange ex, Map<String, String> q, JsonObject user) {
        if (!str(user, "pwd").equals(q.get("oldpwd"))) {
            JsonObject r = details("Old password is incorrect");
            r.addProperty("status", "400");
            return r;
        }
        user.addProperty("pwd", q.get("pwd"));
        ex.getResponseHeaders().set("Session", newSession(str(user, "id")));
        return details("Password changed");
    }

    JsonObject sendOtp(Map<String, String> q) {
        String number = q.get("number");
        if (number == null || !number.matches("\\+?[0-9]{6,15}"))
            return fail("400", "Invalid phone number");
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(number, code);
        JsonObject data = new JsonObject();
        data.addProperty("details", "Code sent to " + number);
        // no SMS goes out from here, so the code is handed back for local runs
        data.addProperty("code", code);
        return ok(data);
    }

    /** A new phone needs the code sendSmsOtp sent to it; the email changes when given. */
    JsonObject updateUserDetail(JsonObject body, JsonObject user) {
        String phone = str(body, "phone");
        String email = str(body, "email");
        if (!phone.isEmpty() && !phone.equals(str(user, "phone"))) {
            String code = otps.get(phone);
            if (code == null || !code.equals(str(body, "code")))
                return fail("400", "Invalid verification code");
            otps.remove(phone);
            user.addProperty("phone", phone);
        }
        if (!email.isEmpty()) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                return fail("400", "Invalid email");
            user.addProperty("email", email);
        }
        return ok(publicUser(user));
    }

    JsonObject userCity(Map<String, String> q, JsonObject user) {
        JsonObject device = gson.toJsonTree(q).getAsJsonObject();
        if (user != null)
            device.addProperty("user_id", str(user, "id"));
        devices.put(q.getOrDefault("uid", ""), device);
        return ok(device);
    }

    JsonObject splash(Map<String, String> q) {
        String city = q.getOrDefault("city_name", "");
        if (restaurant(q.get("restId")) == null)
            return fail("404", "Restaurant not found");
        JsonArray list = new JsonArray();
        for (JsonElement e : where("offers", "restId", q.get("restId"))) {
            if (str(e.getAsJsonObject(), "city").isEmpty() || str(e.getAsJsonObject(), "city").equalsIgnoreCase(city))
                list.add(out(e));
        }
        return ok(list);
    }

    /** data: a list with the restaurant, its restaurantBranches holding just the asked branch. */
    JsonObject branch(String brId) {
        for (JsonElement e : db.getAsJsonArray("restaurants")) {
            JsonObject restaurant = e.getAsJsonObject();
            JsonObject branch = find(restaurant.getAsJsonArray("restaurantBranches"), "id", brId);
            if (branch != null) {
                JsonObject copy = restaurant.deepCopy();
                JsonArray branches = new JsonArray();
                branches.add(branch.deepCopy());
                copy.add("restaurantBranches", branches);
                JsonArray list = new JsonArray();
                list.add(out(copy));
                return ok(list);
            }
        }
        return fail("404", "Branch not found");
    }

    JsonObject menu(Map<String, String> q) {
        JsonArray menus = menus(q.get("restId"), q.get("restbrId"));
        return menus == null ? fail("404", "Branch not found") : ok(out(menus));
    }

    /** Trending groups name dishes by id; each goes out with its dishes taken from the menu. */
    JsonObject trending(Map<String, String> q) {
        String branchId = q.get("rest_brId");
        if (menus(q.get("restId"), branchId) == null || !db.getAsJsonObject("trending").has(branchId))
            return fail("404", "Branch not found");
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonObject("trending").getAsJsonArray(branchId)) {
            JsonObject group = e.getAsJsonObject().deepCopy();
            JsonArray dishes = new JsonArray();
            for (JsonElement id : group.remove("dishIds").getAsJsonArray()) {
                JsonObject dish = dish(branchId, id.getAsString());
                if (dish != null)
                    dishes.add(dish);
            }
            group.add("dishes", dishes);
            list.add(out(group));
        }
        return ok(list);
    }

    JsonObject geofences(Map<String, String> q) {
        if (restaurant(q.get("restId")) == null)
            return fail("404", "Restaurant not found");
        return ok(out(where("geofences", "restId", q.get("restId"))));
    }

    JsonObject favourites(Map<String, String> q, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : mine("favourites", user)) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "restId").equals(q.get("restId")) && str(f, "restbrId").equals(q.get("restbrId")))
                list.add(out(f));
        }
        return ok(list);
    }

    JsonObject addFavourite(Map<String, String> q, JsonObject user) {
        String restId = q.get("restId"), branchId = q.get("restbrId"), dishId = q.get("dishId");
        if (menus(restId, branchId) == null || dish(branchId, dishId) == null)
            return fail("404", "Dish not found");
        for (JsonElement e : mine("favourites", user)) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "restbrId").equals(branchId) && str(f, "dishId").equals(dishId))
                return ok(out(f));
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", nextId("favourites"));
        f.addProperty("user_id", str(user, "id"));
        f.addProperty("restId", restId);
        f.addProperty("restbrId", branchId);
        f.addProperty("dishId", dishId);
        db.getAsJsonArray("favourites").add(f);
        return ok(out(f));
    }

    JsonObject deleteFavourite(Map<String, String> q, JsonObject user) {
        JsonObject f = find(mine("favourites", user), "id", q.get("favouriteId"));
        if (f == null)
            return fail("404", "Favourite not found");
        db.getAsJsonArray("favourites").remove(f);
        return ok(out(f));
    }

    /** With orderId: that order. Otherwise the user's orders for the branch, in stored order, from start, at most limit. */
    JsonObject orders(Map<String, String> q, JsonObject user) {
        JsonArray all = new JsonArray();
        for (JsonElement e : mine("orders", user)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "restId").equals(q.get("restId")) && str(o, "restbrId").equals(q.get("restbrId")))
                all.add(o);
        }
        JsonArray page = new JsonArray();
        if (q.containsKey("orderId")) {
            JsonObject o = find(all, "id", q.get("orderId"));
            if (o == null)
                return fail("404", "Order not found");
            page.add(order(o));
            return ok(page);
        }
        int start = Math.max(0, Integer.parseInt(q.getOrDefault("start", "0")));
        int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
        for (int i = start; i < all.size() && i < start + limit; i++)
            page.add(order(all.get(i).getAsJsonObject()));
        return ok(page);
    }

    /** Each item gets the dish's name from the menu. */
    JsonElement order(JsonObject o) {
        JsonObject copy = o.deepCopy();
        for (JsonElement item : copy.getAsJsonArray("items")) {
            JsonObject dish = dish(str(o, "restbrId"), str(item.getAsJsonObject(), "dishId"));
            if (dish != null)
                item.getAsJsonObject().add("name", dish.get("name"));
        }
        return out(copy);
    }

    /** Payment went through: status "1" plus the card and payment fields. */
    JsonObject confirmOrder(JsonObject body, JsonObject user) {
        JsonObject o = find(mine("orders", user), "id", str(body, "orderId"));
        if (o == null)
            return fail("404", "Order not found");
        if (!str(o, "status").equals("0"))
            return fail("400", "Order is not awaiting payment");
        o.addProperty("status", "1");
        o.addProperty("card_num", str(body, "card_num"));
        o.addProperty("payment_ref_id", str(body, "payment_ref_id"));
        o.addProperty("payment_response", str(body, "payment_response"));
        return ok(order(o));
    }

    /** Payment failed: status "4" and the comment. */
    JsonObject rejectOrder(JsonObject body, JsonObject user) {
        JsonObject o = find(mine("orders", user), "id", str(body, "orderId"));
        if (o == null)
            return fail("404", "Order not found");
        if (!str(o, "status").equals("0"))
            return fail("400", "Order is not awaiting payment");
        o.addProperty("status", "4");
        o.addProperty("comment", str(body, "comment"));
        o.addProperty("payment_response", str(body, "payment_response"));
        return ok(order(o));
    }

    JsonObject wallet(JsonObject user) {
        JsonArray wallets = mine("wallets", user);
        return wallets.size() > 0 ? ok(out(wallets.get(0))) : fail("404", "Wallet not found");
    }

    JsonObject loyalty(Map<String, String> q, JsonObject user) {
        String restId = q.get("restId");
        if (restaurant(restId) == null)
            return fail("404", "Restaurant not found");
        JsonObject points = find(mine("loyalty", user), "restId", restId);
        if (points == null) {
            points = new JsonObject();
            points.addProperty("restId", restId);
            points.addProperty("points", "0");
            points.addProperty("value", "0.00");
        }
        return ok(out(points));
    }

    /** Discounts of the branch that apply to every section or to one of sectionIds. */
    JsonObject cardDiscounts(Map<String, String> q) {
        if (menus(q.get("restId"), q.get("branchId")) == null)
            return fail("404", "Branch not found");
        List<String> asked = Arrays.asList(q.getOrDefault("sectionIds", "").split(","));
        JsonArray list = new JsonArray();
        for (JsonElement e : where("card_discounts", "branchId", q.get("branchId"))) {
            JsonObject d = e.getAsJsonObject();
            boolean applies = str(d, "sectionIds").isEmpty();
            for (String s : str(d, "sectionIds").split(","))
                applies |= !s.isEmpty() && asked.contains(s);
            if (applies)
                list.add(out(d));
        }
        return ok(list);
    }

    JsonObject deleteMine(String table, String id, JsonObject user, String done, String missing) {
        JsonObject row = find(mine(table, user), "id", id);
        if (row == null)
            return fail("404", missing);
        db.getAsJsonArray(table).remove(row);
        return details(done);
    }

    JsonObject restaurant(String restId) {
        return find(db.getAsJsonArray("restaurants"), "id", restId);
    }

    /** The branch's menus, or null when the branch is not one of the restaurant's. */
    JsonArray menus(String restId, String branchId) {
        JsonObject restaurant = restaurant(restId);
        if (restaurant == null || find(restaurant.getAsJsonArray("restaurantBranches"), "id", branchId) == null)
            return null;
        JsonArray menus = db.getAsJsonObject("menus").getAsJsonArray(branchId);
        return menus == null ? new JsonArray() : menus;
    }

    JsonObject dish(String branchId, String dishId) {
        JsonArray menus = db.getAsJsonObject("menus").getAsJsonArray(branchId);
        if (menus != null)
            for (JsonElement menu : menus)
                for (JsonElement section : menu.getAsJsonObject().getAsJsonArray("dishSections"))
                    for (JsonElement sub : section.getAsJsonObject().getAsJsonArray("dishSubSections")) {
                        JsonObject dish = find(sub.getAsJsonObject().getAsJsonArray("dishs"), "id", dishId);
                        if (dish != null)
                            return dish;
                    }
        return null;
    }

    /** The user's rows of a table: the stored ones, not copies. */
    JsonArray mine(String table, JsonObject user) {
        return where(table, "user_id", str(user, "id"));
    }

    JsonArray where(String table, String key, String value) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (str(e.getAsJsonObject(), key).equals(value))
                list.add(e);
        }
        return list;
    }

    static JsonObject find(JsonArray array, String key, String value) {
        if (array == null || value == null)
            return null;
        for (JsonElement e : array) {
            if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), key)))
                return e.getAsJsonObject();
        }
        return null;
    }

    String nextId(String table) {
        int max = 0;
        for (JsonElement e : db.getAsJsonArray(table))
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        return String.valueOf(max + 1);
    }

    static JsonObject publicUser(JsonObject u) {
        JsonObject copy = u.deepCopy();
        copy.remove("password");
        copy.remove("pwd");
        return copy;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    String newSession(String userId) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String session = hex(bytes);
        sessions.put(session, userId);
        return session;
    }

    /** The user whose session signs the header for this path, or null. */
    JsonObject user(String header, String path) {
        if (header == null || header.lastIndexOf(':') < 0)
            return null;
        int at = header.lastIndexOf(':');
        String session = header.substring(0, at);
        if (!sessions.containsKey(session) || !header.substring(at + 1).equalsIgnoreCase(sha256(session + ":" + path)))
            return null;
        return find(db.getAsJsonArray("users"), "id", sessions.get(session));
    }

    static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        return q;
    }

    /** A copy for the wire: {"en":..,"ar":..} objects become a string holding that JSON. */
    JsonElement out(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray())
                copy.add(out(item));
            return copy;
        }
        if (!e.isJsonObject())
            return e.deepCopy();
        JsonObject o = e.getAsJsonObject();
        if (o.has("en"))
            return new JsonPrimitive(gson.toJson(o));
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : o.entrySet())
            copy.add(entry.getKey(), out(entry.getValue()));
        return copy;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "200");
        r.add("data", data);
        return r;
    }

    /** data.details carries the message, as the screens read it. */
    static JsonObject details(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("details", message);
        JsonObject r = ok(data);
        r.addProperty("message", message);
        return r;
    }

    static JsonObject fail(String status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        r.add("data", JsonNull.INSTANCE);
        return r;
    }
}
