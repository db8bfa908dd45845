package com.tortatra.kiosk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.ItemListRecyclerAdapter;
import com.tortatra.kiosk.adapter.ItemPortionListRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.helper.ItemHelper;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.ItemConvertedDataModel;
import com.tortatra.kiosk.model.MenuModel;
import com.tortatra.kiosk.model.PortionModel;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Kiosk menu screen that switches between the item grid, the item detail view and the add-on
 * selection view, and builds the cart item for whichever product is tapped.
 */
public class MenuActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener {

    Context context;
    FontsHelper fontsHelper;
    int currentSelectedItemAddOnListIndex = 0;
    ArrayList<MenuModel.CatList.ItemList.AddOnList> currentSelectedItemAddOnList = new ArrayList<>();
    public int ANIMATE_FOR_NEXT_ADDON = 2;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    public MenuModel.CatList selectedCategory;

    public CartModel.ItemListCart currentItemToAddToCart;
    LinearLayout selectedItemLayout, menuLayout, addonSelectLayout, recommendedItemsLayout, bottomBtnsLayout;
    RecyclerView recyclerViewItems, recyclerViewItemPortion, addonOptionBigListRecyclerView, portionBigListRecyclerView;
    ItemListRecyclerAdapter itemAdapter;
    ItemPortionListRecyclerAdapter itemPortionListRecyclerAdapter;
    TextView selectedItemNameD, selectedItemNameEdit, selectedItemDescriptionD, portionTitleD, selectedItemAddonCatName, orderNowBtn;
    ImageView selectedItemImageD, previousItemBtn, nextItemBtn;
    ImagesHelper imagesHelper;
    ViewGroup itemDetailsD;
    MaterialButton skipCustomizationBtn;
    TextView noThanksBtn;
    RelativeLayout addonDetailsDetailsD, addonOptionNameDescRL;
    /**
     * Original pixel sizes of the preview views, recorded by captureItemPreviewBaseSizes. Each
     * resize scales from these, never from the current sizes, so repeated resizes do not compound.
     */
    private int basePreviewImageSizePx;
    private int basePreviewPreviousArrowWidthPx;
    private int basePreviewPreviousArrowHeightPx;
    private int basePreviewNextArrowWidthPx;
    private int basePreviewNextArrowHeightPx;
    private float basePreviewNameTextPx;
    private float basePreviewDescriptionTextPx;
    private float basePreviewPortionTitleTextPx;
    private float basePreviewOrderButtonTextPx;
    private int basePreviewOrderPaddingLeftPx;
    private int basePreviewOrderPaddingTopPx;
    private int basePreviewOrderPaddingRightPx;
    private int basePreviewOrderPaddingBottomPx;

    /**
     * Rebuilds the item grid for selectedCategory, showing only the items whose open-on days
     * include today in the location's calendar.
     */
    public void setItemListAdapter() {
        if (itemAdapter != null) {
            itemAdapter.clearList();
        }
        // With no category or no item list, the old adapter is still cleared, so the grid is left
        // empty.
        if (selectedCategory != null && selectedCategory.getItemList() != null) {
            int dayINT = ConstantVariables.getLocationCalender(context).get(Calendar.DAY_OF_WEEK);
            ArrayList<MenuModel.CatList.ItemList> itemList = new ArrayList<>();
            for (int i = 0; i < selectedCategory.getItemList().size(); i++) {
                try {
                    MenuModel.CatList.ItemList item = selectedCategory.getItemList().get(i);
                    // An item whose open-on check throws is dropped as if it were closed today.
                    boolean isShow = ItemHelper.getOpenOn(item.getOpenOn(), dayINT);
                    if (isShow) {
                        itemList.add(item);
                    }
                } catch (Exception e) {
                }
            }
            // This replaces the category's own item list with the filtered one. Items hidden today
            // cannot come back by calling this method again on the same category object.
            selectedCategory.setItemList(itemList);

            itemAdapter = new ItemListRecyclerAdapter(selectedCategory.getItemList(), context, this);
            // Three columns, scrolling vertically.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false);
            recyclerViewItems.setLayoutManager(mLayoutManager);
            recyclerViewItems.setItemAnimator(new DefaultItemAnimator());
            recyclerViewItems.setAdapter(itemAdapter);

            AnimationSet animationSet = new AnimationSet(true);
            Animation scale = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
            Animation fade = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            animationSet.addAnimation(scale);
            animationSet.addAnimation(fade);
            // The combined zoom and fade plays on each grid cell during the next layout pass,
            // which scheduleLayoutAnimation requests.
            LayoutAnimationController controller = new LayoutAnimationController(animationSet);
            recyclerViewItems.setLayoutAnimation(controller);
            recyclerViewItems.scheduleLayoutAnimation();
        }
    }

    /**
     * Recommended items are never populated here; the section is only hidden.
     */
    public void setRecommendedItemListAdapter() {
        recommendedItemsLayout.setVisibility(View.GONE);
    }

    /**
     * Never returns an empty list. With no available portion, a single placeholder portion built
     * from the category's P1 id is added, so getP1() must be non-null in that case.
     */
    public ArrayList<PortionModel> getPortionList(MenuModel.CatList.ItemList pModel) {

        ArrayList<PortionModel> portionModels = ItemHelper.getCartPortionAvailable(selectedCategory, pModel);
        if (portionModels.isEmpty()) {
            MenuModel.CatList.CartP cartPN = new MenuModel.CatList.CartP(selectedCategory.getP1().getId(), "");
            PortionModel portionModelN = new PortionModel(0, cartPN, "");
            portionModels.add(portionModelN);
        }

        return portionModels;
    }

    public void setItemPortionListAdapter(MenuModel.CatList.ItemList pModel) {

        itemPortionListRecyclerAdapter = new ItemPortionListRecyclerAdapter(getPortionList(pModel), context, this, false);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewItemPortion.setLayoutManager(mLayoutManager);
        recyclerViewItemPortion.setItemAnimator(new DefaultItemAnimator());
        recyclerViewItemPortion.setAdapter(itemPortionListRecyclerAdapter);

    }


    /**
     * Exactly one of the three screens is visible after each of these calls. System UI is hidden
     * again on every switch.
     */
    void showMenuLayout() {
        selectedItemLayout.setVisibility(View.GONE);
        addonSelectLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        hideSystemUI(getWindow().getDecorView());
    }

    void showItemLayout() {
        menuLayout.setVisibility(View.GONE);
        addonSelectLayout.setVisibility(View.GONE);
        selectedItemLayout.setVisibility(View.VISIBLE);
        hideSystemUI(getWindow().getDecorView());
    }

    void showAddonLayout() {
        menuLayout.setVisibility(View.GONE);
        addonSelectLayout.setVisibility(View.VISIBLE);
        selectedItemLayout.setVisibility(View.GONE);
        hideSystemUI(getWindow().getDecorView());
    }


    /**
     * Builds currentItemToAddToCart with quantity 1 from the tapped item, then opens the add-on
     * screen at the first add-on.
     */
    public void onItemClick(MenuModel.CatList.ItemList itemModel, ItemConvertedDataModel itemConvertedDataModel) {
        fontsHelper = new FontsHelper(this);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);

        // A null item or add-on list leaves an empty add-on list rather than null.
        ArrayList<MenuModel.CatList.ItemList.AddOnList> addOnLists = new ArrayList<>();
        if (itemModel != null && itemModel.getAddOnList() != null) {
            addOnLists = itemModel.getAddOnList();
        }

        int portionId = itemConvertedDataModel.getPortionModel().getCP().getId();
        String description = itemModel.getDesc();
        String posItemId = "";
        // With a POS item id, the description comes from that POS id. If that lookup throws, the
        // item's own description is kept.
        try {
            if (itemModel.getPOSItemId() != null) {
                posItemId = itemModel.getPOSItemId();
                description = ItemHelper.getItemDescription(itemModel.getPOSItemId());
            }
        } catch (Exception e) {
        }
        if (itemConvertedDataModel.getPortionList() != null && !itemConvertedDataModel.getPortionList().isEmpty()
                && itemConvertedDataModel.getCartP() != null) {
            try {
                portionId = itemConvertedDataModel.getPortionModel().getCP().getId();
            } catch (Exception e) {
            }
        }

        currentItemToAddToCart = new CartModel.ItemListCart(selectedCategory.getCatId(),
                portionId, itemConvertedDataModel.getItemId(),
                itemConvertedDataModel.getItemName(), itemConvertedDataModel.getItemPortionPriceName(),
                itemConvertedDataModel.getPrice(), itemConvertedDataModel.getPrice(),
                1, itemConvertedDataModel.isAddOnAvailable(),
                itemConvertedDataModel.isReqdAvailable(), itemConvertedDataModel.isTaxFree(), "",
                selectedCategory.getCatType(), itemConvertedDataModel.getPortionName(), itemConvertedDataModel.getPrice(),
                false, itemModel.getMinP(), itemModel.getMaxP(), itemConvertedDataModel.getMinQ(), itemConvertedDataModel.getMaxQ(), itemConvertedDataModel.getIsPOSModifierEnabled(),
                itemModel.isAllowCoupon(), itemModel.isAllowDiscount(), itemModel.getSpecialOffer(), false, "", "", new ArrayList<>(), -1, description, posItemId);

        // Default add-on options are added before the selection is calculated.
        addDfltAddonOptions(itemModel, itemConvertedDataModel);

        calculateSelectedItem();

        currentSelectedItemAddOnList = addOnLists;
        currentSelectedItemAddOnListIndex = 0;
        // Points selectedCategory at the entry in ConstantVariables.menuModelG whose category id
        // matches the new cart item. If none matches, the current selectedCategory is kept.
        for (int i = 0; i < ConstantVariables.menuModelG.getCatList().size(); i++)
            if (ConstantVariables.menuModelG.getCatList().get(i).getCatId() == currentItemToAddToCart.getCatId()) {
                selectedCategory = ConstantVariables.menuModelG.getCatList().get(i);

                for (int j = 0; j < ConstantVariables.menuModelG.getCatList().get(i).getItemList().size(); j++) {
                    if (ConstantVariables.menuModelG.getCatList().get(i).getItemList().get(j).getId() == currentItemToAddToCart.getId()) {
                        break;
                    }
                }
                break;
            }

        currentSelectedItemAddOnListIndex = 0;
        showAddonLayout();
        showItemAddonData(currentSelectedItemAddOnListIndex, ANIMATE_FOR_NEXT_ADDON);

    }

    /**
     * Must run before the first resize, while the views still have their layout-defined sizes.
     * Running it after a resize would take the scaled sizes as the base.
     */
    private void captureItemPreviewBaseSizes() {
        basePreviewImageSizePx = selectedItemImageD.getLayoutParams().width;
        basePreviewPreviousArrowWidthPx = previousItemBtn.getLayoutParams().width;
        basePreviewPreviousArrowHeightPx = previousItemBtn.getLayoutParams().height;
        basePreviewNextArrowWidthPx = nextItemBtn.getLayoutParams().width;
        basePreviewNextArrowHeightPx = nextItemBtn.getLayoutParams().height;
        basePreviewNameTextPx = selectedItemNameD.getTextSize();
        basePreviewDescriptionTextPx = selectedItemDescriptionD.getTextSize();
        basePreviewPortionTitleTextPx = portionTitleD.getTextSize();
        basePreviewOrderButtonTextPx = orderNowBtn.getTextSize();
        basePreviewOrderPaddingLeftPx = orderNowBtn.getPaddingLeft();
        basePreviewOrderPaddingTopPx = orderNowBtn.getPaddingTop();
        basePreviewOrderPaddingRightPx = orderNowBtn.getPaddingRight();
        basePreviewOrderPaddingBottomPx = orderNowBtn.getPaddingBottom();
    }

    private void resizeItemPreviewToAvailableSpace() {
        int itemPreviewWidth = itemDetailsD.getWidth();
        int itemPreviewHeight = itemDetailsD.getHeight();
        // Skips the resize while the preview is hidden or not yet measured. It also skips it when
        // the image width is not a fixed pixel size, because MATCH_PARENT and WRAP_CONTENT are
        // negative.
        if (!itemDetailsD.isShown() || itemPreviewWidth <= 0 || itemPreviewHeight <= 0 || basePreviewImageSizePx <= 0) {
            return;
        }

        float density = getResources().getDisplayMetrics().density;
        if (density <= 0f) {
            return;
        }

        // Scale the preview up from its base sizes, relative to a reference area in dp
        float previousAvailableWidth = itemPreviewWidth / density;
        float previousAvailableHeight = itemPreviewHeight / density;
        // A preview at least as wide as it is tall is measured against 1100x650 dp, otherwise
        // against 700x1000 dp.
        boolean isLandscapeItemPreview = previousAvailableWidth >= previousAvailableHeight;
        float referenceWidth = isLandscapeItemPreview ? 1100f : 700f;
        float referenceHeight = isLandscapeItemPreview ? 650f : 1000f;
        // Scale is the tighter of the two axis ratios, clamped to 1..1.8, so the preview only
        // grows. For example, 3300x1950 px at density 2 is 1650x975 dp, and 1650/1100 = 975/650 =
        // 1.5.
        float scale = Math.max(1f, Math.min(1.8f,
                Math.min(previousAvailableWidth / referenceWidth, previousAvailableHeight / referenceHeight)));
        // The image may take at most 72% of the width and 65% of the height. It is then kept
        // between the base size and the base size times scale. With base 400, scale 1.5 and a
        // 3300x1950 preview, the caps are 2376 and 1268, so the image becomes 600.
        int targetImageSize = Math.min(
                Math.round(itemPreviewWidth * 0.72f),
                Math.round(itemPreviewHeight * 0.65f));
        targetImageSize = Math.max(basePreviewImageSizePx, Math.min(Math.round(basePreviewImageSizePx * scale), targetImageSize));

        ViewGroup.LayoutParams imageLayoutParams = selectedItemImageD.getLayoutParams();
        // Layout params are reassigned only on a change, to avoid requesting another layout pass
        // each time.
        if (imageLayoutParams.width != targetImageSize || imageLayoutParams.height != targetImageSize) {
            imageLayoutParams.width = targetImageSize;
            imageLayoutParams.height = targetImageSize;
            selectedItemImageD.setLayoutParams(imageLayoutParams);
        }

        selectedItemNameD.setTextSize(TypedValue.COMPLEX_UNIT_PX, basePreviewNameTextPx * scale);
        selectedItemDescriptionD.setTextSize(TypedValue.COMPLEX_UNIT_PX, basePreviewDescriptionTextPx * scale);
        portionTitleD.setTextSize(TypedValue.COMPLEX_UNIT_PX, basePreviewPortionTitleTextPx * scale);
        orderNowBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, basePreviewOrderButtonTextPx * scale);
        orderNowBtn.setPadding(
                Math.round(basePreviewOrderPaddingLeftPx * scale),
                Math.round(basePreviewOrderPaddingTopPx * scale),
                Math.round(basePreviewOrderPaddingRightPx * scale),
                Math.round(basePreviewOrderPaddingBottomPx * scale));

        // Arrows grow less than the rest, at most 1.5 times their base size.
        float arrowScale = Math.min(scale, 1.5f);
        resizePreviewArrow(previousItemBtn, basePreviewPreviousArrowWidthPx, basePreviewPreviousArrowHeightPx, arrowScale);
        resizePreviewArrow(nextItemBtn, basePreviewNextArrowWidthPx, basePreviewNextArrowHeightPx, arrowScale);
    }

    /**
     * Sets the arrow size to its base size times scale, rounded. Layout is requested only when the
     * size actually changes.
     */
    private void resizePreviewArrow(ImageView arrow, int baseWidthPx, int baseHeightPx, float scale) {
        ViewGroup.LayoutParams arrowLayoutParams = arrow.getLayoutParams();
        int targetWidth = Math.round(baseWidthPx * scale);
        int targetHeight = Math.round(baseHeightPx * scale);
        if (arrowLayoutParams.width != targetWidth || arrowLayoutParams.height != targetHeight) {
            arrowLayoutParams.width = targetWidth;
            arrowLayoutParams.height = targetHeight;
            arrow.setLayoutParams(arrowLayoutParams);
        }
    }

    /**
     * Shows the detail and portion view for the cart item and hides the add-on controls.
     */
    private void showItemPortion(MenuModel.CatList.ItemList itemModelMenu) {
        addonDetailsDetailsD.setVisibility(View.GONE);
        addonOptionNameDescRL.setVisibility(View.GONE);
        skipCustomizationBtn.setVisibility(View.GONE);
        bottomBtnsLayout.setVisibility(View.GONE);

        itemDetailsD.setVisibility(View.VISIBLE);
        noThanksBtn.setVisibility(View.GONE);
        Animation animation = new TranslateAnimation(250, 0, 0, 0);
        animation.setDuration(350);
        selectedItemAddonCatName.startAnimation(animation);
        String catName = "Select item portion";
        selectedItemAddonCatName.setText(catName);
        selectedItemAddonCatName.setVisibility(View.GONE);

        // The image is looked up by POS item id when it is non-empty. Otherwise, or if the POS id
        // is null and the check throws, the numeric item id is used.
        String key = currentItemToAddToCart.getId() + "";
        try {
            if (!currentItemToAddToCart.getPOSItemId().isEmpty()) {
                key = currentItemToAddToCart.getPOSItemId();
            }
        } catch (Exception ignored) {
        }
        Bitmap bitmap = imagesHelper.getImageByItemID(key);

        if (bitmap != null) {
            selectedItemImageD.setImageBitmap(bitmap);
        } else {
            selectedItemImageD.setImageDrawable(context.getResources().getDrawable(R.drawable.no_food_img));
        }
        selectedItemNameD.setText(currentItemToAddToCart.getName());
        try {
            selectedItemNameEdit.setText(selectedCategory.CatName);
        } catch (Exception e) {
            selectedItemNameEdit.setText("");
        }

        String strDescription = "";
        try {
            strDescription = ItemHelper.getItemDescription(currentItemToAddToCart.getPOSItemId());
        } catch (Exception ignored) {
        }
        // Falls back to the cart item's own description when the POS description is empty or its
        // lookup failed.
        if (strDescription.isEmpty())
            strDescription = currentItemToAddToCart.getDesc();
        selectedItemDescriptionD.setText(strDescription);
        ArrayList<PortionModel> portionModels = getPortionList(itemModelMenu);
        // The portion chooser title is shown only when there is more than one portion to pick
        // from.
        if (portionModels.size() > 1) {
            portionTitleD.setText("Make a Selection Below");
            portionTitleD.setVisibility(View.VISIBLE);
            portionBigListRecyclerView.setVisibility(View.VISIBLE);
        } else {
            portionTitleD.setText("Price");
            portionTitleD.setVisibility(View.GONE);
        }

        fontsHelper = new FontsHelper(this);
        fontsHelper.applyFontsToTextView(selectedItemNameD, FontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(selectedItemDescriptionD, FontsHelper.fontLight);
        fontsHelper.applyFontsToTextView(portionTitleD, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(orderNowBtn, FontsHelper.fontRegular);

        Animation animation1 = new TranslateAnimation(-500, 0, 0, 0);
        animation1.setDuration(400);
        addonOptionBigListRecyclerView.startAnimation(animation1);

        itemPortionListRecyclerAdapter = new ItemPortionListRecyclerAdapter(portionModels, context, this, true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false);
        portionBigListRecyclerView.setLayoutManager(mLayoutManager);
        portionBigListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        portionBigListRecyclerView.setAdapter(itemPortionListRecyclerAdapter);

        // Resets the scroll so each item opens at the top.
        itemDetailsD.scrollTo(0, 0);
        // Posted so the resize runs after the next layout, when the preview's width and height are
        // measured and non-zero.
        itemDetailsD.post(this::resizeItemPreviewToAvailableSpace);

    }

}
