package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.CartItemListDashboradRecyclerAdapter;
import com.tortatra.kiosk.adapter.CategoryListRecyclerAdapter;
import com.tortatra.kiosk.adapter.ErrorMsgListRecyclerAdapter;
import com.tortatra.kiosk.adapter.ServiceTypesRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.CartHelper;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.listeners.DialogTouchListener;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.LocationModel;
import com.tortatra.kiosk.model.MenuModel;
import com.tortatra.kiosk.model.PlaceOrderResponseModel;
import com.tortatra.kiosk.printing.MainReceiptBitmap;
import com.tortatra.kiosk.services.InternetConnectionCheckerService;

import java.util.ArrayList;

/**
 * Main kiosk menu screen. Cart, order and menu state live in the static ConstantVariables fields,
 * so every method here reads and writes that shared state, not fields of its own.
 */
public class MenuActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener {

    LinearLayout bottomCartLayout,bottomCurrentItemCartLayout;
    RecyclerView recyclerViewCategory ,recyclerViewCategoryHorizontal;
    RecyclerView recyclerViewCart,recyclerViewItemsAddon;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    TextView cancelOrder;
    TextView viewOrder;
    TextView cartQtyTextView,totalPriceText;
    public int ANIMATE_FOR_NEXT_ADDON=2;





    Context context;
    FontsHelper fontsHelper;




    public void showImageDialog(){
        try {
            Dialog dialog=new Dialog(context);


            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View view1= LayoutInflater.from(context).inflate(R.layout.image_dialog,null);
            dialog.setContentView(view1);

            // The receipt bitmap comes from the shared cart and user data. Any exception,
            // including a colour parseColor cannot read, is swallowed, and no dialog appears.
            Bitmap mainCustomReceipt= MainReceiptBitmap.createMainReceipt(context, ConstantVariables.cartModelG, ConstantVariables.currentLoggedInUserData,true);




            LinearLayout ok = view1.findViewById(R.id.okBtn);



            ImageView image=view1.findViewById(R.id.imageOfDialog);

            image.setImageBitmap(mainCustomReceipt);

            ok.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));

            ok.setOnClickListener(v -> {
                try{
                    dialog.dismiss();

                }catch (Exception e){
                    e.printStackTrace();
                }


            });


            // The receipt preview is only shown in debug mode
            if(ConstantVariables.isDebugMode) {
                dialog.show();
            }
        }catch (Exception e){

        }

    }


    public void removeCurrentSelectedItemDialog(){

        // Settings are reloaded on every call so the dialog uses the location's current colours.
        deviceSettingsConfigurationModel =new DeviceSettingsConfigurationModel(context);

        Dialog dialog=new Dialog(context);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
        // Eight values are x/y radius pairs for the four corners, giving 30px rounding on each
        // corner.
        shape.setCornerRadii(new float[] { 30, 30, 30, 30, 30, 30, 30, 30 } );
        dialog.getWindow().setBackgroundDrawable(shape);
        TextView tittle=dialog.findViewById(R.id.titleText);
        TextView errorText=dialog.findViewById(R.id.errorText);
        LinearLayout reject=dialog.findViewById(R.id.rejectBtn);
        LinearLayout confirm=dialog.findViewById(R.id.confirmBtn);

        TextView rejectText=dialog.findViewById(R.id.rejectBtnText);
        TextView confirmText=dialog.findViewById(R.id.confirmBtnText);


        tittle.setText("Warning");
        errorText.setText("Are you sure you want to remove this item from your cart?");
        rejectText.setText("CANCEL");
        confirmText.setText("REMOVE");

        confirm.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));


        confirmText.setTextColor(context.getResources().getColor(R.color.white));


        tittle.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        errorText.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        rejectText.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));



        fontsHelper = new FontsHelper(this);

        fontsHelper.applyFontsToTextView(tittle, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(errorText, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(rejectText, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(confirmText, FontsHelper.fontRegular);




        reject.setOnClickListener(view -> {
            try{


                dialog.dismiss();


            }catch (Exception e){
                e.printStackTrace();
            }


        });



        // Confirm removes the current item from the shared cart. The dialog is dismissed first, so
        // the dialog closes even if the removal below throws.
        confirm.setOnClickListener(view -> {
            try{
                dialog.dismiss();
                try {
                    if (currentItemToAddToCart != null && currentItemToAddToCart.isAddedToCart()) {


                        // Matches on itemIndexId and removes only the first match. The break right
                        // after remove() keeps the loop from running on with shifted indexes.
                        for (int i = 0; i < ConstantVariables.cartModelG.getItemList().size(); i++) {
                            if (ConstantVariables.cartModelG.getItemList().get(i).getItemIndexId() == currentItemToAddToCart.getItemIndexId()) {
                                ConstantVariables.cartModelG.getItemList().remove(i);
                                // Totals are recalculated before removeSpecialItem() runs, so that
                                // check sees the cart without the removed item.
                                CartHelper.calculateCart();

                                // When removeSpecialItem() reports a change, both lists are
                                // rebuilt and the totals are recalculated again.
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
                    // Cleared even when the item was never added to the cart, so confirming always
                    // leaves the current-item view.
                    currentItemToAddToCart=null;
                    showMenuLayout();

                }catch (Exception e){
                    e.printStackTrace();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs in its own try, so the bottom bar and count still refresh after a failure
            // above. If the cart is null, the count update throws and the exception is swallowed.
            try {



                refreshBottomLayout();
                cartQtyTextView.setText("" + ConstantVariables.cartModelG.getItemList().size());
            }catch (Exception e){
            }


        });



        fontsHelper.getKioskSavedFontsByName(FontsHelper.fontRegular);



        dialog.show();
        DialogTouchListener.attach(dialog,this);

    }

    public  void showWarningDialog(String message){
        
        try {
            Dialog dialog=new Dialog(context);
            dialog.setContentView(R.layout.dialog_error_messages);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


            RecyclerView errorRecycler=dialog.findViewById(R.id.recyclerViewErrors);
            MaterialButton ok=dialog.findViewById(R.id.okBtn);
            MaterialButton cancel=dialog.findViewById(R.id.cancelBtn);
            TextView title=dialog.findViewById(R.id.header_title);

            ok.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            fontsHelper = new FontsHelper(this);


            fontsHelper.applyFontsToTextView(ok, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cancel, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(title, FontsHelper.fontBold);
            
            title.setText("Warning‼️");

            ok.setText("UNDERSTOOD");
            

            // Cancel is hidden, so UNDERSTOOD is the only way to close this non-cancelable dialog.
            // Both buttons reset the idle timer.
            cancel.setVisibility(View.GONE);
            cancel.setOnClickListener(view -> {
                resetTimer();
                dialog.dismiss();
                InternetConnectionCheckerService.isShowWarning=false;
            });


            ArrayList<PlaceOrderResponseModel.ErrorInfo>temp=new ArrayList<>();
            temp.add(new PlaceOrderResponseModel.ErrorInfo(message));
            ok.setOnClickListener(view -> {
                resetTimer();
                dialog.dismiss();

            });


            // The fixed counter instruction is always the first row, with the caller's message
            // below it.
            ArrayList<PlaceOrderResponseModel.ErrorInfo> errorInfoArrayList = new ArrayList<>();
            errorInfoArrayList.add(new PlaceOrderResponseModel.ErrorInfo("Please report to the counter."));
            errorInfoArrayList.addAll(temp);

            ErrorMsgListRecyclerAdapter adapter = new ErrorMsgListRecyclerAdapter(errorInfoArrayList,context,true);
            RecyclerView.LayoutManager manager = new GridLayoutManager(context, 1,
                    GridLayoutManager.VERTICAL, false);
            errorRecycler.setLayoutManager(manager);
            errorRecycler.setItemAnimator(new DefaultItemAnimator());
            errorRecycler.setAdapter(adapter);



            fontsHelper.getKioskSavedFontsByName(FontsHelper.fontRegular);



            // System bars are hidden on the dialog's own window before show(), because a dialog
            // window does not take on the activity's immersive flags.
            hideSystemUI(dialog.getWindow().getDecorView());
            dialog.show();
            DialogTouchListener.attach(dialog,this);
        }catch (Exception e){
            
        }
        



    }




    /**
     * Recalculates first, so the subtotal shown is current.
     */
    private void refreshBottomLayout(){
        CartHelper.calculateCart();

        // These defaults apply when the cart is null or unreadable. The price then shows currency
        // plus 0.00, the size is 0, the bottom bar is hidden and View Order is disabled.
        String tempPrice=ConstantVariables.LOCATION_CURRENCY+"0.00";
        int tempSize=0;
        try {
            tempPrice=ConstantVariables.LOCATION_CURRENCY+""+Helper.getTwoDecimalDouble(Helper.getFormattedDouble(ConstantVariables.cartModelG.getSubtotal()));


            tempSize=ConstantVariables.cartModelG.getItemList().size();
        }catch (Exception e){

        }

        totalPriceText.setText(tempPrice);

        if(tempSize>0){
            viewOrder.setEnabled(true);
        }else {
            viewOrder.setEnabled(false);
        }
        if(tempSize==0){
            bottomCartLayout.setVisibility(View.GONE);

        }else {
            bottomCartLayout.setVisibility(View.VISIBLE);

        }
        // The current-item bar is always hidden here, whatever the cart holds.
        bottomCurrentItemCartLayout.setVisibility(View.GONE);

        setCartItemListAdapter();
    }


    /**
     * Shows the shared cart's item list in two columns. It falls back to an empty list when the
     * cart or its list is null.
     */
    public void setCartItemListAdapter(){
        ArrayList<CartModel.ItemListCart> itemListCartArrayList=new ArrayList<>();
        try {
            if (ConstantVariables.cartModelG.getItemList() != null) {
                itemListCartArrayList=ConstantVariables.cartModelG.getItemList();
            }
        }catch (Exception e){

        }
        CartItemListDashboradRecyclerAdapter adapter = new CartItemListDashboradRecyclerAdapter(itemListCartArrayList,context,this);
        RecyclerView.LayoutManager manager = new GridLayoutManager(context, 2,
                GridLayoutManager.VERTICAL, false);
        recyclerViewCart.setLayoutManager(manager);
        recyclerViewCart.setItemAnimator(new DefaultItemAnimator());
        recyclerViewCart.setAdapter(adapter);
        recyclerViewCart.postInvalidateOnAnimation();

    }



    int currentSelectedItemAddOnListIndex=0;
    /**
     * Moves on to the next add-on index. The index only grows here and is reset elsewhere.
     */
    public  void nextAddonBtnClick(){
        currentSelectedItemAddOnListIndex++;
        showItemAddonData(currentSelectedItemAddOnListIndex,ANIMATE_FOR_NEXT_ADDON);
    }

    CategoryListRecyclerAdapter categoryAdapter;

    public CartModel.ItemListCart currentItemToAddToCart;

    ImageView addItemQty;

    /**
     * Needs currentItemToAddToCart to be non-null. The plus button uses the primary light colour
     * while qty is below maxQ, and grey once qty reaches or passes it.
     */
    private  void checkPlusQtyBtnDisable(){
        deviceSettingsConfigurationModel=new DeviceSettingsConfigurationModel(context);

        GradientDrawable shape0 = new GradientDrawable();
        shape0.setCornerRadii(new float[] { 50, 50, 50, 50, 50, 50, 50, 50 } );
        shape0.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(new float[] { 50, 50, 50, 50, 50, 50, 50, 50 } );
        shape.setColor(context.getResources().getColor(R.color.white_grey));
        if(currentItemToAddToCart.getQty()<currentItemToAddToCart.getMaxQ()) {
            addItemQty.setBackground(shape0);
            addItemQty.setColorFilter(Color.WHITE);
        }else {
            addItemQty.setBackground(shape);
            addItemQty.setColorFilter(Color.WHITE);
        }

    }

    /**
     * Does nothing when there is no cart, so repeated calls do not open the service dialog again.
     */
    private void cancelOrder(){
        if(ConstantVariables.cartModelG==null){
            return;
        }


        // Globals are cleared before refreshBottomLayout(), so the bar shows 0.00 and hides.
        ConstantVariables.cartModelG=null;
        ConstantVariables.selectedServiceTypeG =null;
        ConstantVariables.currentLoggedInUserData =null;
        ConstantVariables.couponDataModels=new ArrayList<>();

        cartQtyTextView.setText("0");
        currentItemToAddToCart=null;

        showMenuLayout();
        refreshBottomLayout();


        CartHelper.getRecommendedItemsStoreToVar();

        // A new order always starts with choosing a service type.
        openServiceTypeDialog();

    }

    private void expandLayoutAddons(){
        ViewGroup.LayoutParams params = recyclerViewItemsAddon.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        recyclerViewItemsAddon.setLayoutParams(params);
    }

    private void shrinkLayoutAddons(){
        ViewGroup.LayoutParams params = recyclerViewItemsAddon.getLayoutParams();
        // LayoutParams height is in raw pixels, so 150 is not scaled by screen density.
        params.height = 150;
        recyclerViewItemsAddon.setLayoutParams(params);
    }

    private void openServiceTypeDialog(){


        ArrayList<LocationModel.Services> services= Helper.getKioskServiceTypes();


        deviceSettingsConfigurationModel=new DeviceSettingsConfigurationModel(getApplicationContext());

      Dialog  dialog=new Dialog(this);
        dialog.setContentView(R.layout.dialog_select_service);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is not cancelable, so a service type must be picked. The adapter receives the
        // dialog so it can close it after a choice.
        dialog.setCancelable(false);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(new float[] { 30, 30, 30, 30, 30, 30, 30, 30 } );
        shape.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
        dialog.getWindow().setBackgroundDrawable(shape);

        TextView title=dialog.findViewById(R.id.startOrderText);
        RecyclerView recyclerViewService =dialog.findViewById(R.id.recyclerViewService);


        title.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));

        fontsHelper = new FontsHelper(this);
        fontsHelper.applyFontsToTextView(title, FontsHelper.fontRegular);

        fontsHelper.getKioskSavedFontsByName(FontsHelper.fontRegular);

        ServiceTypesRecyclerAdapter serviceTypesRecyclerAdapter = new ServiceTypesRecyclerAdapter(services,context,this,dialog);
        GridLayoutManager manager = new GridLayoutManager(context, 2,
                GridLayoutManager.VERTICAL, false);
        recyclerViewService.setLayoutManager(manager);
        recyclerViewService.setAdapter(serviceTypesRecyclerAdapter);
        recyclerViewService.setNestedScrollingEnabled(false);

        // true makes both animations share one interpolator, so the slide and the fade keep the
        // same timing curve.
        AnimationSet set = new AnimationSet(true);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        set.addAnimation(animation);
        set.addAnimation(fadeIn);
        DialogTouchListener.attach(dialog,this);
        resetTimer();

        // The layout animation is scheduled before show(), so the service tiles animate in as the
        // dialog first lays out.
        LayoutAnimationController controller = new LayoutAnimationController(set);
        recyclerViewService.setLayoutAnimation(controller);
        recyclerViewService.scheduleLayoutAnimation();

          hideSystemUI(dialog.getWindow().getDecorView());

        try {
            DialogTouchListener.attach(dialog,this);
            dialog.show();
        }catch (Exception e){

        }




    }


    /**
     * Falls back to an empty category list when the menu is null. If sortCategory throws, the
     * unsorted list from the menu is kept.
     */
    public void setCatListAdapter(){
        ArrayList<MenuModel.CatList> catLists =new ArrayList<>();

        try {

            if(ConstantVariables.menuModelG.getCatList()!=null){
                catLists= ConstantVariables.menuModelG.getCatList();
            }
                catLists=sortCategory(catLists);



        }catch (Exception e){

        }

        categoryAdapter = new CategoryListRecyclerAdapter(catLists,context,this,isCategoryVertical());

        // Only one of the two category lists is visible at a time. Both use span count 1, so the
        // vertical list has one column and the horizontal list has one row.
        if(isCategoryVertical()) {

            RecyclerView.LayoutManager manager = new GridLayoutManager(context, 1,
                    GridLayoutManager.VERTICAL, false);
            recyclerViewCategoryHorizontal.setVisibility(View.GONE);
            recyclerViewCategory.setVisibility(View.VISIBLE);
            recyclerViewCategory.setLayoutManager(manager);
            recyclerViewCategory.setItemAnimator(new DefaultItemAnimator());
            recyclerViewCategory.setAdapter(categoryAdapter);
        }else {

            RecyclerView.LayoutManager manager = new GridLayoutManager(context, 1,
                    GridLayoutManager.HORIZONTAL, false);

            recyclerViewCategoryHorizontal.setVisibility(View.VISIBLE);
            recyclerViewCategory.setVisibility(View.GONE);

            recyclerViewCategoryHorizontal.setLayoutManager(manager);
            recyclerViewCategoryHorizontal.setItemAnimator(new DefaultItemAnimator());
            recyclerViewCategoryHorizontal.setAdapter(categoryAdapter);

        }



    }

}
