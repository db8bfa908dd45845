package com.tortatra.kiosk.activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.adapter.ItemPortionListRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.AddonDialogHelper;
import com.tortatra.kiosk.helper.CartHelper;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.ItemHelper;
import com.tortatra.kiosk.model.AddonErrorModel;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.ItemConvertedDataModel;
import com.tortatra.kiosk.model.MenuModel;

import java.util.ArrayList;

import static com.tortatra.kiosk.constant.ConstantVariables.cartModelG;
import static com.tortatra.kiosk.constant.ConstantVariables.menuModelG;
import static com.tortatra.kiosk.constant.ConstantVariables.selectedServiceTypeG;

/**
 * Activity for browsing the menu, viewing one item with its portions, stepping through that item's
 * add-ons and putting it in the cart. Menu, cart and service type are the shared statics from
 * ConstantVariables, so changes made here are seen by every other screen.
 */
public class MenuActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener {


    public ImageView backButtonIV;
    ImageView previousItemBtn;
    ImageView nextItemBtn;
    ImageView selectedItemImageD;
    TextView selectedItemNameD;
    TextView selectedItemDescriptionD;
    RecyclerView portionBigListRecyclerView;
    ImageView backButtonToMenuPage;
    MaterialButton skipCustomizationBtn;
    TextView cartQtyTextView,totalPriceText;
    //bottom item_layout details
    ImageView removeItemQty;
    TextView itemQty;
    ImageView addItemQty;
    LinearLayout viewMoreOptionsBtn, addToCartBtn,editItemAddonBtn, totalPriceBarLayout,showAllOptionBtn;
    EditText itemSpecialInstruction;
    public MaterialButton removeItemBtn;
    MaterialButton removeItemBtnItemSelectedView;
    TextView viewOrder, orderNowBtn, noThanksBtn;
    Context context;
    AddonDialogHelper addonDialogHelper;
    ItemPortionListRecyclerAdapter itemPortionListRecyclerAdapter;
    /**
     * The item being viewed or edited; null means no item is open. isAddedToCart() on it decides
     * whether Add To Cart replaces an existing cart line or appends a new one.
     */
    public CartModel.ItemListCart currentItemToAddToCart;
    public MenuModel.CatList selectedCategory;
    /**
     * Direction flags passed to showItemAddonData to pick the slide direction for the add-on step.
     */
    public int ANIMATE_FOR_PREV_ADDON = 1, ANIMATE_FOR_NEXT_ADDON = 2;
    MaterialButton nextAddonBtn, prevAddonBtn;
    /**
     * Both the recommendation and the payment screens are started with this code, so a result
     * carries the same code from either one.
     */
    int REQUEST_CODE_RECOMMENDED=555;

    /**
     * Add-ons of the open item, shown one step at a time.
     */
    ArrayList<MenuModel.CatList.ItemList.AddOnList> currentSelectedItemAddOnList = new ArrayList<>();
    /**
     * 1-based step index. A value k shows list element k - 1. 0 means no add-on step is shown,
     * which is why the validators guard on != 0 and read get(index - 1). size() + 1 means past the
     * last add-on.
     */
    int currentSelectedItemAddOnListIndex = 0;

    /**
     * Set when an item arrow is tapped and cleared only by the delayed callback. Taps during the 2
     * x delay slide are ignored, so a second tap cannot start a slide before the first has swapped
     * content.
     */
    boolean blockArrowButtons = false;

    /**
     * Horizontal slide distance in pixels. TranslateAnimation's four-float constructor takes
     * absolute deltas.
     */
    int delta = 1450;
    /**
     * Duration in ms of each slide half, and also the postDelayed wait. With 290, content slides
     * out for 290 ms, is swapped at 290 ms and slides back in by about 580 ms.
     */
    int delay = 290;


    /**
     * Wires every click handler. Each body is wrapped in try/catch, so an exception is printed or
     * dropped instead of leaving the handler.
     */
    private void setButtonClicks() {

        totalPriceBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showImageDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Closes the open item without touching the cart. currentItemToAddToCart is cleared before
        // refreshBottomLayout so the bottom bar is rebuilt with no item open.
        backButtonToMenuPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showMenuLayout();
                    shrinkLayoutAddons();
                    showAllOptionBtn.setVisibility(View.VISIBLE);
                    currentItemToAddToCart = null;
                    refreshBottomLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        showAllOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    expandLayoutAddons();
                    showAllOptionBtn.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        totalPriceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Opens the item after the current one in the same category. The category is matched by
        // catId and the position by item id. Both loops stop at the first match.
        nextItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Check and set happen on the UI thread, so no other click can run between
                    // them.
                    if (blockArrowButtons) return;
                    blockArrowButtons = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    int indexOfItem = -1;
                    int sizeOfCatItems = -1;
                    //outer to find the category
                    for (int i = 0; i < menuModelG.getCatList().size(); i++) {
                        if (menuModelG.getCatList().get(i).getCatId() == currentItemToAddToCart.getCatId()) {
                            selectedCategory = menuModelG.getCatList().get(i);
                            //inner to find the index of item
                            for (int j = 0; j < menuModelG.getCatList().get(i).getItemList().size(); j++) {
                                if (menuModelG.getCatList().get(i).getItemList().get(j).getId() == currentItemToAddToCart.getId()) {
                                    indexOfItem = j;
                                    sizeOfCatItems = menuModelG.getCatList().get(i).getItemList().size();
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    indexOfItem = indexOfItem + 1;
                    if (indexOfItem == -1) {
                        return;
                    }
                    MenuModel.CatList.ItemList previousItem = selectedCategory.getItemList().get(indexOfItem);
                    nextItemBtn.setVisibility(View.VISIBLE);
                    previousItemBtn.setVisibility(View.VISIBLE);
                    // Arrow visibility follows the target position. Example with 4 items: target 1
                    // or 2 shows both arrows, target 3 hides next, and a one-item category hides
                    // both.
                    if (sizeOfCatItems == 1) {
                        nextItemBtn.setVisibility(View.GONE);
                        previousItemBtn.setVisibility(View.GONE);
                    } else if (indexOfItem == sizeOfCatItems - 1) {
                        nextItemBtn.setVisibility(View.GONE);
                        previousItemBtn.setVisibility(View.VISIBLE);
                    } else if (indexOfItem == 0) {
                        nextItemBtn.setVisibility(View.VISIBLE);
                        previousItemBtn.setVisibility(View.GONE);
                    } else {
                        nextItemBtn.setVisibility(View.VISIBLE);
                        previousItemBtn.setVisibility(View.VISIBLE);
                    }

                    //slide left on disappear
                    //slide right for appear
                    Animation animate = new TranslateAnimation(
                            0,
                            -delta,
                            0,
                            0);
                    // Slide out to the left. The new item is loaded only after this finishes, so
                    // the swap is never seen.
                    animate.setDuration(delay);
                    portionBigListRecyclerView.startAnimation(animate);
                    selectedItemImageD.startAnimation(animate);
                    selectedItemNameD.startAnimation(animate);
                    selectedItemDescriptionD.startAnimation(animate);

                    // The wait equals the animation length, so onItemClick runs once the old
                    // content is off screen. Then the same views slide back in from the right.
                    new Handler().postDelayed(() -> {
                        try {
                            ItemConvertedDataModel pl = ItemHelper.getItemData(selectedCategory, previousItem, null);
                            onItemClick(previousItem, pl);
                            //reverse slide left on disappear
                            //right to left after disappear
                            Animation animate1 = new TranslateAnimation(
                                    delta,
                                    0,
                                    0,
                                    0);
                            animate1.setDuration(delay);
                            portionBigListRecyclerView.startAnimation(animate1);
                            selectedItemImageD.startAnimation(animate1);
                            selectedItemNameD.startAnimation(animate1);
                            selectedItemDescriptionD.startAnimation(animate1);
                        } catch (Exception e) {
                        }
                        // Cleared after the inner catch, so a failed item load still unlocks the
                        // arrows.
                        blockArrowButtons = false;
                    }, delay);

                } catch (Exception e) {

                }
            }
        });

        // Mirror of the next-item handler. It opens the item before the current one, sliding out
        // to the right and back in from the left.
        previousItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (blockArrowButtons) return;
                    blockArrowButtons = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    int indexOfItem = -1;
                    int sizeOfCatItems = -1;
                    //outer to find the category
                    for (int i = 0; i < menuModelG.getCatList().size(); i++) {
                        if (menuModelG.getCatList().get(i).getCatId() == currentItemToAddToCart.getCatId()) {
                            selectedCategory = menuModelG.getCatList().get(i);
                            //inner to find the index of item
                            for (int j = 0; j < menuModelG.getCatList().get(i).getItemList().size(); j++) {
                                if (menuModelG.getCatList().get(i).getItemList().get(j).getId() == currentItemToAddToCart.getId()) {
                                    indexOfItem = j;
                                    sizeOfCatItems = menuModelG.getCatList().get(i).getItemList().size();
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    indexOfItem = indexOfItem - 1;
                    // The first item (position 0) has no predecessor, and -1 here stops the
                    // handler.
                    if (indexOfItem == -1) {
                        return;
                    }
                    MenuModel.CatList.ItemList nextItem = selectedCategory.getItemList().get(indexOfItem);
                    nextItemBtn.setVisibility(View.VISIBLE);
                    previousItemBtn.setVisibility(View.VISIBLE);
                    if (sizeOfCatItems == 1) {
                        nextItemBtn.setVisibility(View.GONE);
                        previousItemBtn.setVisibility(View.GONE);
                    } else if (indexOfItem == sizeOfCatItems - 1) {
                        nextItemBtn.setVisibility(View.GONE);
                        previousItemBtn.setVisibility(View.VISIBLE);
                    } else if (indexOfItem == 0) {
                        nextItemBtn.setVisibility(View.VISIBLE);
                        previousItemBtn.setVisibility(View.GONE);
                    } else {
                        nextItemBtn.setVisibility(View.VISIBLE);
                        previousItemBtn.setVisibility(View.VISIBLE);
                    }

                    //slide right on disappear
                    //slide left from right for appear
                    Animation gotoRight = new TranslateAnimation(
                            0,
                            delta,
                            0,
                            0);
                    // Slide out to the right. The replacement slides in from -delta once the swap
                    // runs.
                    gotoRight.setDuration(delay);
                    portionBigListRecyclerView.startAnimation(gotoRight);
                    selectedItemImageD.startAnimation(gotoRight);
                    selectedItemNameD.startAnimation(gotoRight);
                    selectedItemDescriptionD.startAnimation(gotoRight);
                    new Handler().postDelayed(() -> {
                        try {
                            ItemConvertedDataModel pl = ItemHelper.getItemData(selectedCategory, nextItem, null);
                            onItemClick(nextItem, pl);
                            //Animation from left, after disappear
                            Animation afterRightAnim = new TranslateAnimation(
                                    -delta,
                                    0,
                                    0,
                                    0);
                            afterRightAnim.setDuration(delay);
                            portionBigListRecyclerView.startAnimation(afterRightAnim);
                            selectedItemImageD.startAnimation(afterRightAnim);
                            selectedItemNameD.startAnimation(afterRightAnim);
                            selectedItemDescriptionD.startAnimation(afterRightAnim);
                        } catch (Exception e) {
                        }
                        blockArrowButtons = false;
                    }, delay);
                } catch (Exception e) {

                }
            }
        });


        // Starts add-on customisation for the open item. The menu entry is found again by catId
        // and id to get its portion list.
        orderNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    CartModel.ItemListCart item = currentItemToAddToCart;
                    MenuModel.CatList.ItemList selectedItem = null;
                    //outer to find the category
                    for (int i = 0; i < menuModelG.getCatList().size(); i++) {
                        if (menuModelG.getCatList().get(i).getCatId() == item.getCatId()) {
                            selectedCategory = menuModelG.getCatList().get(i);
                            //inner to find the index of item
                            for (int j = 0; j < menuModelG.getCatList().get(i).getItemList().size(); j++) {
                                if (menuModelG.getCatList().get(i).getItemList().get(j).getId() == item.getId()) {
                                    selectedItem = menuModelG.getCatList().get(i).getItemList().get(j);
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    itemPortionListRecyclerAdapter = new ItemPortionListRecyclerAdapter(getPortionList(selectedItem), context, MenuActivity.this, false);
                    // When the item has more than one portion, this handler always stops here. The
                    // warning only shows when no portion is selected. With one portion or none, it
                    // goes on to the first add-on step.
                    if (getPortionList(selectedItem).size() > 1) {
                        if (itemPortionListRecyclerAdapter.getSelectedPortion() == null) {
                            warningDialog("Please select a Size/option.");
                        }
                        return;
                    }
                    // Back is hidden and Remove shown before the add-on steps begin.
                    backButtonIV.setVisibility(View.GONE);
                    removeItemBtn.setVisibility(View.VISIBLE);
                    nextAddonBtnClick();
                } catch (Exception e) {
                }
            }
        });
        //Click on edit item and item's addon combination
        editItemAddonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the add-on layout at step 1, the first add-on (list element 0).
                    showAddonLayout();
                    //Open Addon layout and start animation
                    currentSelectedItemAddOnListIndex = 1;
                    showItemAddonData(currentSelectedItemAddOnListIndex, ANIMATE_FOR_NEXT_ADDON);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //Click on Add To Cart
        addToCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // All three validators return an empty string on success. The item is added
                    // only if all three are empty.
                    String errorStringAddon = CartHelper.checkAddOnValidations(currentItemToAddToCart);
                    AddonErrorModel addonErrorModel = CartHelper.checkReqAddOnValidation(currentItemToAddToCart);
                    String errorStringSpecialOffer = CartHelper.checkSpecialOfferValidation(currentItemToAddToCart);
                    boolean isValidateSuccess = false;
                    if (errorStringAddon.isEmpty() && addonErrorModel.getError().isEmpty() && errorStringSpecialOffer.isEmpty()) {
                        isValidateSuccess = true;
                    } else {
                        // Error precedence: the general add-on error first, then the required
                        // add-on error, then the special offer error. The generic text only
                        // appears if every check was empty, which this branch does not reach.
                        if (errorStringAddon.isEmpty()) {
                            if (!addonErrorModel.getError().isEmpty()) {
                                errorStringAddon = addonErrorModel.getError();
                            } else if (!errorStringSpecialOffer.isEmpty()) {
                                errorStringAddon = errorStringSpecialOffer;
                            } else {
                                errorStringAddon = "Something went wrong!";
                            }
                        }
                        try{
                            ArrayList<MenuModel.CatList.ItemList.AddOnList> itemsAddOnList = new ArrayList<>();
                            int selectedItemId = currentItemToAddToCart.getId();
                            outer:
                            for (int i = 0; i < menuModelG.getCatList().size(); i++) {
                                for (int j = 0; j < menuModelG.getCatList().get(i).getItemList().size(); j++) {
                                    if (menuModelG.getCatList().get(i).getItemList().get(j).getId() == selectedItemId){
                                        itemsAddOnList = menuModelG.getCatList().get(i).getItemList().get(j).getAddOnList();
                                        break outer;
                                    }
                                }
                            }
                        }catch (Exception e){

                        }

                    }
                    if (isValidateSuccess) {
                        // The instruction is copied into the item before the field is cleared for
                        // the next item.
                        currentItemToAddToCart.setSpecialInstrItem(itemSpecialInstruction.getText().toString());
                        itemSpecialInstruction.getText().clear();
                        // Editing an existing line. It is found by itemIndexId and replaced in
                        // place so its cart position is kept. If no line matches, nothing is
                        // saved.
                        if (currentItemToAddToCart.isAddedToCart()) {
                            int indexInCart = -1;
                            for (int i = 0; i < cartModelG.getItemList().size(); i++) {
                                if (cartModelG.getItemList().get(i).getItemIndexId() == currentItemToAddToCart.getItemIndexId()) {
                                    indexInCart = i;
                                    break;
                                }
                            }
                            if (indexInCart == -1) return;
                            cartModelG.getItemList().set(indexInCart, currentItemToAddToCart);
                            CartHelper.calculateCartSelectedItem(indexInCart);
                            currentItemToAddToCart = null;
                            showMenuLayout();
                            refreshBottomLayout();
                            // When removeSpecialItem reports a removal, the whole cart is
                            // recalculated and the cart list rebuilt, since a line has gone.
                            if (CartHelper.removeSpecialItem()) {
                                CartHelper.calculateCart();
                                setCartItemListAdapter();
                            }
                        } else {
                            // A new item is appended, so its line is at size() - 1 when its totals
                            // are calculated. Keep this order.
                            CartHelper.addItemToCart(currentItemToAddToCart, cartQtyTextView);
                            CartHelper.calculateCartSelectedItem(cartModelG.getItemList().size() - 1);
                            refreshBottomLayout();
                            showMenuLayout();
                            currentItemToAddToCart = null;
                            // Reset so the next opened item starts with an empty add-on list.
                            currentSelectedItemAddOnList = new ArrayList<>();
                        }
                    } else {
                        try{
                            warningDialog(errorStringAddon);
                        }catch (Exception e){

                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        //view more option
        viewMoreOptionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    addonDialogHelper.showDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //view Order btn
        viewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //recalculate the cart before leaving the menu
                    if (cartModelG != null && !cartModelG.getItemList().isEmpty()) {
                        cartModelG.setOrderTypeId(selectedServiceTypeG.getId());
                        CartHelper.calculateCart();
                        CartHelper.getRecommendedItemsStoreToVar();

                        // The recommendation screen is shown at most once per cart. The flag is
                        // set before launching, and after that Payment opens directly.
                        if (!ConstantVariables.recommendedItemListG.isEmpty()&&!cartModelG.isRecommendedScreenOpened) {
                            cartModelG.isRecommendedScreenOpened = true;
                            startActivityForResult(new Intent(MenuActivity.this, RecommendationActivity.class), REQUEST_CODE_RECOMMENDED);
                        } else {//Normal
                            startActivityForResult(new Intent(MenuActivity.this, PaymentActivity.class), REQUEST_CODE_RECOMMENDED);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Lowers quantity down to minQ. Example with minQ 1: qty 3 becomes 2. At qty 1, a cart
        // item asks for removal, while a not-yet-added item is dropped and the menu shown.
        removeItemQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (currentItemToAddToCart != null) {
                        int minQ = currentItemToAddToCart.getMinQ();
                        int qty = currentItemToAddToCart.getQty();
                        if (currentItemToAddToCart.isAddedToCart()) {
                            if (qty > minQ) {
                                showSplashEffectAnimationToView(itemQty);
                                currentItemToAddToCart.setQty(qty - 1);
                                checkPlusQtyBtnDisable();
                                calculateSelectedItem();
                            } else {
                                //popup warning for closing menu
                                removeCurrentSelectedItemDialog();
                            }
                        } else {
                            if (qty > minQ) {
                                showSplashEffectAnimationToView(itemQty);
                                currentItemToAddToCart.setQty(qty - 1);
                                checkPlusQtyBtnDisable();
                                calculateSelectedItem();
                            } else {
                                showMenuLayout();
                                shrinkLayoutAddons();
                                showAllOptionBtn.setVisibility(View.VISIBLE);
                                currentItemToAddToCart = null;
                                refreshBottomLayout();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Raises quantity up to maxQ. Example with maxQ 5: qty 4 becomes 5, and at qty 5 the
        // warning is shown with no change.
        addItemQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (currentItemToAddToCart != null) {
                        int maxQ = currentItemToAddToCart.getMaxQ();
                        int qty = currentItemToAddToCart.getQty();

                        if (qty >= maxQ) {
                            warningDialog("Maximum quantity limit is " + maxQ);
                            return;
                        } else {
                            showSplashEffectAnimationToView(itemQty);
                            currentItemToAddToCart.setQty(qty + 1);
                            checkPlusQtyBtnDisable();
                            calculateSelectedItem();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Removes the open item's cart line, matched by itemIndexId. Only the first match is
        // removed. The loop breaks right after remove(i), so the shifted indices are never read.
        removeItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (currentItemToAddToCart != null) {
                        if (currentItemToAddToCart.isAddedToCart()) {
                            for (int i = 0; i < cartModelG.getItemList().size(); i++) {
                                if (cartModelG.getItemList().get(i).getItemIndexId() == currentItemToAddToCart.getItemIndexId()) {
                                    cartModelG.getItemList().remove(i);
                                    CartHelper.calculateCart();
                                    // The cart is recalculated after the removal and again after
                                    // removeSpecialItem drops a line, so totals never include
                                    // removed lines.
                                    if (CartHelper.removeSpecialItem()) {
                                        setCartItemListAdapter();
                                        setItemListAdapter();
                                        CartHelper.calculateCart();
                                    }
                                    CartHelper.calculateCart();
                                    break;
                                }
                            }
                        }
                    }
                    // The item view closes whether or not the item was in the cart.
                    currentItemToAddToCart = null;
                    showMenuLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Separate try, so a failure here cannot undo the removal above. The badge shows
                // the number of cart lines, not the sum of quantities.
                try {
                    refreshBottomLayout();
                    cartQtyTextView.setText("" + cartModelG.getItemList().size());
                } catch (Exception e) {

                }
            }
        });

        //back Button
        backButtonIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the open item first so refreshBottomLayout sees no item open.
                currentItemToAddToCart = null;
                showMenuLayout();
                try {
                    refreshBottomLayout();
                    cartQtyTextView.setText("" + cartModelG.getItemList().size());
                } catch (Exception e) {

                }
            }
        });

        // Same removal as removeItemBtn, for the button in the item-selected view.
        removeItemBtnItemSelectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (currentItemToAddToCart != null) {
                        if (currentItemToAddToCart.isAddedToCart()) {
                            for (int i = 0; i < cartModelG.getItemList().size(); i++) {
                                if (cartModelG.getItemList().get(i).getItemIndexId() == currentItemToAddToCart.getItemIndexId()) {
                                    cartModelG.getItemList().remove(i);
                                    CartHelper.calculateCart();
                                    if (CartHelper.removeSpecialItem()) {
                                        setCartItemListAdapter();
                                        setItemListAdapter();
                                        CartHelper.calculateCart();
                                    }
                                    CartHelper.calculateCart();
                                    break;
                                }
                            }
                        }
                    }
                    currentItemToAddToCart = null;
                    showMenuLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    refreshBottomLayout();
                    cartQtyTextView.setText("" + cartModelG.getItemList().size());
                } catch (Exception e) {

                }
            }
        });

        prevAddonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Steps back one add-on. Index 1 is the first add-on.
                    currentSelectedItemAddOnListIndex--;
                    showItemAddonData(currentSelectedItemAddOnListIndex, ANIMATE_FOR_PREV_ADDON);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        noThanksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validates the add-on currently shown (element index - 1) before moving on. At
                // index 0 there is no add-on to check.
                if (currentSelectedItemAddOnListIndex != 0) {
                    try {
                        String valError = CartHelper.checkReqParticularAddOnValidation(currentItemToAddToCart, currentSelectedItemAddOnList.get(currentSelectedItemAddOnListIndex - 1));
                        String particularError = CartHelper.checkParticularAddOnValidations(currentItemToAddToCart, currentSelectedItemAddOnList.get(currentSelectedItemAddOnListIndex - 1));
                        // A required-choice error is shown before a general add-on error. Either
                        // one stops the step.
                        if (!valError.isEmpty()) {
                            warningDialog(valError);
                            return;
                        } else if (!particularError.isEmpty()) {
                            warningDialog(particularError);
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
                try {
                    nextAddonBtnClick();
                } catch (Exception e) {
                }
            }
        });

        nextAddonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same checks as No Thanks. Both buttons validate the current add-on and then call
                // nextAddonBtnClick.
                if (currentSelectedItemAddOnListIndex != 0) {
                    try {
                        String valError = CartHelper.checkReqParticularAddOnValidation(currentItemToAddToCart, currentSelectedItemAddOnList.get(currentSelectedItemAddOnListIndex - 1));
                        String particularError = CartHelper.checkParticularAddOnValidations(currentItemToAddToCart, currentSelectedItemAddOnList.get(currentSelectedItemAddOnListIndex - 1));
                        if (!valError.isEmpty()) {
                            warningDialog(valError);
                            return;
                        } else if (!particularError.isEmpty()) {
                            warningDialog(particularError);
                            return;
                        }

                    } catch (Exception e) {
                    }
                }
                try {
                    nextAddonBtnClick();
                } catch (Exception e) {
                }
            }
        });

        // Validates the current add-on, then jumps straight to the first add-on still missing a
        // required choice, or past the last step if none.
        skipCustomizationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String valError = CartHelper.checkReqParticularAddOnValidation(currentItemToAddToCart, currentSelectedItemAddOnList.get(currentSelectedItemAddOnListIndex - 1));
                    String particularError = CartHelper.checkParticularAddOnValidations(currentItemToAddToCart, currentSelectedItemAddOnList.get(currentSelectedItemAddOnListIndex - 1));
                    if (!valError.isEmpty()) {
                        warningDialog(valError);
                        return;
                    } else if (!particularError.isEmpty()) {
                        warningDialog(particularError);
                        return;
                    }
                } catch (Exception e) {
                }
                try {

                    AddonErrorModel addonErrorModel = CartHelper.checkReqAddOnValidation(currentItemToAddToCart);
                    if (!addonErrorModel.getError().isEmpty()) {
                        // getAddonIndex is 0-based, and +1 turns it into the 1-based step.
                        // Example: 3 add-ons with the second missing gives step 2, and none
                        // missing gives step 4.
                        currentSelectedItemAddOnListIndex = addonErrorModel.getAddonIndex()+1;
                        showItemAddonData(currentSelectedItemAddOnListIndex, ANIMATE_FOR_NEXT_ADDON);
                    } else {
                        currentSelectedItemAddOnListIndex = currentSelectedItemAddOnList.size()+1;
                        showItemAddonData(currentSelectedItemAddOnListIndex, ANIMATE_FOR_NEXT_ADDON);
                    }
                } catch (Exception e) {
                }

            }
        });

    }




}
