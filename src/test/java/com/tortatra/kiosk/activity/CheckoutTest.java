/*
 * Each test builds its screens by hand. started runs the screen the app asked for and records its
 * intent, and returnTo hands a finished screen's result back to the screen that started it.
 * Screens are driven by their visible text: tap finds a shown TextView with exactly that text and
 * clicks the nearest ancestor with a click listener, and dialog searches the shown dialogs newest
 * first. The static cart, menu, coupon and service-type state in ConstantVariables is reset around
 * each test, and CardGatewayStandIn is reset after each one.
 */
package com.tortatra.kiosk.activity;

import static com.tortatra.kiosk.KioskTestSupport.idle;
import static com.tortatra.kiosk.KioskTestSupport.runUntil;
import static com.tortatra.kiosk.KioskTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.CartHelper;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.CouponDataModel;
import com.tortatra.kiosk.model.MenuModel;
import com.tortatra.kiosk.stubs.BackendStandIn;
import com.tortatra.kiosk.stubs.CardGatewayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The checkout as a guest goes through it, on a kiosk synced with the backend stand-in: the menu's
 * cart, the suggestions, the payment screen with its coupons, the order placed at the counter, the
 * cart screen, and the card payment against the card gateway stand-in. Then the rules they rest on:
 * which coupons are offered, what a coupon takes off, and the order body SetOrder receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class CheckoutTest {
    private Application app;
    /**
     * Comes from KioskTestSupport; orders() lists the order bodies the backend has received, so
     * tests compare its size before and after a step.
     */
    private BackendStandIn backend;
    /** The intent each screen was started with, to hand its result back. */
    private final Map<Activity, Intent> startedWith = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = KioskTestSupport.backend();
        // Granted when the kiosk was set up.
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC);
        // These values are static and outlive a test, so any left behind would leak into the next
        // one. isNewVersionFirsTimeApiCalled is cleared so that welcome can wait for it to turn
        // true.
        ConstantVariables.cartModelG = null;
        ConstantVariables.selectedServiceTypeG = null;
        ConstantVariables.currentLoggedInUserData = null;
        ConstantVariables.couponDataModels = new ArrayList<>();
        ConstantVariables.isNewVersionFirsTimeApiCalled = false;
    }

    @After
    public void tearDown() {
        // Clears the gateway's approve and drop flags and its recorded sales, so a test that sets
        // them leaves nothing behind.
        CardGatewayStandIn.reset();
        // Some tests change the menu held in memory (a price, a suggestion).
        ConstantVariables.menuModelG = null;
        ConstantVariables.cartModelG = null;
    }

    @Test
    public void viewOrderGoesThroughTheSuggestionsToThePaymentScreenWithTheLinesAndTotals() throws Exception {
        MenuActivity menu = menu();
        add(menu, "Sides", "Fries", "Small", 1);
        add(menu, "Drinks", "Cola", null, 1);
        // The stand-in's menu suggests nothing; here Side Salad is marked as a suggestion.
        item("Side Salad").setIsShowforSuggestion("true");

        // With a suggestion on the menu, View order opens RecommendationActivity before the
        // payment screen.
        tap(menu, "View order");
        RecommendationActivity suggestions = started(RecommendationActivity.class);
        assertTrue(texts(suggestions).contains("Side Salad"));
        tap(suggestions, "No thanks, continue");

        PaymentActivity payment = started(PaymentActivity.class);
        String screen = texts(payment);
        // Each line is shown as quantity, name with portion, and price. Fries Small at 2.99 plus
        // Cola at 1.99 gives 4.98, and with no coupon the total equals the subtotal.
        assertTrue(screen, screen.contains("1x\nFries (Small)\n$2.99"));
        assertTrue(screen, screen.contains("1x\nCola (Can)\n$1.99"));
        assertTrue(screen, screen.contains("Subtotal\n$4.98"));
        assertTrue(screen, screen.contains("Total\n$4.98"));
    }

    @Test
    public void aCouponLowersTheTotalAndOneUnderItsMinimumIsRefused() throws Exception {
        MenuActivity menu = menu();
        add(menu, "Sides", "Fries", "Small", 3);
        add(menu, "Drinks", "Cola", null, 1);
        PaymentActivity payment = payment(menu);
        // Three Fries at 2.99 make 8.97; adding the 1.99 Cola gives 10.96.
        assertTrue(texts(payment).contains("Total\n$10.96"));

        tap(payment, "Apply Coupon");
        idle(100);
        // The coupon list is found as the shown dialog that contains TENOFF.
        View coupons = dialog("TENOFF");
        // SAVE5 is shown as locked: the $9.04 still needed is what takes 10.96 up to 20.00.
        assertTrue(texts(coupons), texts(coupons).contains("SAVE5\nFlat $5.00 OFF\nAdd items worth $9.04 more to unlock"));
        tap(coupons, "SAVE5");
        idle(100);
        // Tapping a locked coupon applies nothing, so both the total and the cart's coupon stay as
        // they were.
        assertTrue(texts(payment).contains("Total\n$10.96"));
        assertNull(ConstantVariables.cartModelG.getCouponDetails());

        tap(coupons, "TENOFF");
        idle(100);
        String screen = texts(payment);
        // 10% of 10.96 is 1.096, shown as 1.10, so the total drops to 9.86.
        assertTrue(screen, screen.contains("Coupon (TENOFF)\n-$1.10"));
        assertTrue(screen, screen.contains("Total\n$9.86"));
    }

    @Test
    public void payingAtTheCounterPlacesTheOrderShowsItsNumberAndReturnsToTheWelcomeScreen() throws Exception {
        MainActivity main = welcome();
        MenuActivity menu = menu(main);
        add(menu, "Sides", "Fries", "Small", 1);
        add(menu, "Drinks", "Cola", null, 1);
        PaymentActivity payment = payment(menu);
        // Counting first lets the test find the new order at the end of the backend's list.
        int placedBefore = backend.orders().size();

        tap(payment, "Place order");
        OrderPlacedActivity placed = started(OrderPlacedActivity.class);
        List<JsonObject> orders = backend.orders();
        assertEquals(placedBefore + 1, orders.size());
        JsonObject order = orders.get(orders.size() - 1);
        String shown = texts(placed);
        // The order screen shows the backend's OrderSequence after # and the OrderNumber on the
        // next line.
        assertTrue(shown, shown.contains("#" + order.get("OrderSequence").getAsString() + "\n" + order.get("OrderNumber").getAsString()));

        tap(placed, "Done");
        // Done finishes each screen in turn, and returnTo replays each result by hand, from
        // payment to menu to welcome; the menu's result carries IS_ORDER_PLACED.
        returnTo(payment, placed);
        returnTo(menu, payment);
        assertTrue(shadowOf(menu).getResultIntent().getBooleanExtra(OrderPlacedActivity.IS_ORDER_PLACED, false));
        returnTo(main, menu);
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.goToNextActivity).isShown());
        // Getting back to the welcome screen after a placed order has cleared the shared cart.
        assertNull(ConstantVariables.cartModelG);
    }

    @Test
    public void anOrderTheStandInRefusesShowsItsError() throws Exception {
        MenuActivity menu = menu();
        // The menu held by the kiosk is out of date: the fries now cost more.
        item("Fries").setP1(2.49);
        add(menu, "Sides", "Fries", "Small", 1);
        add(menu, "Drinks", "Cola", null, 1);
        PaymentActivity payment = payment(menu);
        int placedBefore = backend.orders().size();

        tap(payment, "Place order");
        // The backend refuses the line with the old price, and its message reaches the kiosk as a
        // dialog; no order is stored and the payment screen stays open.
        runUntil(() -> dialog("Fries: the price has changed.") != null, 5000);
        assertEquals(placedBefore, backend.orders().size());
        assertFalse(payment.isFinishing());
    }

    @Test
    public void theCartScreenOpensFromTheMenuEditsAndRemovesALine() throws Exception {
        MenuActivity menu = menu();
        add(menu, "Sides", "Fries", "Small", 1);
        add(menu, "Drinks", "Cola", null, 1);

        tap(menu, "Cart");
        CartActivity cart = started(CartActivity.class);
        // EDIT on the Fries row finishes the cart screen and sends the line back to the menu; one
        // tap on the quantity button there makes it 2.
        tap(row(cart, "Fries (Small)"), "EDIT");
        returnTo(menu, cart);
        idle(300);
        menu.findViewById(R.id.addItemQty).performClick();
        tap(menu, "Update cart");
        idle(300);
        // Update cart changes the existing line instead of adding one, so the first line now holds
        // 2.
        assertEquals(2, ConstantVariables.cartModelG.getItemList().get(0).getQty());

        tap(menu, "Cart");
        cart = started(CartActivity.class);
        // Two Fries at 2.99 give 5.98.
        assertTrue(texts(cart), texts(row(cart, "Fries (Small)")).contains("2x\nFries (Small)\n$5.98"));
        tap(row(cart, "Cola (Can)"), "REMOVE");
        // REMOVE on a row only asks; the confirm dialog's own REMOVE button deletes the line.
        tap(dialog("Are you sure you want to remove this item from your cart?"), "REMOVE");
        idle(300);
        assertEquals(1, ConstantVariables.cartModelG.getItemList().size());
        assertFalse(texts(cart).contains("Cola"));
        // Only the two Fries are left, so the total is 5.98.
        assertTrue(texts(cart), texts(cart).contains("Total\n$5.98"));
    }

    // ------------------------------------------------------------------ card

    @Test
    public void theCardScreenAsksForTheAmountAndADeclineIsShownWithoutAnOrder() throws Exception {
        PaymentActivity payment = paymentForFriesAndCola();
        int placedBefore = backend.orders().size();

        CardPaymentActivity card = payByCard(payment);
        // With approve left as reset, the gateway declines the sale, and the card screen finishes
        // by itself.
        runUntil(card::isFinishing, 5000);
        assertEquals("Complete payment of $4.98 on the card reader.", ((TextView) card.findViewById(R.id.label)).getText().toString());
        returnTo(payment, card);
        // The decline reaches the payment screen as the card screen's result and shows there as a
        // dialog; exactly one sale was tried and no order was sent.
        runUntil(() -> dialog("Declined - the card payment was not approved.") != null, 3000);
        assertEquals(placedBefore, backend.orders().size());
        assertEquals(1, CardGatewayStandIn.sales().size());
    }

    @Test
    public void anApprovedCardPlacesTheOrderAndShowsItsNumber() throws Exception {
        CardGatewayStandIn.approve = true;
        PaymentActivity payment = paymentForFriesAndCola();
        int placedBefore = backend.orders().size();

        CardPaymentActivity card = payByCard(payment);
        runUntil(card::isFinishing, 5000);
        returnTo(payment, card);
        OrderPlacedActivity placed = started(OrderPlacedActivity.class);
        JsonObject order = backend.orders().get(placedBefore);
        // The order is tied to the card sale through softouchSaleGuid, which carries the sale's
        // reference.
        assertEquals(CardGatewayStandIn.sales().get(0).get("reference").getAsString(), order.get("softouchSaleGuid").getAsString());
        String shown = texts(placed);
        assertTrue(shown, shown.contains("#" + order.get("OrderSequence").getAsString() + "\n" + order.get("OrderNumber").getAsString()));
        assertTrue(shown, shown.contains("Please collect your card"));
    }

    @Test
    public void aBridgePaySaleWhoseReplyIsLostIsRecoveredByTheLookup() throws Exception {
        CardGatewayStandIn.approve = true;
        // The reply to the next sale is dropped, so only the kiosk's lookup can tell that the sale
        // went through.
        CardGatewayStandIn.dropNextSaleReply = true;
        MenuActivity menu = menu();
        // The location takes cards through BridgePay alone.
        app.getSharedPreferences("kiosk", Context.MODE_PRIVATE).edit().putString("softouch_pay_paymentTypeStatus", "Inactive").commit();
        add(menu, "Sides", "Fries", "Small", 1);
        add(menu, "Drinks", "Cola", null, 1);
        PaymentActivity payment = payment(menu);
        int placedBefore = backend.orders().size();

        CardPaymentActivity card = payByCard(payment);
        runUntil(card::isFinishing, 5000);
        returnTo(payment, card);
        started(OrderPlacedActivity.class);
        List<JsonObject> sales = CardGatewayStandIn.sales();
        // Exactly one sale exists: the lookup found the first one, and no second charge was made.
        assertEquals(1, sales.size());
        // On this route the terminal reply is stored in the order as a JSON string, and its
        // pnRefNum is the sale's reference.
        JsonObject terminal = JsonParser.parseString(backend.orders().get(placedBefore).get("terminalResponse").getAsString()).getAsJsonObject();
        assertEquals(sales.get(0).get("reference").getAsString(), terminal.get("pnRefNum").getAsString());
    }

    @Test
    public void theCloseIconReturnsToThePaymentScreen() throws Exception {
        PaymentActivity payment = paymentForFriesAndCola();
        int placedBefore = backend.orders().size();

        CardPaymentActivity card;
        // The gateway is kept busy, so the reader is still waiting when the close icon shows (12 s).
        synchronized (CardGatewayStandIn.class) {
            card = payByCard(payment);
            idle(12000);
            View close = card.findViewById(R.id.closeIc);
            assertTrue(close.isShown());
            // The tap happens while the lock is still held, so the gateway cannot answer before
            // the screen is closed.
            close.performClick();
        }
        idle(500);
        returnTo(payment, card);
        idle(100);
        assertFalse(payment.isFinishing());
        // No dialog shows exactly the text "Sorry" after the guest closes the card screen.
        assertNull(dialog("Sorry"));
        assertEquals(placedBefore, backend.orders().size());
        // Because the gateway stayed blocked, it recorded no sale at all.
        assertEquals(0, CardGatewayStandIn.sales().size());
        // The guest can pay again.
        tap(payment, "Place order");
        started(CardPaymentActivity.class);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void aCouponIsOfferedOnlyWhileItIsValidAndTheAppliedOneCanBeRemoved() throws Exception {
        MenuActivity menu = menu();
        add(menu, "Sides", "Fries", "Small", 3);
        add(menu, "Drinks", "Cola", null, 1);
        // The session's own coupons: one valid, one past its date, one used up.
        ConstantVariables.couponDataModels = new ArrayList<>(Arrays.asList(
                coupon("{CustCouponId: 502, CouponCode: 'TENOFF', Type: '%', Discount: 10, ExpDate: '12/31/2099 23:59:59', MinOrderAmt: '10.00', UsageCountLeft: 25}"),
                coupon("{CustCouponId: 503, CouponCode: 'OLD5', Type: '$', Discount: 5, ExpDate: '01/31/2020 23:59:59', MinOrderAmt: '0', UsageCountLeft: 25}"),
                coupon("{CustCouponId: 504, CouponCode: 'ONCE', Type: '$', Discount: 2, ExpDate: '12/31/2099 23:59:59', MinOrderAmt: '0', UsageCountLeft: 0}")));
        PaymentActivity payment = payment(menu);
        tap(payment, "Apply Coupon");
        idle(100);
        View coupons = dialog("TENOFF");
        String list = texts(coupons);
        // TENOFF's saving is worked out on the current 10.96: 10% of it is 1.10.
        assertTrue(list, list.contains("TENOFF\nFlat 10.0% OFF\nSave $1.10 with this code\nTAP TO APPLY"));
        assertTrue(list, list.contains("OLD5\nFlat $5.00 OFF\nCoupon Expired"));
        assertTrue(list, list.contains("ONCE\nFlat $2.00 OFF\nCoupon Used"));

        tap(coupons, "OLD5");
        tap(coupons, "ONCE");
        idle(100);
        // Neither the expired coupon nor the used-up one can be applied.
        assertNull(ConstantVariables.cartModelG.getCouponDetails());

        tap(coupons, "TENOFF");
        idle(100);
        // Once applied, the same row reads as saved and offers removal; a second tap removes the
        // coupon and the total returns to 10.96.
        assertTrue(texts(coupons), texts(coupons).contains("TENOFF\nFlat 10.0% OFF\nYou saved $1.10 with this code\nTAP TO REMOVE"));
        tap(coupons, "TENOFF");
        idle(100);
        assertNull(ConstantVariables.cartModelG.getCouponDetails());
        assertTrue(texts(payment).contains("Total\n$10.96"));
    }

    @Test
    public void theCouponAmountFollowsTheCartTotals() {
        CartModel cart = new CartModel();
        // Three at 2.99 plus one at 1.99 make 10.96, which meets TENOFF's 10.00 minimum.
        cart.getItemList().add(line(2.99, 3));
        cart.getItemList().add(line(1.99, 1));
        ConstantVariables.cartModelG = cart;

        cart.setCouponDetails(coupon("{CustCouponId: 502, CouponCode: 'TENOFF', Type: '%', Discount: 10, MinOrderAmt: '10.00'}"));
        CartHelper.calculateCart();
        assertEquals(1.10, cart.getCouponAmt(), 0.001);
        assertEquals(9.86, cart.getTotalAmount(), 0.001);

        // A line removed takes the cart under the coupon's minimum: the coupon takes nothing off.
        cart.getItemList().remove(1);
        CartHelper.calculateCart();
        // Without the Cola the cart is 8.97, under TENOFF's 10.00 minimum, so the coupon is kept
        // but takes nothing off.
        assertEquals(0, cart.getCouponAmt(), 0.001);
        assertEquals(8.97, cart.getTotalAmount(), 0.001);

        cart.setCouponDetails(coupon("{CustCouponId: 501, CouponCode: 'SAVE5', Type: '$', Discount: 5, MinOrderAmt: '5.00'}"));
        CartHelper.calculateCart();
        // SAVE5's 5.00 minimum is met by 8.97, and $5 off leaves 3.97.
        assertEquals(5, cart.getCouponAmt(), 0.001);
        assertEquals(3.97, cart.getTotalAmount(), 0.001);

        // Never more than the order itself.
        cart.setCouponDetails(coupon("{CustCouponId: 505, CouponCode: 'BIG', Type: '$', Discount: 20, MinOrderAmt: '0'}"));
        CartHelper.calculateCart();
        // The $20 discount is capped at the 8.97 order, so the total is 0 and never negative.
        assertEquals(8.97, cart.getCouponAmt(), 0.001);
        assertEquals(0, cart.getTotalAmount(), 0.001);
    }

    @Test
    public void theOrderSentCarriesTheLinesOptionsTotalsAndCoupon() throws Exception {
        MenuActivity menu = menu();
        tap(menu, "Burgers");
        idle(100);
        // Each choice is tapped by its shown text, with 300 ms for the menu to react; Dipping
        // Sauce leaves a dialog open with a Save choices button.
        for (String choice : new String[]{"Classic Burger", "Large", "Brioche Bun", "Cheese", "Dipping Sauce"}) {
            tap(menu, choice);
            idle(300);
        }
        View sauce = dialog("Save choices");
        tap(sauce, "BBQ");
        tap(sauce, "Save choices");
        idle(300);
        tap(menu, "Next");
        idle(300);
        tap(menu, "Add to cart");
        idle(300);
        add(menu, "Drinks", "Cola", null, 1);
        PaymentActivity payment = payment(menu);
        tap(payment, "Apply Coupon");
        idle(100);
        tap(dialog("TENOFF"), "TENOFF");
        int placedBefore = backend.orders().size();

        tap(payment, "Place order");
        runUntil(() -> backend.orders().size() > placedBefore, 5000);
        JsonObject order = backend.orders().get(placedBefore);
        JsonArray lines = order.getAsJsonArray("ItemList");
        assertEquals(2, lines.size());
        JsonObject burger = lines.get(0).getAsJsonObject();
        // For one burger the amount, 13.74, is 2.75 above the 10.99 unit price.
        assertEquals("301 portion 2 at 10.99 x1 = 13.74 in 21", line(burger));
        // Written in the format of options: group 403 is nested under option 4023 of group 402.
        assertEquals("401[4012] 402[4021 4023 403[4032]]", options(burger.getAsJsonArray("ItemAddOnList")));
        assertEquals("321 portion 4 at 1.99 x1 = 1.99 in 23", line(lines.get(1).getAsJsonObject()));
        assertEquals("", options(lines.get(1).getAsJsonObject().getAsJsonArray("ItemAddOnList")));
        // 13.74 plus 1.99 gives 15.73 before tax; TENOFF's 10% of that is 1.573, sent as 1.57,
        // which leaves a total of 14.16.
        assertEquals(15.73, order.get("PreTaxAmt").getAsDouble(), 0.001);
        assertEquals(502, order.get("CustCouponId").getAsInt());
        assertEquals(1.57, order.get("CouponAmt").getAsDouble(), 0.001);
        assertEquals(14.16, order.get("TotalAmt").getAsDouble(), 0.001);
        assertEquals(1, order.get("PaymentTypeId").getAsInt());
    }

    /** An order line as "item portion p at unit price x qty = amount in category". */
    private static String line(JsonObject line) {
        // Unit price and amount are printed as doubles, so 1.99 prints as 1.99 and a whole price
        // would print with a trailing .0.
        return line.get("Id").getAsInt() + " portion " + line.get("PortionId").getAsInt() + " at " + line.get("UnitPrice").getAsDouble()
                + " x" + line.get("Qty").getAsInt() + " = " + line.get("Amt").getAsDouble() + " in " + line.get("categoryId").getAsInt();
    }

    /** The chosen options of an order line as "group[option option nestedGroup[option]]". */
    private static String options(JsonArray groups) {
        StringBuilder out = new StringBuilder();
        for (JsonElement group : groups) {
            StringBuilder chosen = new StringBuilder();
            for (JsonElement option : group.getAsJsonObject().getAsJsonArray("AddOnOptions")) {
                JsonObject o = option.getAsJsonObject();
                // Options are separated by a single space, with none before the first.
                chosen.append(chosen.length() > 0 ? " " : "").append(o.get("Id").getAsInt());
                // Nested groups are written right after the option that holds them, in the same
                // format, by recursion.
                if (o.has("NestedAddons") && o.getAsJsonArray("NestedAddons").size() > 0) {
                    chosen.append(" ").append(options(o.getAsJsonArray("NestedAddons")));
                }
            }
            // The group's id is read as a string from addOnId, and its chosen options go inside
            // the brackets.
            out.append(out.length() > 0 ? " " : "").append(group.getAsJsonObject().get("addOnId").getAsString()).append("[").append(chosen).append("]");
        }
        return out.toString();
    }

    // ------------------------------------------------------------------ helpers

    private static CouponDataModel coupon(String json) {
        // Gson's fromJson reads leniently, so the test JSON may use single quotes and unquoted
        // names.
        return new Gson().fromJson(json, CouponDataModel.class);
    }

    private static CartModel.ItemListCart line(double unitPrice, int qty) {
        // Only the unit price and quantity are set, which is all that calculateCart needs in the
        // test that uses it.
        CartModel.ItemListCart line = new CartModel.ItemListCart();
        line.setUnitPrice(unitPrice);
        line.setQty(qty);
        return line;
    }

    /** The welcome screen of the kiosk restarted after its first sync, once its update check has answered. */
    private MainActivity welcome() throws Exception {
        // The first sync ends with a restart of the app; the restarted app starts from the splash screen.
        KioskTestSupport.syncedKiosk(app).pause().stop().destroy();
        // The restarted welcome screen is opened with the from extra the splash screen passes to
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("from", SplashScreenActivity.SPLASHSCREENACTIVITY)).setup().get();
        // Waits until the update check has been called, so that its answer does not land partway
        // through the test.
        runUntil(() -> ConstantVariables.isNewVersionFirsTimeApiCalled, 10000);
        return main;
    }

    /** The menu opened from the welcome screen, eating in. */
    private MenuActivity menu(MainActivity main) {
        main.findViewById(R.id.goToNextActivity).performClick();
        return eatIn(started(MenuActivity.class));
    }

    /** The menu of a synced kiosk, opened with the intent the welcome screen uses, eating in. */
    private MenuActivity menu() throws Exception {
        // The kiosk's controller is not kept; only the sync it performs is needed here.
        KioskTestSupport.syncedKiosk(app);
        return eatIn(Robolectric.buildActivity(MenuActivity.class,
                new Intent(app, MenuActivity.class).putExtra("from", "MAINACTIVITY")).setup().get());
    }

    private static MenuActivity eatIn(MenuActivity menu) {
        // The service-type dialog may appear late, so it is polled for up to 3 s; after the Eat In
        // tap the menu gets 1 s to load.
        runUntil(() -> dialog("Eat In") != null, 3000);
        tap(dialog("Eat In"), "Eat In");
        idle(1000);
        return menu;
    }

    /** Adds an item as a guest does: category, item, size (or "Order now" for one size), quantity, "Add to cart". */
    private static void add(MenuActivity menu, String category, String item, String size, int qty) {
        tap(menu, category);
        idle(100);
        tap(menu, item);
        idle(300);
        tap(menu, size != null ? size : "Order now");
        idle(300);
        // The loop starts from 1, so a qty of 3 gives two taps on the quantity button on top of
        // the item's first unit.
        for (int i = 1; i < qty; i++) {
            menu.findViewById(R.id.addItemQty).performClick();
        }
        tap(menu, "Add to cart");
        idle(300);
    }

    private PaymentActivity paymentForFriesAndCola() throws Exception {
        MenuActivity menu = menu();
        add(menu, "Sides", "Fries", "Small", 1);
        add(menu, "Drinks", "Cola", null, 1);
        return payment(menu);
    }

    private CardPaymentActivity payByCard(PaymentActivity payment) {
        // Credit Card is chosen before Place order, which then opens the card screen instead of
        // placing the order directly.
        tap(payment, "Credit Card");
        tap(payment, "Place order");
        return started(CardPaymentActivity.class);
    }

    /** "View order" with nothing to suggest opens the payment screen. */
    private PaymentActivity payment(MenuActivity menu) {
        tap(menu, "View order");
        return started(PaymentActivity.class);
    }

    private static MenuModel.CatList.ItemList item(String name) {
        // Returns the very object held in the shared menu, so a change made through it shows on
        // the screens that read that menu.
        for (MenuModel.CatList category : ConstantVariables.menuModelG.getCatList()) {
            for (MenuModel.CatList.ItemList item : category.getItemList()) {
                if (item.getName().equals(name)) {
                    return item;
                }
            }
        }
        throw new AssertionError(name + " is not on the menu");
    }

    /** Runs the screen the app started last, which must be of this class. */
    private <T extends Activity> T started(Class<T> screen) {
        // Waits up to 5 s for a started intent, takes the next one and fails unless it targets
        // this class. The screen is set up with that intent, which is kept so returnTo can hand
        // the result back.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        startedWith.put(activity, intent);
        idle(100);
        return activity;
    }

    /** Hands a finished screen's result to the screen that started it, as Android does. */
    private void returnTo(Activity caller, Activity finished) {
        // Only a finished screen has a result; receiveResult gives the caller's onActivityResult
        // the original intent, the result code and the result data.
        assertTrue(finished + " is still open", finished.isFinishing());
        shadowOf(caller).receiveResult(startedWith.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The row of a list on the screen that shows this text. */
    private static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " is not shown", view);
        // Climbs parents until the one above is a RecyclerView, so the view returned is the list
        // item that holds the text.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The newest showing dialog that shows this text, or null. */
    private static View dialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so a dialog opened over another one wins; dismissed dialogs
        // remain in the shown list, hence the isShowing check.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && find(shown.get(i).getWindow().getDecorView(), text) != null) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return null;
    }

    private static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text as a finger would: the nearest view around it that handles taps. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown in:\n" + texts(root));
        }
        // Climbs to the nearest ancestor with a click listener, the way a tap on a label reaches
        // the row or button around it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // A hidden view and everything inside it are skipped, so only text a guest can see is
        // matched; the match is exact and depth first.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
