package com.tortatra.kiosk.activity;

import static com.tortatra.kiosk.helper.FontsHelper.fontBold;
import static com.tortatra.kiosk.helper.FontsHelper.fontLight;
import static com.tortatra.kiosk.helper.FontsHelper.fontRegular;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.AddonDialogHelper;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.helper.NoInternetVoiceHelper;
import com.tortatra.kiosk.helper.PrinterCheckHelper;
import com.tortatra.kiosk.helper.TimerService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Kiosk menu screen. It implements ConnectivityListener so the connection indicator overlay can
 * follow network changes while the screen is open.
 */
public class MenuActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener {

    /**
     * Static, so the map is shared by every instance and outlives the activity. It maps
     * orderTypeID_EAT_IN (1) and orderTypeID_TAKE_OUT (2) to their labels.
     */
    public static HashMap<Integer, String> orderTypeHas = new HashMap<>();
    public static int orderTypeID_EAT_IN = 1;
    public static int orderTypeID_TAKE_OUT = 2;
    ImagesHelper imagesHelper;
    Context context;
    RecyclerView recyclerViewItems, recyclerViewCategory, recyclerViewCategoryHorizontal, recyclerViewCart, recyclerViewItemsAddon, recyclerViewItemPortion, recyclerViewRecommendedItems, portionBigListRecyclerView,addonOptionBigListRecyclerView;
    public ImageView backButtonIV;
    ImageView removeItemQty,addItemQty;
    public MaterialButton removeItemBtn;
    Dialog internetConnectionDialog;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    AddonDialogHelper addonDialogHelper;
    ImageView connectionStatusIndicator,selectedItemImage,previousItemBtn,nextItemBtn,backButtonToMenuPage,selectedItemImageD;
    TextView catName, name, price, itemName, totalPriceText, view_more_option_textView, restNameWelcomeTV, restNameTV, selectedItemName, plusIconAddToCart, labelAddToCart, labelPriceSelectedItemScreen,selectedItemDescriptionD,selectedItemName2,cartItemCurrentQty,cartItemOptionsCurrent,cartItemOptionsCurrent2;
    TextView orderNowBtn,selectedItemNameD,selectedItemAddonCatName2,selectedItemAddonCatDesc2,portionTitleD;
    TextView cartItemNameCurrent,cartItemPriceCurrent;
    MaterialButton removeItemBtnItemSelectedView;
    CardView orderNowCardV;
    RelativeLayout menuRelativeLayout,addonOptionNameDescRL,addonDetailsDetailsD;
    LinearLayout menuLayout, addonSelectLayout, showAllOptionBtn, selectedItemLayout, editItemAddonBtn, addToCartBtn,bottomBtnsLayout;
    LinearLayout viewMoreOptionsBtn, noBannerImageLayout,bottomCartLayout,bottomCurrentItemCartLayout, totalPriceLayout, totalPriceBarLayout, bannerLayout;
    LinearLayout addonsShimmerLayout;
    ImageView selectedItemImage2, bannerImage,cartImgSelectedItem;
    TextView selectedItemPrice, selectedItemNameEdit, selectedItemAddonCatName,selectedItemPrice2,itemQty,viewOrder;

    Animation splashEffectAnimation, splashEffectAnimationSlow;
    EditText itemSpecialInstruction;
    TextView specialInstrNote, specialInstrTitle, looksGoodTV,selectedItemDescription;
    MaterialButton nextAddonBtn, prevAddonBtn, skipCustomizationBtn;
    TextView noThanksBtn;
    ViewGroup itemDetailsD;
    LinearLayout recommendedItemsLayout;

    NoInternetVoiceHelper noInternetVoiceHelper;
    Typeface typefaceRegular = null;
    Typeface typefaceBold = null;
    Typeface typefaceLight = null;
    View internetConnectionIndicator;
    FontsHelper fontsHelper;




    /**
     * Builds the whole menu screen. It also clears the global cart, service type, user and
     * coupons, so each arrival here starts a new order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or they all return null.
        setContentView(R.layout.activity_menu);
        context = this;
        Helper.FullScreenCall(this);
        resetTimer();
        noInternetVoiceHelper=new NoInternetVoiceHelper(context);
        internetConnectionDialog = new Dialog(context);

        previousItemBtn=findViewById(R.id.previousItemBtn);
        editItemAddonBtn=findViewById(R.id.editItemAddonBtn);
        nextItemBtn=findViewById(R.id.nextItemBtn);
        orderNowBtn=findViewById(R.id.orderNowBtn);
        orderNowCardV=findViewById(R.id.orderNowCardV);
        selectedItemNameD=findViewById(R.id.selectedItemNameD);
        addonOptionNameDescRL=findViewById(R.id.addonOptionNameDescRL);
        selectedItemAddonCatName2=findViewById(R.id.selectedItemAddonCatName2);
        selectedItemAddonCatDesc2=findViewById(R.id.selectedItemAddonCatDesc2);
        bottomBtnsLayout=findViewById(R.id.bottomBtnsLayout);
        bannerImage=findViewById(R.id.bannerImage);
        selectedItemDescriptionD=findViewById(R.id.selectedItemDescriptionD);
        portionTitleD =findViewById(R.id.portionTitleD);
        selectedItemImageD=findViewById(R.id.selectedItemImageD);
        menuRelativeLayout=findViewById(R.id.menuRelativeLayout);
        cartItemNameCurrent =findViewById(R.id.cartItemNameCurrent);
        cartItemPriceCurrent=findViewById(R.id.cartItemPriceCurrent);
        cartItemCurrentQty=findViewById(R.id.cartItemCurrentQty);
        cartItemOptionsCurrent=findViewById(R.id.cartItemOptionsCurrent);
        cartItemOptionsCurrent2=findViewById(R.id.cartItemOptionsCurrent2);
        bottomCartLayout=findViewById(R.id.bottomCartLayout);
        bottomCurrentItemCartLayout=findViewById(R.id.bottomCurrentItemCartLayout);
        recyclerViewCart=findViewById(R.id.recyclerViewCart);
        viewOrder=findViewById(R.id.viewOrder);
        recyclerViewCategory = findViewById(R.id.recyclerViewCategory);
        backButtonIV = findViewById(R.id.backButtonIV);
        recyclerViewCategoryHorizontal = findViewById(R.id.recyclerViewCategoryHorizontal);
        recyclerViewItems = findViewById(R.id.recyclerViewItems);
        recyclerViewItemsAddon = findViewById(R.id.recyclerViewItemsAddon);
        portionBigListRecyclerView=findViewById(R.id.portionBigListRecyclerView);
        recyclerViewRecommendedItems = findViewById(R.id.recyclerViewRecommendedItems);
        recyclerViewItemPortion = findViewById(R.id.recyclerViewItemPortion);
        menuLayout = findViewById(R.id.menuLayout);
        addonsShimmerLayout = findViewById(R.id.addonsShimmerLayout);
        backButtonToMenuPage = findViewById(R.id.backButtonToMenuPage);
        itemDetailsD= findViewById(R.id.itemDetailsD);
        // Only a change in width or height triggers a resize. A view that moves without changing
        // size leaves the preview alone.
        itemDetailsD.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if ((right - left) != (oldRight - oldLeft) || (bottom - top) != (oldBottom - oldTop)) {
                resizeItemPreviewToAvailableSpace();
            }
        });
        addonDetailsDetailsD=findViewById(R.id.addonDetailsDetailsD);
        totalPriceText = findViewById(R.id.totalPriceText);
        showAllOptionBtn = findViewById(R.id.showAllOptionBtn);
        totalPriceLayout = findViewById(R.id.totalPriceLayout);
        totalPriceBarLayout = findViewById(R.id.totalPriceBarLayout);
        catName = findViewById(R.id.catName);
        name = findViewById(R.id.name);
        price = findViewById(R.id.price);
        itemName = findViewById(R.id.itemName);
        // put overwrites an existing key, so running onCreate again keeps exactly two entries.
        orderTypeHas.put(orderTypeID_EAT_IN, "Eat In");
        orderTypeHas.put(orderTypeID_TAKE_OUT, "Take Out");
        selectedItemLayout = findViewById(R.id.selectedItemLayout);
        addonSelectLayout = findViewById(R.id.addonSelectLayout);
        labelAddToCart = findViewById(R.id.labelAddToCart);
        selectedItemName = findViewById(R.id.selectedItemName);
        selectedItemName2 = findViewById(R.id.selectedItemName2);
        plusIconAddToCart = findViewById(R.id.plusIconAddToCart);
        labelPriceSelectedItemScreen = findViewById(R.id.labelPriceSelectedItemScreen);
        selectedItemDescription = findViewById(R.id.selectedItemDescription);
        selectedItemImage = findViewById(R.id.selectedItemImage);
        selectedItemImage2 = findViewById(R.id.selectedItemImage2);
        selectedItemPrice = findViewById(R.id.selectedItemPrice);
        selectedItemPrice2 = findViewById(R.id.selectedItemPrice2);

        removeItemQty=findViewById(R.id.removeItemQty);
        addItemQty=findViewById(R.id.addItemQty);
        itemQty=findViewById(R.id.itemQty);
        recommendedItemsLayout = findViewById(R.id.recommendedItemsLayout);
        addToCartBtn = findViewById(R.id.addToCartBtn);
        cartImgSelectedItem=findViewById(R.id.cartImgSelectedItem);
        itemSpecialInstruction = findViewById(R.id.itemSpecialInstruction);
        specialInstrNote = findViewById(R.id.specialInstrNote);
        specialInstrTitle = findViewById(R.id.specialInstrTitle);
        looksGoodTV = findViewById(R.id.looksGoodTV);
        viewMoreOptionsBtn = findViewById(R.id.viewMoreOptionsBtn);
        view_more_option_textView = findViewById(R.id.view_more_option_textView);
        restNameWelcomeTV = findViewById(R.id.restNameWelcomeTV);
        restNameTV = findViewById(R.id.restNameTV);
        bannerLayout = findViewById(R.id.bannerLayout);
        noBannerImageLayout = findViewById(R.id.noBannerImageLayout);
        selectedItemNameEdit = findViewById(R.id.selectedItemNameEdit);
        selectedItemAddonCatName = findViewById(R.id.selectedItemAddonCatName);
        removeItemBtn = findViewById(R.id.removeItemBtn);
        removeItemBtnItemSelectedView = findViewById(R.id.removeItemBtnItemSelectedView);
        prevAddonBtn = findViewById(R.id.prevAddonBtn);
        nextAddonBtn = findViewById(R.id.nextAddonBtn);
        noThanksBtn = findViewById(R.id.noThanksBtn);
        skipCustomizationBtn = findViewById(R.id.skipCustomizationBtn);
        addonOptionBigListRecyclerView = findViewById(R.id.addonOptionBigListRecyclerView);
        // Runs after every view above is bound. The layout listener can only fire after onCreate
        // returns, so the base sizes exist before the first resize.
        captureItemPreviewBaseSizes();
        imagesHelper = new ImagesHelper(context);
        fontsHelper = new FontsHelper(context);
        typefaceRegular = fontsHelper.getKioskSavedFontsByName(fontRegular);
        typefaceBold = fontsHelper.getKioskSavedFontsByName(fontBold);
        typefaceLight = fontsHelper.getKioskSavedFontsByName(fontLight);

        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse. Every
        // configured location color must be a valid color string, or onCreate crashes.
        selectedItemNameEdit.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        fontsHelper.applyFontsToTextView(selectedItemNameEdit,fontBold);
        fontsHelper.applyFontsToTextView(selectedItemAddonCatName,fontLight);
        fontsHelper.applyFontsToTextView(selectedItemAddonCatName2,fontRegular);
        fontsHelper.applyFontsToTextView(selectedItemAddonCatDesc2,fontLight);
        fontsHelper.applyFontsToTextView(noThanksBtn,fontRegular);
        selectedItemAddonCatName.setTextColor(Color.BLACK);
        selectedItemAddonCatName2.setTextColor(Color.BLACK);
        selectedItemAddonCatDesc2.setTextColor(Color.BLACK);


        fontsHelper.applyFontsToTextView(restNameWelcomeTV,fontBold);
        fontsHelper.applyFontsToTextView(restNameTV,fontBold);

        restNameWelcomeTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryDarkColor()));
        restNameTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryDarkColor()));

        String shadowColor = Helper.darkenColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor(), 0.8f);
        orderNowCardV.setCardBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        // The outline shadow color setters exist only from API 28 (P). Older devices keep the
        // default shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            orderNowCardV.setOutlineAmbientShadowColor(Color.parseColor(shadowColor));
            orderNowCardV.setOutlineSpotShadowColor(Color.parseColor(shadowColor));
        }

        setupCartScrollShadows();
        int corner = 30;

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});
        gradientDrawable.setColor(Color.WHITE);

        String  lightClr=deviceSettingsConfigurationModel.getLocationPrimaryLightColor();
        addonDialogHelper=new AddonDialogHelper(context,this);

        GradientDrawable gradientDrawableTransparent = new GradientDrawable();
        gradientDrawableTransparent.setColor(Color.TRANSPARENT);
        gradientDrawableTransparent.setStroke(2, Color.parseColor(lightClr));
        gradientDrawableTransparent.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});

        totalPriceBarLayout.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryYellowColor()));

        menuRelativeLayout.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));

        splashEffectAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_animation2);
        splashEffectAnimationSlow = AnimationUtils.loadAnimation(this, R.anim.splash_animation_slow);


        startService(new Intent(this, TimerService.class));
        // Resetting these globals drops any order left by the previous customer. Coupons become an
        // empty list rather than null.
        ConstantVariables.cartModelG = null;
        ConstantVariables.selectedServiceTypeG = null;
        ConstantVariables.currentLoggedInUserData = null;
        ConstantVariables.couponDataModels = new ArrayList<>();


        setData();
        applyFontsAndColors();
        startAnimationOnLoad();


        // Alpha runs from 0.3 to 1.0 in 800 ms and, with REVERSE, back again. One full
        // dim-bright-dim pulse therefore takes 1600 ms and repeats forever.
        AlphaAnimation fadeInOut = new AlphaAnimation(0.3f, 1.0f);
        fadeInOut.setDuration(800); // Total duration for one cycle
        fadeInOut.setRepeatMode(Animation.REVERSE); // Animation repeat mode
        fadeInOut.setRepeatCount(Animation.INFINITE);
        viewOrder.startAnimation(fadeInOut);

        // The same Animation object drives both views, so the order label and the add-to-cart
        // button pulse in step.
        addToCartBtn.startAnimation(fadeInOut);

        final int START_OFFSET = 3500;

        // The welcome voice starts 3.5 s after onCreate, after the 3 s star check below and before
        // the 5 s printer check.
        new Handler().postDelayed(MenuActivity.this::playWelcomeVoice, START_OFFSET);
        setDashboardImageFromLocal();

        registerServiceBroadcast();

        new Handler().postDelayed(() -> {
            // Any exception from the check is swallowed, so a failure here never takes down the
            // menu screen.
            try {
                Helper.checkIsStarAndReassign(context,this);
            }
            catch (Exception e){}
        }, 3000);

        new Handler().postDelayed(() -> {
            // The printer check is gated twice. The second gate returns early when
            // isMenuActivityAlive reports false, since this runs 5 s after onCreate.
            if(PrinterCheckHelper.shouldPerformCheck()){
                if (!isMenuActivityAlive()) return;
                checkIsAnyPrinterIssueAndPlaceOrder(false, false,false, 0);
            }
        }, 5000);
        int layoutResId = R.layout.internet_connection;
       // Inflated with no parent so addContentView can attach it with its own full-screen params,
       // layered over the main layout.
       internetConnectionIndicator = LayoutInflater.from(this).inflate(layoutResId, null);

        addContentView(internetConnectionIndicator, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // This lookup must come after addContentView. The indicator lives in the overlay layout,
        // and findViewById only finds it once that layout is attached.
        connectionStatusIndicator = findViewById(R.id.connection_status_indicator);
        // The listener is registered first. The current state is then applied once, so the
        // indicator is correct before any connectivity callback arrives.
        ConnectionHelper.setConnectivityListener(this,this);
        updateConnectionStatus(ConnectionHelper.isInternetConnected(this)); // initial state
    }

}
