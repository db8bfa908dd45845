/*
 * Manages add-on options that carry their own nested add-on groups, across the menu model, the
 * cart model and the order payload. makeOption turns a menu option into a cart option, and put
 * places it into a group under that group's single-choice or multi-choice rule; defaults seeds a
 * new parent's children only once. Prices are read per item portion (P1 to P6) by price and own.
 * amount and itemAddOnAmount add them up and write unit prices, amounts and item totals back into
 * the cart objects. validateItem finds the item in the shared global menu and runs validate and
 * rules on each selected parent, returning the first message or an empty string. orderGroups and
 * orderJson then build the order and adjust the NestedAddons arrays in its JSON.
 */
package com.tortatra.kiosk.helper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.MenuModel;
import com.tortatra.kiosk.model.PlaceOrderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for add-on options that carry nested add-on groups.
 */
public final class NestedAddOnHelper {

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private NestedAddOnHelper() {
    }

    /**
     * True only for a non-null option whose nested group list has at least one entry. validateItem
     * uses it to skip options that have no children.
     */
    public static boolean hasChildren(MenuModel.CatList.ItemList.AddOnList.AddOnOptions option) {
        return option != null && !option.getNestedAddOnInfo().isEmpty();
    }

    /**
     * Any display type other than "M", compared ignoring case, counts as single-choice, so a null
     * or unknown type is single-choice. This decides whether put replaces the whole group and how
     * rules counts selections.
     */
    public static boolean single(MenuModel.CatList.ItemList.AddOnList group) {
        return !"M".equalsIgnoreCase(group.getDispType());
    }

    /**
     * A modifier counts as chosen only when its selected label passes this non-null, non-empty
     * check.
     */
    private static boolean text(String value) {
        return value != null && !value.isEmpty();
    }

    /** The item portion selects the option's price row; -99 when the portion is unknown. */
    public static double price(MenuModel.CatList.ItemList.AddOnList.AddOnOptions o, String portion) {
        if ("P1".equals(portion)) {
            return o.getP1();
        } else if ("P2".equals(portion)) {
            return o.getP2();
        } else if ("P3".equals(portion)) {
            return o.getP3();
        } else if ("P4".equals(portion)) {
            return o.getP4();
        } else if ("P5".equals(portion)) {
            return o.getP5();
        } else if ("P6".equals(portion)) {
            return o.getP6();
        }
        return -99;
    }

    /**
     * Does the same lookup for a cart option, reading the price rows that makeOption copied into
     * it. own relies on the same -99 fallback.
     */
    private static double price(CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart o, String portion) {
        if ("P1".equals(portion)) {
            return o.getP1();
        } else if ("P2".equals(portion)) {
            return o.getP2();
        } else if ("P3".equals(portion)) {
            return o.getP3();
        } else if ("P4".equals(portion)) {
            return o.getP4();
        } else if ("P5".equals(portion)) {
            return o.getP5();
        } else if ("P6".equals(portion)) {
            return o.getP6();
        }
        return -99;
    }

    /**
     * Searches the list in order and returns the first group with the matching id. Returns null
     * when the list is null or nothing matches.
     */
    public static CartModel.ItemListCart.AddOnListCart group(
            ArrayList<CartModel.ItemListCart.AddOnListCart> groups, int id) {
        if (groups != null) {
            for (CartModel.ItemListCart.AddOnListCart group : groups) {
                if (group.getId() == id) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Looks up the group by groupId, then the first option in it with optionId. Returns null when
     * either is missing or the group has no option list.
     */
    public static CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart option(
            ArrayList<CartModel.ItemListCart.AddOnListCart> groups, int groupId, int optionId) {
        CartModel.ItemListCart.AddOnListCart group = group(groups, groupId);
        if (group == null || group.getAddOnOptions() == null) {
            return null;
        }
        for (CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart option : group.getAddOnOptions()) {
            if (option.getId() == optionId) {
                return option;
            }
        }
        return null;
    }

    /**
     * Makes a deep copy through a Gson round trip, so nested groups and lists are rebuilt rather
     * than shared with the original. Only fields that Gson serializes carry over.
     */
    public static CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart copy(
            CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart o) {
        return new Gson().fromJson(new Gson().toJson(o),
                CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart.class);
    }

    /**
     * Builds a cart group that copies the menu group's settings and starts with an empty, mutable
     * option list for put to fill.
     */
    public static CartModel.ItemListCart.AddOnListCart makeGroup(MenuModel.CatList.ItemList.AddOnList g) {
        return new CartModel.ItemListCart.AddOnListCart(g.getId(), g.getItemAddOnId(),
                g.getName(), g.getDesc(), g.getDispType(), g.getReqd(), g.getMin(), g.getMax(),
                g.getDsplyPrice(), new ArrayList<>(), g.getAddOnOptionModifier1(),
                g.getAddOnOptionModifier2());
    }

    /**
     * The new option starts selected, with amount 0 and a unit price taken from the portion's
     * price row, which is -99 for an unknown portion. Each modifier defaults to the first label
     * and factor that ItemHelper returns, or to an empty label and factor 1 when there are none.
     * own ignores any factor whose label is empty.
     */
    public static CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart makeOption(
            MenuModel.CatList.ItemList.AddOnList g, MenuModel.CatList.ItemList.AddOnList.AddOnOptions o,
            String portion) {
        List<String> labels1 = ItemHelper.getLabels(g.getAddOnOptionModifier1());
        List<String> labels2 = ItemHelper.getLabels(g.getAddOnOptionModifier2());
        List<Double> factors1 = ItemHelper.getModifierFactors(g.getAddOnOptionModifier1());
        List<Double> factors2 = ItemHelper.getModifierFactors(g.getAddOnOptionModifier2());
        return new CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart(o.getId(), o.getName(),
                o.getP1(), o.getP2(), o.getP3(), o.getP4(), o.getP5(), o.getP6(), o.getDflt(),
                true, price(o, portion), 0, g.getAddOnOptionModifier1(), g.getAddOnOptionModifier2(),
                labels1.isEmpty() ? "" : labels1.get(0), factors1.isEmpty() ? 1 : factors1.get(0),
                labels2.isEmpty() ? "" : labels2.get(0), factors2.isEmpty() ? 1 : factors2.get(0));
    }

    /**
     * Adds or replaces a selection, creating the cart group from the menu group if it does not
     * exist yet. In a single-choice group the earlier choice is dropped, so choosing A then B
     * leaves only B. In a multi-choice group only an entry with the same id is replaced, so
     * choosing A, then B, then A again leaves B, A.
     */
    public static void put(ArrayList<CartModel.ItemListCart.AddOnListCart> groups,
            MenuModel.CatList.ItemList.AddOnList menu,
            CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart value) {
        CartModel.ItemListCart.AddOnListCart group = group(groups, menu.getId());
        if (group == null) {
            group = makeGroup(menu);
            groups.add(group);
        }
        if (single(menu)) {
            group.getAddOnOptions().clear();
        } else {
            group.getAddOnOptions().removeIf(item -> item.getId() == value.getId());
        }
        group.getAddOnOptions().add(value);
    }

    /**
     * Does nothing when the group is absent. A group left with no options is removed from the
     * list, so empty groups never reach summary or the order.
     */
    public static void remove(
            ArrayList<CartModel.ItemListCart.AddOnListCart> groups, int groupId, int optionId) {
        CartModel.ItemListCart.AddOnListCart group = group(groups, groupId);
        if (group == null) {
            return;
        }
        group.getAddOnOptions().removeIf(item -> item.getId() == optionId);
        if (group.getAddOnOptions().isEmpty()) {
            groups.remove(group);
        }
    }

    /** Fills in the default child selections of a newly selected parent, once. */
    public static void defaults(CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart parent,
            MenuModel.CatList.ItemList.AddOnList.AddOnOptions menu, String portion) {
        // A non-null list, even an empty one, marks the defaults as applied. Reopening a parent
        // therefore keeps the customer's child choices instead of reseeding them.
        if (parent.NestedAddons != null) {
            return;
        }
        parent.NestedAddons = new ArrayList<>();
        for (MenuModel.CatList.ItemList.AddOnList group : menu.getNestedAddOnInfo()) {
            if (group.getAddOnOptions() == null) {
                continue;
            }
            for (MenuModel.CatList.ItemList.AddOnList.AddOnOptions option : group.getAddOnOptions()) {
                // Only default-flagged options that are offered for this portion are seeded. A
                // single-choice group stops after the first one.
                if ("T".equalsIgnoreCase(option.getDflt()) && price(option, portion) >= 0) {
                    put(parent.NestedAddons, group, makeOption(group, option, portion));
                    if (single(group)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Also writes the unit price as a side effect: 0 for a default option, otherwise the raw
     * portion price, which may be negative. Returns 0 when the option is unselected, unavailable
     * or a default, so default options are free.
     */
    private static double own(CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart o, String portion) {
        double base = price(o, portion);
        o.setUnitPrice("T".equalsIgnoreCase(o.getDflt()) ? 0 : base);
        if (!o.isSelected() || base < 0 || "T".equalsIgnoreCase(o.getDflt())) {
            return 0;
        }
        // A factor applies only when its modifier has a chosen label. For example, base 2.0 with
        // factors 1.5 and 2 gives 6.0. A product of 0 falls back to 1, so a zero factor never
        // wipes out the price.
        double multiplier = 1;
        if (text(o.getSelectedLabelMod1())) {
            multiplier *= o.getSelectedFactorMod1();
        }
        if (text(o.getSelectedLabelMod2())) {
            multiplier *= o.getSelectedFactorMod2();
        }
        return base * (multiplier == 0 ? 1 : multiplier);
    }

    /** Price of a selected parent plus its selected direct children. */
    public static double amount(CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart parent, String portion) {
        // own runs first even for an unselected parent, so that parent's unit price is still
        // refreshed. Children are priced only when the parent is selected.
        double total = own(parent, portion);
        if (parent.isSelected()) {
            for (CartModel.ItemListCart.AddOnListCart group : parent.getNestedAddons()) {
                for (CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart option : group.getAddOnOptions()) {
                    double value = own(option, portion);
                    // Each child's amount is stored on the child. The parent's stored amount is
                    // its own price plus all its children, one level deep.
                    option.setAmt(value);
                    total += value;
                }
            }
        }
        parent.setAmt(total);
        return total;
    }

    /** Recomputes the add-on total, portion total and price of a cart item. */
    public static double itemAddOnAmount(CartModel.ItemListCart item) {
        double total = 0;
        if (item.getCartAddonList() != null) {
            for (CartModel.ItemListCart.AddOnListCart group : item.getCartAddonList()) {
                if (group != null && group.getAddOnOptions() != null) {
                    for (CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart option
                            : group.getAddOnOptions()) {
                        // Each top-level option adds its amount, which already includes its nested
                        // children.
                        total += amount(option, item.getItemPortionPriceName());
                    }
                }
            }
        }
        // For example, unit price 8, add-ons 2.5 and quantity 2 give a portion total of 10.5 and a
        // price of 21 after Helper formats it. The method returns only the add-on total.
        item.setPortionTotal(item.getUnitPrice() + total);
        item.setPrice(Helper.getFormattedDouble((item.getUnitPrice() + total) * item.getQty()));
        return total;
    }

    /** Total of the selected children only, without the parent's own price. */
    public static double nestedAmount(CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart parent,
            String portion) {
        // Prices the children the same way amount does and stores each child's amount. The
        // parent's own price and stored amount are left untouched.
        double total = 0;
        if (parent.isSelected()) {
            for (CartModel.ItemListCart.AddOnListCart group : parent.getNestedAddons()) {
                for (CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart option : group.getAddOnOptions()) {
                    double value = own(option, portion);
                    option.setAmt(value);
                    total += value;
                }
            }
        }
        return total;
    }

    public static String rules(MenuModel.CatList.ItemList.AddOnList g,
            CartModel.ItemListCart.AddOnListCart selected, boolean maximumOnly) {
        // In a single-choice group each selected option counts once. In a multi-choice group the
        // factor of the chosen second modifier, or else of the first, counts as the quantity. For
        // example, two options with a second-modifier factor of 2 count 4, which fails a maximum
        // of 3.
        double count = 0;
        if (selected != null) {
            for (CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart option : selected.getAddOnOptions()) {
                if (option.isSelected()) {
                    count += single(g) ? 1
                            : text(option.getSelectedLabelMod2()) ? option.getSelectedFactorMod2()
                            : text(option.getSelectedLabelMod1()) ? option.getSelectedFactorMod1() : 1;
                }
            }
        }
        // The checks run in order: single-choice, then maximum, then minimum. The first failure is
        // returned, and an empty string means the group passes.
        if (single(g) && count > 1) {
            return "Choose one option for " + g.getName();
        }
        if (!single(g) && count > g.getMax()) {
            return g.getName() + ": maximum " + g.getMax();
        }
        // The minimum is the larger of the group minimum and 1 for a required group. A null
        // selection counts 0, so a required group with nothing chosen fails here. Setting
        // maximumOnly skips this check.
        if (!maximumOnly && count < Math.max(g.getMin(), "T".equalsIgnoreCase(g.getReqd()) ? 1 : 0)) {
            return "Please complete " + g.getName();
        }
        return "";
    }

    /** Validates a selected node's price, its child groups' rules and the children's availability. */
    public static String validate(MenuModel.CatList.ItemList.AddOnList.AddOnOptions menu,
            CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart parent, String portion) {
        // An unselected parent is never checked, so stale children under it do not block the item.
        if (!parent.isSelected()) {
            return "";
        }
        // The parent itself must have a non-negative price for the item's portion before its
        // children are looked at.
        if (price(menu, portion) < 0) {
            return menu.getName() + " is unavailable for this portion";
        }
        // For each nested group defined on the menu, the group rules run first. Then every
        // selected child must still exist in that menu group and have a non-negative price for the
        // portion.
        for (MenuModel.CatList.ItemList.AddOnList group : menu.getNestedAddOnInfo()) {
            CartModel.ItemListCart.AddOnListCart selected = group(parent.getNestedAddons(), group.getId());
            String message = rules(group, selected, false);
            if (!message.isEmpty()) {
                return message;
            }
            if (selected == null) {
                continue;
            }
            for (CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart selectedOption
                    : selected.getAddOnOptions()) {
                if (!selectedOption.isSelected()) {
                    continue;
                }
                MenuModel.CatList.ItemList.AddOnList.AddOnOptions current = null;
                if (group.getAddOnOptions() != null) {
                    for (MenuModel.CatList.ItemList.AddOnList.AddOnOptions option
                            : group.getAddOnOptions()) {
                        if (option.getId() == selectedOption.getId()) {
                            current = option;
                        }
                    }
                }
                // A child that is missing from the menu or not offered for this portion fails with
                // a message that names the parent to edit.
                if (current == null || price(current, portion) < 0) {
                    return selectedOption.getName() + " is unavailable for this portion"
                            + ". Edit " + menu.getName();
                }
            }
        }
        // A cart group whose id matches no nested menu group blocks the item only if it still
        // holds options.
        for (CartModel.ItemListCart.AddOnListCart selected : parent.getNestedAddons()) {
            boolean active = false;
            for (MenuModel.CatList.ItemList.AddOnList group : menu.getNestedAddOnInfo()) {
                if (group.getId() == selected.getId()) {
                    active = true;
                }
            }
            if (!active && !selected.getAddOnOptions().isEmpty()) {
                return "Please reselect options for " + menu.getName();
            }
        }
        return "";
    }

    public static String validateItem(CartModel.ItemListCart item) {
        // Reads the shared global menu. With no item, no menu or no categories there is nothing to
        // check, and the item passes.
        MenuModel menu = ConstantVariables.menuModelG;
        if (item == null || menu == null || menu.getCatList() == null) {
            return "";
        }
        // The item is found by category id and item id. Only options that have nested groups and
        // were chosen in the cart are validated, and the first failure message is returned.
        for (MenuModel.CatList cat : menu.getCatList()) {
            if (cat.getCatId() != item.getCatId()) {
                continue;
            }
            for (MenuModel.CatList.ItemList current : cat.getItemList()) {
                if (current.getId() != item.getId()) {
                    continue;
                }
                if (current.getAddOnList() == null) {
                    return "";
                }
                for (MenuModel.CatList.ItemList.AddOnList group : current.getAddOnList()) {
                    if (group.getAddOnOptions() == null) {
                        continue;
                    }
                    for (MenuModel.CatList.ItemList.AddOnList.AddOnOptions option
                            : group.getAddOnOptions()) {
                        if (!hasChildren(option)) {
                            continue;
                        }
                        CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart selected =
                                option(item.getCartAddonList(), group.getId(), option.getId());
                        if (selected != null) {
                            String message = validate(option, selected, item.getItemPortionPriceName());
                            if (!message.isEmpty()) {
                                return message;
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    public static String summary(CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart parent) {
        // Builds one line per child group that has selected options, in the form "Name: A, B",
        // joined with newlines. Groups with no selected option add nothing, and a null or
        // unselected parent gives an empty string.
        StringBuilder output = new StringBuilder();
        if (parent == null || !parent.isSelected()) {
            return "";
        }
        for (CartModel.ItemListCart.AddOnListCart group : parent.getNestedAddons()) {
            StringBuilder groupText = new StringBuilder();
            for (CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart option : group.getAddOnOptions()) {
                if (option.isSelected()) {
                    if (groupText.length() > 0) {
                        groupText.append(", ");
                    }
                    groupText.append(option.getName());
                }
            }
            if (groupText.length() > 0) {
                if (output.length() > 0) {
                    output.append('\n');
                }
                output.append(group.getName()).append(": ").append(groupText);
            }
        }
        return output.toString();
    }

    public static ArrayList<PlaceOrderModel.Data.OrderData.ItemList.ItemAddOnList> orderGroups(
            ArrayList<CartModel.ItemListCart.AddOnListCart> source, int portionId, String portion) {
        ArrayList<PlaceOrderModel.Data.OrderData.ItemList.ItemAddOnList> result = new ArrayList<>();
        // Maps cart groups to order groups, keeping only selected options. A group with none
        // selected is left out of the result.
        for (CartModel.ItemListCart.AddOnListCart group : source) {
            ArrayList<PlaceOrderModel.Data.OrderData.ItemList.ItemAddOnList
                    .AddOnOptions> options = new ArrayList<>();
            for (CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart option : group.getAddOnOptions()) {
                if (option.isSelected()) {
                    // own must run before the constructor call because it sets the unit price that
                    // the order line reads. The quantity is always "1", and a null default flag is
                    // sent as "F".
                    double amount = own(option, portion);
                    options.add(new PlaceOrderModel.Data.OrderData.ItemList.ItemAddOnList.AddOnOptions(
                            option.getId(), portionId, option.getUnitPrice(), "1", amount, true,
                            modifier(option.getAddOnOptionModifier1(), option.getSelectedLabelMod1(),
                                    option.getSelectedFactorMod1()),
                            modifier(option.getAddOnOptionModifier2(), option.getSelectedLabelMod2(),
                                    option.getSelectedFactorMod2()),
                            option.getDflt() == null ? "F" : option.getDflt(), null));
                }
            }
            if (!options.isEmpty()) {
                result.add(new PlaceOrderModel.Data.OrderData.ItemList.ItemAddOnList(
                        group.getId() + "", group.getItemAddOnId(), options));
            }
        }
        return result;
    }

    /**
     * A modifier with no menu model becomes null. Otherwise the order gets the chosen label, the
     * model id as a string and the factor.
     */
    private static PlaceOrderModel.Data.OrderData.ItemList.AddOnOptionModifier1 modifier(
            MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 model, String label, double factor) {
        return model == null ? null : new PlaceOrderModel.Data.OrderData.ItemList.AddOnOptionModifier1(
                label, model.getId() + "", factor);
    }

    /** Serializes the order: top-level options get an empty NestedAddons array when missing, nested options lose theirs. */
    public static String orderJson(Gson gson, PlaceOrderModel model) {
        // Expects the serialized tree to contain data.orderData.ItemList. Items without an
        // ItemAddOnList are skipped.
        JsonObject root = gson.toJsonTree(model).getAsJsonObject();
        JsonArray items = root.getAsJsonObject("data").getAsJsonObject("orderData")
                .getAsJsonArray("ItemList");
        for (JsonElement item : items) {
            JsonArray groups = item.getAsJsonObject().getAsJsonArray("ItemAddOnList");
            if (groups == null) {
                continue;
            }
            for (JsonElement group : groups) {
                for (JsonElement option : group.getAsJsonObject().getAsJsonArray("AddOnOptions")) {
                    JsonObject selected = option.getAsJsonObject();
                    JsonElement children = selected.get("NestedAddons");
                    // Gson leaves null fields out by default, so a top-level option with either a
                    // missing or a JSON null NestedAddons gets an empty array.
                    if (children == null || children.isJsonNull()) {
                        selected.add("NestedAddons", new JsonArray());
                    } else {
                        for (JsonElement childGroup : children.getAsJsonArray()) {
                            for (JsonElement childOption : childGroup.getAsJsonObject()
                                    .getAsJsonArray("AddOnOptions")) {
                                // Child options lose their own NestedAddons key, so the payload
                                // carries only one level of nesting.
                                childOption.getAsJsonObject().remove("NestedAddons");
                            }
                        }
                    }
                }
            }
        }
        return gson.toJson(root);
    }
}
