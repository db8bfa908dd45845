package com.tortatra.kiosk.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the kiosk backend that the app reaches through the kiosk.server setting:
 * https://kiosk-backend.example/proxy/*.imsvc (token, location, POS login, push token, menu,
 * location settings, device name, orders, SoftTouch token), https://updates.example/update_ipos.json,
 * https://adminapi.kiosk.example/config.json, the APK that update.json names and the image, font and
 * voice files the data names (https://s3.amazonaws.com/v1.0/images/menuitemimages/... and
 * https://kiosk-backend.example/images/...).
 * The card gateways (CardGatewayStandIn) answer on the same server, since kiosk.server names one.
 *
 * <p>Wire format of the *.imsvc calls: the request body is {"postData": Base64 of the JSON, "dt": ms};
 * the reply is {"ServiceStatus": "S" or "F", "Message", "Data": Base64 of the JSON}. It works from the
 * data files in stubs/data: registration.json (the kiosk it knows), backend.json, location.json,
 * menu.json, pos_users.json, location_settings.json, update.json, config.json, update.apk and images/,
 * fonts/, voice/. Tokens, device names, push tokens and orders live in memory for the life of the server.</p>
 *
 * <p>Start: main(port [dataDir]) or start(port) / stop() from tests; port 0 takes a free one.</p>
 */
public class BackendStandIn {

    static final DateTimeFormatter LOCATION_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss", Locale.US);

    private final Gson gson = new Gson();
    private final Path dataDir;
    private final HttpServer server;
    private final ExecutorService executor;

    private final JsonObject registration;
    private final JsonObject backend;
    private final JsonObject location;
    private final JsonObject menu;
    private final JsonArray posUsers;
    private final JsonObject locationSettings;

    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String> deviceNames = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, JsonObject> ordersByCardReference = new HashMap<>();
    private String sequenceDay = "";
    private int sequence;

    private BackendStandIn(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        registration = read("registration.json").getAsJsonObject();
        backend = read("backend.json").getAsJsonObject();
        location = read("location.json").getAsJsonObject();
        menu = read("menu.json").getAsJsonObject();
        posUsers = read("pos_users.json").getAsJsonArray();
        locationSettings = read("location_settings.json").getAsJsonObject();

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/proxy/", this::handleService);
        server.createContext("/update_ipos.json", ex -> sendFile(ex, dataDir.resolve("update.json")));
        server.createContext("/config.json", ex -> sendFile(ex, dataDir.resolve("config.json")));
        server.createContext("/v1.0/images/menuitemimages/", ex -> sendFile(ex, fileIn("images", ex)));
        server.createContext("/images/", ex -> sendFile(ex, fileIn("images", ex)));
        server.createContext("/fonts/", ex -> sendFile(ex, fileIn("fonts", ex)));
        server.createContext("/voice/", ex -> sendFile(ex, fileIn("voice", ex)));
        server.createContext("/apk/", ex -> sendFile(ex, namedInFeed(ex) ? dataDir.resolve("update.apk") : fileIn("apk", ex)));
        CardGatewayStandIn.mount(server, dataDir);
    }

    /** Starts on the loopback interface with the data in stubs/data under the working directory. */
    public static BackendStandIn start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("user.dir"), "stubs", "data"));
    }

    public static BackendStandIn start(int port, Path dataDir) throws IOException {
        BackendStandIn standIn = new BackendStandIn(port, dataDir);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for kiosk.server, e.g. http://127.0.0.1:8089. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** The name a device last sent through Update_KIOSK_DeviceName, or null. */
    public synchronized String deviceName(String deviceId) {
        return deviceNames.get(deviceId);
    }

    /** The push token a device last sent through iSaveKIOSKFCMToken, or null. */
    public synchronized String pushToken(String deviceId) {
        return pushTokens.get(deviceId);
    }

    /** The orders placed so far, each the request's orderData plus OrderNumber and OrderSequence. */
    public synchronized List<JsonObject> orders() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject order : orders) {
            copy.add(order.deepCopy());
        }
        return copy;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendStandIn standIn = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        // The server threads are daemons, so this thread keeps the process alive.
        System.out.println("Kiosk backend stand-in: run the app with -Dkiosk.server=" + standIn.url());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            standIn.stop();
        }
    }

    // ---------------------------------------------------------------- *.imsvc services

    private void handleService(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring("/proxy/".length()).replace(".imsvc", "");
        JsonObject request;
        try {
            JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            request = JsonParser.parseString(new String(Base64.getDecoder().decode(
                    body.get("postData").getAsString()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            reply(ex, name, fail("The request is not in the postData format."));
            return;
        }
        JsonObject answer;
        synchronized (this) {
            switch (name) {
                case "GetNewToken": answer = getNewToken(request); break;
                case "GetLocationdetails": answer = getLocationDetails(request); break;
                case "DoLogin": answer = doLogin(request); break;
                case "iSaveKIOSKFCMToken": answer = saveFcmToken(request); break;
                case "GetMenuDetail": answer = getMenuDetail(request); break;
                case "iGetiKIOSK_LocationSettings": answer = getLocationSettings(request); break;
                case "Update_KIOSK_DeviceName": answer = updateDeviceName(request); break;
                case "SetOrder": answer = setOrder(request); break;
                case "GetSofttouchToken": answer = getSoftTouchToken(request); break;
                default:
                    send(ex, 404, "text/plain", ("No service " + name).getBytes(StandardCharsets.UTF_8));
                    return;
            }
        }
        reply(ex, name, answer);
    }

    private JsonObject getNewToken(JsonObject request) {
        JsonObject data = obj(request, "data");
        if (!registration.get("AppCode").getAsString().equals(str(request, "AppCode"))
                || !registration.get("mobUrl").getAsString().equals(str(request, "mobUrl"))
                || !registration.get("mobUrl_Id").getAsString().equals(str(data, "mobUrl"))) {
            return fail("Invalid app code or kiosk URL.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        JsonObject result = new JsonObject();
        result.addProperty("tId", token);
        // The app adds the location's TimeZone differences to this date, so they are taken off here.
        JsonObject zone = obj(location, "TimeZone");
        ZonedDateTime base = locationNow().minusHours(num(zone, "HoursDifference")).minusMinutes(num(zone, "MinutesDifference"));
        result.addProperty("LocationCurrentDate", base.format(LOCATION_DATE));
        return success("Token issued.", result);
    }

    private JsonObject getLocationDetails(JsonObject request) {
        JsonObject data = obj(request, "data");
        if (!tokens.contains(str(request, "tId"))) {
            return fail("Invalid or expired token.");
        }
        if (!registration.get("AppCode").getAsString().equals(str(request, "AppCode"))) {
            return fail("Invalid app code.");
        }
        if (num(data, "locationId") != locationId() || !registration.get("mobUrl_Id").getAsString().equals(str(data, "mobUrlId"))) {
            return fail("Location not found.");
        }
        return success("Location details.", location);
    }

    private JsonObject doLogin(JsonObject request) {
        JsonObject data = obj(request, "data");
        if (!tokens.contains(str(request, "tId"))) {
            return fail("Invalid or expired token.");
        }
        for (JsonElement element : posUsers) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("UserName").getAsString().equals(str(data, "userName"))
                    && user.get("Password").getAsString().equals(str(data, "password"))) {
                JsonObject result = user.deepCopy();
                result.remove("UserName");
                result.remove("Password");
                return success("Login successful.", result);
            }
        }
        return fail("Invalid user name or password.");
    }

    private JsonObject saveFcmToken(JsonObject request) {
        JsonObject data = obj(request, "data");
        if (!backend.get("fcmApplicationId").getAsString().equals(str(request, "applicationId"))) {
            return fail("Unknown application.");
        }
        if (num(data, "locationId") != locationId()) {
            return fail("Location not found.");
        }
        String deviceId = str(data, "deviceId");
        String fcmToken = str(obj(data, "iposData"), "fcmToken");
        if (deviceId.isEmpty() || fcmToken.isEmpty()) {
            return fail("Device id and push token are required.");
        }
        pushTokens.put(deviceId, fcmToken);
        return success("Push token saved.", new JsonObject());
    }

    private JsonObject getMenuDetail(JsonObject request) {
        JsonObject data = obj(request, "data");
        if (!tokens.contains(str(request, "tId"))) {
            return fail("Invalid or expired token.");
        }
        if (num(data, "locationId") != locationId() || !registration.get("mobUrl_Id").getAsString().equals(str(data, "mobUrl"))) {
            return fail("Location not found.");
        }
        if (num(data, "menuId") != num(menu, "MenuId") || !locationHasMenu(num(data, "menuId"))) {
            return fail("Menu not found.");
        }
        return success("Menu details.", menu);
    }

    private JsonObject getLocationSettings(JsonObject request) {
        JsonObject data = obj(request, "data");
        if (!backend.get("settingsAppCode").getAsString().equals(str(request, "tId"))) {
            return fail("Invalid app code.");
        }
        if (num(data, "locationId") != locationId()) {
            return fail("Location not found.");
        }
        if (str(data, "ikiosk_deviceid").isEmpty()) {
            return fail("Device id is required.");
        }
        return success("Location settings.", locationSettings);
    }

    private JsonObject updateDeviceName(JsonObject request) {
        JsonObject data = obj(request, "data");
        if (!backend.get("settingsAppCode").getAsString().equals(str(request, "tId"))) {
            return fail("Invalid app code.");
        }
        if (num(data, "locationId") != locationId()) {
            return fail("Location not found.");
        }
        String deviceId = str(data, "ikiosk_deviceid");
        String name = str(data, "ikiosk_deviceName").trim();
        if (deviceId.isEmpty() || name.isEmpty()) {
            return fail("Device id and name are required.");
        }
        deviceNames.put(deviceId, name);
        return success("Device name updated.", new JsonObject());
    }

    private JsonObject getSoftTouchToken(JsonObject request) {
        if (!backend.get("softTouchApiKey").getAsString().equals(str(request, "apiKey"))) {
            return fail("Invalid API key.");
        }
        int locationId = num(obj(request, "data"), "locationId");
        String token = locationId == locationId() ? CardGatewayStandIn.issueSoftTouchToken(locationId) : null;
        if (token == null) {
            return fail("SoftTouch is not set up for this location.");
        }
        JsonObject result = new JsonObject();
        result.addProperty("access_token", token);
        return success("SoftTouch token issued.", result);
    }

    // ---------------------------------------------------------------- SetOrder

    private JsonObject setOrder(JsonObject request) {
        if (!tokens.contains(str(request, "tId"))) {
            return orderRefused(List.of("Invalid or expired token."));
        }
        JsonObject order = obj(obj(request, "data"), "orderData");
        List<String> errors = new ArrayList<>();
        if (num(order, "LocationId") != locationId()) {
            errors.add("Location not found.");
        }
        if (num(order, "MenuId") != num(menu, "MenuId") || !locationHasMenu(num(order, "MenuId"))) {
            errors.add("Menu not found.");
        }
        if (find(location.getAsJsonArray("Services"), "Id", num(order, "ServiceId")) == null) {
            errors.add("Unknown service.");
        }
        if (find(location.getAsJsonArray("PaymentTypes"), "Id", num(order, "PaymentTypeId")) == null) {
            errors.add("Unknown payment type.");
        }
        if (find(posUsers, "Id", num(order, "CustId")) == null) {
            errors.add("Unknown customer.");
        }
        JsonArray lines = arr(order, "ItemList");
        if (lines.size() == 0) {
            errors.add("The order has no items.");
        }
        int weekday = locationNow().getDayOfWeek().getValue();
        for (JsonElement line : lines) {
            checkLine(line.getAsJsonObject(), weekday, errors);
        }
        JsonObject coupon = null;
        if (num(order, "CustCouponId") != 0) {
            coupon = find(location.getAsJsonArray("Coupons"), "CustCouponId", num(order, "CustCouponId"));
            if (coupon == null || num(coupon, "UsageCountLeft") <= 0) {
                errors.add("This coupon can't be used.");
            } else if (Double.parseDouble(str(coupon, "MinOrderAmt")) > dbl(order, "TotalAmt") + dbl(order, "CouponAmt") + 0.005) {
                errors.add("Coupon " + str(coupon, "CouponCode") + " needs an order of at least "
                        + str(location.getAsJsonObject("CurrencyDetail"), "Symbol") + str(coupon, "MinOrderAmt") + ".");
            }
        }
        String cardReference = null;
        if (num(order, "PaymentTypeId") == backend.get("cardPaymentTypeId").getAsInt()) {
            cardReference = cardReference(order);
            if (cardReference == null) {
                errors.add("The card payment is missing.");
            } else if (ordersByCardReference.containsKey(cardReference)) {
                // The same approved payment sent again: answer with the order it already made.
                return orderPlaced(ordersByCardReference.get(cardReference));
            } else {
                Double paid = CardGatewayStandIn.approvedAmount(cardReference);
                if (paid == null) {
                    errors.add("The card payment was not approved.");
                } else if (Math.abs(paid - dbl(order, "TotalAmt")) > 0.005) {
                    errors.add("The card payment does not match the order total.");
                }
            }
        }
        if (!errors.isEmpty()) {
            return orderRefused(errors);
        }

        String day = locationNow().toLocalDate().toString();
        if (!day.equals(sequenceDay)) {
            sequenceDay = day;
            sequence = 0;
        }
        sequence++;
        JsonObject placed = order.deepCopy();
        placed.addProperty("ikiosk_deviceid", str(obj(request, "data"), "ikiosk_deviceid"));
        placed.addProperty("OrderNumber", String.valueOf(backend.get("firstOrderNumber").getAsInt() + orders.size()));
        placed.addProperty("OrderSequence", String.valueOf(sequence));
        orders.add(placed);
        if (cardReference != null) {
            ordersByCardReference.put(cardReference, placed);
        }
        if (coupon != null) {
            coupon.addProperty("UsageCountLeft", num(coupon, "UsageCountLeft") - 1);
        }
        return orderPlaced(placed);
    }

    /** The BridgePay reference (pnRefNum in terminalResponse) or the SoftTouch sale guid. */
    private String cardReference(JsonObject order) {
        String guid = str(order, "softouchSaleGuid");
        if (!guid.isEmpty()) {
            return guid;
        }
        try {
            String reference = str(JsonParser.parseString(str(order, "terminalResponse")).getAsJsonObject(), "pnRefNum");
            return reference.isEmpty() ? null : reference;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Checks one order line against the menu: item, category, day, portion, price, quantity and add-ons. */
    private void checkLine(JsonObject line, int weekday, List<String> errors) {
        JsonObject category = null;
        JsonObject item = null;
        for (JsonElement c : menu.getAsJsonArray("catList")) {
            JsonObject found = find(c.getAsJsonObject().getAsJsonArray("ItemList"), "Id", num(line, "Id"));
            if (found != null && (item == null || num(c.getAsJsonObject(), "CatId") == num(line, "categoryId"))) {
                category = c.getAsJsonObject();
                item = found;
            }
        }
        if (item == null) {
            errors.add("Item " + num(line, "Id") + " is not on the menu.");
            return;
        }
        String name = str(item, "Name");
        if (num(line, "categoryId") != 0 && num(line, "categoryId") != num(category, "CatId")) {
            errors.add(name + " is not in that category.");
        }
        String[] days = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        if (!"T".equalsIgnoreCase(str(obj(item, "OpenOn"), days[weekday - 1]))) {
            errors.add(name + " is not available today.");
        }
        String portion = null;
        for (int p = 1; p <= 6; p++) {
            JsonObject cartP = obj(category, "P" + p);
            if (cartP.has("Id") && num(cartP, "Id") == num(line, "PortionId") && dbl(item, "P" + p) >= 0) {
                portion = "P" + p;
            }
        }
        if (portion == null) {
            errors.add(name + ": this size is not offered.");
            return;
        }
        if (!item.has("SpecialOffer") || item.get("SpecialOffer").isJsonNull()) {
            if (Math.abs(dbl(item, portion) - dbl(line, "UnitPrice")) > 0.005) {
                errors.add(name + ": the price has changed.");
            }
        }
        int qty = num(line, "Qty");
        if (qty < Math.max(1, num(item, "MinQ")) || (num(item, "MaxQ") > 0 && qty > num(item, "MaxQ"))) {
            errors.add(name + ": quantity " + qty + " is not allowed.");
        }
        checkGroups(name, arr(item, "AddOnList"), arr(line, "ItemAddOnList"), portion, errors);
    }

    /** Checks the chosen add-on groups of an item or of a chosen option against the menu's groups. */
    private void checkGroups(String name, JsonArray menuGroups, JsonArray chosenGroups, String portion, List<String> errors) {
        Map<Integer, Integer> chosenCount = new HashMap<>();
        for (JsonElement g : chosenGroups) {
            JsonObject chosen = g.getAsJsonObject();
            JsonObject group = null;
            for (JsonElement m : menuGroups) {
                JsonObject candidate = m.getAsJsonObject();
                if (String.valueOf(num(candidate, "Id")).equals(str(chosen, "addOnId"))
                        && (num(chosen, "ItemAddOnId") == 0 || num(chosen, "ItemAddOnId") == num(candidate, "ItemAddOnId"))) {
                    group = candidate;
                }
            }
            if (group == null) {
                errors.add(name + ": add-on group " + str(chosen, "addOnId") + " is not offered.");
                continue;
            }
            int count = 0;
            for (JsonElement o : arr(chosen, "AddOnOptions")) {
                JsonObject option = o.getAsJsonObject();
                JsonObject menuOption = find(group.getAsJsonArray("AddOnOptions"), "Id", num(option, "Id"));
                if (menuOption == null) {
                    errors.add(name + ": option " + num(option, "Id") + " is not in " + str(group, "Name") + ".");
                    continue;
                }
                String optionName = name + " / " + str(menuOption, "Name");
                double price = dbl(menuOption, portion);
                if (price < 0) {
                    errors.add(optionName + " is not offered in this size.");
                } else if (Math.abs(("T".equalsIgnoreCase(str(menuOption, "Dflt")) ? 0 : price) - dbl(option, "UnitPrice")) > 0.005) {
                    errors.add(optionName + ": the price has changed.");
                }
                count++;
                checkGroups(optionName, arr(menuOption, "NestedAddOnInfo"), arr(option, "NestedAddons"), portion, errors);
            }
            chosenCount.merge(num(group, "Id"), count, Integer::sum);
            if (!"M".equalsIgnoreCase(str(group, "DispType")) && count > 1) {
                errors.add(name + ": choose one option for " + str(group, "Name") + ".");
            } else if ("M".equalsIgnoreCase(str(group, "DispType")) && num(group, "Max") > 0 && count > num(group, "Max")) {
                errors.add(name + ": " + str(group, "Name") + " allows at most " + num(group, "Max") + ".");
            }
        }
        for (JsonElement m : menuGroups) {
            JsonObject group = m.getAsJsonObject();
            int needed = Math.max(num(group, "Min"), "T".equalsIgnoreCase(str(group, "Reqd")) ? 1 : 0);
            if (chosenCount.getOrDefault(num(group, "Id"), 0) < needed) {
                errors.add("Please complete " + str(group, "Name") + " for " + name + ".");
            }
        }
    }

    private JsonObject orderPlaced(JsonObject placed) {
        JsonObject result = new JsonObject();
        result.addProperty("OrderNumber", str(placed, "OrderNumber"));
        result.addProperty("OrderSequence", str(placed, "OrderSequence"));
        return success("Order placed.", result);
    }

    private JsonObject orderRefused(List<String> errors) {
        JsonArray infos = new JsonArray();
        for (String error : errors) {
            JsonObject info = new JsonObject();
            info.addProperty("Text", error);
            infos.add(info);
        }
        JsonObject result = new JsonObject();
        result.add("ErrorInfo", infos);
        JsonObject answer = fail(errors.get(0));
        answer.addProperty("Data", encode(result));
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    private int locationId() {
        return backend.get("locationId").getAsInt();
    }

    private ZonedDateTime locationNow() {
        return ZonedDateTime.now(ZoneId.of(backend.get("zoneId").getAsString()));
    }

    private boolean locationHasMenu(int menuId) {
        return find(location.getAsJsonArray("Menus"), "Id", menuId) != null;
    }

    private JsonObject success(String message, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ServiceStatus", "S");
        answer.addProperty("Message", message);
        answer.addProperty("Data", encode(data));
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ServiceStatus", "F");
        answer.addProperty("Message", message);
        answer.addProperty("Data", "");
        return answer;
    }

    private String encode(JsonObject data) {
        return Base64.getEncoder().encodeToString(gson.toJson(data).getBytes(StandardCharsets.UTF_8));
    }

    private void reply(HttpExchange ex, String name, JsonObject answer) throws IOException {
        System.out.println("[backend] " + name + " -> " + str(answer, "ServiceStatus") + " " + str(answer, "Message"));
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve(file)));
    }

    /** The file named by the last part of the request path, inside one data folder. */
    private Path fileIn(String folder, HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return dataDir.resolve(folder).resolve(path.substring(path.lastIndexOf('/') + 1));
    }

    /** Whether update.json names this path as either build's APK (served from the placeholder update.apk). */
    private boolean namedInFeed(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        for (Map.Entry<String, JsonElement> entry : read("update.json").getAsJsonObject().entrySet()) {
            if (entry.getKey().startsWith("Url") && entry.getValue().getAsString().endsWith(path)) {
                return true;
            }
        }
        return false;
    }

    private static void sendFile(HttpExchange ex, Path file) throws IOException {
        ex.getRequestBody().readAllBytes();
        boolean found = "GET".equals(ex.getRequestMethod()) && Files.isRegularFile(file);
        System.out.println("[backend] GET " + ex.getRequestURI().getPath() + (found ? "" : " -> not found"));
        if (!found) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? "application/json"
                : name.endsWith(".ttf") ? "font/ttf" : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonObject find(JsonArray array, String key, int id) {
        if (array != null) {
            for (JsonElement element : array) {
                if (element.isJsonObject() && num(element.getAsJsonObject(), key) == id) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    static int num(JsonObject o, String key) {
        try {
            return o.get(key).getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double dbl(JsonObject o, String key) {
        try {
            return o.get(key).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
