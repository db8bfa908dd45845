package com.tortatra.kiosk.stubs;

import static com.tortatra.kiosk.stubs.BackendStandIn.arr;
import static com.tortatra.kiosk.stubs.BackendStandIn.num;
import static com.tortatra.kiosk.stubs.BackendStandIn.obj;
import static com.tortatra.kiosk.stubs.BackendStandIn.send;
import static com.tortatra.kiosk.stubs.BackendStandIn.str;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the card gateways the card screen talks to: BridgePay's
 * https://pgc.bridgepaynetsecuretx.com/req/payment (SALE and its FIND_TRANSACTION lookup) and
 * SoftTouch's api/v1/token and api/v1/sales (base https://api.softtouch.example/). The SoftTouch
 * token the app uses comes from the backend's GetSofttouchToken (BackendStandIn), which asks this
 * class for it. It runs on the backend stand-in's server (mount), or on its own (start / stop).
 *
 * <p>It is a billing service here: a sale that passes the checks (terminal, credentials, amount,
 * bearer token, from stubs/data/gateway.json) is recorded and answered unpaid (declined, in the
 * gateway's reply shape, with a message), always, unless a test sets {@link #approve}. A sale that
 * fails a check is refused with the reason. Sales live in memory.</p>
 */
public class CardGatewayStandIn {

    /** Approves the sales that pass the checks. Only tests set it; nothing else switches it. */
    public static volatile boolean approve = false;

    /**
     * Records the next sale (approved or declined as above) but closes its connection without a
     * reply, as a lost reply. Only tests set it; it clears itself when used.
     */
    public static volatile boolean dropNextSaleReply = false;

    static final String APPROVED = "00000";
    static final String DECLINED = "00051";
    static final String REFUSED = "00010";
    static final String NOT_FOUND = "00023";
    static final String DECLINE_TEXT = "Declined - the card payment was not approved.";

    private static final Gson gson = new Gson();
    private static final Random random = new Random();
    private static JsonObject gateway = new JsonObject();
    private static final List<JsonObject> sales = new ArrayList<>();
    private static final Map<String, Integer> softTouchTokens = new HashMap<>();
    private static long nextReference = 26000000001L;

    private final HttpServer server;
    private final ExecutorService executor;

    private CardGatewayStandIn(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Adds the gateway paths to a running server (the backend stand-in's). */
    static synchronized void mount(HttpServer server, Path dataDir) throws IOException {
        gateway = JsonParser.parseString(Files.readString(dataDir.resolve("gateway.json"))).getAsJsonObject();
        server.createContext("/req/payment", CardGatewayStandIn::bridgePay);
        server.createContext("/api/v1/token", CardGatewayStandIn::softTouchToken);
        server.createContext("/api/v1/sales", CardGatewayStandIn::softTouchSale);
    }

    /** Starts on its own server on the loopback interface, with stubs/data under the working directory. */
    public static CardGatewayStandIn start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("user.dir"), "stubs", "data"));
    }

    public static CardGatewayStandIn start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "card-gateway-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        mount(server, dataDir);
        server.start();
        return new CardGatewayStandIn(server, executor);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The sales recorded so far (BridgePay and SoftTouch), oldest first. */
    public static synchronized List<JsonObject> sales() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject sale : sales) {
            copy.add(sale.deepCopy());
        }
        return copy;
    }

    /** Forgets sales and tokens and puts both switches back (declining, replying). */
    public static synchronized void reset() {
        sales.clear();
        softTouchTokens.clear();
        approve = false;
        dropNextSaleReply = false;
    }

    /** A SoftTouch bearer token for the location, or null when SoftTouch is not set up there. */
    static synchronized String issueSoftTouchToken(int locationId) {
        if (softTouchLocation(locationId) == null) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        softTouchTokens.put(token, locationId);
        return token;
    }

    /** The amount of the approved sale with this reference (BridgePay pnRefNum, SoftTouch guid), or null. */
    static synchronized Double approvedAmount(String reference) {
        for (JsonObject sale : sales) {
            if (sale.get("approved").getAsBoolean() && reference.equals(str(sale, "reference"))) {
                return sale.get("amount").getAsDouble();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- BridgePay

    private static void bridgePay(HttpExchange ex) throws IOException {
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", json(bridgePayReply(new JsonObject(), REFUSED, "Invalid request.")));
            return;
        }
        JsonObject reply;
        boolean drop = false;
        synchronized (CardGatewayStandIn.class) {
            String refusal = bridgePayRefusal(request);
            if (refusal != null) {
                reply = bridgePayReply(request, REFUSED, refusal);
            } else if ("SALE".equalsIgnoreCase(str(request, "transType"))) {
                JsonObject sale = recordSale("BridgePay", str(request, "serialNo"), str(request, "invNum"),
                        new BigDecimal(str(request, "amount")).doubleValue(), String.valueOf(nextReference++));
                reply = bridgePayReply(request, sale.get("approved").getAsBoolean() ? APPROVED : DECLINED,
                        sale.get("approved").getAsBoolean() ? "Successful Request" : DECLINE_TEXT);
                fillSale(reply, sale);
                drop = dropNextSaleReply;
                dropNextSaleReply = false;
            } else {
                reply = findTransaction(request);
            }
        }
        System.out.println("[gateway] BridgePay " + str(request, "transType") + " " + str(request, "invNum")
                + " -> " + (drop ? "reply dropped" : str(reply, "resultCode") + " " + str(reply, "resultTxt")));
        if (drop) {
            ex.close();
            return;
        }
        send(ex, 200, "application/json", json(reply));
    }

    /** Why the request is refused (terminal, credentials, amount, fields), or null when it passes. */
    private static String bridgePayRefusal(JsonObject request) {
        JsonObject bridgePay = obj(gateway, "bridgePay");
        if (!str(bridgePay, "env").equals(str(request, "env"))) {
            return "Unknown environment.";
        }
        JsonObject merchant = null;
        for (JsonElement m : arr(bridgePay, "merchants")) {
            JsonObject candidate = m.getAsJsonObject();
            if (str(candidate, "userName").equals(str(request, "userName"))
                    && str(candidate, "password").equals(str(request, "password"))) {
                merchant = candidate;
            }
        }
        if (merchant == null) {
            return "Invalid user name or password.";
        }
        if (!str(merchant, "merchantCode").equals(str(request, "merchantCode"))
                || !str(merchant, "merchantAccountCode").equals(str(request, "merchantAccountCode"))) {
            return "Invalid merchant code or merchant account code.";
        }
        if (!arr(merchant, "terminals").contains(new JsonPrimitive(str(request, "serialNo")))) {
            return "Unknown terminal.";
        }
        if (str(request, "invNum").isEmpty()) {
            return "The invoice number is missing.";
        }
        String transType = str(request, "transType");
        if ("SALE".equalsIgnoreCase(transType)) {
            if (!"CREDIT".equalsIgnoreCase(str(request, "tenderType"))) {
                return "Unsupported tender type.";
            }
            if (!str(request, "amount").matches("\\d+\\.\\d{2}") || new BigDecimal(str(request, "amount")).signum() <= 0) {
                return "Invalid amount.";
            }
            if (!str(request, "tipAmount").matches("\\d+(\\.\\d{1,2})?")) {
                return "Invalid tip amount.";
            }
            if (findSale("BridgePay", str(request, "serialNo"), str(request, "invNum")) != null) {
                return "Duplicate invoice number.";
            }
            return null;
        }
        return "FIND_TRANSACTION".equalsIgnoreCase(transType) ? null : "Unsupported transaction type.";
    }

    private static JsonObject findTransaction(JsonObject request) {
        JsonObject sale = findSale("BridgePay", str(request, "serialNo"), str(request, "invNum"));
        JsonObject reply = new JsonObject();
        reply.addProperty("requestID", str(request, "requestID"));
        reply.addProperty("invNum", str(request, "invNum"));
        if (sale == null) {
            reply.addProperty("resultCode", NOT_FOUND);
            reply.addProperty("resultTxt", "Transaction not found.");
            return reply;
        }
        boolean approved = sale.get("approved").getAsBoolean();
        reply.addProperty("resultCode", APPROVED);
        reply.addProperty("resultTxt", approved ? "Transaction found: approved." : "Transaction found: " + DECLINE_TEXT);
        reply.addProperty("transType", "SALE");
        reply.addProperty("approvedAmount", approved ? amount(sale) : "0.00");
        reply.addProperty("authCode", str(sale, "authCode"));
        reply.addProperty("pnRefNum", str(sale, "reference"));
        reply.addProperty("cardType", "Visa");
        reply.addProperty("maskedAccountNumber", "************4242");
        reply.addProperty("transactionId", str(sale, "transactionId"));
        return reply;
    }

    private static JsonObject bridgePayReply(JsonObject request, String resultCode, String resultTxt) {
        JsonObject reply = new JsonObject();
        reply.addProperty("requestID", str(request, "requestID"));
        reply.addProperty("transType", str(request, "transType"));
        reply.addProperty("resultCode", resultCode);
        reply.addProperty("resultTxt", resultTxt);
        reply.addProperty("gatewayResult", resultCode);
        reply.addProperty("gatewayMessage", resultTxt);
        reply.addProperty("serialNumber", str(request, "serialNo"));
        reply.addProperty("submittedAmount", str(request, "amount"));
        reply.addProperty("timestamp", LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        return reply;
    }

    private static void fillSale(JsonObject reply, JsonObject sale) {
        boolean approved = sale.get("approved").getAsBoolean();
        reply.addProperty("approvedAmount", approved ? amount(sale) : "0.00");
        reply.addProperty("remainingAmount", "0.00");
        reply.addProperty("tipAmount", "0.00");
        reply.addProperty("authCode", str(sale, "authCode"));
        reply.addProperty("pnRefNum", str(sale, "reference"));
        reply.addProperty("transactionId", str(sale, "transactionId"));
        reply.addProperty("internalMessage", approved ? "Approved: " + str(sale, "authCode") : "Declined");
        // The card details in every approved or declined reply are fixed values, not read from a
        // card, unlike a live gateway, which reports the card that was presented.
        reply.addProperty("cardType", "Visa");
        reply.addProperty("cardClass", "Credit");
        reply.addProperty("maskedAccountNumber", "************4242");
        JsonObject tags = new JsonObject();
        tags.addProperty("maskedCard", "************4242");
        tags.addProperty("invoice", str(sale, "invNum"));
        tags.addProperty("authCode", str(sale, "authCode"));
        tags.addProperty("entryMethod", "Contactless");
        tags.addProperty("totalAmount", amount(sale));
        tags.addProperty("appLabel", "Visa");
        JsonObject extData = new JsonObject();
        extData.add("receiptTagData", tags);
        reply.add("extData", extData);
    }

    // ---------------------------------------------------------------- SoftTouch

    private static void softTouchToken(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject reply = new JsonObject();
        synchronized (CardGatewayStandIn.class) {
            for (JsonElement l : arr(obj(gateway, "softTouch"), "locations")) {
                JsonObject location = l.getAsJsonObject();
                if ("password".equals(form.get("grant_type"))
                        && str(location, "username").equals(form.get("username"))
                        && str(location, "password").equals(form.get("password"))) {
                    reply.addProperty("accessToken", issueSoftTouchToken(num(location, "locationId")));
                    reply.addProperty("tokenType", "Bearer");
                }
            }
        }
        if (!reply.has("accessToken")) {
            reply.addProperty("message", "Invalid user name or password.");
        }
        send(ex, reply.has("accessToken") ? 200 : 401, "application/json", json(reply));
    }

    private static void softTouchSale(HttpExchange ex) throws IOException {
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            request = null;
        }
        int status = 200;
        JsonObject reply = new JsonObject();
        boolean drop = false;
        synchronized (CardGatewayStandIn.class) {
            String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : "";
            Integer locationId = softTouchTokens.get(token);
            double amount = request == null ? 0 : BackendStandIn.dbl(request, "amount");
            if (locationId == null) {
                status = 401;
                reply.addProperty("status", "Unauthorized");
                reply.addProperty("message", "Invalid or expired token.");
            } else if (request == null || !arr(softTouchLocation(locationId), "terminals")
                    .contains(new JsonPrimitive(str(request, "terminalId")))) {
                status = 400;
                reply.addProperty("status", "Rejected");
                reply.addProperty("message", "Unknown terminal.");
            } else if (amount <= 0 || BigDecimal.valueOf(amount).scale() > 2) {
                status = 400;
                reply.addProperty("status", "Rejected");
                reply.addProperty("message", "Invalid amount.");
            } else {
                JsonObject sale = recordSale("SoftTouch", str(request, "terminalId"), "", amount, UUID.randomUUID().toString());
                boolean approved = sale.get("approved").getAsBoolean();
                reply.addProperty("guid", str(sale, "reference"));
                reply.addProperty("deviceGuid", str(request, "terminalId"));
                reply.addProperty("timeStamp", LocalDateTime.now().toString());
                reply.addProperty("generatedBy", "kiosk");
                reply.addProperty("amount", amount);
                reply.addProperty("effectiveAmount", approved ? amount : 0);
                reply.addProperty("tipAmount", 0);
                reply.addProperty("grossAmount", amount);
                JsonObject card = new JsonObject();
                // The same fixed card is reported on every sale, whatever terminal or amount is
                // sent.
                card.addProperty("last4", "4242");
                card.addProperty("cardType", "Visa");
                reply.add("card", card);
                reply.addProperty("cardDataSource", "Contactless");
                reply.addProperty("wasProcessed", true);
                reply.addProperty("authCode", str(sale, "authCode"));
                reply.addProperty("status", approved ? "Approved" : "Declined");
                reply.addProperty("processorStatusCode", approved ? APPROVED : DECLINED);
                reply.addProperty("processorResponseMessage", approved ? "APPROVAL " + str(sale, "authCode") : "DECLINED");
                reply.addProperty("message", approved ? "Approved" : DECLINE_TEXT);
                drop = dropNextSaleReply;
                dropNextSaleReply = false;
            }
        }
        System.out.println("[gateway] SoftTouch sale -> " + (drop ? "reply dropped" : status + " " + str(reply, "message")));
        if (drop) {
            ex.close();
            return;
        }
        send(ex, status, "application/json", json(reply));
    }

    private static JsonObject softTouchLocation(int locationId) {
        return BackendStandIn.find(arr(obj(gateway, "softTouch"), "locations"), "locationId", locationId);
    }

    // ---------------------------------------------------------------- records

    private static JsonObject recordSale(String gatewayName, String terminal, String invNum, double amount, String reference) {
        JsonObject sale = new JsonObject();
        sale.addProperty("gateway", gatewayName);
        sale.addProperty("terminal", terminal);
        sale.addProperty("invNum", invNum);
        sale.addProperty("amount", amount);
        sale.addProperty("reference", reference);
        sale.addProperty("transactionId", "T" + System.currentTimeMillis() + random.nextInt(10));
        sale.addProperty("authCode", String.format("%06X", random.nextInt(0x1000000)));
        // Approval here follows only the approve switch, whatever card or amount arrives, whereas
        // a live gateway's answer comes from the card's issuer.
        sale.addProperty("approved", approve);
        sales.add(sale);
        return sale;
    }

    private static JsonObject findSale(String gatewayName, String terminal, String invNum) {
        for (JsonObject sale : sales) {
            if (gatewayName.equals(str(sale, "gateway")) && terminal.equals(str(sale, "terminal"))
                    && invNum.equals(str(sale, "invNum"))) {
                return sale;
            }
        }
        return null;
    }

    private static String amount(JsonObject sale) {
        return BigDecimal.valueOf(sale.get("amount").getAsDouble()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static byte[] json(JsonObject object) {
        return gson.toJson(object).getBytes(StandardCharsets.UTF_8);
    }
}
