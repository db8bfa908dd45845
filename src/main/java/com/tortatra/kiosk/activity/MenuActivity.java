package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.AddonCatItemListRecyclerAdapter;
import com.tortatra.kiosk.adapter.CategoryListRecyclerAdapter;
import com.tortatra.kiosk.adapter.ItemListRecyclerAdapter;
import com.tortatra.kiosk.adapter.ItemPortionListRecyclerAdapter;
import com.tortatra.kiosk.adapter.RecommendedItemListRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.db.PrinterDBModel;
import com.tortatra.kiosk.helper.AddonDialogHelper;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.helper.NoInternetVoiceHelper;
import com.tortatra.kiosk.helper.TimerService;
import com.tortatra.kiosk.listeners.DialogTouchListener;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.MenuModel;
import com.tortatra.kiosk.printing.Communication;
import com.tortatra.kiosk.services.InternetConnectionCheckerService;
import com.starmicronics.stario.StarPrinterStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activity for browsing the menu; it also reacts to broadcasts about session timeouts, menu
 * updates and connectivity.
 */
public class MenuActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener {
    /**
     * Static, so the value is shared by every instance and outlives a recreated activity for as
     * long as the process lives.
     */
    public static int incrementedCartItemId = 0;

    public static String ITEM_EDIT_FROM_CART_DASHBOARD = "ITEM_EDIT_FROM_CART_DASHBOARD";
    private static final String TAG_PRINTER = "MenuPrinter";
    private static final long PRINTER_RETRY_DELAY = 1700L;
    private static final long STAR_PROGRESS_TIMEOUT = 5000L;
    /**
     * Bound to the main looper, so anything posted here, such as printer status, runs on the UI
     * thread.
     */
    private final Handler printerHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so printer I/O tasks run one at a time in the order they are
     * submitted.
     */
    private final ExecutorService printerIoExecutor = Executors.newSingleThreadExecutor();
    private boolean menuActivityDestroyed = false;
    private int printerConnectionRetryCount = 4;
    public boolean isPlaceOrderTemp = false;
    public boolean isShowConnectionSuccessTemp = false;
    public int startCurrentTryCount = 0;
    public PrinterDBModel startprinter;
    public String startsettingStr;
    private Dialog printerSuccessDialog;
    private Dialog printerErrorDialog;
    private ProgressDialog progressDialogCheckingAnyIssue;
    /**
     * Static and shared across instances, like the order type fields below.
     */
    public static HashMap<Integer,String> orderTypeHas=new HashMap<>();

    /**
     * Static, so a choice made here stays in effect for later instances until it is set again.
     */
    public static int selectedOrderTypeID=1; //Selected order type ID -> default EAT IN
    public static int orderTypeID_EAT_IN=1;
    public static int orderTypeID_TAKE_OUT=2;




    CategoryListRecyclerAdapter categoryAdapter;
    ItemListRecyclerAdapter itemAdapter;
    public CartModel.ItemListCart currentItemToAddToCart;
    public MenuModel.CatList selectedCategory;

    RecommendedItemListRecyclerAdapter recommendedItemAdapter;
    AddonCatItemListRecyclerAdapter addonCatItemListRecyclerAdapter;
    ItemPortionListRecyclerAdapter itemPortionListRecyclerAdapter;
    AddonDialogHelper addonDialogHelper;

    RecyclerView recyclerViewCategory, recyclerViewCategoryHorizontal, recyclerViewItems, recyclerViewCart, recyclerViewRecommendedItems, recyclerViewItemPortion;
    RecyclerView recyclerViewItemsAddon,addonOptionBigListRecyclerView;
    Context context;
    private Handler handler;
    Runnable longPressRunnable;
    boolean isLongPress=false;
    TimerService timerService = new TimerService();
    private final long DELAY = 5 * 1000;

    ImageView connectionStatusIndicator;
    Dialog internetConnectionDialog;
    NoInternetVoiceHelper noInternetVoiceHelper;
    FontsHelper fontsHelper;
    View internetConnectionIndicator;
    LinearLayout selectedItemLayout,totalPriceLayout,recommendedItemsLayout,showAllOptionBtn,bannerLayout, addonsShimmerLayout,
            viewMoreOptionsBtn,noBannerImageLayout,addToCartBtn,menuLayout,totalPriceBarLayout,bottomBtnsLayout,bottomCartLayout,bottomCurrentItemCartLayout;
    ImagesHelper imagesHelper;
    private static final int LONG_PRESS_TIMEOUT = 5000;
    TextView name, chooseMenuTV,catName,selectedItemNameD,price,specialInstrNote,itemName,cartItemCurrentQty,cartItemNameCurrent,cartItemPriceCurrent,cartItemOptionsCurrent, cartQtyTextView, looksGoodTV, selectedItemAddonCatName, selectedItemName,
            selectedItemName2, selectedItemAddonCatDesc2, itemQty, specialInstrTitle, totalPriceText, noThanksBtn, selectedItemDescription, selectedItemPrice, selectedItemQty, view_more_option_textView, labelPriceSelectedItemScreen, labelAddToCart,
            restNameTV, cancelOrder, orderNowBtn, restNameWelcomeTV, selectedItemNameEdit,viewOrder, cartItemOptionsCurrent2,portionTitleD,selectedItemDescriptionD,
            plusIconAddToCart,plusQtyItemBtn,minusQtyItemBtn;
    RelativeLayout cartIcon,addonDetailsDetailsD, menuRelativeLayout,cartBtnLayout,addonOptionNameDescRL;
    ViewGroup itemDetailsD;
    public ImageView backButtonIV;
    ImageView cartIconImg, addItemQty,selectedItemImageD, previousItemBtn, nextItemBtn,selectedItemImage, cartImgSelectedItem,selectedItemImage2, removeItemQty, bannerImage, backButtonToMenuPage;
    LinearLayout editItemAddonBtn,addonSelectLayout;
    MaterialButton prevAddonBtn, nextAddonBtn;
    CardView orderNowCardV;
    public MaterialButton removeItemBtn;
    MaterialButton removeItemBtnItemSelectedView, skipCustomizationBtn;
    TextView selectedItemPrice2, selectedItemAddonCatName2;
    EditText itemSpecialInstruction;
    LabeledSwitch serviceSwitch;

    Typeface typefaceRegular = null;
    Typeface typefaceBold = null;
    Typeface typefaceLight = null;

    RecyclerView portionBigListRecyclerView;

    private float basePreviewDescriptionTextPx;
    private int basePreviewImageSizePx;
    private float basePreviewNameTextPx;
    private int basePreviewNextArrowHeightPx;
    private int basePreviewNextArrowWidthPx;
    private float basePreviewOrderButtonTextPx;
    private int basePreviewOrderPaddingBottomPx;
    private int basePreviewOrderPaddingLeftPx;
    private int basePreviewOrderPaddingRightPx;
    private int basePreviewOrderPaddingTopPx;
    private float basePreviewPortionTitleTextPx;
    private int basePreviewPreviousArrowHeightPx;
    private int basePreviewPreviousArrowWidthPx;



    Animation splashEffectAnimation;
    Animation splashEffectAnimationSlow;

    boolean isBigAddOn=true;

    private boolean mServiceBroadcastReceiverRegistered = false;
    LinearLayout menuYellowBar;





    public int ANIMATE_FOR_PREV_ADDON=1;
    public int ANIMATE_FOR_NEXT_ADDON=2;
    public int ANIMATE_FOR_ITEM_DETAIL_SCREEN=3;
    ArrayList<MenuModel.CatList.ItemList>recommendedItemList=new ArrayList<>();

    int REQUEST_CODE_CART =111;
    int REQUEST_CODE_RECOMMENDED =555;
    Gson gson = new Gson();

    boolean isShowOnly3Addon =true;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;

    private String editFromStr = "";
    ArrayList<MenuModel.CatList.ItemList.AddOnList> currentSelectedItemAddOnList = new ArrayList<>();
    int currentSelectedItemAddOnListIndex = 0;

    boolean blockArrowButtons = false;

    int delta = 1450;
    int delay = 290;

    // Printer status arrives off the main thread; hand it over to the UI thread
    private final Communication.StatusCallback mStatusCallback = new Communication.StatusCallback() {
        @Override
        public void onStatus(StarPrinterStatus status) {
            printerHandler.post(() -> handleStarPrinterStatus(status));
        }
    };

    /**
     * Gates every dialog and voice prompt in the receiver below, so nothing pops up while another
     * screen is in front.
     */
    private boolean mIsForeground = false;

    /**
     * The int extra "action" selects the case; an action with no case here is ignored.
     */
    private BroadcastReceiver serviceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The extras bundle is read without a null check, so the intent must carry extras.
            switch (bundle.getInt("action")) {
                case 5:
                    try {
                        // When the activity is in the background, the timeout prompt is dropped
                        // rather than queued.
                        if (!mIsForeground) {
                            return;
                        }
                        Dialog goodToGoDialog = new Dialog(context);
                        goodToGoDialog.setContentView(R.layout.dialog_stay_login_logout);
                        goodToGoDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        goodToGoDialog.setCancelable(false);
                        goodToGoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        goodToGoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        TextView messageLoginLogout = (TextView) goodToGoDialog.findViewById(R.id.messageLoginLogout);
                        TextView stayLoginTV = (TextView) goodToGoDialog.findViewById(R.id.stayLoginTV);
                        TextView logoutTV = goodToGoDialog.findViewById(R.id.logoutTV);
                        LinearLayout logoutBtn = (LinearLayout) goodToGoDialog.findViewById(R.id.logoutBtn);
                        LinearLayout stayLogin = (LinearLayout) goodToGoDialog.findViewById(R.id.stayLogin);
                        RelativeLayout loginLogoutDialogLayout = (RelativeLayout) goodToGoDialog.findViewById(R.id.loginLogoutDialogLayout);

                        messageLoginLogout.setText("Time's up. Do you want to stay signed in or log out?");

                        // The field is replaced on every prompt. If a color string fails
                        // Color.parseColor, the outer catch swallows the exception and the dialog
                        // is never shown.
                        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
                        messageLoginLogout.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
                        stayLoginTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
                        logoutBtn.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
                        logoutTV.setTextColor(Color.WHITE);

                        stayLogin.setOnClickListener(v -> {
                            try {
                                resetTimer();
                                goodToGoDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        logoutBtn.setOnClickListener(v -> {
                            try {
                                logoutUser();
                                goodToGoDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        // System bars are hidden on the dialog's own window before it appears,
                        // keeping the kiosk full screen.
                        hideSystemUI(goodToGoDialog.getWindow().getDecorView());
                        goodToGoDialog.show();
                        DialogTouchListener.attach(goodToGoDialog,MenuActivity.this);

                        fontsHelper.applyFontsToTextView(messageLoginLogout, FontsHelper.fontRegular);
                        fontsHelper.applyFontsToTextView(logoutTV, FontsHelper.fontRegular);
                        fontsHelper.applyFontsToTextView(stayLoginTV, FontsHelper.fontRegular);


                        // Closes the prompt after 7000 ms if nobody taps. Errors are ignored,
                        // since a button may already have closed it or the activity may be gone.
                        new Handler().postDelayed(() -> {
                            try{
                                goodToGoDialog.dismiss();
                            }catch (Exception ignored){}
                        },7000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Action 9 asks whether to continue or start over. It only appears while the
                // activity is in front and no user is logged in.
                case 9: // Show yes or no dialog here
                    try {
                        if (!mIsForeground) {
                            return;
                        }

                        if (ConstantVariables.currentLoggedInUserData != null) {
                            return;
                        }

                        // A handler per dialog, so removeCallbacks clears only this dialog's
                        // pending timeout.
                        Handler handlerUserAlreadyZeroYet = new Handler();

                        Dialog yesNoDialog = new Dialog(context);
                        yesNoDialog.setContentView(R.layout.dialog_new_ordere_or_continue);
                        yesNoDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        yesNoDialog.setCancelable(false);
                        yesNoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        yesNoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        TextView msgStartNewOrcontinue = (TextView) yesNoDialog.findViewById(R.id.msgStartNewOrcontinue);
                        LinearLayout continueExisting = (LinearLayout) yesNoDialog.findViewById(R.id.continueExisting);
                        TextView continueExistingTV = yesNoDialog.findViewById(R.id.continueExistingTV);
                        LinearLayout startNewOrder = (LinearLayout) yesNoDialog.findViewById(R.id.startNewOrder);
                        TextView startNewOrderTV = (TextView) yesNoDialog.findViewById(R.id.startNewOrderTV);
                        RelativeLayout loginLogoutDialogLayout = (RelativeLayout) yesNoDialog.findViewById(R.id.timerDialogPageLayout);

                        ProgressBar progressBar = yesNoDialog.findViewById(R.id.progressBar);
                        // The maximum equals the countdown length in ms, so progress is the
                        // elapsed time. With 4000 ms left, progress is 6000 of 10000 (60%).
                        progressBar.setMax(10000);

                        progressBar.setVisibility(View.VISIBLE);

                        // Ticks every 50 ms over 10 s, about 200 updates.
                        CountDownTimer countDownTimer = new CountDownTimer(10000, 50) {

                            public void onTick(long millisUntilFinished) {
                                progressBar.setProgress((int) (10000 - millisUntilFinished));
                            }

                            // Only dismisses. dismiss() does not fire the cancel listener, so
                            // returning to the start comes from the runnable posted below, which
                            // has the same 10 s delay.
                            public void onFinish() {
                                yesNoDialog.dismiss();
                            }
                        };
                        countDownTimer.start();

                        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
                        msgStartNewOrcontinue.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
                        continueExistingTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
                        startNewOrder.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
                        startNewOrderTV.setTextColor(Color.WHITE);

                        // Logic if user taps nothing
                        Runnable goBackToMainInAWhile = () -> {
                            try {
                                yesNoDialog.dismiss();
                                onTimeoutGoBack(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        };


                        continueExisting.setOnClickListener(v -> {
                            try {
                                // Both the pending runnable and the countdown must be stopped, or
                                // either one would later close the dialog or leave the screen
                                // after the user chose to continue.
                                handlerUserAlreadyZeroYet.removeCallbacks(goBackToMainInAWhile);
                                countDownTimer.cancel();
                                resetTimer();
                                yesNoDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        startNewOrder.setOnClickListener(v -> {
                            try {
                                handlerUserAlreadyZeroYet.removeCallbacks(goBackToMainInAWhile);
                                countDownTimer.cancel();
                                onTimeoutGoBack(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Outside the try, so the dialog still closes if onTimeoutGoBack
                            // throws.
                            yesNoDialog.dismiss();
                        });
                        // 1000 * 10 = 10000 ms, matching the countdown above.
                        handlerUserAlreadyZeroYet.postDelayed(goBackToMainInAWhile, 1000 * 10);

                        fontsHelper.applyFontsToTextView(msgStartNewOrcontinue, FontsHelper.fontRegular);
                        fontsHelper.applyFontsToTextView(continueExistingTV, FontsHelper.fontRegular);
                        fontsHelper.applyFontsToTextView(startNewOrderTV, FontsHelper.fontRegular);

                        hideSystemUI(yesNoDialog.getWindow().getDecorView());
                        yesNoDialog.show();
                        DialogTouchListener.attach(yesNoDialog,MenuActivity.this);


                        // Because setCancelable(false) is set, the back key and outside touches do
                        // not trigger this; it runs only when cancel() is called on the dialog.
                        yesNoDialog.setOnCancelListener(dialog -> {

                            handlerUserAlreadyZeroYet.removeCallbacks(goBackToMainInAWhile);
                            countDownTimer.cancel();

                            resetTimer();
                            // The activity is finished before onTimeoutGoBack is called.
                            finish();
                            onTimeoutGoBack(false);
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Action 6 carries an "alertType" string; only "11" is acted on, and any other
                // value or a missing one does nothing.
                case 6:
                    try {
                        String alertType = bundle.getString("alertType");
                        if (alertType != null) {
                            switch (alertType) {
                                case "11":
                                    onMenuUpdateNotification();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Action 7 means the connection is back: the indicator turns green and any open
                // no-internet dialog is closed.
                case 7:

                    try {
                        // If internetConnectionDialog has not been created yet, the exception is
                        // caught here after the indicator has already turned green.
                        connectionStatusIndicator.setBackgroundResource(R.drawable.internet_connection_green);
                        if (internetConnectionDialog.isShowing()) {
                            internetConnectionDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The voice is stopped only in the foreground, and any error from it is
                        // ignored.
                        if (mIsForeground) {
                            noInternetVoiceHelper.stopVoice();
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Action 8 means the connection was lost. The dialog and the voice appear only
                // when the activity is in front and the service's isShowWarning flag is set.
                case 8:
                    try {
                        // The red indicator is set in the same try after the dialog, so an
                        // exception from showInternetDialog leaves the indicator unchanged.
                        if (InternetConnectionCheckerService.isShowWarning && mIsForeground){
                            showInternetDialog(false);
                        }
                        connectionStatusIndicator.setBackgroundResource(R.drawable.internet_connection_red);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Not wrapped in a try, so an exception from the voice helper leaves
                    // onReceive.
                    if (mIsForeground && InternetConnectionCheckerService.isShowWarning) {
                        noInternetVoiceHelper.playVoice(NoInternetVoiceHelper.InternetDisconnected_voice);
                    }
                    break;
            }
        }
    };

    private long lastClickTime = 0;

}
