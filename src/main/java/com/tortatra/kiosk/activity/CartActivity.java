/*
 * Shows the kiosk's global cart (ConstantVariables.cartModelG) as a vertical list with subtotal,
 * tax and total. Below it sits a horizontal strip of menu items flagged for suggestion, and the
 * user can remove lines, edit one, pick a suggestion, go back or start payment. Removal edits the
 * global cart list, recomputes it with CartHelper.calculateCart and redraws the totals through
 * setData. Every exit finishes with RESULT_OK, and the caller tells the cases apart by the extras:
 * a back press, an edit with JSON under "Data", a chosen suggestion, or IS_ORDER_PLACED relayed
 * from the payment screen. A connectivity overlay and immersive full-screen mode stay up while the
 * screen lives.
 */
package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.CartItemListRecyclerAdapter;
import com.tortatra.kiosk.adapter.RecommendedItemListRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.CartHelper;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.SetBackGroundColorCurve;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.ItemConvertedDataModel;
import com.tortatra.kiosk.model.MenuModel;

import java.util.ArrayList;

public class CartActivity extends AuthTimeoutActivity implements ConnectionHelper.ConnectivityListener {

    /**
     * Dot inside the overlay inflated in onCreate, painted green or red by updateConnectionStatus.
     */
    ImageView connectionStatusIndicator;
    View internetConnectionIndicator;

    /**
     * Keys for boolean extras in the result intent returned to the activity that started this one.
     */
    public static String ITEM_EDIT_FROM_CART_ACTIVITY = "ITEM_EDIT_FROM_CART_ACTIVITY";
    public static String BACK_BTN_PRESSED_FROM_CART = "BACK_BTN_PRESSED_FROM_CART";
    public static String RECOMMENDED_ITEM_SELECTED = "RECOMMENDED_ITEM_SELECTED";

    RecyclerView recyclerViewCartItem, recyclerViewRecommendedItems;
    CartItemListRecyclerAdapter cartItemListRecyclerAdapter;
    private RecommendedItemListRecyclerAdapter recommendedItemAdapter;
    TextView labelYourCart, labelCheckYourCart;
    MaterialButton checkoutBtn, backBtn;
    TextView subtotalPrice, subtotalLabel, totalPrice, totalLabel, taxPrice, taxLabel;
    CardView belowLayout;
    Context context;
    FontsHelper fontsHelper;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    /**
     * Fed to Color.parseColor, which throws IllegalArgumentException on a string it cannot read,
     * so this setting must hold a valid color string such as #RRGGBB.
     */
    String locationPrimaryLightColor;

    LinearLayout recommendedItemsLayout;

    /**
     * Matched in onActivityResult; results arriving under any other code are ignored there.
     */
    int REQUEST_CODE_PAYMENT = 211;
    Gson gson = new Gson();
    /**
     * Rebuilt from the global menu on each setRecommendedItemListAdapter call.
     */
    ArrayList<MenuModel.CatList.ItemList> recommendedItemList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        context = this;
        fontsHelper = new FontsHelper(this);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        locationPrimaryLightColor = deviceSettingsConfigurationModel.getLocationPrimaryLightColor();

        recyclerViewCartItem = findViewById(R.id.recyclerViewCartItem);
        labelYourCart = findViewById(R.id.labelYourCart);
        labelCheckYourCart = findViewById(R.id.labelCheckYourCart);
        subtotalPrice = findViewById(R.id.subtotalPrice);
        subtotalLabel = findViewById(R.id.subtotalLabel);
        totalPrice = findViewById(R.id.totalPrice);
        totalLabel = findViewById(R.id.totalLabel);
        taxPrice = findViewById(R.id.taxPrice);
        taxLabel = findViewById(R.id.taxLabel);
        backBtn = findViewById(R.id.backBtn);
        checkoutBtn = findViewById(R.id.checkoutBtn);
        belowLayout = findViewById(R.id.belowLayout);
        recyclerViewRecommendedItems = findViewById(R.id.recyclerViewRecommendedItems);
        recommendedItemsLayout = findViewById(R.id.recommendedItemsLayout);


        labelYourCart.setTextColor(Color.parseColor(locationPrimaryLightColor));
        labelCheckYourCart.setTextColor(Color.parseColor(locationPrimaryLightColor));
        subtotalPrice.setTextColor(Color.parseColor(locationPrimaryLightColor));
        totalPrice.setTextColor(Color.parseColor(locationPrimaryLightColor));
        taxPrice.setTextColor(Color.parseColor(locationPrimaryLightColor));
        backBtn.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryYellowColor()));
        subtotalLabel.setTextColor(Color.parseColor(locationPrimaryLightColor));
        totalLabel.setTextColor(Color.parseColor(locationPrimaryLightColor));
        taxLabel.setTextColor(Color.parseColor(locationPrimaryLightColor));
        checkoutBtn.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryYellowColor()));
        fontsHelper.applyFontsToTextView(labelYourCart, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(labelCheckYourCart, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(subtotalLabel, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(taxLabel, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(totalLabel, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(backBtn, FontsHelper.fontRegular);

        // Outlined card: transparent fill, a 2 px border in the light color, and a 30 px radius on
        // both axes of all four corners (the eight values are x,y pairs for top-left, top-right,
        // bottom-right, bottom-left).
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.TRANSPARENT);
        shape.setStroke(2, Color.parseColor(locationPrimaryLightColor));
        shape.setCornerRadii(new float[]{30, 30, 30, 30, 30, 30, 30, 30});
        belowLayout.setBackground(shape);

        SetBackGroundColorCurve setBackGroundColorCurve = new SetBackGroundColorCurve();
        backBtn.setBackgroundColor(Color.WHITE);
        backBtn.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryYellowColor()));
        // Tints the back button's icon with the same yellow as its text, in every state.
        ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryYellowColor()));
        backBtn.setIconTint(colorStateList);

        // The cart list is bound before setData fills the totals; setData reads cartModelG without
        // a null check, so a cart must exist before this screen opens.
        setCartItemListAdapter();

        setData();

        checkoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment runs as a child screen so its outcome comes back to onActivityResult
                // under REQUEST_CODE_PAYMENT.
                startActivityForResult(new Intent(CartActivity.this, PaymentActivity.class), REQUEST_CODE_PAYMENT);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        setRecommendedItemListAdapter();

        // The overlay covers the whole content. The indicator can only be found after the overlay
        // is added, and updateConnectionStatus needs that view, so these three steps must stay in
        // this order.
        addContentView(internetConnectionIndicator = LayoutInflater.from(this).inflate(R.layout.internet_connection, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        connectionStatusIndicator = findViewById(R.id.connection_status_indicator);
        // Paired with the removal in onDestroy.
        ConnectionHelper.setConnectivityListener(this, this);
        updateConnectionStatus(ConnectionHelper.isInternetConnected(this));

        startAnimationOnLoad();

    }

    /**
     * Each TranslateAnimation takes pixel offsets (fromX, toX, fromY, toY) and slides a view from
     * that offset back to its place. The checkout button, for example, starts 20 px right and 200
     * px down and settles over 400 ms, while the other pieces arrive at 500 and 700 ms.
     */
    private void startAnimationOnLoad() {

        Animation slideAnimationCheckoutBtn = new TranslateAnimation(20, 0, 200, 0);
        slideAnimationCheckoutBtn.setDuration(400);
        checkoutBtn.startAnimation(slideAnimationCheckoutBtn);

        Animation slideAnimationRecommendedItems = new TranslateAnimation(-100, 0, 10, 0);
        slideAnimationRecommendedItems.setDuration(500);
        recyclerViewRecommendedItems.startAnimation(slideAnimationRecommendedItems);

        Animation slideAnimationBelowLayout = new TranslateAnimation(-200, 0, 10, 0);
        slideAnimationBelowLayout.setDuration(500);
        belowLayout.startAnimation(slideAnimationBelowLayout);

        Animation slideAnimationCartItemList = new TranslateAnimation(300, 0, -30, 0);
        slideAnimationCartItemList.setDuration(700);
        recyclerViewCartItem.startAnimation(slideAnimationCartItemList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate so the helper stops calling into this finished
        // activity.
        ConnectionHelper.removeConnectivityListener(this, this);
    }

    @Override
    public void onNetworkConnectionChanged(final boolean isConnected) {
        updateConnectionStatus(isConnected);
    }

    ///////////////////////////////////////////////
    /////Shows Internet Connection Indicator Green/Red
    private void updateConnectionStatus(final boolean status) {
        if (status) {
            connectionStatusIndicator.setBackgroundResource(R.drawable.internet_connection_green);
        } else {
            connectionStatusIndicator.setBackgroundResource(R.drawable.internet_connection_red);
        }
    }

    ///////Stores Recommended Items to its Variable
    private void getRecommendedItemsStoreToVar() {
        // Cleared first so repeated calls do not add the same items twice.
        recommendedItemList.clear();
        for (int i = 0; i < ConstantVariables.menuModelG.getCatList().size(); i++) {
            for (int j = 0; j < ConstantVariables.menuModelG.getCatList().get(i).getItemList().size(); j++) {
                // The flag is a string compared after lowercasing, so "True" or "TRUE" counts; for
                // a category with items flagged "True" and "false", only the first is kept.
                if (ConstantVariables.menuModelG.getCatList().get(i).getItemList().get(j).getIsShowforSuggestion().toLowerCase().equals("true")) {
                    MenuModel.CatList.ItemList itemList = ConstantVariables.menuModelG.getCatList().get(i).getItemList().get(j);
                    // Tags the item with the id of the category it was found in; setCatId is
                    // called on the item object taken from the global menu, not on a copy made
                    // here.
                    itemList.setCatId(ConstantVariables.menuModelG.getCatList().get(i).getCatId());
                    recommendedItemList.add(itemList);
                }
            }
        }
    }

    /**
     * Rebuilds the suggestion list, then either hides the whole suggestion section when nothing is
     * flagged or binds a fresh adapter. That adapter lays the items out in a single horizontal row
     * (a grid with span 1 laid out horizontally).
     */
    public void setRecommendedItemListAdapter() {
        getRecommendedItemsStoreToVar();
        if (recommendedItemAdapter != null) {
            // Any previous adapter is emptied before the new list is bound or the section is
            // hidden.
            recommendedItemAdapter.clearList();
        }
        if (recommendedItemList.isEmpty()) {
            recommendedItemsLayout.setVisibility(View.GONE);
            return;
        }
        recommendedItemsLayout.setVisibility(View.VISIBLE);
        recommendedItemAdapter = new RecommendedItemListRecyclerAdapter(recommendedItemList, context, this);
        GridLayoutManager recommendedItemGridViewManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
        recyclerViewRecommendedItems.setLayoutManager(recommendedItemGridViewManager);
        recyclerViewRecommendedItems.setItemAnimator(new DefaultItemAnimator());
        recyclerViewRecommendedItems.setAdapter(recommendedItemAdapter);
    }

    /**
     * Writes subtotal, total and tax from the global cart as the currency prefix followed by the
     * Helper-formatted amount. It does no arithmetic, so CartHelper.calculateCart must run first
     * whenever the lines change.
     */
    public void setData() {
        fontsHelper = new FontsHelper(this);

        subtotalPrice.setText(ConstantVariables.LOCATION_CURRENCY + Helper.getTwoDecimalDouble(Helper.getFormattedDouble(ConstantVariables.cartModelG.getSubtotal())));
        totalPrice.setText(ConstantVariables.LOCATION_CURRENCY + Helper.getTwoDecimalDouble(Helper.getFormattedDouble(ConstantVariables.cartModelG.getTotalAmount())));
        taxPrice.setText(ConstantVariables.LOCATION_CURRENCY + Helper.getTwoDecimalDouble(Helper.getFormattedDouble(ConstantVariables.cartModelG.getTaxammount())));

        fontsHelper.applyFontsToTextView(subtotalPrice, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(totalPrice, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(taxPrice, FontsHelper.fontRegular);
    }

    /**
     * Binds the cart's item list to a one-column vertical list. If the list is null, or reading it
     * throws (for example because cartModelG is null), an empty list is shown instead.
     */
    public void setCartItemListAdapter() {
        ArrayList<CartModel.ItemListCart> cartItemList = new ArrayList<>();
        try {
            if (ConstantVariables.cartModelG.getItemList() != null) {
                cartItemList = ConstantVariables.cartModelG.getItemList();
            }

        } catch (Exception ignored) {

        }

        // The adapter gets the list returned by getItemList; the removal handlers change the list
        // through getItemList and then notify the adapter by position.
        cartItemListRecyclerAdapter = new CartItemListRecyclerAdapter(cartItemList, context, this);
        GridLayoutManager cartItemGridViewManager = new GridLayoutManager(context, 1, RecyclerView.VERTICAL, false);
        recyclerViewCartItem.setLayoutManager(cartItemGridViewManager);
        recyclerViewCartItem.setItemAnimator(new DefaultItemAnimator());
        recyclerViewCartItem.setAdapter(cartItemListRecyclerAdapter);
    }

    /**
     * Handles an edit request on a cart line: serializes the line to JSON under "Data" and closes
     * the cart with ITEM_EDIT_FROM_CART_ACTIVITY set, leaving the edit itself to the caller.
     */
    public void onItemEditClick(CartModel.ItemListCart itemListCart) {
        String pojoDataStr = gson.toJson(itemListCart);
        Intent intent = new Intent();
        intent.putExtra(ITEM_EDIT_FROM_CART_ACTIVITY, true);
        intent.putExtra("Data", pojoDataStr);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Only a successful payment result carrying IS_ORDER_PLACED true closes the cart, and it
     * passes that flag and IS_FOR_MENU_UPDATING up. Any other result leaves the cart open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            boolean isOrderPlaced = data.getBooleanExtra(OrderPlacedActivity.IS_ORDER_PLACED, false);
            if (isOrderPlaced) {

                Intent intent = new Intent();
                intent.putExtra(OrderPlacedActivity.IS_ORDER_PLACED, true);
                // A missing IS_FOR_MENU_UPDATING extra is passed on as false.
                intent.putExtra(OrderPlacedActivity.IS_FOR_MENU_UPDATING, data.getBooleanExtra(OrderPlacedActivity.IS_FOR_MENU_UPDATING, false));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Standard alert variant of the removal confirmation; title and text come from the caller, and
     * pos is the cart index dropped on OK.
     */
    public void showWarningDialog(String title, String text, final int pos) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(text);

        // Setting Positive "OK" Button
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Order matters: the line is removed, the list animates out that row,
                        // calculateCart recomputes totals from the shortened list, and only then
                        // does setData show them.
                        ConstantVariables.cartModelG.getItemList().remove(pos);
                        cartItemListRecyclerAdapter.notifyItemRemoved(pos);
                        CartHelper.calculateCart();
                        setData();
                        dialog.dismiss();

                        // An emptied cart leaves the screen as if back was pressed.
                        if (ConstantVariables.cartModelG.getItemList().isEmpty()) {
                            goBack();
                        }

                    }
                });

        // Setting Negative "Cancel" Button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Custom confirmation for removing the cart line at pos, colored from the location settings.
     * It is not cancelable, so back and outside touches do nothing and only CANCEL or REMOVE close
     * it.
     */
    public void removeItemDialog(final int pos) {

        // Settings are reloaded here so the dialog uses the current location colors.
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);

        final Dialog dialogWarning = new Dialog(context);
        dialogWarning.setContentView(R.layout.dialog_warning);
        dialogWarning.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWarning.setCancelable(false);
        dialogWarning.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));

        // A 30 px radius on all four corners of the dialog window.
        drawable.setCornerRadii(new float[]{30, 30, 30, 30, 30, 30, 30, 30});
        dialogWarning.getWindow().setBackgroundDrawable(drawable);

        TextView titleText = dialogWarning.findViewById(R.id.titleText);
        TextView errorText = dialogWarning.findViewById(R.id.errorText);
        LinearLayout rejectBtn = dialogWarning.findViewById(R.id.rejectBtn);
        LinearLayout confirmBtn = dialogWarning.findViewById(R.id.confirmBtn);
        TextView rejectBtnText = dialogWarning.findViewById(R.id.rejectBtnText);
        TextView confirmBtnText = dialogWarning.findViewById(R.id.confirmBtnText);

        titleText.setText("Warning");
        errorText.setText("Are you sure you want to remove this item from your cart?");
        rejectBtnText.setText("CANCEL");
        confirmBtnText.setText("REMOVE");
        confirmBtn.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        confirmBtnText.setTextColor(context.getResources().getColor(R.color.white));
        titleText.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        errorText.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        rejectBtnText.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));


        fontsHelper = new FontsHelper(this);
        fontsHelper.applyFontsToTextView(titleText, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(errorText, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(rejectBtnText, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(confirmBtnText, FontsHelper.fontRegular);


        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogWarning.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConstantVariables.cartModelG.getItemList().remove(pos);
                cartItemListRecyclerAdapter.notifyItemRemoved(pos);
                // The full refresh rebinds every remaining row after the removal.
                cartItemListRecyclerAdapter.notifyDataSetChanged();
                // The totals shown here, and paid at checkout, follow the removed line.
                CartHelper.calculateCart();
                setData();
                dialogWarning.dismiss();

                // When the last line goes, the global cart is set to null before leaving, so code
                // reading cartModelG afterwards must allow for null.
                if (ConstantVariables.cartModelG.getItemList().isEmpty()) {
                    ConstantVariables.cartModelG = null;
                    goBack();
                }
            }
        });

        fontsHelper.getKioskSavedFontsByName(FontsHelper.fontRegular);


        // Immersive flags are set on the dialog's own window before it shows, so opening it does
        // not bring back the system bars.
        hideSystemUI(dialogWarning.getWindow().getDecorView());
        dialogWarning.show();


    }


    /**
     * Handles a chosen suggestion: returns the menu item and its converted data as two JSON
     * strings, with BACK_BTN_PRESSED_FROM_CART false and RECOMMENDED_ITEM_SELECTED true.
     */
    public void onItemClick(MenuModel.CatList.ItemList item, ItemConvertedDataModel itemConvertedDataModel) {

        String pojoDataStr = gson.toJson(item);
        String itemConvertedDataModelDataStr = gson.toJson(itemConvertedDataModel);
        Intent intent = new Intent();
        intent.putExtra(BACK_BTN_PRESSED_FROM_CART, false);
        intent.putExtra(RECOMMENDED_ITEM_SELECTED, true);
        intent.putExtra("Data", pojoDataStr);
        intent.putExtra("itemConvertedDataModelData", itemConvertedDataModelDataStr);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shared exit for the back button and an emptied cart; a back press is reported with
     * RESULT_OK, not RESULT_CANCELED.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra(BACK_BTN_PRESSED_FROM_CART, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Same result as goBack, set before finish so it is delivered.
        Intent intent = new Intent();
        intent.putExtra(BACK_BTN_PRESSED_FROM_CART, true);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can clear these flags while the window is out of focus, so reapplying them on
        // each focus gain keeps the screen full-screen.
        if (hasFocus) {
            hideSystemUI(getWindow().getDecorView());
        }
    }

    private void hideSystemUI(View v) {
        // Lays content out behind the bars and hides both status and navigation bars; with
        // IMMERSIVE_STICKY an edge swipe shows them only briefly before they hide again.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        v.setSystemUiVisibility(uiOptions);
    }


}
