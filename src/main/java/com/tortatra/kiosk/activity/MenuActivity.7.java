package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.AddonOptionBIGItemListRecyclerAdapter;
import com.tortatra.kiosk.adapter.ItemPortionListRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.CartHelper;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.helper.ItemHelper;
import com.tortatra.kiosk.listeners.DialogTouchListener;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.MenuModel;

import java.util.ArrayList;

public class MenuActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener {

    TextView cartQtyTextView;

    TextView selectedItemName;
    TextView selectedItemNameEdit, selectedItemAddonCatName;
    TextView selectedItemAddonCatName2, selectedItemAddonCatDesc2, selectedItemName2;
    TextView selectedItemDescription, noThanksBtn;
    ImageView selectedItemImage, selectedItemImage2;

    RelativeLayout addonOptionNameDescRL;
    LinearLayout bottomBtnsLayout;

    public ImageView backButtonIV;
    Context context;

    ImagesHelper imagesHelper;
    MaterialButton skipCustomizationBtn, prevAddonBtn, nextAddonBtn;
    public MaterialButton removeItemBtn;
    LinearLayout editItemAddonBtn;
    public MenuModel.CatList selectedCategory;

    private String editFromStr = "";

    ViewGroup itemDetailsD;
    RelativeLayout addonDetailsDetailsD;
    RecyclerView addonOptionBigListRecyclerView;

    ArrayList<MenuModel.CatList.ItemList.AddOnList> currentSelectedItemAddOnList = new ArrayList<>();
    /**
     * This holds the step number used by showItemAddonData, where 0 is the portion screen and 1 is
     * the first addon group.
     */
    int currentSelectedItemAddOnListIndex = 0;
    public int ANIMATE_FOR_PREV_ADDON = 1;
    public int ANIMATE_FOR_NEXT_ADDON = 2;
    boolean isShowOnly3Addon = true;
    /**
     * This is null when no item is being customized. The back and close paths reset it to null.
     */
    public CartModel.ItemListCart currentItemToAddToCart;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;

    private void showItemAddonData(int loadIndexData, int animateFor) {

        // Find the menu item that belongs to the item being added to the cart
        MenuModel.CatList.ItemList itemModel = null;
        // This lookup sets selectedCategory as soon as the category id matches, even if no item in
        // that category matches.
        for (int i = 0; i < ConstantVariables.menuModelG.getCatList().size(); i++) {
            if (ConstantVariables.menuModelG.getCatList().get(i).getCatId() == currentItemToAddToCart.getCatId()) {
                selectedCategory = ConstantVariables.menuModelG.getCatList().get(i);
                for (int itemIndex = 0; itemIndex < ConstantVariables.menuModelG.getCatList().get(i).getItemList().size(); itemIndex++) {
                    if (ConstantVariables.menuModelG.getCatList().get(i).getItemList().get(itemIndex).getId() == currentItemToAddToCart.getId()) {
                        itemModel = ConstantVariables.menuModelG.getCatList().get(i).getItemList().get(itemIndex);
                        break;
                    }
                }
                break;
            }
        }

        // If the cart item no longer exists in the menu, nothing on screen changes.
        if (itemModel == null) {
            return;
        }

        // Step numbers are offset by one: step 0 is the portion screen and step n shows addon
        // group n-1. With three groups, step 3 shows group index 2 and step 4 gives 3, which moves
        // on to the review screen.
        int loadAddonIndexDataFor = loadIndexData - 1;

        if (loadIndexData == 0) {
            backButtonIV.setVisibility(View.VISIBLE);
            removeItemBtn.setVisibility(View.GONE);
            showItemPortion(itemModel);
            return;
        } else {
            // With no addon groups, any step past the portion screen is forced to 0. That is not
            // below the size 0, so it falls through to the review screen rather than back to the
            // menu.
            if (currentSelectedItemAddOnList.size() == 0) {
                loadAddonIndexDataFor = 0;
            }
        }

        addonDetailsDetailsD.setVisibility(View.VISIBLE);
        addonOptionNameDescRL.setVisibility(View.VISIBLE);
        skipCustomizationBtn.setVisibility(View.VISIBLE);
        bottomBtnsLayout.setVisibility(View.VISIBLE);
        itemDetailsD.setVisibility(View.GONE);

        noThanksBtn.setVisibility(View.VISIBLE);

        // Going past the last group ends customization. The cart is recalculated and the lists are
        // rebuilt before the review screen is shown, so it shows current totals.
        if (loadAddonIndexDataFor >= currentSelectedItemAddOnList.size()) {
            CartHelper.calculateCart();
            setCartItemListAdapter();
            setItemListAdapter();
            if (currentSelectedItemAddOnList.isEmpty()) {
                editItemAddonBtn.setVisibility(View.GONE);
            } else {
                editItemAddonBtn.setVisibility(View.VISIBLE);
            }
            showItemReviewToUpdateLayout(currentItemToAddToCart);
            return;
        } else if (loadAddonIndexDataFor < 0) {
            currentItemToAddToCart = null;
            showMenuLayout();
            refreshBottomLayout();
            return;
        }

        showSplashEffectAnimationToView(addonOptionBigListRecyclerView);
        ArrayList<MenuModel.CatList.ItemList.AddOnList.AddOnOptions> addOnOptionsList = currentSelectedItemAddOnList.get(loadAddonIndexDataFor).getAddOnOptions();

        int currentSelectedItemAddOnListSize = currentSelectedItemAddOnList.size();

        // The previous button is hidden on the first group and when there is only one group, and
        // shown otherwise. INVISIBLE keeps its space so the other buttons do not shift.
        if (currentSelectedItemAddOnListSize == 1) {
            prevAddonBtn.setVisibility(View.INVISIBLE);
        } else if (loadAddonIndexDataFor == currentSelectedItemAddOnListSize - 1) {
            prevAddonBtn.setVisibility(View.VISIBLE);
        } else if (loadAddonIndexDataFor == 0) {
            prevAddonBtn.setVisibility(View.INVISIBLE);
        } else {
            prevAddonBtn.setVisibility(View.VISIBLE);
        }

        nextAddonBtn.setVisibility(View.VISIBLE);

        // An item already in the cart gets a remove button in place of back, so leaving does not
        // silently discard it.
        if (currentItemToAddToCart.isAddedToCart()) {
            backButtonIV.setVisibility(View.GONE);
            removeItemBtn.setVisibility(View.VISIBLE);
        } else {
            backButtonIV.setVisibility(View.VISIBLE);
            removeItemBtn.setVisibility(View.GONE);
        }

        String currentItemAddonGroupName, currentItemAddonGroupDesc;
        // A null name or description is treated as empty, so the trim and compare calls below
        // cannot meet null.
        if (currentSelectedItemAddOnList.get(loadAddonIndexDataFor).getName() != null)
            currentItemAddonGroupName = currentSelectedItemAddOnList.get(loadAddonIndexDataFor).getName();
        else
            currentItemAddonGroupName = "";

        if (currentSelectedItemAddOnList.get(loadAddonIndexDataFor).getDesc() != null)
            currentItemAddonGroupDesc = currentSelectedItemAddOnList.get(loadAddonIndexDataFor).getDesc();
        else
            currentItemAddonGroupDesc = "";

        // The comparison ignores case and surrounding spaces. If the name and description match,
        // only the name is shown.
        boolean isNameDescSame = currentItemAddonGroupName.trim().equalsIgnoreCase(currentItemAddonGroupDesc.trim());

        if ((currentItemAddonGroupName.trim().isEmpty() || currentItemAddonGroupDesc.trim().isEmpty()) && !isNameDescSame) {
            String combinedNameDesc = currentItemAddonGroupName + " " + currentItemAddonGroupDesc;
        }

        // This counts how many of name and description are blank. The duplicate check below
        // applies only when both are present.
        int checkNameDesc = 0;

        Animation animSlideToLeft = new TranslateAnimation(250, 0, -15, 0);
        animSlideToLeft.setDuration(350);
        selectedItemAddonCatName.startAnimation(animSlideToLeft);
        selectedItemAddonCatName.setText("");
        selectedItemAddonCatName.setVisibility(View.GONE);

        // selectedItemAddonCatName2
        if (currentItemAddonGroupName.trim().isEmpty()) {
            selectedItemAddonCatName2.setVisibility(View.GONE);
            checkNameDesc++;
        } else {
            selectedItemAddonCatName2.setVisibility(View.VISIBLE);
        }

        // selectedItemAddonCatDesc2
        if (currentItemAddonGroupDesc.trim().isEmpty()) {
            selectedItemAddonCatDesc2.setVisibility(View.GONE);
            checkNameDesc++;
        } else {
            selectedItemAddonCatDesc2.setVisibility(View.VISIBLE);
        }
        if (checkNameDesc == 0) {
            if (isNameDescSame) {
                selectedItemAddonCatDesc2.setVisibility(View.GONE);
            }
        }
        addonOptionNameDescRL.setVisibility(View.VISIBLE);
        selectedItemAddonCatName2.setText(currentItemAddonGroupName);
        selectedItemAddonCatDesc2.setText(currentItemAddonGroupDesc);

        // PREV slides the options in from the left and NEXT from the right. Any other value shows
        // them without sliding.
        if (animateFor == ANIMATE_FOR_PREV_ADDON) {
            Animation animation = new TranslateAnimation(-500, 0, 0, 0);
            animation.setDuration(400);
            addonOptionBigListRecyclerView.startAnimation(animation);
        } else if (animateFor == ANIMATE_FOR_NEXT_ADDON) {
            Animation animation = new TranslateAnimation(500, 0, 0, 0);
            animation.setDuration(400);
            addonOptionBigListRecyclerView.startAnimation(animation);
        }

        // This is true only if some option has a non-empty image path and its bitmap actually
        // loads. The scan stops at the first such option.
        boolean isAnyOptionsHasImage = false;
        for (int i = 0; i < currentSelectedItemAddOnList.get(loadAddonIndexDataFor).getAddOnOptions().size(); i++) {
            MenuModel.CatList.ItemList.AddOnList.AddOnOptions addonOption = currentSelectedItemAddOnList.get(loadAddonIndexDataFor).getAddOnOptions().get(i);
            if (addonOption.getMenuAddonOptionImage() != null && !addonOption.getMenuAddonOptionImage().isEmpty()) {
                Bitmap addonOptionBitmap = imagesHelper.getImageByAddonOptionID("" + addonOption.getId());
                if (addonOptionBitmap != null) {
                    isAnyOptionsHasImage = true;
                    break;
                }
            }
        }

        selectedItemNameEdit.setText(currentItemToAddToCart.getName());
        MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 addOnOptionModifier1 = currentSelectedItemAddOnList.get(loadAddonIndexDataFor).getAddOnOptionModifier1();
        MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 addOnOptionModifier2 = currentSelectedItemAddOnList.get(loadAddonIndexDataFor).getAddOnOptionModifier2();
        int columnCount = 3;
        // A group with both modifiers gets two wider columns; any other group gets three.
        if (addOnOptionModifier1 != null && addOnOptionModifier2 != null) {
            columnCount = 2;
        } else {
            columnCount = 3;
        }
        // There are never more columns than options. For example, two options without modifiers
        // give 2 columns, not 3. A group needs at least one option, since GridLayoutManager
        // requires a span count of at least 1.
        if (addOnOptionsList.size() < columnCount) {
            columnCount = addOnOptionsList.size();
        }
        AddonOptionBIGItemListRecyclerAdapter addOptionBIGItemListRecyclerAdapter = new AddonOptionBIGItemListRecyclerAdapter(addOnOptionsList, context, this, currentSelectedItemAddOnList.get(loadAddonIndexDataFor), itemModel, isShowOnly3Addon, false, null, -1, isAnyOptionsHasImage);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, columnCount, RecyclerView.VERTICAL, false);
        addonOptionBigListRecyclerView.setLayoutManager(mLayoutManager);
        addonOptionBigListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        addonOptionBigListRecyclerView.setAdapter(addOptionBIGItemListRecyclerAdapter);
    }

    FontsHelper fontsHelper;
    ItemPortionListRecyclerAdapter itemPortionListRecyclerAdapter;
    RecyclerView recyclerViewItemPortion;

    private void showDialogItemDetails(MenuModel.CatList.ItemList itemModelMenu, CartModel.ItemListCart item) {
        final Dialog menuItemD;
        menuItemD = new Dialog(context);
        menuItemD.setContentView(R.layout.dialog_item_details);
        menuItemD.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        menuItemD.setCancelable(true);
        menuItemD.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        menuItemD.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        GradientDrawable gdl = new GradientDrawable();
        gdl.setShape(GradientDrawable.OVAL);
        gdl.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gdl.setGradientRadius(100);
        // Color.parseColor throws IllegalArgumentException on a malformed color string, so the
        // configured color must be a valid color string.
        gdl.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        gdl.setSize(200, 200);
        gdl.setStroke(2, context.getResources().getColor(R.color.transparent));

        TextView selectedItemName = menuItemD.findViewById(R.id.selectedItemName);
        TextView selectedItemDescription = menuItemD.findViewById(R.id.selectedItemDescription);
        TextView portionTitle = menuItemD.findViewById(R.id.portionTitle);
        ImageView selectedItemImage = menuItemD.findViewById(R.id.selectedItemImage);
        ImageView closeBtn = menuItemD.findViewById(R.id.closeBtn);
        ImageView proceedBtn = menuItemD.findViewById(R.id.proceedBtn);

        RecyclerView recyclerViewItemPortion = menuItemD.findViewById(R.id.recyclerViewItemPortion);

        closeBtn.setBackground(gdl);
        proceedBtn.setBackground(gdl);
        selectedItemName.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        // These activity-level views are updated together with the dialog's, so both screens show
        // the same name and image.
        selectedItemName2.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));

        // The POS item id is the image key when it is non-empty. If reading it fails, the key
        // stays the item id.
        String imgKey = item.getId() + "";

        try {
            if (!item.getPOSItemId().isEmpty()) {
                imgKey = item.getPOSItemId();
            }
        } catch (Exception e) {
        }

        Bitmap sneakerBMP = imagesHelper.getImageByItemID(imgKey);
        if (sneakerBMP != null) {
            selectedItemImage.setImageBitmap(sneakerBMP);
            selectedItemImage2.setImageBitmap(sneakerBMP);
        } else {
            selectedItemImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no_food_img));
            selectedItemImage2.setImageDrawable(context.getResources().getDrawable(R.drawable.no_food_img));
        }

        selectedItemName.setText(item.getName());
        selectedItemName2.setText(item.getName());
        String itemSelectedItemDescription = "";
        // This prefers the description stored under the POS item id. If that is empty or the
        // lookup fails, the cart item's own description is used.
        try {
            itemSelectedItemDescription = ItemHelper.getItemDescription(item.getPOSItemId());
        } catch (Exception e) {
        }

        selectedItemDescription.setText(itemSelectedItemDescription.isEmpty() ? item.getDesc() : itemSelectedItemDescription);

        // The portion heading appears only when there is an actual choice between portions.
        if (getPortionList(itemModelMenu).size() > 1) {
            portionTitle.setText("Select portion");
        } else {
            portionTitle.setVisibility(View.GONE);
        }


        itemPortionListRecyclerAdapter = new ItemPortionListRecyclerAdapter(getPortionList(itemModelMenu), context, this, false);

        GridLayoutManager portionMLayoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);

        recyclerViewItemPortion.setLayoutManager(portionMLayoutManager);
        recyclerViewItemPortion.setItemAnimator(new DefaultItemAnimator());
        recyclerViewItemPortion.setAdapter(itemPortionListRecyclerAdapter);


        fontsHelper = new FontsHelper(this);

        fontsHelper.applyFontsToTextView(selectedItemName, FontsHelper.fontBoldMenu);
        fontsHelper.applyFontsToTextView(selectedItemDescription, FontsHelper.fontLight);
        fontsHelper.applyFontsToTextView(portionTitle, FontsHelper.fontRegular);


        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Closing removes the item from the cart only if it was already added. Only
                    // the first line with the same itemIndexId is removed, and the loop stops
                    // before the list shifts.
                    if (currentItemToAddToCart != null) {
                        if (currentItemToAddToCart.isAddedToCart()) {
                            for (int i = 0; i < ConstantVariables.cartModelG.getItemList().size(); i++) {
                                if (ConstantVariables.cartModelG.getItemList().get(i).getItemIndexId() == currentItemToAddToCart.getItemIndexId()) {
                                    ConstantVariables.cartModelG.getItemList().remove(i);
                                    CartHelper.calculateCart();
                                    break;
                                }
                            }
                        }
                    }

                    currentItemToAddToCart = null;
                    showMenuLayout();
                    // A failure while refreshing the bottom bar is swallowed, so the dialog still
                    // closes.
                    try {
                        refreshBottomLayout();
                        cartQtyTextView.setText("" + ConstantVariables.cartModelG.getItemList().size());
                    } catch (Exception e) {
                    }

                    menuItemD.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The dialog is dismissed only after advancing to the next step. If advancing
                    // throws, the dialog stays open.
                    nextAddonBtnClick();

                    menuItemD.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        fontsHelper.getKioskSavedFontsByName(FontsHelper.fontRegular);
        hideSystemUI(menuItemD.getWindow().getDecorView());
        menuItemD.show();
        DialogTouchListener.attach(menuItemD, this);
    }


    /**
     * The item must be non-null and present in the menu. Its category and the lookup result are
     * dereferenced before any null check.
     */
    public void onItemClickForEdit(CartModel.ItemListCart item, String onItemClickReason) {

        editFromStr = onItemClickReason;

        MenuModel.CatList.ItemList itemModelMenu = null;
        for (int i = 0; i < ConstantVariables.menuModelG.getCatList().size(); i++) {
            if (ConstantVariables.menuModelG.getCatList().get(i).getCatId() == item.getCatId()) {
                selectedCategory = ConstantVariables.menuModelG.getCatList().get(i);
                for (int itemIndex = 0; itemIndex < ConstantVariables.menuModelG.getCatList().get(i).getItemList().size(); itemIndex++) {
                    if (ConstantVariables.menuModelG.getCatList().get(i).getItemList().get(itemIndex).getId() == item.getId()) {
                        itemModelMenu = ConstantVariables.menuModelG.getCatList().get(i).getItemList().get(itemIndex);
                        break;
                    }
                }
                break;
            }
        }

        ArrayList<MenuModel.CatList.ItemList.AddOnList> itemModelMenuAddOnList = new ArrayList<>();
        ArrayList<MenuModel.CatList.ItemList.AddOnList> itemModelMenuAddOnList0 = new ArrayList<>();
        // An item with no addon list edits with empty lists, which leads straight to the review
        // screen.
        if (item != null) {
            if (itemModelMenu.getAddOnList() != null) {
                itemModelMenuAddOnList = itemModelMenu.getAddOnList();
                itemModelMenuAddOnList0 = itemModelMenu.getAddOnList();
            }
        }

        showAddonLayout();

        CartHelper.getRecommendedItemsStoreToVar();

        calculateSelectedItem();
        setItemPortionListAdapter(itemModelMenu);

        // The portion picker is shown only when there is more than one portion.
        if (getPortionList(itemModelMenu).size() > 1) {
            recyclerViewItemPortion.setVisibility(View.VISIBLE);
        } else {
            recyclerViewItemPortion.setVisibility(View.GONE);
        }

        if (isShowOnly3Addon) {
            ArrayList<MenuModel.CatList.ItemList.AddOnList> itemModelMenuAddOnList1 = new ArrayList<>();
            if (!itemModelMenuAddOnList.isEmpty()) {
                itemModelMenuAddOnList1.add(itemModelMenuAddOnList.get(0));
            }
        }
        currentSelectedItemAddOnList = itemModelMenuAddOnList0;
        // Editing skips the portion screen and opens at the first addon group, or at review when
        // there are none.
        currentSelectedItemAddOnListIndex = 1;

        backButtonIV.setVisibility(View.GONE);
        // The item being edited is already in the cart, so remove replaces back.
        removeItemBtn.setVisibility(View.VISIBLE);

        showItemAddonData(currentSelectedItemAddOnListIndex, ANIMATE_FOR_NEXT_ADDON);
    }

}
