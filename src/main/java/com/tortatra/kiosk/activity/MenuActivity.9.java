package com.tortatra.kiosk.activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.tortatra.kiosk.adapter.AddonCatItemListRecyclerAdapter;
import com.tortatra.kiosk.adapter.AddonOptionItemListRecyclerAdapter;
import com.tortatra.kiosk.adapter.CategoryListRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.ItemHelper;
import com.tortatra.kiosk.helper.NestedAddOnHelper;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.ItemConvertedDataModel;
import com.tortatra.kiosk.model.MenuModel;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener {

    TextView cartQtyTextView;
    ImageView nextItemBtn, previousItemBtn;
    CategoryListRecyclerAdapter categoryAdapter;
    public CartModel.ItemListCart currentItemToAddToCart;
    public MenuModel.CatList selectedCategory;
    boolean isBigAddOn = true;
    int REQUEST_CODE_CART = 111, REQUEST_CODE_RECOMMENDED = 555;
    Gson gson = new Gson();
    ArrayList<MenuModel.CatList.ItemList.AddOnList> currentSelectedItemAddOnList = new ArrayList<>();
    int currentSelectedItemAddOnListIndex = 0;

    /**
     * Applies one tap on an add-on option to currentItemToAddToCart, which must be non-null
     * because it is read at once. Returns the id, not the position, of the option dropped to keep
     * a single-selection category to one choice, or -1 when nothing was dropped.
     */
    public int onAddOnPutOrRemove(MenuModel.CatList.ItemList.AddOnList.AddOnOptions addOnOptions, MenuModel.CatList.ItemList.AddOnList addOnCat, MenuModel.CatList.ItemList selectedItem, boolean isOnlyAdd, AddonOptionItemListRecyclerAdapter addOptAdapter, int addOptAdapterPosition, AddonCatItemListRecyclerAdapter addCatAdapter, int catOptionViewHolderPosition) {
        boolean isAddCat = false;
        boolean isAddOption = false;
        boolean isOptionFound = false;
        boolean isOptionNotAddedDueToSelection = false;
        int indexOfCatCart = -1;
        int indexOfOptionCart = -1;
        ArrayList<CartModel.ItemListCart.AddOnListCart> existingCartAddOnList = currentItemToAddToCart.getCartAddonList();
        if (existingCartAddOnList != null && !existingCartAddOnList.isEmpty()) {
            for (int i = 0; i < existingCartAddOnList.size(); i++) {
                CartModel.ItemListCart.AddOnListCart existingCartAddOnListItem = existingCartAddOnList.get(i);
                if (existingCartAddOnListItem.getId() == addOnCat.getId()) {
                    indexOfCatCart = i;
                    isAddCat = true;
                    ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> cartOptionsList = existingCartAddOnListItem.getAddOnOptions();
                    if (cartOptionsList != null && !cartOptionsList.isEmpty()) {
                        for (int j = 0; j < cartOptionsList.size(); j++) {
                            if (cartOptionsList.get(j).getId() == addOnOptions.getId()) {
                                indexOfOptionCart = j;
                                isAddOption = true;
                                isOptionFound = true;
                                break;
                            }
                        }
                    }
                    // Only the first cart category with a matching id is searched for the option.
                    break;
                }
            }
        }
        ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> cartAddOnOptionsList = new ArrayList<>();

        // Starts a new category with an empty option list. When the category is already in the
        // cart it is replaced below, so the option is added to the existing list.
        CartModel.ItemListCart.AddOnListCart addOnListCart = new CartModel.ItemListCart.AddOnListCart(addOnCat.getId(), addOnCat.getItemAddOnId(), addOnCat.getName(), addOnCat.getDesc(),
                addOnCat.getDispType(), addOnCat.getReqd(), addOnCat.getMin(), addOnCat.getMax(), addOnCat.getDsplyPrice(),
                cartAddOnOptionsList, addOnCat.getAddOnOptionModifier1(), addOnCat.getAddOnOptionModifier2());
        if (isAddCat) {
            addOnListCart = currentItemToAddToCart.getCartAddonList().get(indexOfCatCart);
        }

        CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart addOnOptionsCart;

        // A missing display type, or any value other than "m" in any case, counts as single
        // selection.
        boolean singleSelection = addOnCat.getDispType() == null || !addOnCat.getDispType().toLowerCase().equals("m"); //m means multiselection
        double optionPortionPriceHappy = 0.0;
        // The option price comes from the slot matching the item's portion name, P1 to P6. Any
        // other name leaves the portion price at 0.0.
        if (currentItemToAddToCart != null && currentItemToAddToCart.getItemPortionPriceName().equals("P1")) {
            optionPortionPriceHappy = addOnOptions.getP1();
        } else if (currentItemToAddToCart != null && currentItemToAddToCart.getItemPortionPriceName().equals("P2")) {
            optionPortionPriceHappy = addOnOptions.getP2();
        } else if (currentItemToAddToCart != null && currentItemToAddToCart.getItemPortionPriceName().equals("P3")) {
            optionPortionPriceHappy = addOnOptions.getP3();
        } else if (currentItemToAddToCart != null && currentItemToAddToCart.getItemPortionPriceName().equals("P4")) {
            optionPortionPriceHappy = addOnOptions.getP4();
        } else if (currentItemToAddToCart != null && currentItemToAddToCart.getItemPortionPriceName().equals("P5")) {
            optionPortionPriceHappy = addOnOptions.getP5();
        } else if (currentItemToAddToCart != null && currentItemToAddToCart.getItemPortionPriceName().equals("P6")) {
            optionPortionPriceHappy = addOnOptions.getP6();
        }
        /*
         * Default modifier labels and factors
         * */
        double modifier1 = 1.0f;
        double modifier2 = 1.0f;
        String label1 = "";
        String label2 = "";

        MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 addOnOptionModifier1 = addOnCat.getAddOnOptionModifier1();
        MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 addOnOptionModifier2 = addOnCat.getAddOnOptionModifier2();

        List<String> labels_modifier1 = ItemHelper.getLabels(addOnOptionModifier1);
        List<Double> factors_modifier1 = ItemHelper.getModifierFactors(addOnOptionModifier1);
        List<String> labels_modifier2 = ItemHelper.getLabels(addOnOptionModifier2);
        List<Double> factors_modifier2 = ItemHelper.getModifierFactors(addOnOptionModifier2);

        // Only the first label and factor of each modifier is used. A non-empty label list
        // requires at least one factor.
        if (!labels_modifier1.isEmpty()) {
            label1 = labels_modifier1.get(0);
            modifier1 = factors_modifier1.get(0);
        }

        if (!labels_modifier2.isEmpty()) {
            label2 = labels_modifier2.get(0);
            modifier2 = factors_modifier2.get(0);
        }


        // Modifier 2 takes priority when it has a non-empty first label, otherwise modifier 1
        // applies. For example, a portion price of 2.00 with only modifier 1 at factor 1.5 gives
        // 3.00. Adding modifier 2 at 0.5 gives 1.00. With no labels at all the price stays 0.0,
        // even when the portion price is not zero.
        double optionPrice = 0.0;
        if (!labels_modifier1.isEmpty() && !label2.isEmpty()) {
            optionPrice += optionPortionPriceHappy * modifier2;
        } else if (!label2.isEmpty()) {
            optionPrice += optionPortionPriceHappy * modifier2;
        } else if (!label1.isEmpty()) {
            optionPrice += optionPortionPriceHappy * modifier1;
        }

        // Built as selected. It is stored only when the option is new; otherwise only its default
        // flag is read.
        addOnOptionsCart = new CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart(addOnOptions.getId(), addOnOptions.getName(),
                addOnOptions.getP1(), addOnOptions.getP2(), addOnOptions.getP3(), addOnOptions.getP4(), addOnOptions.getP5(),
                addOnOptions.getP6(), addOnOptions.getDflt(), true, optionPortionPriceHappy, optionPrice,
                addOnOptionModifier1, addOnOptionModifier2, label1, modifier1, label2, modifier2);
        // Nested child add-ons get their defaults priced for the same portion.
        if (NestedAddOnHelper.hasChildren(addOnOptions)) {
            NestedAddOnHelper.defaults(addOnOptionsCart, addOnOptions, currentItemToAddToCart.getItemPortionPriceName());
        }

        // A new option is appended. An existing one is left as it is when only adding is allowed,
        // which also skips the single-selection pruning below. Otherwise it is toggled.
        if (!isOptionFound) {
            ((CartModel.ItemListCart.AddOnListCart) addOnListCart).getAddOnOptions().add(addOnOptionsCart);
            if (isAddCat) {
                currentItemToAddToCart.getCartAddonList().set(indexOfCatCart, addOnListCart);
            } else {
                currentItemToAddToCart.getCartAddonList().add(addOnListCart);
            }
            // True here means the option is now in the cart and selected, which triggers the
            // single-selection pruning.
            isOptionNotAddedDueToSelection = true;
        } else if (isOnlyAdd) {
            // option already present and only adding is allowed: nothing to change
        } else {
            // Default options stay in the list and only flip their selected flag. Other options
            // are removed outright.
            if (addOnOptionsCart.getDflt() != null && addOnOptionsCart.getDflt().equals("T")) {
                boolean isOldSelected = currentItemToAddToCart.getCartAddonList().get(indexOfCatCart).getAddOnOptions().get(indexOfOptionCart).isSelected(); // selected before click
                isOptionNotAddedDueToSelection = !isOldSelected;
                currentItemToAddToCart.getCartAddonList().get(indexOfCatCart).getAddOnOptions().get(indexOfOptionCart).setSelected(!isOldSelected);
            } else {
                ((CartModel.ItemListCart.AddOnListCart) currentItemToAddToCart.getCartAddonList().get(indexOfCatCart)).getAddOnOptions().remove(indexOfOptionCart);
            }
        }
        boolean isNotifyCat = false;
        int indexToRemoveIfSingleSelection = -1;
        // Drops the first option in this category whose id differs from the tapped one. One
        // removal keeps the category to a single entry only if it held at most one before.
        if (isOptionNotAddedDueToSelection && singleSelection) {
            for (int i = 0; i < currentItemToAddToCart.getCartAddonList().size(); i++) {
                CartModel.ItemListCart.AddOnListCart cartCat = currentItemToAddToCart.getCartAddonList().get(i);
                if (cartCat != null && cartCat.getId() == addOnCat.getId()) {
                    for (int j = 0; j < cartCat.getAddOnOptions().size(); j++) {
                        CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart cartOption = cartCat.getAddOnOptions().get(j);
                        if (cartCat != null && cartOption.getId() != addOnOptions.getId()) {
                            isNotifyCat = true;
                            indexToRemoveIfSingleSelection = currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j).getId();
                            currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().remove(j);
                            break;
                        }
                    }
                    break;
                }
            }
        }

        // After a prune the whole category row is refreshed so the dropped option's view updates.
        // Otherwise only the tapped option row is refreshed. Exceptions from either refresh are
        // ignored.
        try {
            if (isNotifyCat) {
                addCatAdapter.notifyItemChanged(catOptionViewHolderPosition);
            } else {
                addOptAdapter.notifyItemChanged(addOptAdapterPosition);
            }
        } catch (Exception ex) {
        }
        return indexToRemoveIfSingleSelection;
    }


    /**
     * False when there are no categories, or one category whose options fit: up to 3 in the big
     * layout, up to 8 otherwise. With isBigAddOn set, one category of 4 options gives true. A null
     * option list or more than one category also gives true.
     */
    boolean isMoreCatToLoad(ArrayList<MenuModel.CatList.ItemList.AddOnList> addOnListWithoutPrice) {
        if (addOnListWithoutPrice.isEmpty())
            return false;
        else if (addOnListWithoutPrice.size() == 1) {
            if (addOnListWithoutPrice.get(0).getAddOnOptions() == null) {
                return true;
            } else if (addOnListWithoutPrice.get(0).getAddOnOptions().size() <= (isBigAddOn ? 3 : 8)) {
                return false;
            } else {
                return true;
            }
        } else
            return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add-on browsing state is reset on any return from the cart or recommended screen,
        // whatever the result code.
        if (requestCode == REQUEST_CODE_CART || requestCode == REQUEST_CODE_RECOMMENDED) {
            currentSelectedItemAddOnList = new ArrayList<>();
            currentSelectedItemAddOnListIndex = 0;
            // With RESULT_OK the returned intent is read directly and must be present. The flags
            // are checked in a fixed order, with a placed order first.
            if (resultCode == RESULT_OK) {
                boolean isOrderPlaced = data.getBooleanExtra(OrderPlacedActivity.IS_ORDER_PLACED, false);
                boolean isBackPressed = data.getBooleanExtra(CartActivity.BACK_BTN_PRESSED_FROM_CART, false);
                boolean recommendedItemSelected = data.getBooleanExtra(CartActivity.RECOMMENDED_ITEM_SELECTED, false);
                boolean editItemSelectedCartActivity = data.getBooleanExtra(CartActivity.ITEM_EDIT_FROM_CART_ACTIVITY, false);
                boolean recommendationRemovedAll = data.getBooleanExtra(RecommendationActivity.BACK_BTN_PRESSED_FROM_RECOMMENDED, false);
                /*
                 * 00. After the order is placed, pass the result back and close
                 * */
                if (isOrderPlaced) {
                    // Passes the placed order on to this screen's caller and closes the menu.
                    Intent intent = new Intent();
                    intent.putExtra(OrderPlacedActivity.IS_ORDER_PLACED, true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (isBackPressed || recommendationRemovedAll) {
                    try {
                        // The count shows 0 when there is no global cart.
                        int cartListLength = ConstantVariables.cartModelG != null ? ConstantVariables.cartModelG.getItemList().size() : 0;
                        refreshBottomLayout();
                        showMenuLayout();
                        cartQtyTextView.setText("" + cartListLength);
                    } catch (Exception ex) {

                    }
                } else if (recommendedItemSelected) {
                    try {
                        String jsonItem = data.getStringExtra("Data");
                        String jsonConvertedItem = data.getStringExtra("itemConvertedDataModelData");
                        MenuModel.CatList.ItemList selectedItemList = null;
                        ItemConvertedDataModel itemConvertedDataModel = null;
                        // Both extras are needed to reopen the item; the cart count is updated
                        // either way.
                        if (jsonItem != null && jsonConvertedItem != null) {
                            try {
                                selectedItemList = gson.fromJson(jsonItem, MenuModel.CatList.ItemList.class);
                                itemConvertedDataModel = gson.fromJson(jsonConvertedItem, ItemConvertedDataModel.class);
                                // If no category matches, selectedCategory keeps its previous
                                // value.
                                for (int i = 0; i < ConstantVariables.menuModelG.getCatList().size(); i++) {
                                    if (ConstantVariables.menuModelG.getCatList().get(i).getCatId() == selectedItemList.getCatId()) {
                                        selectedCategory = ConstantVariables.menuModelG.getCatList().get(i);
                                        break;
                                    }
                                }
                                if (selectedCategory != null) {
                                    categoryAdapter.notifyDataSetChanged();
                                    setItemListAdapter();
                                }

                                showHideItemArrows(selectedItemList.getId(), selectedCategory.getCatId());
                                // Failures from parsing or lookup are swallowed, so the item
                                // screen just does not open.
                                onItemClick(selectedItemList, itemConvertedDataModel);

                            } catch (Exception ex) {
                            }
                        }
                        cartQtyTextView.setText("" + ConstantVariables.cartModelG.getItemList().size());
                    } catch (Exception ex) {
                    }

                } else if (editItemSelectedCartActivity) {
                    // 00. Once user edit an item from cart activity
                    String itemJson = data.getStringExtra("Data");
                    CartModel.ItemListCart selectedItemListCart = null;
                    if (itemJson != null) {
                        try {
                            selectedItemListCart = gson.fromJson(itemJson, CartModel.ItemListCart.class);
                            // The edited cart item becomes the item being built, so later add-on
                            // taps change it.
                            currentItemToAddToCart = selectedItemListCart;
                            for (int i = 0; i < ConstantVariables.menuModelG.getCatList().size(); i++) {
                                if (ConstantVariables.menuModelG.getCatList().get(i).getCatId() == currentItemToAddToCart.getCatId()) {
                                    selectedCategory = ConstantVariables.menuModelG.getCatList().get(i);
                                    break;
                                }
                            }
                            if (selectedCategory != null) {
                                categoryAdapter.notifyDataSetChanged();
                                setItemListAdapter();
                            }

                            showHideItemArrows(currentItemToAddToCart.getId(), selectedCategory.getCatId());
                            onItemClickForEdit(selectedItemListCart, CartActivity.ITEM_EDIT_FROM_CART_ACTIVITY);
                        } catch (Exception ex) {
                        }
                    }
                    try {
                        cartQtyTextView.setText("" + ConstantVariables.cartModelG.getItemList().size());
                    } catch (Exception ex) {
                    }

                }
            }
        }
    }


    /**
     * Shows the next and previous item arrows based on the item's place in its category. An item
     * or category that is not found leaves both values at -1, which shows both arrows.
     */
    public void showHideItemArrows(int clickedItemId, int categoryId) {
        int itemPosition = -1, itemListLength = -1, selectedCatIndex = -1;
        // 01. Find category position
        for (int i = 0; i < ConstantVariables.menuModelG.getCatList().size(); i++) {
            if (ConstantVariables.menuModelG.getCatList().get(i).getCatId() == categoryId) {
                selectedCatIndex = i;
                break;
            }
        }
        // 02. If category index found then work further for item position and item list length
        if (selectedCatIndex >= 0) {
            for (int i = 0; i < ConstantVariables.menuModelG.getCatList().get(selectedCatIndex).getItemList().size(); i++) {
                if (ConstantVariables.menuModelG.getCatList().get(selectedCatIndex).getItemList().get(i).getId() == clickedItemId) {
                    itemPosition = i;
                    itemListLength = ConstantVariables.menuModelG.getCatList().get(selectedCatIndex).getItemList().size();
                    break;
                }
            }
        }
        // 03. decide to visible or hide previous or next item
        if (itemListLength == 1) {
            nextItemBtn.setVisibility(View.GONE);
            previousItemBtn.setVisibility(View.GONE);
        } else if (itemPosition == itemListLength - 1) {
            nextItemBtn.setVisibility(View.GONE);
            previousItemBtn.setVisibility(View.VISIBLE);
        } else if (itemPosition == 0) {
            nextItemBtn.setVisibility(View.VISIBLE);
            previousItemBtn.setVisibility(View.GONE);
        } else {
            nextItemBtn.setVisibility(View.VISIBLE);
            previousItemBtn.setVisibility(View.VISIBLE);
        }
    }

}
