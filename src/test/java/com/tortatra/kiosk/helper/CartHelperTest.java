/*
 * Checks CartHelper against lines built from a menu loaded from JSON. It covers price totals with
 * add-ons, nested add-ons and modifier factors, required-choice and maximum-count validation, and
 * special-offer eligibility and removal. The menu, the cart and the currency symbol all sit in
 * static fields of ConstantVariables, so setUp resets them before each test, and
 * MenuActivity.incrementedCartItemId is static too. A line has to go in through addItemToCart and
 * then calculateCart before totals or offer checks read it.
 */
package com.tortatra.kiosk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.tortatra.kiosk.activity.MenuActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.model.AddonErrorModel;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.ItemConvertedDataModel;
import com.tortatra.kiosk.model.MenuModel;
import com.tortatra.kiosk.model.PortionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

/**
 * CartHelper's rules over lines built from the stand-in's menu (stubs/data/menu.json) as the menu screen
 * builds them: ItemHelper for the item and its portion, NestedAddOnHelper for the chosen add-ons.
 */
@RunWith(RobolectricTestRunner.class)
public class CartHelperTest {
    /**
     * Ids as they appear in the menu JSON. A wrong id makes the lookup helpers below throw an
     * AssertionError naming it.
     */
    private static final int BURGERS = 21, SIDES = 22, DRINKS = 23;
    private static final int CLASSIC_BURGER = 301, FRIES = 311, COLA = 321;
    private static final int BUN = 401, EXTRAS = 402, SAUCE = 403;
    private static final int SESAME = 4011, BRIOCHE = 4012, CHEESE = 4021, BACON = 4022, DIPPING_SAUCE = 4023, BBQ = 4032;

    @Before
    public void setUp() throws IOException {
        // The relative path resolves against the working directory of the test run. Reloading
        // before each test also undoes any change a test makes to the menu model, such as the
        // added modifier or the required flag.
        ConstantVariables.menuModelG = new Gson().fromJson(Files.readString(Path.of("stubs/data/menu.json")), MenuModel.class);
        // Cleared so every test starts without a cart; the first addItemToCart creates one.
        ConstantVariables.cartModelG = null;
        // The offer messages embed this symbol, as in "$1.01".
        ConstantVariables.LOCATION_CURRENCY = "$";
    }

    @Test
    public void totalsCountThePortionTheAddOnsTheirNestedAddOnsAndModifiers() {
        // Runs while cartModelG is still null.
        CartHelper.calculateCart(); // no cart yet: nothing to do, nothing thrown
        // Called for its effect on the shared menu: the Extras group gains the Regular/Extra
        // modifier that the Bacon pricing below depends on.
        MenuModel.CatList.ItemList.AddOnList extras = extrasWithAmounts();

        CartModel.ItemListCart burger = line(BURGERS, CLASSIC_BURGER, "P2"); // Large 10.99, Sesame Bun by default
        // The returned cart option is live, so setting its modifier afterwards changes how the
        // line is priced.
        CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart bacon = choose(burger, EXTRAS, BACON);
        bacon.setSelectedLabelMod1("Extra");
        // A factor of 2 counts Bacon's 2.00 twice, 4.00 in all.
        bacon.setSelectedFactorMod1(2);
        CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart sauce = choose(burger, EXTRAS, DIPPING_SAUCE);
        // Replaces the nested choice under Dipping Sauce that choose filled with its defaults.
        chooseNested(burger, sauce, SAUCE, BBQ); // in place of the default Ketchup
        // Quantity is set before adding; the line price is the portion total times this, 15.74 x 2
        // = 31.48.
        burger.setQty(2);
        CartHelper.addItemToCart(burger, null);
        CartModel.ItemListCart fries = line(SIDES, FRIES, "P1");
        CartHelper.addItemToCart(fries, null);
        CartHelper.calculateCart();

        // Large: 10.99 + Sesame 0 (default) + Bacon 2.00 x 2 (Extra) + Dipping Sauce 0.50 + BBQ 0.25
        assertEquals(15.74, burger.getPortionTotal(), 0.001);
        assertEquals(31.48, burger.getPrice(), 0.001);
        // The option amount includes its nested choice: 0.50 + 0.25.
        assertEquals(0.75, sauce.getAmt(), 0.001);
        assertEquals(2.99, fries.getPrice(), 0.001);
        // 31.48 + 2.99 = 34.47, and the total equals the subtotal here.
        assertEquals(34.47, ConstantVariables.cartModelG.getSubtotal(), 0.001);
        assertEquals(34.47, ConstantVariables.cartModelG.getTotalAmount(), 0.001);
        // Each added line takes the next index id, and the latest one is kept in
        // MenuActivity.incrementedCartItemId.
        assertEquals(burger.getItemIndexId() + 1, fries.getItemIndexId());
        assertEquals(MenuActivity.incrementedCartItemId, fries.getItemIndexId());

        // The burger made Regular (as the portion card does): its add-ons take their Regular prices.
        burger.setItemPortionPriceName("P1");
        // The slot name picks the add-on prices and the unit price sets the base, so both must
        // change.
        burger.setUnitPrice(8.99);
        CartHelper.calculateCartSelectedItem(0);
        // 8.99 + Bacon 1.50 x 2 + 0.50 + 0.25
        assertEquals(25.48, burger.getPrice(), 0.001);
        assertEquals(28.47, ConstantVariables.cartModelG.getTotalAmount(), 0.001);
    }

    @Test
    public void aRequiredGroupNeedsAChoiceAndAGroupItsMaximumCountingModifiers() {
        // The menu's bun group object, which checkReqParticularAddOnValidation takes alongside the
        // line.
        MenuModel.CatList.ItemList.AddOnList bun = group(CLASSIC_BURGER, BUN);
        CartModel.ItemListCart burger = line(BURGERS, CLASSIC_BURGER, "P1");
        // A new burger already holds the default Sesame bun, so the required group passes with an
        // empty error and index -1.
        AddonErrorModel none = CartHelper.checkReqAddOnValidation(burger);
        assertEquals("", none.getError());
        assertEquals(-1, none.getAddonIndex());

        // The default bun taken off stays in the line, deselected.
        NestedAddOnHelper.option(burger.getCartAddonList(), BUN, SESAME).setSelected(false);
        // An index of 0 rather than -1 marks that a group failed, and the message names it.
        AddonErrorModel missing = CartHelper.checkReqAddOnValidation(burger);
        assertEquals("Please complete Choose your bun", missing.getError());
        assertEquals(0, missing.getAddonIndex());
        assertEquals("Please complete Choose your bun", CartHelper.checkReqParticularAddOnValidation(burger, bun));
        // The maximum check does not report the missing top-level choice; that is left to
        // checkReqAddOnValidation.
        assertEquals("", CartHelper.checkAddOnValidations(burger));
        choose(burger, BUN, BRIOCHE);
        assertEquals("", CartHelper.checkReqAddOnValidation(burger).getError());
        // A null line and fries, which have no required groups, both give no error.
        assertEquals("", CartHelper.checkReqAddOnValidation(null).getError());
        assertEquals(-1, CartHelper.checkReqAddOnValidation(line(SIDES, FRIES, "P1")).getAddonIndex());

        // Extras allow 3; an "Extra" Bacon (factor 2) takes two of them.
        MenuModel.CatList.ItemList.AddOnList extras = extrasWithAmounts();
        // Cheese, Bacon and Dipping Sauce are three choices against a maximum of 3.
        choose(burger, EXTRAS, CHEESE);
        CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart bacon = choose(burger, EXTRAS, BACON);
        choose(burger, EXTRAS, DIPPING_SAUCE);
        assertEquals("", CartHelper.checkAddOnValidations(burger));
        bacon.setSelectedLabelMod1("Extra");
        bacon.setSelectedFactorMod1(2);
        // With factor 2, Bacon counts twice, making four against a maximum of 3.
        assertEquals("Extras: maximum 3", CartHelper.checkAddOnValidations(burger));
        assertEquals("Extras: maximum 3", CartHelper.checkParticularAddOnValidations(burger, extras));
        // Going over the maximum is not a required-choice error.
        assertEquals("", CartHelper.checkReqAddOnValidation(burger).getError());
        // Taken off so the next part starts from Cheese and Dipping Sauce only.
        NestedAddOnHelper.remove(burger.getCartAddonList(), EXTRAS, BACON);

        // A required nested group left empty under a chosen option.
        group(CLASSIC_BURGER, DIPPING_SAUCE, SAUCE).setReqd("T");
        CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart sauce = NestedAddOnHelper.option(burger.getCartAddonList(), EXTRAS, DIPPING_SAUCE);
        NestedAddOnHelper.remove(sauce.NestedAddons, SAUCE, 4031); // the default Ketchup taken off
        // A required nested group left empty under a chosen option is reported by its own name.
        assertEquals("Please complete Sauce", CartHelper.checkAddOnValidations(burger));
        chooseNested(burger, sauce, SAUCE, BBQ);
        assertEquals("", CartHelper.checkAddOnValidations(burger));
    }

    @Test
    public void aSpecialOfferIsFreeOnceItsQualifyingItemsCostEnoughAndOnlyOnce() {
        // The offer names the burger as its qualifying item and 10.00 as the amount that item must
        // reach.
        MenuModel.CatList.ItemList.SpecialOffer offer = new MenuModel.CatList.ItemList.SpecialOffer();
        offer.Name = "Free Cola";
        offer.MenuItem1 = CLASSIC_BURGER;
        offer.Amt1 = 10.00;
        item(DRINKS, COLA).setSpecialOffer(offer);

        CartModel.ItemListCart cola = line(DRINKS, COLA, "P1");
        // A line of the offer item is priced at 0.
        assertEquals(0, cola.getPrice(), 0);
        assertEquals("Add a qualifying item to your cart to get Free Cola.", CartHelper.checkSpecialOfferValidation(cola));
        CartHelper.addItemToCart(line(SIDES, FRIES, "P1"), null);
        CartHelper.calculateCart();
        // Fries alone do not qualify, because only the named item counts.
        assertEquals("Add a qualifying item to your cart to get Free Cola.", CartHelper.checkSpecialOfferValidation(cola));
        CartModel.ItemListCart burger = line(BURGERS, CLASSIC_BURGER, "P1");
        CartHelper.addItemToCart(burger, null);
        CartHelper.calculateCart();
        // One Regular burger at 8.99 leaves 10.00 − 8.99 = 1.01 to go, shown with the currency
        // symbol.
        assertEquals("Add items worth $1.01 more to get Free Cola.", CartHelper.checkSpecialOfferValidation(cola));
        burger.setQty(2);
        CartHelper.calculateCart();
        // Two burgers at 17.98 pass the 10.00 threshold.
        assertEquals("", CartHelper.checkSpecialOfferValidation(cola));
        CartHelper.addItemToCart(cola, null);
        CartHelper.calculateCart();
        // Burgers plus fries; the cola adds nothing to the subtotal.
        assertEquals(17.98 + 2.99, ConstantVariables.cartModelG.getSubtotal(), 0.001);
        // The cola line already in the cart still passes its own check, while a second new line of
        // the same item is refused.
        assertEquals("", CartHelper.checkSpecialOfferValidation(cola));
        assertEquals("Free Cola is already in your cart.", CartHelper.checkSpecialOfferValidation(line(DRINKS, COLA, "P1")));

        // The burger gone, the free cola goes with it.
        assertFalse(CartHelper.removeSpecialItem());
        // Removed straight from the list, with no calculateCart; removeSpecialItem then drops the
        // cola and returns true.
        ConstantVariables.cartModelG.getItemList().remove(burger);
        assertTrue(CartHelper.removeSpecialItem());
        assertEquals(1, ConstantVariables.cartModelG.getItemList().size());
        // Only the fries line remains.
        assertEquals(FRIES, ConstantVariables.cartModelG.getItemList().get(0).getId());
    }

    /** The burger's Extras with a modifier: "Regular" (x1) or "Extra" (x2). */
    private static MenuModel.CatList.ItemList.AddOnList extrasWithAmounts() {
        MenuModel.CatList.ItemList.AddOnList extras = group(CLASSIC_BURGER, EXTRAS);
        // Factor1 1 and Factor2 2 are the multipliers that the labels "Regular" and "Extra" select
        // on a cart option.
        extras.setAddOnOptionModifier1(new Gson().fromJson(
                "{\"Id\":9,\"Name\":\"Amount\",\"Label1\":\"Regular\",\"Factor1\":1,\"Label2\":\"Extra\",\"Factor2\":2}",
                MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1.class));
        return extras;
    }

    /** A new line of the item in that portion ("P1".."P6"), with its default add-ons, as MenuActivity.onItemClick builds it. */
    private static CartModel.ItemListCart line(int catId, int itemId, String portionSlot) {
        MenuModel.CatList cat = category(catId);
        MenuModel.CatList.ItemList item = item(catId, itemId);
        PortionModel portion = null;
        // Keeps the portion whose name equals the slot; if none matches, null goes to getItemData.
        for (PortionModel available : ItemHelper.getCartPortionAvailable(cat, item)) {
            if (available.getName().equals(portionSlot)) {
                portion = available;
            }
        }
        ItemConvertedDataModel data = ItemHelper.getItemData(cat, item, portion);
        // The line's fields come from the chosen portion's data, and its add-on amounts are added
        // later by itemAddOnAmount.
        CartModel.ItemListCart line = new CartModel.ItemListCart(cat.getCatId(), data.getPortionModel().getCP().getId(),
                data.getItemId(), data.getItemName(), data.getItemPortionPriceName(), data.getPrice(), data.getPrice(), 1,
                data.isAddOnAvailable(), data.isReqdAvailable(), data.isTaxFree(), "", cat.getCatType(), data.getPortionName(),
                data.getPrice(), false, item.getMinP(), item.getMaxP(), data.getMinQ(), data.getMaxQ(),
                data.getIsPOSModifierEnabled(), item.isAllowCoupon(), item.isAllowDiscount(), item.getSpecialOffer(), false,
                "", "", new ArrayList<>(), -1, item.getDesc(), "");
        if (item.getAddOnList() != null) {
            for (MenuModel.CatList.ItemList.AddOnList group : item.getAddOnList()) {
                for (MenuModel.CatList.ItemList.AddOnList.AddOnOptions option : group.getAddOnOptions()) {
                    // Options marked "T" in any case are chosen, which is why a new burger already
                    // has its Sesame bun.
                    if ("T".equalsIgnoreCase(option.getDflt())) {
                        choose(line, group.getId(), option.getId());
                    }
                }
            }
        }
        // Runs after the defaults are chosen, so the line's totals include them.
        NestedAddOnHelper.itemAddOnAmount(line);
        return line;
    }

    /** The option chosen in its group (with its nested defaults), as the add-on picker puts it. */
    private static CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart choose(CartModel.ItemListCart line, int groupId, int optionId) {
        // group looks only in the BURGERS category, so choose works only on burger lines.
        MenuModel.CatList.ItemList.AddOnList group = group(line.getId(), groupId);
        MenuModel.CatList.ItemList.AddOnList.AddOnOptions option = option(group, optionId);
        // Built with the line's portion slot so the option takes that portion's price.
        CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart chosen = NestedAddOnHelper.makeOption(group, option, line.getItemPortionPriceName());
        // Only options that have nested groups get nested defaults.
        if (NestedAddOnHelper.hasChildren(option)) {
            NestedAddOnHelper.defaults(chosen, option, line.getItemPortionPriceName());
        }
        // Stored under its group in the line's add-on list; the returned object is the one the
        // line holds.
        NestedAddOnHelper.put(line.getCartAddonList(), group, chosen);
        return chosen;
    }

    /** A nested option chosen under a chosen Extras option, as the nested add-on picker puts it. */
    private static void chooseNested(CartModel.ItemListCart line, CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart parent, int groupId, int optionId) {
        // The nested group is looked up under the parent option inside the menu's Extras group.
        MenuModel.CatList.ItemList.AddOnList group = group(line.getId(), parent.getId(), groupId);
        NestedAddOnHelper.put(parent.NestedAddons, group, NestedAddOnHelper.makeOption(group, option(group, optionId), line.getItemPortionPriceName()));
    }

    private static MenuModel.CatList category(int catId) {
        for (MenuModel.CatList cat : ConstantVariables.menuModelG.getCatList()) {
            if (cat.getCatId() == catId) {
                return cat;
            }
        }
        // Failing with the missing id shows which id no longer matches the menu JSON.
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

    private static MenuModel.CatList.ItemList.AddOnList group(int itemId, int groupId) {
        for (MenuModel.CatList.ItemList.AddOnList group : item(BURGERS, itemId).getAddOnList()) {
            if (group.getId() == groupId) {
                return group;
            }
        }
        throw new AssertionError("no group " + groupId);
    }

    /** A nested group under an option of the item's Extras. */
    private static MenuModel.CatList.ItemList.AddOnList group(int itemId, int optionId, int nestedGroupId) {
        // Only the Extras group is searched for nested groups.
        for (MenuModel.CatList.ItemList.AddOnList nested : option(group(itemId, EXTRAS), optionId).getNestedAddOnInfo()) {
            if (nested.getId() == nestedGroupId) {
                return nested;
            }
        }
        throw new AssertionError("no nested group " + nestedGroupId);
    }

    private static MenuModel.CatList.ItemList.AddOnList.AddOnOptions option(MenuModel.CatList.ItemList.AddOnList group, int optionId) {
        for (MenuModel.CatList.ItemList.AddOnList.AddOnOptions option : group.getAddOnOptions()) {
            if (option.getId() == optionId) {
                return option;
            }
        }
        throw new AssertionError("no option " + optionId);
    }
}
