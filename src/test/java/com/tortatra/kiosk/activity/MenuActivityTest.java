/*
 * Each test builds the welcome screen of a synced kiosk and may edit the global menu model before
 * tapping through to the menu. It then picks a service from the dialog and drives the lists by
 * tapping rows found by their text. The helpers wait for rows and dialogs to appear and idle 50 ms
 * after every click. The checks read the rendered text, the global cart, and the intents the menu
 * starts.
 */
package com.tortatra.kiosk.activity;

import static com.tortatra.kiosk.KioskTestSupport.idle;
import static com.tortatra.kiosk.KioskTestSupport.runUntil;
import static com.tortatra.kiosk.KioskTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.MenuModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.Predicate;

/**
 * Ordering from the menu, from the welcome screen of a synced kiosk: one test a job, then the special offer.
 * The screen is a portrait kiosk tablet's (on the default phone size the add-on steps have no room for their options).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class MenuActivityTest {
    private Application app;
    private MenuActivity menu;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The flag is global, so it is cleared here so that welcome() waits for this test's update
        // check and not one from an earlier test.
        ConstantVariables.isNewVersionFirsTimeApiCalled = false;
        // Dialogs recorded by earlier tests are forgotten so that dialog() finds only this test's
        // dialogs.
        ShadowDialog.reset();
    }

    @Test
    public void menuShowsTodaysOpenCategoriesOnceTheServiceIsChosen() throws Exception {
        MainActivity welcome = welcome();
        // Closed today: the Side Salad on every day, the Drinks outside their one-second window.
        MenuModel.CatList.ItemList.OpenOn salad = item(22, 312).getOpenOn();
        // Setting every day to "F" closes the salad on all days.
        salad.Mon = salad.Tue = salad.Wed = salad.Thu = salad.Fri = salad.Sat = salad.Sun = "F";
        category(23).OpenTime = "00:00:01";
        category(23).CloseTime = "00:00:02";
        // The menu model is edited before the menu screen starts, so the screen reads the changed
        // hours.
        start(welcome);

        Dialog services = dialog(d -> d.findViewById(R.id.recyclerViewService) != null);
        // The texts output ends each piece of text with a newline, as every expectation in these
        // tests shows.
        assertTrue(texts(services.getWindow().getDecorView()).contains("Eat In\n"));
        // Items stay shut until a service is chosen.
        tap(R.id.recyclerViewItems, "Classic Burger", R.id.layout);
        // Tapping an item before a service is chosen leaves nothing pending to add to the cart.
        assertNull(menu.currentItemToAddToCart);
        tap(services.findViewById(R.id.recyclerViewService), "Take Out", R.id.serviceLayout);
        assertFalse(services.isShowing());
        // Take Out has service id 2.
        assertEquals(2, ConstantVariables.selectedServiceTypeG.getId());

        // Drinks and the Side Salad, closed above, are missing from both lists.
        assertEquals("Burgers\nSides\n", texts(menu.findViewById(R.id.recyclerViewCategory)));
        assertEquals("Classic Burger\n$8.99\nVeggie Burger\n$9.49\n", texts(menu.findViewById(R.id.recyclerViewItems)));
        tap(R.id.recyclerViewCategory, "Sides", R.id.categoryLayout);
        assertEquals("Fries\n$2.99\n", texts(menu.findViewById(R.id.recyclerViewItems)));
    }

    @Test
    public void aBurgerIsBuiltStepByStepIntoTheCart() throws Exception {
        start(welcome());
        chooseService("Eat In");
        tap(R.id.recyclerViewItems, "Classic Burger", R.id.layout);
        // Picking the Large portion moves the screen on to the first add-on step.
        tap(R.id.portionBigListRecyclerView, "Large", R.id.portionCard);
        // The required bun group: its default Sesame Bun taken off leaves it empty.
        assertEquals("Choose your bun", text(R.id.selectedItemAddonCatName2));
        tap(R.id.addonOptionBigListRecyclerView, "Sesame Bun", R.id.layout);
        assertEquals("Extras", text(R.id.selectedItemAddonCatName2));
        tap(R.id.addonOptionBigListRecyclerView, "Bacon", R.id.layout);
        // Dipping Sauce opens a sub-choice dialog. BBQ is found there by its content description
        // and kept with Save choices.
        tap(R.id.addonOptionBigListRecyclerView, "Dipping Sauce", R.id.layout);
        Dialog sauces = dialog(d -> texts(d.getWindow().getDecorView()).contains("Save choices"));
        find(sauces.getWindow().getDecorView(), v -> "BBQ, not selected".contentEquals(String.valueOf(v.getContentDescription()))).performClick();
        find(sauces.getWindow().getDecorView(), v -> v instanceof Button && "Save choices".contentEquals(((Button) v).getText())).performClick();
        assertFalse(sauces.isShowing());
        click(R.id.nextAddonBtn);

        assertEquals("Add to cart", text(R.id.labelAddToCart));
        click(R.id.addToCartBtn);
        // With the bun group left empty, adding shows an error that names the group, and no cart
        // is created.
        assertEquals("Please complete Choose your bun", text(dialog(d -> d.findViewById(R.id.errorText) != null), R.id.errorText));
        assertNull(ConstantVariables.cartModelG);

        // Edit goes back into the add-on steps so the empty bun group can be filled.
        click(R.id.editItemAddonBtn);
        tap(R.id.addonOptionBigListRecyclerView, "Brioche Bun", R.id.layout);
        click(R.id.nextAddonBtn);
        // The quantity goes from 1 to 2, which doubles the price.
        click(R.id.addItemQty);
        ((EditText) menu.findViewById(R.id.itemSpecialInstruction)).setText("No pickles");
        // 10.99 + 1.00 + 2.00 + 0.50 + 0.25 = 14.74 per burger, and 14.74 x 2 = 29.48.
        assertEquals("$29.48", text(R.id.selectedItemPrice));
        click(R.id.addToCartBtn);

        // (10.99 Large + 1.00 Brioche + 2.00 Bacon + 0.50 Dipping Sauce + 0.25 BBQ) x 2
        View line = row(menu.findViewById(R.id.recyclerViewCart), "Classic Burger");
        // The cart line lists the add-ons in the order chosen, with the sauce choice in brackets
        // after its add-on.
        assertEquals("x2\nClassic Burger\n$29.48\nBrioche Bun, Bacon, Dipping Sauce [Sauce: BBQ]\n", texts(line));
        assertEquals("$29.48", text(R.id.totalPriceText));
        assertTrue(menu.findViewById(R.id.menuLayout).isShown());
        CartModel.ItemListCart added = ConstantVariables.cartModelG.getItemList().get(0);
        assertEquals("No pickles", added.getSpecialInstrItem());
        // Portion id 2 belongs to the Large portion picked above.
        assertEquals(2, added.getPortionId());
    }

    @Test
    public void tappingACartLineEditsThatLineInPlace() throws Exception {
        start(welcome());
        chooseService("Eat In");
        tap(R.id.recyclerViewItems, "Classic Burger", R.id.layout);
        tap(R.id.portionBigListRecyclerView, "Regular", R.id.portionCard);
        tap(R.id.addonOptionBigListRecyclerView, "Brioche Bun", R.id.layout);
        click(R.id.nextAddonBtn);
        click(R.id.addToCartBtn);
        CartModel.ItemListCart line = ConstantVariables.cartModelG.getItemList().get(0);
        // 9.99 is the Regular burger's 8.99 plus 1.00 for the Brioche Bun.
        assertEquals(9.99, line.getPrice(), 0.001);

        tap(R.id.recyclerViewCart, "Classic Burger", R.id.cartItemLayout);
        // The line opens at its first add-on step, with Remove in place of Back.
        assertEquals("Choose your bun", text(R.id.selectedItemAddonCatName2));
        assertTrue(menu.findViewById(R.id.removeItemBtn).isShown());
        // Sesame Bun replaces Brioche, so the 1.00 charge drops out.
        tap(R.id.addonOptionBigListRecyclerView, "Sesame Bun", R.id.layout);
        // The edit works on a copy: the cart keeps the line as it was until "Update cart".
        assertEquals(9.99, ConstantVariables.cartModelG.getItemList().get(0).getPrice(), 0.001);
        click(R.id.nextAddonBtn);
        assertEquals("Update cart", text(R.id.labelAddToCart));
        click(R.id.addToCartBtn);

        // The line is updated in place: the cart still has one line with the same item index id,
        // now priced at 8.99 without the Brioche charge.
        assertEquals(1, ConstantVariables.cartModelG.getItemList().size());
        assertEquals(line.getItemIndexId(), ConstantVariables.cartModelG.getItemList().get(0).getItemIndexId());
        assertEquals("x1\nClassic Burger\n$8.99\n", texts(row(menu.findViewById(R.id.recyclerViewCart), "Classic Burger")));
        assertEquals("$8.99", text(R.id.totalPriceText));
    }

    @Test
    public void viewOrderOpensTheSuggestionsOncePerCartOtherwiseThePayment() throws Exception {
        start(welcome());
        chooseService("Take Out");
        tap(R.id.recyclerViewCategory, "Drinks", R.id.categoryLayout);
        tap(R.id.recyclerViewItems, "Cola", R.id.layout);
        tap(R.id.portionBigListRecyclerView, "Can", R.id.portionCard);
        click(R.id.addToCartBtn);

        // The stand-in's menu suggests nothing.
        click(R.id.viewOrder);
        assertEquals(PaymentActivity.class.getName(), nextStarted());
        // Take Out's id 2 is carried into the cart as its order type.
        assertEquals(2, ConstantVariables.cartModelG.getOrderTypeId());
        // Marking item 311 of category 22 for suggestion makes the next View Order open the
        // suggestions. The third tap goes to payment, since the suggestions are shown once per
        // cart.
        item(22, 311).setIsShowforSuggestion("true");
        click(R.id.viewOrder);
        assertEquals(RecommendationActivity.class.getName(), nextStarted());
        click(R.id.viewOrder);
        assertEquals(PaymentActivity.class.getName(), nextStarted());
    }

    @Test
    public void aSpecialOfferItemIsFreeWithItsQualifyingItemAndGoesWithIt() throws Exception {
        MainActivity welcome = welcome();
        MenuModel.CatList.ItemList.SpecialOffer offer = new MenuModel.CatList.ItemList.SpecialOffer();
        offer.Name = "Free Cola";
        // The offer on Cola, item 321 of category 23, names 301, the Classic Burger, as its
        // qualifying item. Amt1 is set to 8.00 with it.
        offer.MenuItem1 = 301; // with a Classic Burger
        offer.Amt1 = 8.00;
        item(23, 321).setSpecialOffer(offer);
        start(welcome);
        chooseService("Eat In");

        tap(R.id.recyclerViewCategory, "Drinks", R.id.categoryLayout);
        tap(R.id.recyclerViewItems, "Cola", R.id.layout);
        tap(R.id.portionBigListRecyclerView, "Can", R.id.portionCard);
        click(R.id.addToCartBtn);
        // With no qualifying item in the cart, adding the offer item is refused with this message.
        assertEquals("Add a qualifying item to your cart to get Free Cola.", text(dialog(d -> d.findViewById(R.id.errorText) != null), R.id.errorText));
        click(R.id.backButtonToMenuPage);

        tap(R.id.recyclerViewCategory, "Burgers", R.id.categoryLayout);
        tap(R.id.recyclerViewItems, "Classic Burger", R.id.layout);
        tap(R.id.portionBigListRecyclerView, "Regular", R.id.portionCard);
        tap(R.id.addonOptionBigListRecyclerView, "Brioche Bun", R.id.layout);
        click(R.id.nextAddonBtn);
        click(R.id.addToCartBtn);
        tap(R.id.recyclerViewCategory, "Drinks", R.id.categoryLayout);
        tap(R.id.recyclerViewItems, "Cola", R.id.layout);
        tap(R.id.portionBigListRecyclerView, "Can", R.id.portionCard);
        // With the burger already in the cart the Cola costs nothing, so the total is only the
        // 9.99 burger line.
        assertEquals("$0.00", text(R.id.selectedItemPrice));
        click(R.id.addToCartBtn);
        assertEquals("x1\nCola\n$0.00\n", texts(row(menu.findViewById(R.id.recyclerViewCart), "Cola")));
        assertEquals("$9.99", text(R.id.totalPriceText));

        // The burger removed from its line, the free cola leaves with it.
        tap(R.id.recyclerViewCart, "Classic Burger", R.id.cartItemLayout);
        click(R.id.removeItemBtn);
        // Removing the burger takes the free Cola with it, leaving the cart empty and the bottom
        // cart bar hidden.
        assertTrue(ConstantVariables.cartModelG.getItemList().isEmpty());
        assertFalse(menu.findViewById(R.id.bottomCartLayout).isShown());
    }

    /**
     * The welcome screen of a freshly synced kiosk, back in front (as after the app's restart): on resume it
     * checks for an update, and taps wait for that check.
     */
    private MainActivity welcome() throws IOException {
        ActivityController<MainActivity> main = KioskTestSupport.syncedKiosk(app);
        main.pause().resume();
        runUntil(() -> ConstantVariables.isNewVersionFirsTimeApiCalled, 5000);
        return main.get();
    }

    /** Taps the welcome screen and starts the menu it asks for. */
    private void start(MainActivity welcome) {
        welcome.findViewById(R.id.goToNextActivity).performClick();
        // The welcome screen starts the menu for a result. The recorded intent must target
        // MenuActivity with from set to MAINACTIVITY, and the menu is built by hand from that
        // intent.
        Intent intent = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("MAINACTIVITY", intent.getStringExtra("from"));
        menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        // The menu wires its buttons 1 s after it opens.
        runUntil(() -> menu.findViewById(R.id.viewOrder).hasOnClickListeners(), 5000);
    }

    private void chooseService(String name) {
        Dialog services = dialog(d -> d.findViewById(R.id.recyclerViewService) != null);
        tap(services.findViewById(R.id.recyclerViewService), name, R.id.serviceLayout);
    }

    private String nextStarted() {
        // Each call consumes the menu's next recorded start-for-result intent, so successive calls
        // see the screens in the order they were started.
        Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
        return intent.getComponent().getClassName();
    }

    private static MenuModel.CatList category(int catId) {
        // Searches the global menu loaded by the sync. An unknown id fails the test.
        for (MenuModel.CatList cat : ConstantVariables.menuModelG.getCatList()) {
            if (cat.getCatId() == catId) {
                return cat;
            }
        }
        throw new AssertionError("no category " + catId);
    }

    private static MenuModel.CatList.ItemList item(int catId, int itemId) {
        for (MenuModel.CatList.ItemList item : category(catId).getItemList()) {
            if (item.getId() == itemId) {
                return item;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    /** The latest dialog on screen that matches, once there is one. */
    private static Dialog dialog(Predicate<Dialog> which) {
        // Waits up to three seconds for a match, then looks once more to return it.
        runUntil(() -> shownDialog(which) != null, 3000);
        return shownDialog(which);
    }

    private static Dialog shownDialog(Predicate<Dialog> which) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // found is overwritten on every match, so the last showing match in recording order is
            // the one returned.
            if (d.isShowing() && which.test(d)) {
                found = d;
            }
        }
        return found;
    }

    private void click(int id) {
        menu.findViewById(id).performClick();
        // 50 ms of idle lets the work the click posts run before the next step.
        idle(50);
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Clicks the view with this id in the row of the list that shows this text. */
    private void tap(int listId, String text, int clickId) {
        tap(menu.findViewById(listId), text, clickId);
    }

    private static void tap(RecyclerView list, String text, int clickId) {
        row(list, text).findViewById(clickId).performClick();
        idle(50);
    }

    private static View row(RecyclerView list, String text) {
        // A one-element array lets the lambda hand back the row. Only rows currently laid out as
        // children are searched. A row matches when its text contains the given text followed by a
        // newline, so "Cola" matches a piece reading "Diet Cola" but not one reading "Colas".
        View[] found = new View[1];
        runUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text + "\n")) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, 3000);
        return found[0];
    }

    /**
     * Depth-first search that tests the view itself first, then each child in order. It returns
     * the first match, or null if nothing matches.
     */
    private static View find(View view, Predicate<View> which) {
        if (which.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
