package com.tortatra.kiosk.helper;

import android.widget.TextView;

import com.tortatra.kiosk.activity.MenuActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.model.AddonErrorModel;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.CouponDataModel;
import com.tortatra.kiosk.model.MenuModel;

import java.util.ArrayList;

/**
 * Rules and totals of the shared cart, ConstantVariables.cartModelG. Every method is safe to call
 * while there is no cart.
 *
 * Add-on rules come from NestedAddOnHelper.rules: a group may not exceed its maximum (a
 * single-select group holds one choice), and a required group ("T") or a group with a minimum
 * needs that many choices. The "required" checks report only the missing choices, the other
 * checks only the excess and the nested add-on rules.
 *
 * Special offers: a menu item that carries a SpecialOffer is priced 0 (ItemHelper.getItemData).
 * Such a line needs, among the other lines that are not special-offer lines, at least one
 * qualifying line (its item id is one of MenuItem1..3 or its category one of MenuCategory1..3;
 * any line when the offer names none), and those qualifying lines must together cost at least
 * the smallest positive Amt1..3. The same special-offer item can be in the cart only once.
 */
public class CartHelper {

    /**
     * Appends the item as a new cart line, creating the cart when there is none. The line is
     * marked as added and numbered from MenuActivity.incrementedCartItemId. The badge may be null.
     */
    public static void addItemToCart(CartModel.ItemListCart item, TextView cartQtyTextView) {
        if (item == null) {
            return;
        }
        if (ConstantVariables.cartModelG == null) {
            ConstantVariables.cartModelG = new CartModel();
        }
        item.setAddedToCart(true);
        item.setItemIndexId(++MenuActivity.incrementedCartItemId);
        ConstantVariables.cartModelG.getItemList().add(item);
        if (cartQtyTextView != null) {
            cartQtyTextView.setText("" + ConstantVariables.cartModelG.getItemList().size());
        }
    }

    /**
     * Recomputes the line at this index (portion total and price from its add-ons), then the cart
     * totals. An index outside the list only recomputes the totals.
     */
    public static void calculateCartSelectedItem(int index) {
        CartModel cart = ConstantVariables.cartModelG;
        if (cart == null) {
            return;
        }
        if (index >= 0 && index < cart.getItemList().size() && cart.getItemList().get(index) != null) {
            NestedAddOnHelper.itemAddOnAmount(cart.getItemList().get(index));
        }
        calculateCart();
    }

    /**
     * Recomputes every line, then subtotal, coupon and total. The coupon is taken off the
     * subtotal after the discount: a "$" coupon by its amount, a "%" coupon by that share, never
     * more than that base, and nothing while the base is below the coupon's minimum order. No tax
     * rate reaches the kiosk (neither the menu nor the location data carries one), so the tax
     * amount is left as it is and simply added.
     */
    public static void calculateCart() {
        CartModel cart = ConstantVariables.cartModelG;
        if (cart == null) {
            return;
        }
        double subtotal = 0;
        for (CartModel.ItemListCart line : cart.getItemList()) {
            if (line == null) {
                continue;
            }
            NestedAddOnHelper.itemAddOnAmount(line);
            subtotal += line.getPrice();
        }
        cart.subtotal = Helper.getFormattedDouble(subtotal);
        double base = Math.max(0, cart.subtotal - cart.discountAmt);
        cart.couponAmt = couponAmount(cart.getCouponDetails(), base);
        cart.totalAmount = Helper.getFormattedDouble(base - cart.couponAmt + cart.taxammount
                + cart.restServiceCharge + cart.tipAmmount);
    }

    private static double couponAmount(CouponDataModel coupon, double base) {
        if (coupon == null || coupon.getType() == null) {
            return 0;
        }
        double minimum = 0;
        try {
            minimum = Double.parseDouble(coupon.getMinOrderAmt());
        } catch (Exception ignored) {
        }
        if (base < minimum) {
            return 0;
        }
        double amount = 0;
        if (coupon.getType().equals("$")) {
            amount = coupon.getDiscount();
        } else if (coupon.getType().equals("%")) {
            amount = base * coupon.getDiscount() / 100;
        }
        return Helper.getFormattedDouble(Math.max(0, Math.min(amount, base)));
    }

    /**
     * Fills ConstantVariables.recommendedItemListG with the menu items whose isShowforSuggestion
     * is "true", each stamped with its category id (as CartActivity's own copy does).
     */
    public static void getRecommendedItemsStoreToVar() {
        ArrayList<MenuModel.CatList.ItemList> recommended = new ArrayList<>();
        if (ConstantVariables.menuModelG != null && ConstantVariables.menuModelG.getCatList() != null) {
            for (MenuModel.CatList cat : ConstantVariables.menuModelG.getCatList()) {
                if (cat.getItemList() == null) {
                    continue;
                }
                for (MenuModel.CatList.ItemList item : cat.getItemList()) {
                    if ("true".equalsIgnoreCase(item.getIsShowforSuggestion())) {
                        item.setCatId(cat.getCatId());
                        recommended.add(item);
                    }
                }
            }
        }
        ConstantVariables.recommendedItemListG = recommended;
    }

    /**
     * Removes the special-offer lines the rest of the cart no longer qualifies for. Returns true
     * when a line was removed.
     */
    public static boolean removeSpecialItem() {
        CartModel cart = ConstantVariables.cartModelG;
        if (cart == null) {
            return false;
        }
        ArrayList<CartModel.ItemListCart> toRemove = new ArrayList<>();
        for (CartModel.ItemListCart line : cart.getItemList()) {
            if (!specialOfferQualification(line, cart.getItemList()).isEmpty()) {
                toRemove.add(line);
            }
        }
        cart.getItemList().removeAll(toRemove);
        return !toRemove.isEmpty();
    }

    /**
     * "" when the item carries no special offer, or the cart qualifies for it and holds no other
     * line of the same item; otherwise the message to show.
     */
    public static String checkSpecialOfferValidation(CartModel.ItemListCart item) {
        if (item == null || specialOffer(item) == null) {
            return "";
        }
        ArrayList<CartModel.ItemListCart> lines = ConstantVariables.cartModelG == null
                ? new ArrayList<>() : ConstantVariables.cartModelG.getItemList();
        for (CartModel.ItemListCart line : lines) {
            if (line != null && line.getItemIndexId() != item.getItemIndexId() && line.getId() == item.getId()
                    && line.getCatId() == item.getCatId()) {
                return offerName(item) + " is already in your cart.";
            }
        }
        return specialOfferQualification(item, lines);
    }

    private static String specialOfferQualification(CartModel.ItemListCart item, ArrayList<CartModel.ItemListCart> lines) {
        MenuModel.CatList.ItemList.SpecialOffer offer = item == null ? null : specialOffer(item);
        if (offer == null) {
            return "";
        }
        boolean namesItems = offer.getMenuItem1() > 0 || offer.getMenuItem2() > 0 || offer.getMenuItem3() > 0
                || offer.getMenuCategory1() > 0 || offer.getMenuCategory2() > 0 || offer.getMenuCategory3() > 0;
        boolean anyQualifying = false;
        double qualifyingAmount = 0;
        for (CartModel.ItemListCart line : lines) {
            // The line itself and every other special-offer line never qualify.
            if (line == null || line == item || line.getItemIndexId() == item.getItemIndexId() || specialOffer(line) != null) {
                continue;
            }
            if (!namesItems || isNamed(line.getId(), offer.getMenuItem1(), offer.getMenuItem2(), offer.getMenuItem3())
                    || isNamed(line.getCatId(), offer.getMenuCategory1(), offer.getMenuCategory2(), offer.getMenuCategory3())) {
                anyQualifying = true;
                qualifyingAmount += line.getPrice();
            }
        }
        if (!anyQualifying) {
            return "Add a qualifying item to your cart to get " + offerName(item) + ".";
        }
        double minimum = 0;
        for (double amount : new double[]{offer.getAmt1(), offer.getAmt2(), offer.getAmt3()}) {
            if (amount > 0 && (minimum == 0 || amount < minimum)) {
                minimum = amount;
            }
        }
        if (qualifyingAmount < minimum) {
            return "Add items worth " + ConstantVariables.LOCATION_CURRENCY
                    + Helper.getTwoDecimalDouble(Helper.getFormattedDouble(minimum - qualifyingAmount))
                    + " more to get " + offerName(item) + ".";
        }
        return "";
    }

    private static boolean isNamed(int id, double id1, double id2, double id3) {
        return (id1 > 0 && id == id1) || (id2 > 0 && id == id2) || (id3 > 0 && id == id3);
    }

    private static String offerName(CartModel.ItemListCart item) {
        MenuModel.CatList.ItemList.SpecialOffer offer = specialOffer(item);
        if (offer != null && offer.getName() != null && !offer.getName().trim().isEmpty()) {
            return offer.getName();
        }
        return item.getName();
    }

    /**
     * The special offer of the menu item the line was built from, or null.
     */
    private static MenuModel.CatList.ItemList.SpecialOffer specialOffer(CartModel.ItemListCart line) {
        MenuModel.CatList.ItemList menuItem = menuItem(line);
        return menuItem == null ? null : menuItem.getSpecialOffer();
    }

    /**
     * The menu item a line was built from (same category and item id), or null.
     */
    private static MenuModel.CatList.ItemList menuItem(CartModel.ItemListCart line) {
        if (line == null || ConstantVariables.menuModelG == null || ConstantVariables.menuModelG.getCatList() == null) {
            return null;
        }
        for (MenuModel.CatList cat : ConstantVariables.menuModelG.getCatList()) {
            if (cat.getCatId() != line.getCatId() || cat.getItemList() == null) {
                continue;
            }
            for (MenuModel.CatList.ItemList item : cat.getItemList()) {
                if (item.getId() == line.getId()) {
                    return item;
                }
            }
        }
        return null;
    }

    private static ArrayList<MenuModel.CatList.ItemList.AddOnList> addOnGroups(CartModel.ItemListCart line) {
        MenuModel.CatList.ItemList menuItem = menuItem(line);
        if (menuItem == null || menuItem.getAddOnList() == null) {
            return new ArrayList<>();
        }
        return menuItem.getAddOnList();
    }

    /**
     * The minimum or required-choice message of the group, "" when it has enough choices.
     */
    private static String requiredError(MenuModel.CatList.ItemList.AddOnList group, CartModel.ItemListCart item) {
        CartModel.ItemListCart.AddOnListCart selected = NestedAddOnHelper.group(item.getCartAddonList(), group.getId());
        if (!NestedAddOnHelper.rules(group, selected, true).isEmpty()) {
            return "";
        }
        return NestedAddOnHelper.rules(group, selected, false);
    }

    /**
     * The maximum message of the group, then the rules of the nested add-ons of its selected
     * options; "" when both pass.
     */
    private static String groupError(MenuModel.CatList.ItemList.AddOnList group, CartModel.ItemListCart item) {
        String message = NestedAddOnHelper.rules(group, NestedAddOnHelper.group(item.getCartAddonList(), group.getId()), true);
        if (!message.isEmpty() || group.getAddOnOptions() == null) {
            return message;
        }
        for (MenuModel.CatList.ItemList.AddOnList.AddOnOptions option : group.getAddOnOptions()) {
            if (!NestedAddOnHelper.hasChildren(option)) {
                continue;
            }
            CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart selected =
                    NestedAddOnHelper.option(item.getCartAddonList(), group.getId(), option.getId());
            if (selected != null) {
                message = NestedAddOnHelper.validate(option, selected, item.getItemPortionPriceName());
                if (!message.isEmpty()) {
                    return message;
                }
            }
        }
        return "";
    }

    /**
     * The first group of the item missing a required choice, with its 0-based index; error "" and
     * index -1 when none is missing. Never null.
     */
    public static AddonErrorModel checkReqAddOnValidation(CartModel.ItemListCart item) {
        if (item != null) {
            ArrayList<MenuModel.CatList.ItemList.AddOnList> groups = addOnGroups(item);
            for (int i = 0; i < groups.size(); i++) {
                String message = requiredError(groups.get(i), item);
                if (!message.isEmpty()) {
                    return new AddonErrorModel(message, i);
                }
            }
        }
        return new AddonErrorModel("", -1);
    }

    /**
     * The first maximum or nested add-on error over all groups of the item, "" when valid.
     */
    public static String checkAddOnValidations(CartModel.ItemListCart item) {
        if (item == null) {
            return "";
        }
        for (MenuModel.CatList.ItemList.AddOnList group : addOnGroups(item)) {
            String message = groupError(group, item);
            if (!message.isEmpty()) {
                return message;
            }
        }
        return NestedAddOnHelper.validateItem(item);
    }

    /**
     * The required-choice error of one group, "" when it has enough choices.
     */
    public static String checkReqParticularAddOnValidation(CartModel.ItemListCart item, MenuModel.CatList.ItemList.AddOnList group) {
        if (item == null || group == null) {
            return "";
        }
        return requiredError(group, item);
    }

    /**
     * The maximum or nested add-on error of one group, "" when valid.
     */
    public static String checkParticularAddOnValidations(CartModel.ItemListCart item, MenuModel.CatList.ItemList.AddOnList group) {
        if (item == null || group == null) {
            return "";
        }
        return groupError(group, item);
    }
}
