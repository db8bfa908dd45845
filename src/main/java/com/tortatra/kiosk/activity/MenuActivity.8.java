package com.tortatra.kiosk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.AddonCatItemListRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.CartHelper;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.helper.ItemHelper;
import com.tortatra.kiosk.helper.NestedAddOnHelper;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.ItemConvertedDataModel;
import com.tortatra.kiosk.model.MenuModel;

import java.util.ArrayList;

public class MenuActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener {
    TextView selectedItemName,selectedItemDescription,selectedItemPrice,itemQty,selectedItemName2;
    TextView selectedItemPrice2,labelAddToCart;
    ImageView selectedItemImage,selectedItemImage2;
    LinearLayout selectedItemLayout,addonSelectLayout;
    ImageView addItemQty,backButtonToMenuPage;
    LinearLayout showAllOptionBtn;
    LinearLayout viewMoreOptionsBtn;
    TextView view_more_option_textView;
    RecyclerView recyclerViewItemPortion;
    RecyclerView recyclerViewItemsAddon;
    AddonCatItemListRecyclerAdapter addonCatItemListRecyclerAdapter;
    EditText itemSpecialInstruction;
    /**
     * Passed to the add-on adapter to control how many add-on groups it shows at first.
     */
    boolean isShowOnly3Addon = true;

    public CartModel.ItemListCart currentItemToAddToCart;
    public MenuModel.CatList selectedCategory;
    Context context;
    MaterialButton removeItemBtnItemSelectedView;
    LinearLayout addonsShimmerLayout;
    TextView cartItemNameCurrent,cartItemOptionsCurrent,cartItemOptionsCurrent2,
            cartItemPriceCurrent,cartItemCurrentQty;
    LinearLayout bottomCartLayout;
    ImagesHelper imagesHelper;
    FontsHelper fontsHelper;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;


    private void showItemReviewToUpdateLayout(CartModel.ItemListCart itemToBeUpdate){
        // State comes from currentItemToAddToCart, while display data comes from itemToBeUpdate.
        // When the item is already in the cart, the cart totals and cart list are refreshed and
        // the button reads "Update cart".
        if(currentItemToAddToCart.isAddedToCart()){
            labelAddToCart.setText("Update cart");
            CartHelper.calculateCart();
            setCartItemListAdapter();
        }else{
            labelAddToCart.setText("Add to cart");
        }
        addonSelectLayout.setVisibility(View.GONE);
        selectedItemLayout.setVisibility(View.VISIBLE);

        // An item already in the cart offers removal instead of going back to the menu.
        if(currentItemToAddToCart.isAddedToCart()==true){
            backButtonToMenuPage.setVisibility(View.GONE);
            removeItemBtnItemSelectedView.setVisibility(View.VISIBLE);
        }else{
            backButtonToMenuPage.setVisibility(View.VISIBLE);
            removeItemBtnItemSelectedView.setVisibility(View.GONE);
        }
        GradientDrawable qtyRoundShapeDrawablePrimaryColor = new GradientDrawable();
        // Eight values give x/y radii for each of the four corners, so every corner is rounded
        // equally.
        qtyRoundShapeDrawablePrimaryColor.setCornerRadii(new float[] { 90, 90, 90, 90, 90, 90, 90, 90 });
        qtyRoundShapeDrawablePrimaryColor.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));

        GradientDrawable qtyRoundShapeDrawable = new GradientDrawable();
        qtyRoundShapeDrawable.setCornerRadii(new float[] { 50, 50, 50, 50, 50, 50, 50, 50 });
        qtyRoundShapeDrawable.setColor(context.getResources().getColor(R.color.white_grey));
        // The image key is the POS item id when it is non-empty, otherwise the numeric item id. An
        // exception from the POS id lookup keeps the numeric id.
        String
                xItemImage = ""+itemToBeUpdate.getId();
        try {
            if (!itemToBeUpdate.getPOSItemId().isEmpty()) {
                xItemImage = itemToBeUpdate.getPOSItemId();
            }
        }catch (Exception e){
        }
        Bitmap bitmapImage= imagesHelper.getImageByItemID(xItemImage);
        if(bitmapImage!=null){
            selectedItemImage.setImageBitmap(bitmapImage);
            selectedItemImage2.setImageBitmap(bitmapImage);
        }else{
            Drawable imgDrawable = context.getResources().getDrawable(R.drawable.no_food_img);
            selectedItemImage.setImageDrawable(imgDrawable);
            imgDrawable = context.getResources().getDrawable(R.drawable.no_food_img);
            selectedItemImage2.setImageDrawable(imgDrawable);
        }
        selectedItemName.setText(itemToBeUpdate.getName());
        selectedItemName2.setText(itemToBeUpdate.getName());

        // A POS-based description is preferred. If the lookup throws or returns empty, the item's
        // own description is used.
        String itemDescription1 = "";
        try{
            itemDescription1 = ItemHelper.getItemDescription(itemToBeUpdate.getPOSItemId());
        }catch (Exception e){}

        if(itemDescription1.isEmpty()){
            itemDescription1=itemToBeUpdate.getDesc();
        }
        selectedItemDescription.setText(itemDescription1);
        selectedItemPrice.setText(ConstantVariables.LOCATION_CURRENCY+""+ Helper.getTwoDecimalDouble(itemToBeUpdate.getPrice()));
        selectedItemPrice2.setText(ConstantVariables.LOCATION_CURRENCY+""+ Helper.getTwoDecimalDouble(itemToBeUpdate.getPrice()));

        // A maximum quantity of 1 shows the grey style on the add-quantity control. Any other
        // maximum uses the location's primary light colour.
        if(itemToBeUpdate.getMaxQ()==1){
            addItemQty.setBackground(qtyRoundShapeDrawable);
            addItemQty.setColorFilter(Color.WHITE);
        }else{
            addItemQty.setBackground(qtyRoundShapeDrawablePrimaryColor);
            addItemQty.setColorFilter(Color.WHITE);
        }
        try {
            fontsHelper.applyFontsToTextView(selectedItemPrice2, FontsHelper.fontBold);
            fontsHelper.applyFontsToTextView(selectedItemName2, FontsHelper.fontBoldMenu);
            fontsHelper.applyFontsToTextView(itemQty, FontsHelper.fontRegular);
            selectedItemName2.setTextColor(Color.BLACK);
        }catch (Exception e){
        }
        // Cleared first so a previous item's instruction does not carry over when this item has
        // none.
        itemSpecialInstruction.setText("");
        if(currentItemToAddToCart!=null){
            if(currentItemToAddToCart.getSpecialInstrItem()!=null){
                itemSpecialInstruction.setText(currentItemToAddToCart.getSpecialInstrItem());
            }
        }
        // Takes the first category whose id matches, then searches only that category for the item
        // id. The outer loop stops after that category even if no item matched.
        MenuModel.CatList.ItemList selectedItem = null;

        for (int i = 0; i < ConstantVariables.menuModelG.getCatList().size(); i++) {
            if(ConstantVariables.menuModelG.getCatList().get(i).getCatId()==itemToBeUpdate.getCatId()){
                selectedCategory = ConstantVariables.menuModelG.getCatList().get(i);
                for (int j = 0; j <ConstantVariables.menuModelG.getCatList().get(i).getItemList().size() ; j++) {
                    MenuModel.CatList.ItemList item = ConstantVariables.menuModelG.getCatList().get(i).getItemList().get(j);
                    if(item.getId()==itemToBeUpdate.getId()){
                        selectedItem = item;
                        break;
                    }
                }
                break;
            }
        }
        ArrayList<MenuModel.CatList.ItemList.AddOnList> AddOnListToShow = new ArrayList<>();
        ArrayList<MenuModel.CatList.ItemList.AddOnList> AddOnList1 = new ArrayList<>();
        if(itemToBeUpdate!=null){
            if(selectedItem.getAddOnList()!=null){
                AddOnListToShow = selectedItem.getAddOnList();
                AddOnList1 = selectedItem.getAddOnList();

            }
        }

        showItemLayout();

        CartHelper.getRecommendedItemsStoreToVar();

        calculateSelectedItem();

        setItemPortionListAdapter(selectedItem);
        // The portion picker is shown only when there is more than one portion to choose from.
        if(getPortionList(selectedItem).size()>1){
            recyclerViewItemPortion.setVisibility(View.VISIBLE);
        }else{
            recyclerViewItemPortion.setVisibility(View.GONE);
        }

        if(isShowOnly3Addon){
            ArrayList<MenuModel.CatList.ItemList.AddOnList> AddOnListToShow2 = new ArrayList<>();
            if(AddOnListToShow.isEmpty()){

            }else{
                AddOnListToShow2.add(AddOnListToShow.get(0));
            }

        }

        // The adapter starts with an empty list, and the add-on list stays hidden.
        // onAddOnLoadedComplete hides the shimmer and makes it visible once loading finishes.
        addonCatItemListRecyclerAdapter = new AddonCatItemListRecyclerAdapter(new ArrayList<>(),context,MenuActivity.this,selectedItem,isShowOnly3Addon,false,AddOnList1);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context,1,GridLayoutManager.VERTICAL, false);
        recyclerViewItemsAddon.setLayoutManager(mLayoutManager);
        recyclerViewItemsAddon.setItemAnimator(new DefaultItemAnimator());
        recyclerViewItemsAddon.setAdapter(addonCatItemListRecyclerAdapter);
        recyclerViewItemsAddon.setNestedScrollingEnabled(false);
        showAllOptionBtn.setVisibility(View.GONE);
     viewMoreOptionsBtn.setVisibility(View.GONE);
        recyclerViewItemsAddon.setVisibility(View.GONE);

        showSplashEffectAnimationToView(selectedItemLayout);
        setRecommendedItemListAdapter();


    }

    /**
     * The adapter exists only after showItemReviewToUpdateLayout has run, so calls before that do
     * nothing. Exceptions during the refresh are ignored.
     */
    public void refreshAddonRecyclerAdapter(){
        try {
            if (addonCatItemListRecyclerAdapter != null) {
                addonCatItemListRecyclerAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){}
    }
    private void addDfltAddonOptions(MenuModel.CatList.ItemList item,ItemConvertedDataModel itemConvertedDataModel){
        for (int i = 0; i < item.getAddOnList().size(); i++) {
            MenuModel.CatList.ItemList.AddOnList AddOnListPojo = item.getAddOnList().get(i);
            if(AddOnListPojo!=null){
                for(int j=0 ; j< AddOnListPojo.getAddOnOptions().size() ; j++){
                    MenuModel.CatList.ItemList.AddOnList.AddOnOptions addonOption = AddOnListPojo.getAddOnOptions().get(j);
                    if(addonOption.getDflt()!=null){
                        // The default flag is matched case-insensitively here ("t" or "T"). Each
                        // default option is applied through the normal put/remove path, and null
                        // add-on groups are skipped.
                        if(addonOption.getDflt().toLowerCase().equals("t")){
                            onAddOnPutOrRemove(addonOption,AddOnListPojo, item, true,null,0,null,0);
                        }
                    }
                }
            }
        }
        return;
    }
    /**
     * Recomputes the line price from the cart item. Add-on amounts are added per unit before
     * multiplying by quantity. For example, unit 5.00 with add-ons 1.50 and qty 2 gives a portion
     * total of 6.50 and a price of 13.00. currentItemToAddToCart must be set before calling,
     * because it is not null-checked here.
     */
    public void calculateSelectedItem(){
        double unitPrice = currentItemToAddToCart.getUnitPrice();
        int qty = currentItemToAddToCart.getQty();
        double itemAdonPrice=NestedAddOnHelper.itemAddOnAmount(currentItemToAddToCart);
         unitPrice = unitPrice + itemAdonPrice;
        double total =(double) (unitPrice* qty);
        total= Helper.getFormattedDouble(total);

        // The portion total holds the per-unit price including add-ons.
        // updateLayoutCurrentSelectedItem multiplies it by qty again, so it must not already
        // include quantity.
        currentItemToAddToCart.setPortionTotal(unitPrice);
        currentItemToAddToCart.setPrice(total);

        selectedItemPrice.setText(ConstantVariables.LOCATION_CURRENCY+""+ Helper.getTwoDecimalDouble(total));
        selectedItemPrice2.setText(ConstantVariables.LOCATION_CURRENCY+""+ Helper.getTwoDecimalDouble(total));
        itemQty.setText(""+currentItemToAddToCart.getQty());
        showSplashEffectAnimationToView(selectedItemPrice);
        updateLayoutCurrentSelectedItem();
    }

    private void updateLayoutCurrentSelectedItem(){
        // Fields are reset before the null check. This way a null item, or an exception thrown
        // partway through, still leaves placeholders instead of the previous item's text.
        cartItemNameCurrent.setText("");
        cartItemPriceCurrent.setText(ConstantVariables.LOCATION_CURRENCY+"0.00");
        cartItemCurrentQty.setText("x1");
        cartItemOptionsCurrent.setText("");
        cartItemOptionsCurrent2.setText("");

        if(currentItemToAddToCart==null){
            return;
        }

        bottomCartLayout.setVisibility(View.GONE);
        try {
            cartItemNameCurrent.setText(currentItemToAddToCart.getName());

            double cartItemPriceCurrent1 = Helper.getFormattedDouble(currentItemToAddToCart.getPortionTotal() * currentItemToAddToCart.getQty());
            cartItemPriceCurrent.setText(ConstantVariables.LOCATION_CURRENCY + "" + Helper.getTwoDecimalDouble(cartItemPriceCurrent1));
            cartItemCurrentQty.setText("x" + currentItemToAddToCart.getQty());

            ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> AddOnOptions1 = new ArrayList<>();
            if (currentItemToAddToCart.getCartAddonList() != null) {
                if (!currentItemToAddToCart.getCartAddonList().isEmpty()) {
                    for (int i = 0; i < currentItemToAddToCart.getCartAddonList().size(); i++) {
                        // Default options ("T", case-sensitive here) appear in the summary only
                        // when deselected or carrying nested add-ons. Non-default options and
                        // options with a null default flag are always listed.
                        for (int j = 0; j < currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().size(); j++) {
                            if (currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j).getDflt() != null) {
                                if (currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j).getDflt().equals("T")) {
                                    // default options are listed only when deselected or carrying nested add-ons
                                    if (!currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j).isSelected()
                                            || !currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j).getNestedAddons().isEmpty()) {
                                        AddOnOptions1.add(currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j));
                                    }
                                } else {
                                    AddOnOptions1.add(currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j));
                                }
                            } else {
                                AddOnOptions1.add(currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j));
                            }
                        }
                    }
                }
            }
            String ItemAddOns1 = "";
            for (int i = 0; i < AddOnOptions1.size(); i++) {
                CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart addOnOption = AddOnOptions1.get(i);
                String optionName = addOnOption.getName();
                if (addOnOption.getDflt() != null) {
                    if (addOnOption.getDflt().equals("T")) {
                        if (!addOnOption.isSelected()) {
                            // A deselected default option is shown as a removal, e.g. "No Onion".
                            optionName = "No "+optionName;
                        }
                    }
                }
                String selectedLabelPremodDblt1 = "", selectedLabelPremodDblt2 = "";

                if (!addOnOption.getSelectedLabelMod1().isEmpty()) {
                    selectedLabelPremodDblt1 = " ("+addOnOption.getSelectedLabelMod1()+") ";
                }
                if (!addOnOption.getSelectedLabelMod2().isEmpty()) {
                    selectedLabelPremodDblt2 = " ("+addOnOption.getSelectedLabelMod2()+") ";
                }
                String priceWithCurrency = "";
                if(addOnOption.getAmt()>0){
                    priceWithCurrency = ConstantVariables.LOCATION_CURRENCY+Helper.getTwoDecimalDouble(addOnOption.getAmt());
                }

                // Builds a comma-separated summary, e.g. "No Onion, Cheese (Extra) $1.00 [..]". A
                // price is appended only when the amount is above zero.
                ItemAddOns1 = ItemAddOns1 + (ItemAddOns1.isEmpty()?"" : ", ")+optionName+selectedLabelPremodDblt1+selectedLabelPremodDblt2 +(priceWithCurrency.isEmpty()?"": " "+priceWithCurrency);
                String nestedOptionsSummary = NestedAddOnHelper.summary(addOnOption);
                if (!nestedOptionsSummary.isEmpty()) {
                    // Nested summaries are flattened to one line, so they fit inside the brackets
                    // of the single-line summary.
                    nestedOptionsSummary = nestedOptionsSummary.replace("\n", "; ");
                    ItemAddOns1 = ItemAddOns1 + " [" + nestedOptionsSummary + "]";
                }
            }

            fontsHelper = new FontsHelper(context);
            fontsHelper.applyFontsToTextView(cartItemNameCurrent, FontsHelper.fontRegularMenu);
            fontsHelper.applyFontsToTextView(cartItemPriceCurrent, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cartItemCurrentQty, FontsHelper.fontRegularMenu);
            // Font and colour helpers are recreated from the context on every update, so the
            // current location colour is read each time.
            deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
            cartItemPriceCurrent.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryYellowColor()));
            if (!ItemAddOns1.isEmpty()) {
                cartItemOptionsCurrent.setText(ItemAddOns1);
                cartItemOptionsCurrent2.setText(ItemAddOns1);

                fontsHelper.applyFontsToTextView(cartItemOptionsCurrent, FontsHelper.fontRegular);
                fontsHelper.applyFontsToTextView(cartItemOptionsCurrent2, FontsHelper.fontRegular);
            }

        }catch (Exception e){}

    }


    Animation splashEffectAnimation,splashEffectAnimationSlow;
    /**
     * splashEffectAnimation must be assigned before this is called.
     */
    private void showSplashEffectAnimationToView(View view) {

        view.startAnimation(splashEffectAnimation);
    }

    private void showSplashEffectAnimationToView2(View view) {

        view.startAnimation(splashEffectAnimationSlow);
    }


    public void onAddOnLoadedComplete(ArrayList<MenuModel.CatList.ItemList.AddOnList> AddOnList){
        addonsShimmerLayout.setVisibility(View.GONE);
        recyclerViewItemsAddon.setVisibility(View.VISIBLE);
        fontsHelper = new FontsHelper(context);
        fontsHelper.applyFontsToTextView(view_more_option_textView, FontsHelper.fontRegular);
        // The "view more options" button is shown only when isMoreCatToLoad reports further add-on
        // categories for this list.
        if(isMoreCatToLoad(AddOnList)){
            viewMoreOptionsBtn.setVisibility(View.VISIBLE);
        }else{
            viewMoreOptionsBtn.setVisibility(View.GONE);
        }
        expandLayoutAddons();
    }

}
