package com.tortatra.kiosk.activity;

import static com.tortatra.kiosk.constant.ConstantVariables.cartModelG;
import static com.tortatra.kiosk.constant.ConstantVariables.menuModelG;
import static com.tortatra.kiosk.constant.ConstantVariables.selectedServiceTypeG;
import static com.tortatra.kiosk.helper.FontsHelper.fontBold;
import static com.tortatra.kiosk.helper.FontsHelper.fontLight;
import static com.tortatra.kiosk.helper.FontsHelper.fontRegular;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.caysn.autoreplyprint.AutoReplyPrint;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.starmicronics.stario.StarPrinterStatus;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.AddonCatItemListRecyclerAdapter;
import com.tortatra.kiosk.adapter.AddonOptionBIGItemListRecyclerAdapter;
import com.tortatra.kiosk.adapter.AddonOptionItemListRecyclerAdapter;
import com.tortatra.kiosk.adapter.CartItemListDashboradRecyclerAdapter;
import com.tortatra.kiosk.adapter.CategoryListRecyclerAdapter;
import com.tortatra.kiosk.adapter.ErrorMsgListRecyclerAdapter;
import com.tortatra.kiosk.adapter.ItemListRecyclerAdapter;
import com.tortatra.kiosk.adapter.ItemPortionListRecyclerAdapter;
import com.tortatra.kiosk.adapter.RecommendedItemListRecyclerAdapter;
import com.tortatra.kiosk.adapter.ServiceTypesRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.db.AppDataBase;
import com.tortatra.kiosk.db.PrinterDBModel;
import com.tortatra.kiosk.helper.AddonDialogHelper;
import com.tortatra.kiosk.helper.CartHelper;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.helper.ItemHelper;
import com.tortatra.kiosk.helper.NestedAddOnHelper;
import com.tortatra.kiosk.helper.NoInternetVoiceHelper;
import com.tortatra.kiosk.helper.PrinterCheckHelper;
import com.tortatra.kiosk.helper.TimerService;
import com.tortatra.kiosk.helper.VoicePromptHelper;
import com.tortatra.kiosk.listeners.DialogTouchListener;
import com.tortatra.kiosk.model.AddonErrorModel;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.ItemConvertedDataModel;
import com.tortatra.kiosk.model.LocationModel;
import com.tortatra.kiosk.model.MenuModel;
import com.tortatra.kiosk.model.PlaceOrderResponseModel;
import com.tortatra.kiosk.model.PortionModel;
import com.tortatra.kiosk.printing.Communication;
import com.tortatra.kiosk.printing.MainReceiptBitmap;
import com.tortatra.kiosk.printing.PrinterSettings;
import com.tortatra.kiosk.services.FcmMessagingService;
import com.tortatra.kiosk.services.InternetConnectionCheckerService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activity for browsing the menu; it also reacts to broadcasts about session timeouts, menu
 * updates and connectivity.
 * <p>
 * Activity for browsing the menu, viewing one item with its portions, stepping through that item's
 * add-ons and putting it in the cart. Menu, cart and service type are the shared statics from
 * ConstantVariables, so changes made here are seen by every other screen.
 * <p>
 * Kiosk menu screen that switches between the item grid, the item detail view and the add-on
 * selection view, and builds the cart item for whichever product is tapped.
 * <p>
 * Kiosk menu screen. It implements ConnectivityListener so the connection indicator overlay can
 * follow network changes while the screen is open.
 * <p>
 * Main kiosk menu screen. Cart, order and menu state live in the static ConstantVariables fields,
 * so every method here reads and writes that shared state, not fields of its own.
 */
public class MenuActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener {
    /**
     * Public static counter that starts at 0; being static, it keeps its value across MenuActivity
     * instances for the life of the process.
     */
    public static int incrementedCartItemId = 0;

    /**
     * Reason string that onItemClickEditCart passes to onItemClickForEdit, which stores it in
     * editFromStr, to mark an edit opened from the cart strip on this screen rather than from
     * CartActivity.
     */
    public static String ITEM_EDIT_FROM_CART_DASHBOARD = "ITEM_EDIT_FROM_CART_DASHBOARD";
    private static final String TAG_PRINTER = "MenuPrinter";
    /**
     * Wait between generic printer attempts. A failing printer is queried at try counts 0 to 4,
     * with a 1700 ms wait after each failure, so the error dialog appears about 5 x 1.7 = 8.5 s
     * plus query time after the first check.
     */
    private static final long PRINTER_RETRY_DELAY = 1700L;
    /**
     * The Star path dismisses its progress dialog after this many milliseconds even if no status
     * has arrived. Communication.retrieveStatus is given a 7000 ms timeout, so the dialog can
     * close up to 2 s before the callback fires.
     */
    private static final long STAR_PROGRESS_TIMEOUT = 5000L;
    /**
     * Bound to the main looper, so anything posted here, such as printer status, runs on the UI
     * thread.
     * Main-thread handler used for all delayed retries, timeouts and results coming back from the
     * background thread.
     */
    private final Handler printerHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so generic USB status queries run one at a time and off the UI thread.
     * onDestroy calls shutdownNow on it; after that execute throws, and the catch around the
     * submit only logs and closes the progress dialog.
     */
    private final ExecutorService printerIoExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set as the first step of onDestroy. isMenuActivityAlive checks it before isFinishing and
     * isDestroyed, so callbacks that were already posted see the activity as gone as soon as
     * teardown starts.
     */
    private boolean menuActivityDestroyed = false;
    /**
     * Highest try count before an error is shown, shared by the generic and Star paths. Tries run
     * from 0 up to this value, so with 4 a printer is asked five times in total.
     */
    private int printerConnectionRetryCount = 4;
    /**
     * Copy of the isPlaceOrder argument from the latest checkStarPrinterStatus call. The Star
     * callback carries only the status, so handleStarPrinterStatus reads this field to decide
     * whether a healthy printer stays silent.
     */
    public boolean isPlaceOrderTemp = false;
    /**
     * Copy of isShowConnectionSuccess from the latest Star check, read by handleStarPrinterStatus
     * to choose between the success dialog and a silent mark, and passed on to
     * showPlaceOrderErrorDialog to pick its button text.
     */
    public boolean isShowConnectionSuccessTemp = false;
    /**
     * Try count of the Star check in flight. handleStarPrinterStatus compares it with
     * printerConnectionRetryCount and starts the next attempt at this value plus one.
     */
    public int startCurrentTryCount = 0;
    /**
     * Printer record and port settings of the latest Star check, kept so a retry from
     * handleStarPrinterStatus can repeat the same request. Each new check overwrites all of these
     * fields, so overlapping checks share one set.
     */
    public PrinterDBModel startprinter;
    public String startsettingStr;
    /**
     * Each of these three fields holds at most one dialog of its kind; the dismiss...Safe methods
     * close whatever is held and reset the field to null in a finally block.
     */
    private Dialog printerSuccessDialog;
    private Dialog printerErrorDialog;
    private ProgressDialog progressDialogCheckingAnyIssue;
    /**
     * Static and shared across instances, like the order type fields below.
     * Static, so the map is shared by every instance and outlives the activity. It maps
     * orderTypeID_EAT_IN (1) and orderTypeID_TAKE_OUT (2) to their labels.
     */
    public static HashMap<Integer,String> orderTypeHas=new HashMap<>();

    public static int selectedOrderTypeID=1; //Selected order type ID -> default EAT IN
    /**
     * Keys of orderTypeHas; onCreate maps 1 to "Eat In" and 2 to "Take Out".
     */
    public static int orderTypeID_EAT_IN=1;
    public static int orderTypeID_TAKE_OUT=2;




    /**
     * Built by setCatListAdapter. onActivityResult and onItemClickEditCart call
     * notifyDataSetChanged on it, so setData must have created it before those paths run;
     * otherwise they fail inside their try blocks.
     */
    CategoryListRecyclerAdapter categoryAdapter;
    /**
     * Replaced on every setItemListAdapter call; the old adapter's list is cleared first.
     */
    ItemListRecyclerAdapter itemAdapter;
    /**
     * The item being viewed or edited; null means no item is open. isAddedToCart() on it decides
     * whether Add To Cart replaces an existing cart line or appends a new one.
     * This is null when no item is being customized. The back and close paths reset it to null.
     */
    public CartModel.ItemListCart currentItemToAddToCart;
    /**
     * Category whose items are listed. Many methods reassign it while searching menuModelG for the
     * open item's category, and getPortionList and onItemClick read it, so that search must run
     * before those reads.
     */
    public MenuModel.CatList selectedCategory;

    RecommendedItemListRecyclerAdapter recommendedItemAdapter;
    AddonCatItemListRecyclerAdapter addonCatItemListRecyclerAdapter;
    ItemPortionListRecyclerAdapter itemPortionListRecyclerAdapter;
    /**
     * Created in onCreate with this activity; viewMoreOptionsBtn opens its dialog.
     */
    AddonDialogHelper addonDialogHelper;

    RecyclerView recyclerViewCategory, recyclerViewCategoryHorizontal, recyclerViewItems, recyclerViewCart, recyclerViewRecommendedItems, recyclerViewItemPortion;
    RecyclerView recyclerViewItemsAddon,addonOptionBigListRecyclerView;
    /**
     * Holds this activity, assigned at the start of onCreate before any helper that takes a
     * Context is built.
     */
    Context context;
    /**
     * Handler, runnable and flag for the banner long press: ACTION_DOWN posts longPressRunnable,
     * lifting early removes it, and isLongPress tells ACTION_UP whether the admin screen already
     * opened.
     */
    private Handler handler;
    Runnable longPressRunnable;
    boolean isLongPress=false;
    TimerService timerService = new TimerService();
    /**
     * Debounce window in milliseconds for menu update notifications, used only by
     * onMenuUpdateNotification.
     */
    private final long DELAY = 5 * 1000;

    /**
     * Found after the connection overlay is added in onCreate; the internet broadcasts switch its
     * background between the green and red drawables.
     */
    ImageView connectionStatusIndicator;
    /**
     * Created once in onCreate and reused by showInterruptionDialog's sibling showInternetDialog,
     * whose isShowing check keeps repeated loss broadcasts from stacking dialogs.
     */
    Dialog internetConnectionDialog;
    /**
     * The no-internet voice is played and stopped only while mIsForeground is true, so a
     * background activity stays silent.
     */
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

    /**
     * Layout sizes of the item preview, in pixels, read once in onCreate.
     * resizeItemPreviewToAvailableSpace always scales from these originals, so repeated resizes do
     * not compound.
     */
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



    /**
     * Loaded once in onCreate from animation resources; the same Animation object is started on
     * several views by showSplashEffectAnimationToView.
     */
    Animation splashEffectAnimation;
    Animation splashEffectAnimationSlow;

    /**
     * Chooses the option threshold in isMoreCatToLoad: 3 when true, 8 when false. Nothing in this
     * class changes it.
     */
    boolean isBigAddOn=true;

    /**
     * Guards registerServiceBroadcast and unregisterServiceBroadcast so the receiver is registered
     * at most once and unregistered only if registered.
     */
    private boolean mServiceBroadcastReceiverRegistered = false;
    LinearLayout menuYellowBar;





    /**
     * Direction codes for showItemAddonData: PREV slides the option grid in from the left, NEXT
     * from the right; any other value starts no slide.
     */
    public int ANIMATE_FOR_PREV_ADDON=1;
    public int ANIMATE_FOR_NEXT_ADDON=2;
    public int ANIMATE_FOR_ITEM_DETAIL_SCREEN=3;
    ArrayList<MenuModel.CatList.ItemList>recommendedItemList=new ArrayList<>();

    /**
     * Request codes for screens started from here. onActivityResult handles both the same way;
     * viewOrder uses REQUEST_CODE_RECOMMENDED for both RecommendationActivity and PaymentActivity.
     */
    int REQUEST_CODE_CART =111;
    int REQUEST_CODE_RECOMMENDED =555;
    /**
     * Used for JSON round trips: copying a cart line in onItemClickEditCart and reading the item
     * extras that come back in onActivityResult.
     */
    Gson gson = new Gson();

    /**
     * Passed to the add-on adapters as their option-limit flag; it stays true throughout this
     * class.
     */
    boolean isShowOnly3Addon =true;
    /**
     * Replaced by a fresh DeviceSettingsConfigurationModel in many methods right before colors are
     * read, so each dialog picks up the current location colors.
     */
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;

    /**
     * Last edit origin passed to onItemClickForEdit, either ITEM_EDIT_FROM_CART_DASHBOARD or
     * CartActivity.ITEM_EDIT_FROM_CART_ACTIVITY.
     */
    private String editFromStr = "";
    /**
     * Add-on groups of the open item, in menu order; step k of showItemAddonData shows element k -
     * 1 of this list.
     */
    ArrayList<MenuModel.CatList.ItemList.AddOnList> currentSelectedItemAddOnList = new ArrayList<>();
    /**
     * 1-based step index. A value k shows list element k - 1. 0 means no add-on step is shown,
     * which is why the validators guard on != 0 and read get(index - 1). size() + 1 means past the
     * last add-on.
     * This holds the step number used by showItemAddonData, where 0 is the portion screen and 1 is
     * the first addon group.
     */
    int currentSelectedItemAddOnListIndex = 0;

    /**
     * Lock for the item arrows. It is set at the start of a next or previous click and cleared
     * after the 290 ms swap, or at once on an early return, so one slide finishes before another
     * starts.
     */
    boolean blockArrowButtons = false;

    /**
     * Horizontal slide distance in pixels and duration in milliseconds for item arrow animations.
     * One arrow click slides out for 290 ms, swaps the item, then slides in for another 290 ms,
     * about 580 ms in all.
     */
    int delta = 1450;
    int delay = 290;

    // Printer status arrives off the main thread; hand it over to the UI thread
    private final Communication.StatusCallback mStatusCallback = new Communication.StatusCallback() {
        @Override
        public void onStatus(StarPrinterStatus starPrinterStatus) {
            printerHandler.post(() -> handleStarPrinterStatus(starPrinterStatus));
        }
    };

    /**
     * True between onResume and onPause. Gates every broadcast dialog and the internet voice, so
     * events that arrive in the background only update state.
     */
    private boolean mIsForeground = false;

    /**
     * Registered for the ".kioskbroadcast" action through LocalBroadcastManager, which delivers on
     * the main thread, so each case can touch views directly.
     */
    private BroadcastReceiver serviceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The action code comes from the "action" int extra; a code that matches no case falls
            // through the switch and does nothing.
            Bundle bundle = intent.getExtras();
            switch (bundle.getInt("action")) {
                case ConstantVariables.MSG_ON_SHOW_USER_TIMEOUT_DIALOG:
                    try {
                        // A timeout broadcast received while the activity is not in front is
                        // dropped, not queued.
                        if (!mIsForeground) {
                            return;
                        }
                        Dialog goodToGoDialog = new Dialog(context);
                        goodToGoDialog.setContentView(R.layout.dialog_stay_login_logout);
                        goodToGoDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        // Not cancelable, so the dialog ends only by a button or by the 7000 ms
                        // auto-dismiss posted below.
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

                        // A fresh settings model is read so the dialog uses the location colors
                        // current at the moment it appears.
                        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
                        messageLoginLogout.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
                        stayLoginTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
                        logoutBtn.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
                        logoutTV.setTextColor(Color.WHITE);

                        // Staying signed in adds time to TimerService through resetTimer before
                        // closing the dialog.
                        stayLogin.setOnClickListener(v -> {
                            try {
                                resetTimer();
                                goodToGoDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        // logoutUser stops TimerService and clears the user and the cart; this
                        // screen stays open.
                        logoutBtn.setOnClickListener(v -> {
                            try {
                                logoutUser();
                                goodToGoDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        // The immersive flags go on the dialog's own decor view, because a dialog
                        // window does not inherit them from the activity.
                        hideSystemUI(goodToGoDialog.getWindow().getDecorView());
                        goodToGoDialog.show();
                        // DialogTouchListener is attached after show(), once the dialog window
                        // exists.
                        DialogTouchListener.attach(goodToGoDialog,MenuActivity.this);

                        fontsHelper.applyFontsToTextView(messageLoginLogout, FontsHelper.fontRegular);
                        fontsHelper.applyFontsToTextView(logoutTV, FontsHelper.fontRegular);
                        fontsHelper.applyFontsToTextView(stayLoginTV, FontsHelper.fontRegular);


                        // Closes the dialog after 7000 ms whatever the user did; if a button
                        // already dismissed it, the extra dismiss is caught and ignored.
                        new Handler().postDelayed(() -> {
                            try{
                                goodToGoDialog.dismiss();
                            }catch (Exception ignored){}
                        },7000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Action MSG_ON_R_U_THERE asks whether to continue or start over. It only appears
                // while the activity is in front and no user is logged in.
                case ConstantVariables.MSG_ON_R_U_THERE: // Show yes or no dialog here
                    try {
                        if (!mIsForeground) {
                            return;
                        }

                        if (ConstantVariables.currentLoggedInUserData != null) {
                            return;
                        }

                        // A dedicated handler, so the buttons and the cancel listener can remove
                        // exactly the pending go-back runnable.
                        Handler timeoutHandler = new Handler();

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
                        // The bar's maximum equals the 10000 ms countdown. Every 50 ms onTick sets
                        // progress to the elapsed time; with 4000 ms left, progress is 10000 -
                        // 4000 = 6000, a bar 60% full.
                        progressBar.setMax(10000);

                        progressBar.setVisibility(View.VISIBLE);

                        CountDownTimer countDownTimer = new CountDownTimer(10000, 50) {

                            public void onTick(long millisUntilFinished) {
                                progressBar.setProgress((int) (10000 - millisUntilFinished));
                            }

                            // The countdown closes the dialog at 10 s, and goBackToMainInAWhile is
                            // also posted for 10 s below, so both run at about the same time; the
                            // runnable additionally ends the session.
                            public void onFinish() {
                                yesNoDialog.dismiss();
                            }
                        };
                        countDownTimer.start();

                        // Colors come from a fresh settings model, as in the other broadcast
                        // dialogs.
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


                        // Continuing cancels both the posted go-back and the countdown before
                        // adding time, so neither fires after the dialog closes.
                        continueExisting.setOnClickListener(v -> {
                            try {
                                timeoutHandler.removeCallbacks(goBackToMainInAWhile);
                                countDownTimer.cancel();
                                resetTimer();
                                yesNoDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        // Starting over calls onTimeoutGoBack(false), which clears the order state
                        // and finishes this activity with a result, before the dialog is
                        // dismissed.
                        startNewOrder.setOnClickListener(v -> {
                            try {
                                timeoutHandler.removeCallbacks(goBackToMainInAWhile);
                                countDownTimer.cancel();
                                onTimeoutGoBack(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            yesNoDialog.dismiss();
                        });
                        // 1000 * 10 = 10000 ms, matching the countdown length.
                        timeoutHandler.postDelayed(goBackToMainInAWhile, 1000 * 10);

                        fontsHelper.applyFontsToTextView(msgStartNewOrcontinue, FontsHelper.fontRegular);
                        fontsHelper.applyFontsToTextView(continueExistingTV, FontsHelper.fontRegular);
                        fontsHelper.applyFontsToTextView(startNewOrderTV, FontsHelper.fontRegular);

                        hideSystemUI(yesNoDialog.getWindow().getDecorView());
                        yesNoDialog.show();
                        DialogTouchListener.attach(yesNoDialog,MenuActivity.this);


                        yesNoDialog.setOnCancelListener(dialog -> {

                            timeoutHandler.removeCallbacks(goBackToMainInAWhile);
                            countDownTimer.cancel();

                            resetTimer();
                            finish();
                            onTimeoutGoBack(false);
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Action MSG_ON_NOTIFICATION_ALERT_TYPE carries an "alertType" string; only
                // ALERT_TYPE_MENU_UPDATE ("11") is acted on, and any other value or a missing one
                // does nothing.
                case ConstantVariables.MSG_ON_NOTIFICATION_ALERT_TYPE:
                    try {
                        String alertType = bundle.getString("alertType");
                        if (alertType != null) {
                            switch (alertType) {
                                case FcmMessagingService.ALERT_TYPE_MENU_UPDATE:
                                    onMenuUpdateNotification();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Action MSG_ON_INTERNET_AVAIL means the connection is back: the indicator turns
                // green and any open no-internet dialog is closed.
                case ConstantVariables.MSG_ON_INTERNET_AVAIL:

                    try {
                        connectionStatusIndicator.setBackgroundResource(R.drawable.internet_connection_green);
                        // internetConnectionDialog is created in onCreate, so only its visibility
                        // needs checking here.
                        if (internetConnectionDialog.isShowing()) {
                            internetConnectionDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The voice is stopped only in the foreground, matching where
                    // MSG_ON_INTERNET_GONE starts it.
                    try {
                        if (mIsForeground) {
                            noInternetVoiceHelper.stopVoice();
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Action MSG_ON_INTERNET_GONE means the connection was lost. The dialog and the
                // voice appear only when the activity is in front and the service's isShowWarning
                // flag is set.
                case ConstantVariables.MSG_ON_INTERNET_GONE:
                    try {
                        if (InternetConnectionCheckerService.isShowWarning && mIsForeground){
                            showInternetDialog(false);
                        }
                        // The indicator turns red even in the background, so it is already correct
                        // when the screen returns to the front.
                        connectionStatusIndicator.setBackgroundResource(R.drawable.internet_connection_red);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mIsForeground && InternetConnectionCheckerService.isShowWarning) {
                        noInternetVoiceHelper.playVoice(NoInternetVoiceHelper.InternetDisconnected_voice);
                    }
                    break;
            }
        }
    };

    /**
     * Time in milliseconds of the last menu update dialog attempt, for the debounce in
     * onMenuUpdateNotification.
     */
    private long lastMenuUpdateTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; each of them returns null
        // without it.
        setContentView(R.layout.activity_menu);
        context = this;
        Helper.FullScreenCall(this);
        // Sends the ADD_TIME action to TimerService as soon as the screen opens.
        resetTimer();
        noInternetVoiceHelper=new NoInternetVoiceHelper(context);
        // Created early because the MSG_ON_INTERNET_AVAIL case calls isShowing on it as soon as
        // the receiver is registered.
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
        cartIcon=findViewById(R.id.cartIcon);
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
        // The preview is rescaled only when itemDetailsD changes width or height; a move that
        // keeps the size does not trigger a rescale.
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
        // put replaces existing entries, so calling onCreate again leaves the static map at two
        // entries.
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
        // Must run after the preview views are found and before any resize; the layout listener
        // above fires only after the first layout pass, which comes later.
        captureItemPreviewBaseSizes();
        imagesHelper = new ImagesHelper(context);
        fontsHelper = new FontsHelper(context);
        // Typefaces are read once from the saved kiosk fonts for this activity's lifetime.
        typefaceRegular = fontsHelper.getKioskSavedFontsByName(fontRegular);
        typefaceBold = fontsHelper.getKioskSavedFontsByName(fontBold);
        typefaceLight = fontsHelper.getKioskSavedFontsByName(fontLight);

        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);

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

        // The card shadow uses the light color darkened by Helper.darkenColor with 0.8; outline
        // shadow colors exist only from API 28 (P), hence the version check.
        String shadowColor = Helper.darkenColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor(), 0.8f);
        orderNowCardV.setCardBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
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
        // The add-on dialog helper gets this activity so its dialog can call back into it;
        // viewMoreOptionsBtn opens it.
        addonDialogHelper=new AddonDialogHelper(context,this);

        GradientDrawable gradientDrawableTransparent = new GradientDrawable();
        gradientDrawableTransparent.setColor(Color.TRANSPARENT);
        gradientDrawableTransparent.setStroke(2, Color.parseColor(lightClr));
        gradientDrawableTransparent.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});

        // Bar and page backgrounds come from the location colors in the saved device settings.
        totalPriceBarLayout.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryYellowColor()));

        menuRelativeLayout.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));

        splashEffectAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_animation2);
        splashEffectAnimationSlow = AnimationUtils.loadAnimation(this, R.anim.splash_animation_slow);


        // Starts TimerService for this session; resetTimer later sends it ADD_TIME intents.
        startService(new Intent(this, TimerService.class));
        // A new session starts with no cart, service type, user or coupons. This must happen
        // before setData, which may pick the only service type; clearing afterwards would wipe
        // that choice.
        ConstantVariables.cartModelG = null;
        ConstantVariables.selectedServiceTypeG = null;
        ConstantVariables.currentLoggedInUserData = null;
        ConstantVariables.couponDataModels = new ArrayList<>();


        // setData needs fontsHelper and the settings model created above; applyFontsAndColors and
        // startAnimationOnLoad run after it so the lists they touch exist.
        setData();
        applyFontsAndColors();
        startAnimationOnLoad();


        // One AlphaAnimation is shared by viewOrder and addToCartBtn, so both pulse in step. With
        // REVERSE and infinite repeats, each pass from 0.3 to 1.0 alpha or back takes 800 ms.
        AlphaAnimation fadeInOut = new AlphaAnimation(0.3f, 1.0f);
        fadeInOut.setDuration(800); // Total duration for one cycle
        fadeInOut.setRepeatMode(Animation.REVERSE); // Animation repeat mode
        fadeInOut.setRepeatCount(Animation.INFINITE);
        viewOrder.startAnimation(fadeInOut);

        addToCartBtn.startAnimation(fadeInOut);

        final int START_OFFSET = 3500;

        // The welcome voice starts 3500 ms after creation.
        new Handler().postDelayed(MenuActivity.this::playWelcomeVoice, START_OFFSET);
        setDashboardImageFromLocal();

        registerServiceBroadcast();

        // After 3000 ms Helper.checkIsStarAndReassign runs; any exception is ignored so a printer
        // problem cannot stop the menu.
        new Handler().postDelayed(() -> {
            try {
                Helper.checkIsStarAndReassign(context,this);
            }
            catch (Exception e){}
        }, 3000);

        // The background printer check runs 5000 ms after creation, only when
        // PrinterCheckHelper.shouldPerformCheck() allows it and the activity is still alive. With
        // all flags false, a healthy printer is only marked as checked, with no dialog.
        new Handler().postDelayed(() -> {
            if(PrinterCheckHelper.shouldPerformCheck()){
                if (!isMenuActivityAlive()) return;
                checkIsAnyPrinterIssueAndPlaceOrder(false, false,false, 0);
            }
        }, 5000);
        int layoutResId = R.layout.internet_connection;
       // The connection overlay is inflated with a null parent and added over the whole content
       // area by addContentView.
       internetConnectionIndicator = LayoutInflater.from(this).inflate(layoutResId, null);

        addContentView(internetConnectionIndicator, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Looked up after addContentView because the indicator lives inside the overlay just
        // added.
        connectionStatusIndicator = findViewById(R.id.connection_status_indicator);
        // Registers for connectivity changes and applies the current state at once, so the
        // indicator does not wait for the first change.
        ConnectionHelper.setConnectivityListener(this,this);
        updateConnectionStatus(ConnectionHelper.isInternetConnected(this)); // initial state
    }

    /**
     * Called by ConnectionHelper when network availability changes.
     * Updates the connection status UI.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        updateConnectionStatus(isConnected);
    }

    /**
     * Reuses the one dialog created in onCreate; when it is already showing, the call returns at
     * once so repeated loss broadcasts do not rebuild it.
     */
    public void showInternetDialog(boolean isConnected) {
        try {
            if (internetConnectionDialog.isShowing()) {
                return;
            }
            internetConnectionDialog.setContentView(R.layout.dialog_error_messages);
            internetConnectionDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            internetConnectionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            internetConnectionDialog.setCancelable(false);
            internetConnectionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            RecyclerView recyclerViewErrorMsgs = internetConnectionDialog.findViewById(R.id.recyclerViewErrors);
            MaterialButton ok_btn = internetConnectionDialog.findViewById(R.id.okBtn);
            MaterialButton cancelBtn = internetConnectionDialog.findViewById(R.id.cancelBtn);
            TextView headerTitleTV = internetConnectionDialog.findViewById(R.id.header_title);
            deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
            ok_btn.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));

            fontsHelper = new FontsHelper(MenuActivity.this);
            fontsHelper.applyFontsToTextView(ok_btn, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cancelBtn, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(headerTitleTV, FontsHelper.fontBold);
            headerTitleTV.setText("Warning‼️");
            ok_btn.setText("UNDERSTOOD");
            // The cancel button is hidden, so UNDERSTOOD is the only way to close this dialog.
            cancelBtn.setVisibility(View.GONE);

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        resetTimer();
                        internetConnectionDialog.dismiss();
                        // Clearing isShowWarning stops later MSG_ON_INTERNET_GONE broadcasts from
                        // showing the dialog or voice until something sets the flag again.
                        InternetConnectionCheckerService.isShowWarning = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ArrayList<PlaceOrderResponseModel.ErrorInfo> dialogMsgs = new ArrayList<>();
            PlaceOrderResponseModel.ErrorInfo errorInfo = new PlaceOrderResponseModel.ErrorInfo("No Internet Connection");
            dialogMsgs.add(errorInfo);

            // Dismissing stops the voice only in the foreground and clears isShowWarning, like the
            // hidden cancel button.
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        resetTimer();
                        internetConnectionDialog.dismiss();
                        if (mIsForeground) {
                            noInternetVoiceHelper.stopVoice();
                        }

                        InternetConnectionCheckerService.isShowWarning = false;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The list is rebuilt so that the counter note comes first, followed by the
            // no-internet line.
            dialogMsgs = new ArrayList<>();
            PlaceOrderResponseModel.ErrorInfo errorInfo2 = new PlaceOrderResponseModel.ErrorInfo("Please report to the counter.");

            dialogMsgs.add(errorInfo2);
            dialogMsgs.add(errorInfo);
            // The third argument is true here as in the other warning lists.
            ErrorMsgListRecyclerAdapter errorMsgListRecyclerAdapter = new ErrorMsgListRecyclerAdapter(dialogMsgs, context, true);
            recyclerViewErrorMsgs.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
            recyclerViewErrorMsgs.setItemAnimator(new DefaultItemAnimator());
            recyclerViewErrorMsgs.setAdapter(errorMsgListRecyclerAdapter);

            fontsHelper.getKioskSavedFontsByName(FontsHelper.fontRegular);

            // Immersive flags are applied to the dialog's decor view before show(), as in the
            // other dialogs.
            hideSystemUI(internetConnectionDialog.getWindow().getDecorView());
            internetConnectionDialog.show();
            DialogTouchListener.attach(internetConnectionDialog, this);
        } catch (Exception e) {

        }
    }

    /**
     * Cart scroll shadows are drawn by an ItemDecoration rather than by the static shadow views,
     * which are hidden here. Each shadow appears only on an edge where the cart can still scroll.
     */
    private void setupCartScrollShadows() {
        View cartTopShadow = findViewById(R.id.cartTopShadow);
        View cartBottomShadow = findViewById(R.id.cartBottomShadow);

        if (cartTopShadow != null) {
            cartTopShadow.setVisibility(View.GONE);
        }
        if (cartBottomShadow != null) {
            cartBottomShadow.setVisibility(View.GONE);
        }

        float density = getResources().getDisplayMetrics().density;
        // Shadow heights are 20 dp and 28 dp converted to pixels, with at least 1 px; at density
        // 2.0 that gives 40 px and 56 px.
        int topShadowHeight = Math.max(1, Math.round(20f * density));
        int bottomShadowHeight = Math.max(1, Math.round(28f * density));
        // Colors are ARGB: the top shadow fades from 0x33 alpha (51 of 255, about 20% black) to
        // clear, and the bottom shadow from clear to 0x36 alpha.
        GradientDrawable topShadowDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x33000000, 0x00000000}
        );
        GradientDrawable bottomShadowDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00000000, 0x36000000}
        );

        recyclerViewCart.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int left = parent.getPaddingLeft();
                int top = parent.getPaddingTop();
                int right = parent.getWidth() - parent.getPaddingRight();
                int bottom = parent.getHeight() - parent.getPaddingBottom();

                // Nothing is drawn when padding leaves no drawable area, which also covers a view
                // not yet laid out.
                if (right <= left || bottom <= top) {
                    return;
                }

                // canScrollVertically(-1) is true when content sits above the visible part;
                // Math.min keeps the shadow inside a very short list.
                if (parent.canScrollVertically(-1)) {
                    topShadowDrawable.setBounds(left, top, right, Math.min(bottom, top + topShadowHeight));
                    topShadowDrawable.draw(c);
                }

                // canScrollVertically(1) is true when more items sit below; Math.max keeps the
                // shadow from rising above the top padding.
                if (parent.canScrollVertically(1)) {
                    bottomShadowDrawable.setBounds(left, Math.max(top, bottom - bottomShadowHeight), right, bottom);
                    bottomShadowDrawable.draw(c);
                }
            }
        });
    }

    /**
     * With a stored banner bitmap the image replaces the name header; otherwise the default
     * drawable is set and the trimmed location name is shown unless it is blank or missing.
     */
    private void setDashboardImageFromLocal() {
        ImagesHelper imagesHelper = new ImagesHelper(context);
        Bitmap bitmap = imagesHelper.getImageByBannerName(ImagesHelper.BannerImageFileName);
        if (bitmap != null) {
            bannerImage.setImageBitmap(bitmap);
            noBannerImageLayout.setVisibility(View.GONE);
            bannerImage.setVisibility(View.VISIBLE);
            restNameTV.setVisibility(View.GONE);
        } else {
            bannerImage.setVisibility(View.GONE);
            noBannerImageLayout.setVisibility(View.VISIBLE);
            String name = "";
            if (ConstantVariables.locationModelG != null && ConstantVariables.locationModelG.getName() != null) {
                name = ConstantVariables.locationModelG.getName().trim();
            }
            restNameTV.setText(name);
            restNameTV.setVisibility(name.isEmpty() ? View.GONE : View.VISIBLE);
            bannerImage.setImageResource(R.drawable.bg_dashboard_default);
        }
    }

    /**
     * A new VoicePromptHelper is created on each call.
     */
    private void playWelcomeVoice() {
        VoicePromptHelper helper = new VoicePromptHelper(context);
        helper.playVoice(VoicePromptHelper.Welcome_voice);
    }

    private void startAnimationOnLoad() {
        // TranslateAnimation takes fromX, toX, fromY, toY in pixels: the total bar slides in from
        // 20 px right and 200 px down over 700 ms.
        Animation totalBarAnimation = new TranslateAnimation(20, 0, 200, 0);
        totalBarAnimation.setDuration(700);
        totalPriceBarLayout.startAnimation(totalBarAnimation);

        // Items come in from 250 px left over 900 ms; categories from 250 px right over 1000 ms.
        Animation itemListAnimation = new TranslateAnimation(-250, 0, 10, 0);
        itemListAnimation.setDuration(900);
        recyclerViewItems.startAnimation(itemListAnimation);

        Animation categoryListAnimation = new TranslateAnimation(250, 0, -10, 0);
        categoryListAnimation.setDuration(1000);

        // Only the category list that setCatListAdapter made visible is animated.
        if (isCategoryVertical()) {
            recyclerViewCategory.startAnimation(categoryListAnimation);
        } else {
            recyclerViewCategoryHorizontal.startAnimation(categoryListAnimation);
        }
    }

    boolean isCategoryVertical() {
        boolean isVertical = true;
        try {
            // Only the value CATEGORY_ORIENTATION_HORIZONTAL (1) selects the horizontal list. Null,
            // non-numeric or any other value falls back to vertical.
            isVertical = (Integer.parseInt(deviceSettingsConfigurationModel.getLocationCategoryOrientation()) != ConstantVariables.CATEGORY_ORIENTATION_HORIZONTAL);
        } catch (Exception e) {
        }
        return isVertical;
    }

    /**
     * Applies the location colors and fonts to the item summary views and wires the banner long
     * press; called once from onCreate.
     */
    private void applyFontsAndColors() {
        // Empties the add-on category adapter when one exists; on the first call from onCreate it
        // is still null.
        if (addonCatItemListRecyclerAdapter != null) {
            addonCatItemListRecyclerAdapter.clearList();
        }
        GradientDrawable drawable = new GradientDrawable();
        float[] radius = {90, 90, 90, 90, 90, 90, 90, 90};
        drawable.setCornerRadii(radius);
        drawable.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));

        GradientDrawable drawable2 = new GradientDrawable();
        float[] radius2 = {50, 50, 50, 50, 50, 50, 50, 50};
        drawable2.setCornerRadii(radius2);
        drawable2.setColor(context.getResources().getColor(R.color.white_grey));

        selectedItemName.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        selectedItemName2.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        selectedItemDescription.setTextColor(context.getResources().getColor(R.color.light_black2));
        selectedItemPrice.setTextColor(Color.WHITE);
        labelPriceSelectedItemScreen.setTextColor(Color.WHITE);
        labelAddToCart.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryYellowColor()));
        plusIconAddToCart.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryYellowColor()));

        fontsHelper.applyFontsToTextView(selectedItemDescription, FontsHelper.fontLight);
        fontsHelper.applyFontsToTextView(selectedItemName, FontsHelper.fontBoldMenu);
        fontsHelper.applyFontsToTextView(selectedItemPrice, FontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(labelPriceSelectedItemScreen, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(labelAddToCart, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(looksGoodTV, FontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(specialInstrTitle, FontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(specialInstrNote, FontsHelper.fontLight);
        specialInstrNote.setText("We\u2019ll do our best to accommodate, but some requests may require an additional charge.");

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
        gradientDrawable.setColor(Color.WHITE);
        addToCartBtn.setBackground(gradientDrawable);

        ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryYellowColor()));
        cartImgSelectedItem.setImageTintList(colorStateList);

        GradientDrawable gradientDrawable1 = new GradientDrawable();
        // Radii come in corner pairs, top-left, top-right, bottom-right, bottom-left, so only the
        // two bottom corners are rounded by 30 px.
        gradientDrawable1.setCornerRadii(new float[]{0, 0, 0, 0, 30, 30, 30, 30});
        gradientDrawable1.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryYellowColor()));
        totalPriceLayout.setBackground(gradientDrawable1);

        // Holding the banner for five seconds opens the admin login.
        handler = new Handler();
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                isLongPress = true;
                Intent intent = new Intent(MenuActivity.this, AdminLoginActivity.class);
                startActivity(intent);
            }
        };


        // onTouch returns true and so consumes every event, which is why a short tap calls
        // performClick itself on ACTION_UP.
        bannerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The flag is reset on each press so a past long press does not suppress
                        // the next tap.
                        isLongPress = false;
                        handler.postDelayed(longPressRunnable, LONG_PRESS_TIMEOUT);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting or cancelling before LONG_PRESS_TIMEOUT (5000 ms) removes the
                        // pending admin login.
                        handler.removeCallbacks(longPressRunnable);
                        // After a long press the admin screen is already open, so the tap click is
                        // skipped.
                        if (!isLongPress) {
                            v.performClick();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(longPressRunnable);
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Fills the category and item lists from the shared menu, picks or asks for a service type,
     * and schedules listener wiring. Without a location or menu it returns at once, leaving the
     * lists empty and no listeners attached.
     */
    private void setData() {

        if (ConstantVariables.locationModelG == null || ConstantVariables.menuModelG == null) {
            return;
        }

        ArrayList<MenuModel.CatList> catLists = new ArrayList<>();
        try {
            if (ConstantVariables.menuModelG.getCatList() != null) {
                catLists = ConstantVariables.menuModelG.getCatList();
            }
            // The first category that survives filtering is selected. If none survives, get(0)
            // throws, the exception is swallowed, selectedCategory stays null and
            // setItemListAdapter shows no items.
            catLists = sortCategory(catLists);
            selectedCategory = catLists.get(0);
            fontsHelper.applyFontsToTextView(catName, FontsHelper.fontRegularMenu);
        } catch (Exception ignored) {
        }
        // setCatListAdapter filters the menu again on its own.
        setCatListAdapter();
        setItemListAdapter();

        // Exactly one kiosk service type is chosen at once; zero or several open the selection
        // dialog after 700 ms.
        ArrayList<LocationModel.Services> serviceTypeList = Helper.getKioskServiceTypes();
        if (serviceTypeList.size() == 1) {
            ConstantVariables.selectedServiceTypeG = serviceTypeList.get(0);
        } else {
            new Handler().postDelayed(this::openServiceTypeDialog, 700);
        }

        // Every click listener below is attached 1000 ms after setData, so taps in the first
        // second reach none of them.
        new Handler().postDelayed(this::setButtonClicks, 1000);
        // Recommended items are stored 2000 ms later; viewOrder refreshes them again before
        // reading the list.
        new Handler().postDelayed(() -> CartHelper.getRecommendedItemsStoreToVar(), 2000);
    }

    //////////////############ Sort Category List #############/////////////////


    private ArrayList<MenuModel.CatList> sortCategory(ArrayList<MenuModel.CatList> catLists) {
        ArrayList<MenuModel.CatList> finalList = new ArrayList<>();
        // Current location time as a string; it must parse with the "yyyy-MM-dd HH:mm:ss.SSS"
        // pattern below, otherwise the parse throws and the category is kept.
        String currentDate = ConstantVariables.getCurrentDateTimePlaceOrder(context);

        ArrayList<MenuModel.CatList> setCatList = new ArrayList<>();
        for (int i = 0; i < catLists.size(); i++) {
            MenuModel.CatList catm = catLists.get(i);
            if (catm.getItemList() != null) {
                Calendar calendar = ConstantVariables.getLocationCalender(context);
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday;
                // ItemHelper.getOpenOn decides whether an item is open on that day.
                int day = calendar.get(Calendar.DAY_OF_WEEK);
                ArrayList<MenuModel.CatList.ItemList> itemLists = new ArrayList<>();
                for (int j = 0; j < catm.getItemList().size(); j++) {
                    try {
                        MenuModel.CatList.ItemList itemList = catm.getItemList().get(j);
                        // An item whose open-days check throws is left out.
                        if (ItemHelper.getOpenOn(itemList.getOpenOn(), day)) {
                            itemLists.add(itemList);
                        }
                    } catch (Exception ignored) {
                    }
                }
                catm.setItemList(itemLists);
                if (!itemLists.isEmpty()) {
                    setCatList.add(catm);
                }
            }
        }

        for (int i = 0; i < setCatList.size(); i++) {
            try {
                String sTime = setCatList.get(i).OpenTime;
                String eTime = setCatList.get(i).CloseTime;

                // Define the date formats
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");


                // A missing open or close time, or both set to 00:00:00, means the category is
                // shown all day.
                if (sTime == null) {
                    finalList.add(setCatList.get(i));
                } else if (eTime == null) {
                    finalList.add(setCatList.get(i));
                } else if (sTime.equals("00:00:00") && eTime.equals("00:00:00")) {
                    finalList.add(setCatList.get(i));
                } else {
                    try {

                        // Parse the date to get the time portion
                        Date inputTime = timeFormat.parse(timeFormat.format(dateTimeFormat.parse(currentDate)));
                        Date catstTime = timeFormat.parse(sTime);
                        Date catetTime = timeFormat.parse(eTime);


                        // Check if the current date time is between openTime and closeTime
                        if (inputTime.after(catstTime) && inputTime.before(catetTime)) {
                            System.out.println("Current time is between OpenTime and CloseTime.");
                            finalList.add(setCatList.get(i));
                        } else {
                            System.out.println("Current time is NOT between OpenTime and CloseTime.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finalList.add(setCatList.get(i));
                    }


                }
            } catch (Exception e) {
                finalList.add(setCatList.get(i));
            }

        }

        return finalList;
    }

    /**
     * Attaches every button listener of the three views; setData posts it 1000 ms after load.
     */
    private void setButtonClicks() {

        totalPriceBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // showImageDialog builds the receipt preview but shows it only in debug mode.
                    showImageDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        backButtonToMenuPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Leaving the item summary discards the item being built; the cart itself is
                    // not touched.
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

        nextItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The lock is taken first, so a second tap during the 580 ms slide does
                    // nothing.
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
                    // Nothing happens when the item is not found (index -1) or is already the last
                    // in its category.
                    if (indexOfItem == -1 || indexOfItem == sizeOfCatItems - 1) {
                        blockArrowButtons = false;
                        return;
                    }
                    indexOfItem = indexOfItem + 1;
                    MenuModel.CatList.ItemList nextItem = selectedCategory.getItemList().get(indexOfItem);
                    nextItemBtn.setVisibility(View.VISIBLE);
                    previousItemBtn.setVisibility(View.VISIBLE);
                    // Arrows are set for the new position; for example, in five items moving from
                    // index 3 to 4 hides next and keeps previous.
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
                    animate.setDuration(delay);
                    portionBigListRecyclerView.startAnimation(animate);
                    selectedItemImageD.startAnimation(animate);
                    selectedItemNameD.startAnimation(animate);
                    selectedItemDescriptionD.startAnimation(animate);

                    // After the slide out, onItemClick loads the next item and resets it to step
                    // 0, then the views slide back in from the right. The lock is released whether
                    // or not this succeeds.
                    new Handler().postDelayed(() -> {
                        try {
                            ItemConvertedDataModel pl = ItemHelper.getItemData(selectedCategory, nextItem, null);
                            onItemClick(nextItem, pl);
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
                        blockArrowButtons = false;
                    }, delay);

                } catch (Exception e) {
                    blockArrowButtons = false;
                }
            }
        });

        // Mirror of nextItemBtn that moves one item back and slides in the opposite direction.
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
                    // Stepping back from index 0 gives -1, and an item that was not found gives
                    // -2; both release the lock and return.
                    indexOfItem = indexOfItem - 1;
                    if (indexOfItem < 0) {
                        blockArrowButtons = false;
                        return;
                    }
                    MenuModel.CatList.ItemList previousItem = selectedCategory.getItemList().get(indexOfItem);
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
                    gotoRight.setDuration(delay);
                    portionBigListRecyclerView.startAnimation(gotoRight);
                    selectedItemImageD.startAnimation(gotoRight);
                    selectedItemNameD.startAnimation(gotoRight);
                    selectedItemDescriptionD.startAnimation(gotoRight);
                    new Handler().postDelayed(() -> {
                        try {
                            ItemConvertedDataModel pl = ItemHelper.getItemData(selectedCategory, previousItem, null);
                            onItemClick(previousItem, pl);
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
                    blockArrowButtons = false;
                }
            }
        });


        // Continue button on the portion preview (step 0). With one portion it hides back, shows
        // remove and advances to step 1.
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

                    // A new portion adapter replaces itemPortionListRecyclerAdapter. With more
                    // than one portion the click ends here, warning only when that adapter reports
                    // no selected portion.
                    itemPortionListRecyclerAdapter = new ItemPortionListRecyclerAdapter(getPortionList(selectedItem), context, MenuActivity.this, false);
                    if (getPortionList(selectedItem).size() > 1) {
                        if (itemPortionListRecyclerAdapter.getSelectedPortion() == null) {
                            warningDialog("Please select a Size/option.");
                        }
                        return;
                    }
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
                    // Reopens the add-on steps at the first group from the item summary screen.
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
                    // Three checks run on the whole item; an empty string or empty error means
                    // that check passed.
                    String errorStringAddon = CartHelper.checkAddOnValidations(currentItemToAddToCart);
                    AddonErrorModel addonErrorModel = CartHelper.checkReqAddOnValidation(currentItemToAddToCart);
                    String errorStringSpecialOffer = CartHelper.checkSpecialOfferValidation(currentItemToAddToCart);
                    boolean isValidateSuccess = false;
                    if (errorStringAddon.isEmpty() && addonErrorModel.getError().isEmpty() && errorStringSpecialOffer.isEmpty()) {
                        isValidateSuccess = true;
                    } else {
                        // When the general add-on check passed, the required add-on error is shown
                        // if present, otherwise the special offer error.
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
                        // The special instruction is copied into the line before the text field is
                        // cleared.
                        currentItemToAddToCart.setSpecialInstrItem(itemSpecialInstruction.getText().toString());
                        itemSpecialInstruction.getText().clear();
                        // Editing a line already in the cart: it is found by itemIndexId and
                        // replaced at the same position, so cart order is kept. If no line
                        // matches, the click returns with this screen left as it is.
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
                            // When CartHelper.removeSpecialItem() returns true, the cart is
                            // recalculated and the cart strip rebuilt.
                            if (CartHelper.removeSpecialItem()) {
                                CartHelper.calculateCart();
                                setCartItemListAdapter();
                            }
                        } else {
                            // A new line goes through CartHelper.addItemToCart, then the line at
                            // index size - 1 is recalculated.
                            CartHelper.addItemToCart(currentItemToAddToCart, cartQtyTextView);
                            CartHelper.calculateCartSelectedItem(cartModelG.getItemList().size() - 1);
                            refreshBottomLayout();
                            showMenuLayout();
                            currentItemToAddToCart = null;
                            // The add-on list is reset so the next item starts with no groups.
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
                    // Opens the full add-on option dialog from AddonDialogHelper.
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
                        // The order type is copied from the chosen service type; with none chosen,
                        // getId() throws and the click only logs.
                        cartModelG.setOrderTypeId(selectedServiceTypeG.getId());
                        CartHelper.calculateCart();
                        CartHelper.getRecommendedItemsStoreToVar();

                        // The recommendation screen appears at most once per cart, tracked by
                        // isRecommendedScreenOpened; afterwards, or when there are no
                        // recommendations, viewOrder goes straight to PaymentActivity.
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
        // The cart screen edits or removes lines and can check out (with the order type set here
        // as for viewOrder); its results come back to onActivityResult.
        cartIcon.setOnClickListener(view -> {
            // An empty or missing cart makes the cart icon do nothing.
            if (cartModelG != null && !cartModelG.getItemList().isEmpty()) {
                cartModelG.setOrderTypeId(selectedServiceTypeG.getId());
                startActivityForResult(new Intent(MenuActivity.this, CartActivity.class), REQUEST_CODE_CART);
            }
        });

        // Minus button. Above minQ it lowers the quantity by 1 and reprices; at minQ an item
        // already in the cart asks for removal, while a new item is discarded and the menu
        // returns. For example, with minQ 1, quantity 2 becomes 1, and the next press hits the
        // minimum.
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
                                // The plus button regains its active color once the quantity is
                                // below maxQ.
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
        addItemQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (currentItemToAddToCart != null) {
                        int maxQ = currentItemToAddToCart.getMaxQ();
                        int qty = currentItemToAddToCart.getQty();

                        // Plus button: at or above maxQ it only warns. For example, with maxQ 3
                        // and quantity 3 it shows "Maximum quantity limit is 3".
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

        // Remove button on the add-on steps. A line in the cart is removed by itemIndexId and the
        // cart recalculated; a line not yet in the cart is simply dropped.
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
                    // The open item is cleared in every case, even when it was never in the cart.
                    currentItemToAddToCart = null;
                    showMenuLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Kept in a separate try so a failure while updating the bottom bar does not undo
                // the removal above.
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
                // Leaving drops the open item. For edits opened through onItemClickEditCart or
                // onActivityResult the open item is a separate parsed copy, so the cart line keeps
                // its old values.
                currentItemToAddToCart = null;
                showMenuLayout();
                try {
                    refreshBottomLayout();
                    cartQtyTextView.setText("" + cartModelG.getItemList().size());
                } catch (Exception e) {

                }
            }
        });

        // Same removal as removeItemBtn, for the button on the item summary screen.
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
                    // Going back one step from group 1 reaches step 0, the portion preview.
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
                // Step 0 has no group to check; from step 1 on, the current group (step - 1 in the
                // list) must pass the required and particular checks before moving on.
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

        nextAddonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same step check as noThanksBtn, then one step forward.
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

        // Skip jumps ahead. If any required group is still unmet, it lands on the first such
        // group: addonIndex 2 becomes step 3. Otherwise it goes to step size + 1, past the last
        // group, which opens the item summary.
        skipCustomizationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // On step 0 get(-1) throws and the check is skipped, but showItemPortion hides
                    // this button there.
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
                        // getAddonIndex() is a 0-based list index, so 1 is added to turn it into a
                        // step.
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

    /**
     * Renders the receipt for the current cart and user into a bitmap and shows it in a dialog;
     * the bitmap is built even when the dialog stays hidden.
     */
    public void showImageDialog(){
        try {
            Dialog dialog=new Dialog(context);


            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View view1= LayoutInflater.from(context).inflate(R.layout.image_dialog,null);
            dialog.setContentView(view1);

            // Any exception while building the receipt is swallowed by the outer catch, so the bar
            // click then does nothing.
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

    /**
     * Confirm dialog reached from the minus button at minQ for an item already in the cart; REMOVE
     * deletes the line, while CANCEL leaves the item open at its minimum quantity.
     */
    public void removeCurrentSelectedItemDialog(){

        deviceSettingsConfigurationModel =new DeviceSettingsConfigurationModel(context);

        Dialog dialog=new Dialog(context);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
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



        // Confirm first dismisses, then removes the matching cart line by itemIndexId and returns
        // to the menu; the bottom bar refresh runs in a separate try so a failure there does not
        // undo the removal.
        confirm.setOnClickListener(view -> {
            try{
                dialog.dismiss();
                try {
                    if (currentItemToAddToCart != null && currentItemToAddToCart.isAddedToCart()) {


                        for (int i = 0; i < ConstantVariables.cartModelG.getItemList().size(); i++) {
                            if (ConstantVariables.cartModelG.getItemList().get(i).getItemIndexId() == currentItemToAddToCart.getItemIndexId()) {
                                ConstantVariables.cartModelG.getItemList().remove(i);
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
                    currentItemToAddToCart=null;
                    showMenuLayout();

                }catch (Exception e){
                    e.printStackTrace();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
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

    /**
     * Shows "Please report to the counter." followed by the given message in the error list
     * dialog, with only UNDERSTOOD visible.
     */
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
            

            cancel.setVisibility(View.GONE);
            // The cancel button is hidden, so this handler runs only if something shows the
            // button.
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



            hideSystemUI(dialog.getWindow().getDecorView());
            dialog.show();
            DialogTouchListener.attach(dialog,this);
        }catch (Exception e){
            
        }
        



    }

    /**
     * Recalculates the cart, then shows the subtotal and the cart strip. With a null cart the
     * exception is caught and the defaults stay: currency plus "0.00", size 0, viewOrder disabled
     * and the cart strip hidden.
     */
    private void refreshBottomLayout(){
        CartHelper.calculateCart();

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
        // The bar for the item being built is hidden; updateLayoutCurrentSelectedItem fills it in
        // separately.
        bottomCurrentItemCartLayout.setVisibility(View.GONE);

        setCartItemListAdapter();
    }

    /**
     * A new two-column adapter is built on every call. A null cart falls back to an empty list
     * through the caught exception.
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
        // Asks for a redraw on the next frame so the scroll shadows match the new content.
        recyclerViewCart.postInvalidateOnAnimation();

    }

    /**
     * Advances one step without validating; noThanksBtn and nextAddonBtn validate before calling
     * it.
     */
    public  void nextAddonBtnClick(){
        currentSelectedItemAddOnListIndex++;
        showItemAddonData(currentSelectedItemAddOnListIndex,ANIMATE_FOR_NEXT_ADDON);
    }

    /**
     * The plus button gets the light location color while quantity is below maxQ and grey at maxQ;
     * it stays clickable, and addItemQty warns on the press.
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

    private void cancelOrder(){
        if(ConstantVariables.cartModelG==null){
            return;
        }


        ConstantVariables.cartModelG=null;
        ConstantVariables.selectedServiceTypeG =null;
        ConstantVariables.currentLoggedInUserData =null;
        ConstantVariables.couponDataModels=new ArrayList<>();

        cartQtyTextView.setText("0");
        currentItemToAddToCart=null;

        showMenuLayout();
        refreshBottomLayout();


        CartHelper.getRecommendedItemsStoreToVar();

        openServiceTypeDialog();

    }

    /**
     * WRAP_CONTENT lets the add-on list grow to its full height; shrinkLayoutAddons sets it back
     * to a fixed 150 px.
     */
    private void expandLayoutAddons(){
        ViewGroup.LayoutParams params = recyclerViewItemsAddon.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        recyclerViewItemsAddon.setLayoutParams(params);
    }

    private void shrinkLayoutAddons(){
        ViewGroup.LayoutParams params = recyclerViewItemsAddon.getLayoutParams();
        params.height = 150;
        recyclerViewItemsAddon.setLayoutParams(params);
    }

    /**
     * Not cancelable, so the dialog closes only through its service buttons. The adapter receives
     * the dialog, this activity and the kiosk service types in two columns; resetTimer runs while
     * it is built.
     */
    private void openServiceTypeDialog(){


        ArrayList<LocationModel.Services> services= Helper.getKioskServiceTypes();


        // Settings are read through the application context here.
        deviceSettingsConfigurationModel=new DeviceSettingsConfigurationModel(getApplicationContext());

      Dialog  dialog=new Dialog(this);
        dialog.setContentView(R.layout.dialog_select_service);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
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

        // Each service button slides in from the right while fading in, through a layout
        // animation.
        AnimationSet set = new AnimationSet(true);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        set.addAnimation(animation);
        set.addAnimation(fadeIn);
        DialogTouchListener.attach(dialog,this);
        resetTimer();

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
     * Filters the shared menu with sortCategory, then shows it either in the vertical list or in
     * the horizontal one, hiding the other, according to isCategoryVertical.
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

        // The adapter is told the orientation too, so its rows match the list that shows them.
        categoryAdapter = new CategoryListRecyclerAdapter(catLists,context,this,isCategoryVertical());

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

    /**
     * Lists the selected category in a three-column grid. It filters by today's weekday again and
     * writes the result back into the category. With no category or no item list it only clears
     * the old adapter.
     */
    public void setItemListAdapter() {
        if (itemAdapter != null) {
            itemAdapter.clearList();
        }
        if (selectedCategory != null && selectedCategory.getItemList() != null) {
            int dayINT = ConstantVariables.getLocationCalender(context).get(Calendar.DAY_OF_WEEK);
            ArrayList<MenuModel.CatList.ItemList> itemList = new ArrayList<>();
            for (int i = 0; i < selectedCategory.getItemList().size(); i++) {
                try {
                    MenuModel.CatList.ItemList item = selectedCategory.getItemList().get(i);
                    boolean isShow = ItemHelper.getOpenOn(item.getOpenOn(), dayINT);
                    if (isShow) {
                        itemList.add(item);
                    }
                } catch (Exception e) {
                }
            }
            selectedCategory.setItemList(itemList);

            itemAdapter = new ItemListRecyclerAdapter(selectedCategory.getItemList(), context, this);
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false);
            recyclerViewItems.setLayoutManager(mLayoutManager);
            recyclerViewItems.setItemAnimator(new DefaultItemAnimator());
            recyclerViewItems.setAdapter(itemAdapter);

            // Items zoom and fade in through a layout animation each time the list is rebuilt.
            AnimationSet animationSet = new AnimationSet(true);
            Animation scale = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
            Animation fade = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            animationSet.addAnimation(scale);
            animationSet.addAnimation(fade);
            LayoutAnimationController controller = new LayoutAnimationController(animationSet);
            recyclerViewItems.setLayoutAnimation(controller);
            recyclerViewItems.scheduleLayoutAnimation();
        }
    }

    /**
     * Keeps the recommended items section hidden on the item summary screen.
     */
    public void setRecommendedItemListAdapter() {
        recommendedItemsLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the item's available portions. When there are none, it adds one placeholder with the
     * category's P1 id, an empty name and amount 0, so the list always has at least one entry and
     * callers test size() > 1 to know whether a choice exists.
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

    /**
     * Fills the small horizontal portion row used on the item summary screen.
     */
    public void setItemPortionListAdapter(MenuModel.CatList.ItemList pModel) {

        itemPortionListRecyclerAdapter = new ItemPortionListRecyclerAdapter(getPortionList(pModel), context, this, false);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewItemPortion.setLayoutManager(mLayoutManager);
        recyclerViewItemPortion.setItemAnimator(new DefaultItemAnimator());
        recyclerViewItemPortion.setAdapter(itemPortionListRecyclerAdapter);

    }

    /**
     * Exactly one of the three views is visible after each of these methods, and each re-applies
     * the immersive flags.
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
     * Entry point when an item is tapped in the grid, moved to by the arrows or chosen from
     * recommendations. A new cart line is built every time, so leaving without adding drops every
     * choice made.
     */
    public void onItemClick(MenuModel.CatList.ItemList itemModel, ItemConvertedDataModel itemConvertedDataModel) {
        fontsHelper = new FontsHelper(this);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);

        ArrayList<MenuModel.CatList.ItemList.AddOnList> addOnLists = new ArrayList<>();
        if (itemModel != null && itemModel.getAddOnList() != null) {
            addOnLists = itemModel.getAddOnList();
        }

        int portionId = itemConvertedDataModel.getPortionModel().getCP().getId();
        // The menu description is used unless the item has a POS item id, in which case
        // ItemHelper.getItemDescription supplies it.
        String description = itemModel.getDesc();
        String posItemId = "";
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

        // Default options are added before calculateSelectedItem so their prices are in the first
        // total.
        addDfltAddonOptions(itemModel, itemConvertedDataModel);

        calculateSelectedItem();

        // The step state is reset to the new item's groups and step 0.
        currentSelectedItemAddOnList = addOnLists;
        currentSelectedItemAddOnListIndex = 0;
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
        // Step 0 shows the portion preview inside the add-on layout.
        showAddonLayout();
        showItemAddonData(currentSelectedItemAddOnListIndex, ANIMATE_FOR_NEXT_ADDON);

    }

    /**
     * Reads sizes from layout params, so a width of MATCH_PARENT (-1) or WRAP_CONTENT (-2) yields
     * a base of 0 or less, and resizing is then skipped.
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

    /**
     * Enlarges the item preview to fill larger screens. The scale is the smaller of
     * width/reference and height/reference in dp, clamped to 1.0 to 1.8, so the preview never
     * shrinks below its layout sizes.
     */
    private void resizeItemPreviewToAvailableSpace() {
        int itemPreviewWidth = itemDetailsD.getWidth();
        int itemPreviewHeight = itemDetailsD.getHeight();
        // Skipped while the preview is hidden or not yet measured.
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
        boolean isLandscapeItemPreview = previousAvailableWidth >= previousAvailableHeight;
        float referenceWidth = isLandscapeItemPreview ? 1100f : 700f;
        float referenceHeight = isLandscapeItemPreview ? 650f : 1000f;
        float scale = Math.max(1f, Math.min(1.8f,
                Math.min(previousAvailableWidth / referenceWidth, previousAvailableHeight / referenceHeight)));
        // Continuing the example: the image cap is min(2400 x 0.72 = 1728, 1400 x 0.65 = 910) =
        // 910 px, so a 400 px base becomes round(400 x 1.077) = 431 px; the result is never below
        // the base.
        int targetImageSize = Math.min(
                Math.round(itemPreviewWidth * 0.72f),
                Math.round(itemPreviewHeight * 0.65f));
        targetImageSize = Math.max(basePreviewImageSizePx, Math.min(Math.round(basePreviewImageSizePx * scale), targetImageSize));

        ViewGroup.LayoutParams imageLayoutParams = selectedItemImageD.getLayoutParams();
        // Layout params are written only when the size changes, avoiding a layout request when it
        // already matches.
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

        // Arrows grow at most 1.5 times even when the content scale is larger.
        float arrowScale = Math.min(scale, 1.5f);
        resizePreviewArrow(previousItemBtn, basePreviewPreviousArrowWidthPx, basePreviewPreviousArrowHeightPx, arrowScale);
        resizePreviewArrow(nextItemBtn, basePreviewNextArrowWidthPx, basePreviewNextArrowHeightPx, arrowScale);
    }

    /**
     * Scales one arrow from its base size; for example a 60 x 60 px arrow at 1.5 becomes 90 x 90
     * px.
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
     * Builds step 0, the portion preview: the add-on header, skip and bottom buttons are hidden
     * and itemDetailsD is shown with the image, name, description and portion choices.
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

        // The image key is the POS item id when it is non-empty, otherwise the item id as text.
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
        // Without a POS description the line's own description is shown.
        if (strDescription.isEmpty())
            strDescription = currentItemToAddToCart.getDesc();
        selectedItemDescriptionD.setText(strDescription);
        ArrayList<PortionModel> portionModels = getPortionList(itemModelMenu);
        // The selection title appears only when there is a real choice of more than one portion.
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

        // The true flag selects the large portion list variant; the other portion lists pass
        // false.
        itemPortionListRecyclerAdapter = new ItemPortionListRecyclerAdapter(portionModels, context, this, true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false);
        portionBigListRecyclerView.setLayoutManager(mLayoutManager);
        portionBigListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        portionBigListRecyclerView.setAdapter(itemPortionListRecyclerAdapter);

        // The scroll is reset for each item, and the resize is posted so it runs after the new
        // content has been laid out.
        itemDetailsD.scrollTo(0, 0);
        itemDetailsD.post(this::resizeItemPreviewToAvailableSpace);

    }

    /**
     * Step controller for the add-on flow. Step 0 is the portion preview, step k shows group k -
     * 1, a step at or past size + 1 opens the item summary, and a negative step discards the item.
     * Example with three groups: steps 1, 2 and 3 show groups 0, 1 and 2, and step 4 opens the
     * summary.
     */
    private void showItemAddonData(int loadIndexData, int animateFor) {

        // Find the menu item that belongs to the item being added to the cart
        MenuModel.CatList.ItemList itemModel = null;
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

        // If the open item is no longer in the menu, the call returns and leaves the screen
        // unchanged.
        if (itemModel == null) {
            return;
        }

        int loadAddonIndexDataFor = loadIndexData - 1;

        if (loadIndexData == 0) {
            backButtonIV.setVisibility(View.VISIBLE);
            removeItemBtn.setVisibility(View.GONE);
            showItemPortion(itemModel);
            return;
        } else {
            // With no groups every step from 1 up maps to index 0, which is not below size 0, so
            // the item summary opens at once.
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

        // Past the last group the cart and lists are refreshed and the item summary opens; the
        // edit-options button is offered only when the item has groups.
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

        // INVISIBLE keeps the button's space so the layout does not shift. The previous button is
        // hidden on the first group and on a single group, and shown otherwise.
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

        // An item already in the cart offers remove instead of back.
        if (currentItemToAddToCart.isAddedToCart()) {
            backButtonIV.setVisibility(View.GONE);
            removeItemBtn.setVisibility(View.VISIBLE);
        } else {
            backButtonIV.setVisibility(View.VISIBLE);
            removeItemBtn.setVisibility(View.GONE);
        }

        String currentItemAddonGroupName, currentItemAddonGroupDesc;
        if (currentSelectedItemAddOnList.get(loadAddonIndexDataFor).getName() != null)
            currentItemAddonGroupName = currentSelectedItemAddOnList.get(loadAddonIndexDataFor).getName();
        else
            currentItemAddonGroupName = "";

        if (currentSelectedItemAddOnList.get(loadAddonIndexDataFor).getDesc() != null)
            currentItemAddonGroupDesc = currentSelectedItemAddOnList.get(loadAddonIndexDataFor).getDesc();
        else
            currentItemAddonGroupDesc = "";

        // Names are compared after trimming and ignoring case, so "Sauce" and " sauce " count as
        // the same text.
        boolean isNameDescSame = currentItemAddonGroupName.trim().equalsIgnoreCase(currentItemAddonGroupDesc.trim());

        if ((currentItemAddonGroupName.trim().isEmpty() || currentItemAddonGroupDesc.trim().isEmpty()) && !isNameDescSame) {
            String combinedNameDesc = currentItemAddonGroupName + " " + currentItemAddonGroupDesc;
        }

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

        // Going back slides the option grid in from 500 px left, going forward from 500 px right.
        if (animateFor == ANIMATE_FOR_PREV_ADDON) {
            Animation animation = new TranslateAnimation(-500, 0, 0, 0);
            animation.setDuration(400);
            addonOptionBigListRecyclerView.startAnimation(animation);
        } else if (animateFor == ANIMATE_FOR_NEXT_ADDON) {
            Animation animation = new TranslateAnimation(500, 0, 0, 0);
            animation.setDuration(400);
            addonOptionBigListRecyclerView.startAnimation(animation);
        }

        // True as soon as one option has an image name and a stored bitmap; the adapter receives
        // it to decide its option layout.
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
        // Two columns when the group has both modifiers, three otherwise, and never more columns
        // than options: two plain options give two columns.
        int columnCount = 3;
        if (addOnOptionModifier1 != null && addOnOptionModifier2 != null) {
            columnCount = 2;
        } else {
            columnCount = 3;
        }
        if (addOnOptionsList.size() < columnCount) {
            columnCount = addOnOptionsList.size();
        }
        AddonOptionBIGItemListRecyclerAdapter addOptionBIGItemListRecyclerAdapter = new AddonOptionBIGItemListRecyclerAdapter(addOnOptionsList, context, this, currentSelectedItemAddOnList.get(loadAddonIndexDataFor), itemModel, isShowOnly3Addon, false, null, -1, isAnyOptionsHasImage);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, columnCount, RecyclerView.VERTICAL, false);
        addonOptionBigListRecyclerView.setLayoutManager(mLayoutManager);
        addonOptionBigListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        addonOptionBigListRecyclerView.setAdapter(addOptionBIGItemListRecyclerAdapter);
    }

    private void showDialogItemDetails(MenuModel.CatList.ItemList itemModelMenu, CartModel.ItemListCart item) {
        final Dialog menuItemD;
        menuItemD = new Dialog(context);
        menuItemD.setContentView(R.layout.dialog_item_details);
        menuItemD.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        menuItemD.setCancelable(true);
        menuItemD.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        menuItemD.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        GradientDrawable circleBackground = new GradientDrawable();
        circleBackground.setShape(GradientDrawable.OVAL);
        circleBackground.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        circleBackground.setGradientRadius(100);
        circleBackground.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        circleBackground.setSize(200, 200);
        circleBackground.setStroke(2, context.getResources().getColor(R.color.transparent));

        TextView selectedItemName = menuItemD.findViewById(R.id.selectedItemName);
        TextView selectedItemDescription = menuItemD.findViewById(R.id.selectedItemDescription);
        TextView portionTitle = menuItemD.findViewById(R.id.portionTitle);
        ImageView selectedItemImage = menuItemD.findViewById(R.id.selectedItemImage);
        ImageView closeBtn = menuItemD.findViewById(R.id.closeBtn);
        ImageView proceedBtn = menuItemD.findViewById(R.id.proceedBtn);

        RecyclerView recyclerViewItemPortion = menuItemD.findViewById(R.id.recyclerViewItemPortion);

        closeBtn.setBackground(circleBackground);
        proceedBtn.setBackground(circleBackground);
        selectedItemName.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        selectedItemName2.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));

        String imgKey = item.getId() + "";

        try {
            if (!item.getPOSItemId().isEmpty()) {
                imgKey = item.getPOSItemId();
            }
        } catch (Exception e) {
        }

        Bitmap itemBitmap = imagesHelper.getImageByItemID(imgKey);
        if (itemBitmap != null) {
            selectedItemImage.setImageBitmap(itemBitmap);
            selectedItemImage2.setImageBitmap(itemBitmap);
        } else {
            selectedItemImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no_food_img));
            selectedItemImage2.setImageDrawable(context.getResources().getDrawable(R.drawable.no_food_img));
        }

        selectedItemName.setText(item.getName());
        selectedItemName2.setText(item.getName());
        String itemSelectedItemDescription = "";
        try {
            itemSelectedItemDescription = ItemHelper.getItemDescription(item.getPOSItemId());
        } catch (Exception e) {
        }

        selectedItemDescription.setText(itemSelectedItemDescription.isEmpty() ? item.getDesc() : itemSelectedItemDescription);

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
     * Opens an existing cart line for editing at step 1, the first group, with back hidden and
     * remove shown. Callers set currentItemToAddToCart before calling, since calculateSelectedItem
     * reads it.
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
        if (item != null) {
            if (itemModelMenu.getAddOnList() != null) {
                itemModelMenuAddOnList = itemModelMenu.getAddOnList();
                itemModelMenuAddOnList0 = itemModelMenu.getAddOnList();
            }
        }

        // The add-on layout is shown before pricing so the first group replaces whatever screen
        // was open.
        showAddonLayout();

        CartHelper.getRecommendedItemsStoreToVar();

        calculateSelectedItem();
        // The small portion row is filled for the item summary and shown only when there is a
        // choice.
        setItemPortionListAdapter(itemModelMenu);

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
        // The step list is the menu item's groups, so an edit walks the same groups as a new
        // order.
        currentSelectedItemAddOnList = itemModelMenuAddOnList0;
        currentSelectedItemAddOnListIndex = 1;

        backButtonIV.setVisibility(View.GONE);
        removeItemBtn.setVisibility(View.VISIBLE);

        // An item without groups goes straight from step 1 to the item summary.
        showItemAddonData(currentSelectedItemAddOnListIndex, ANIMATE_FOR_NEXT_ADDON);
    }

    /**
     * Item summary screen before adding or updating. The label reads "Update cart" for a line
     * already in the cart and "Add to cart" otherwise, and that line also swaps the back button
     * for remove.
     */
    private void showItemReviewToUpdateLayout(CartModel.ItemListCart itemToBeUpdate){
        if(currentItemToAddToCart.isAddedToCart()){
            labelAddToCart.setText("Update cart");
            CartHelper.calculateCart();
            setCartItemListAdapter();
        }else{
            labelAddToCart.setText("Add to cart");
        }
        addonSelectLayout.setVisibility(View.GONE);
        selectedItemLayout.setVisibility(View.VISIBLE);

        if(currentItemToAddToCart.isAddedToCart()==true){
            backButtonToMenuPage.setVisibility(View.GONE);
            removeItemBtnItemSelectedView.setVisibility(View.VISIBLE);
        }else{
            backButtonToMenuPage.setVisibility(View.VISIBLE);
            removeItemBtnItemSelectedView.setVisibility(View.GONE);
        }
        GradientDrawable qtyRoundShapeDrawablePrimaryColor = new GradientDrawable();
        qtyRoundShapeDrawablePrimaryColor.setCornerRadii(new float[] { 90, 90, 90, 90, 90, 90, 90, 90 });
        qtyRoundShapeDrawablePrimaryColor.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));

        GradientDrawable qtyRoundShapeDrawable = new GradientDrawable();
        qtyRoundShapeDrawable.setCornerRadii(new float[] { 50, 50, 50, 50, 50, 50, 50, 50 });
        qtyRoundShapeDrawable.setColor(context.getResources().getColor(R.color.white_grey));
        String
                imageKey = ""+itemToBeUpdate.getId();
        try {
            if (!itemToBeUpdate.getPOSItemId().isEmpty()) {
                imageKey = itemToBeUpdate.getPOSItemId();
            }
        }catch (Exception e){
        }
        Bitmap bitmapImage= imagesHelper.getImageByItemID(imageKey);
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

        // The plus button is grey from the start when maxQ is 1, because no increase is possible.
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
        // The field is cleared first, then refilled with the line's saved instruction when it has
        // one.
        itemSpecialInstruction.setText("");
        if(currentItemToAddToCart!=null){
            if(currentItemToAddToCart.getSpecialInstrItem()!=null){
                itemSpecialInstruction.setText(currentItemToAddToCart.getSpecialInstrItem());
            }
        }
        MenuModel.CatList.ItemList selectedItem = null;

        // The menu item is found to rebuild portions and add-on groups; selectedCategory moves to
        // its category.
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

        // The adapter starts with an empty list and gets the full group list as its last argument;
        // the list itself stays hidden on this screen, with the more-options buttons.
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
     * Redraws the add-on category rows after their options change elsewhere.
     */
    public void refreshAddonRecyclerAdapter(){
        try {
            if (addonCatItemListRecyclerAdapter != null) {
                addonCatItemListRecyclerAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){}
    }

    /**
     * Preselects every option whose dflt is "t" in any case, adding it with isOnlyAdd true so an
     * option already present stays as it is. Null groups are skipped, and the null adapters make
     * the notify step throw, which onAddOnPutOrRemove catches.
     */
    private void addDfltAddonOptions(MenuModel.CatList.ItemList item,ItemConvertedDataModel itemConvertedDataModel){
        if (item.getAddOnList() == null) return;
        for (int i = 0; i < item.getAddOnList().size(); i++) {
            MenuModel.CatList.ItemList.AddOnList AddOnListPojo = item.getAddOnList().get(i);
            if(AddOnListPojo!=null){
                for(int j=0 ; j< AddOnListPojo.getAddOnOptions().size() ; j++){
                    MenuModel.CatList.ItemList.AddOnList.AddOnOptions addonOption = AddOnListPojo.getAddOnOptions().get(j);
                    if(addonOption.getDflt()!=null){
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
     * Price for the open line: (unit price + add-on amount per unit) x quantity. For example, 8.00
     * + 1.50 with quantity 2 gives a portion total of 9.50 and a price of 19.00.
     * currentItemToAddToCart must not be null.
     */
    public void calculateSelectedItem(){
        double unitPrice = currentItemToAddToCart.getUnitPrice();
        int qty = currentItemToAddToCart.getQty();
        double itemAdonPrice=NestedAddOnHelper.itemAddOnAmount(currentItemToAddToCart);
         unitPrice = unitPrice + itemAdonPrice;
        double total = unitPrice * qty;
        total= Helper.getFormattedDouble(total);

        currentItemToAddToCart.setPortionTotal(unitPrice);
        currentItemToAddToCart.setPrice(total);

        selectedItemPrice.setText(ConstantVariables.LOCATION_CURRENCY+""+ Helper.getTwoDecimalDouble(total));
        selectedItemPrice2.setText(ConstantVariables.LOCATION_CURRENCY+""+ Helper.getTwoDecimalDouble(total));
        itemQty.setText(""+currentItemToAddToCart.getQty());
        showSplashEffectAnimationToView(selectedItemPrice);
        // Also refreshes the bottom bar for the line being built.
        updateLayoutCurrentSelectedItem();
    }

    /**
     * Fills the bottom bar for the line being built. Labels are reset first, so a null line leaves
     * them blank and the cart strip stays as it was.
     */
    private void updateLayoutCurrentSelectedItem(){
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

            // Collects the options to list: a default option only in the cases the next comment
            // names, any other option always.
            ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> AddOnOptions1 = new ArrayList<>();
            if (currentItemToAddToCart.getCartAddonList() != null) {
                if (!currentItemToAddToCart.getCartAddonList().isEmpty()) {
                    for (int i = 0; i < currentItemToAddToCart.getCartAddonList().size(); i++) {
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
                        // A default option that was deselected is listed with "No " in front, e.g.
                        // "No Onions".
                        if (!addOnOption.isSelected()) {
                            optionName = "No "+optionName;
                        }
                    }
                }
                // Modifier labels are wrapped in parentheses with spaces around them, and a price
                // is added only when above 0; "Bacon" with label "Extra" and an amount of 2 reads
                // "Bacon (Extra)" followed by the currency and 2.00.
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

                ItemAddOns1 = ItemAddOns1 + (ItemAddOns1.isEmpty()?"" : ", ")+optionName+selectedLabelPremodDblt1+selectedLabelPremodDblt2 +(priceWithCurrency.isEmpty()?"": " "+priceWithCurrency);
                // Nested choices are summarized in brackets, with line breaks turned into "; ".
                String nestedOptionsSummary = NestedAddOnHelper.summary(addOnOption);
                if (!nestedOptionsSummary.isEmpty()) {
                    nestedOptionsSummary = nestedOptionsSummary.replace("\n", "; ");
                    ItemAddOns1 = ItemAddOns1 + " [" + nestedOptionsSummary + "]";
                }
            }

            fontsHelper = new FontsHelper(context);
            fontsHelper.applyFontsToTextView(cartItemNameCurrent, FontsHelper.fontRegularMenu);
            fontsHelper.applyFontsToTextView(cartItemPriceCurrent, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cartItemCurrentQty, FontsHelper.fontRegularMenu);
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

    /**
     * Replays the shared splash animation on the view.
     */
    private void showSplashEffectAnimationToView(View view) {

        view.startAnimation(splashEffectAnimation);
    }

    private void showSplashEffectAnimationToView2(View view) {

        view.startAnimation(splashEffectAnimationSlow);
    }

    /**
     * Called once add-on groups finish loading: the shimmer is replaced by the list, and "view
     * more" appears when isMoreCatToLoad says groups or options are left out.
     */
    public void onAddOnLoadedComplete(ArrayList<MenuModel.CatList.ItemList.AddOnList> AddOnList){
        addonsShimmerLayout.setVisibility(View.GONE);
        recyclerViewItemsAddon.setVisibility(View.VISIBLE);
        fontsHelper = new FontsHelper(context);
        fontsHelper.applyFontsToTextView(view_more_option_textView, FontsHelper.fontRegular);
        if(isMoreCatToLoad(AddOnList)){
            viewMoreOptionsBtn.setVisibility(View.VISIBLE);
        }else{
            viewMoreOptionsBtn.setVisibility(View.GONE);
        }
        expandLayoutAddons();
    }

    /**
     * Toggles one add-on option on the open line and returns the id of an option it removed for
     * single selection, or -1. The name says index but the value is an option id.
     */
    public int onAddOnPutOrRemove(MenuModel.CatList.ItemList.AddOnList.AddOnOptions addOnOptions, MenuModel.CatList.ItemList.AddOnList addOnCat, MenuModel.CatList.ItemList selectedItem, boolean isOnlyAdd, AddonOptionItemListRecyclerAdapter addOptAdapter, int addOptAdapterPosition, AddonCatItemListRecyclerAdapter addCatAdapter, int catOptionViewHolderPosition) {
        boolean isAddCat = false;
        boolean isAddOption = false;
        boolean isOptionFound = false;
        boolean isOptionNotAddedDueToSelection = false;
        int indexOfCatCart = -1;
        int indexOfOptionCart = -1;
        // Looks for the option's group and the option itself among the line's chosen add-ons.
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
                    break;
                }
            }
        }
        ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> cartAddOnOptionsList = new ArrayList<>();

        // A new group entry is prepared and used only when the group is not on the line yet;
        // otherwise the existing entry is reused.
        CartModel.ItemListCart.AddOnListCart addOnListCart = new CartModel.ItemListCart.AddOnListCart(addOnCat.getId(), addOnCat.getItemAddOnId(), addOnCat.getName(), addOnCat.getDesc(),
                addOnCat.getDispType(), addOnCat.getReqd(), addOnCat.getMin(), addOnCat.getMax(), addOnCat.getDsplyPrice(),
                cartAddOnOptionsList, addOnCat.getAddOnOptionModifier1(), addOnCat.getAddOnOptionModifier2());
        if (isAddCat) {
            addOnListCart = currentItemToAddToCart.getCartAddonList().get(indexOfCatCart);
        }

        CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart addOnOptionsCart;

        boolean singleSelection = addOnCat.getDispType() == null || !addOnCat.getDispType().toLowerCase().equals("m"); //m means multiselection
        double optionPortionPriceHappy = 0.0;
        // The option price matching the line's portion name, P1 to P6, is chosen; any other name
        // leaves it at 0.0.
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

        // The first label and factor of each modifier are the starting choice.
        if (!labels_modifier1.isEmpty()) {
            label1 = labels_modifier1.get(0);
            modifier1 = factors_modifier1.get(0);
        }

        if (!labels_modifier2.isEmpty()) {
            label2 = labels_modifier2.get(0);
            modifier2 = factors_modifier2.get(0);
        }


        // When modifier 2 has a first label, the portion price is scaled by its factor; otherwise
        // modifier 1's factor applies. For example, a price of 2.00 with a modifier 1 factor of
        // 1.5 and no modifier 2 gives 3.00.
        double optionPrice = 0.0;
        if (!labels_modifier1.isEmpty() && !label2.isEmpty()) {
            optionPrice += optionPortionPriceHappy * modifier2;
        } else if (!label2.isEmpty()) {
            optionPrice += optionPortionPriceHappy * modifier2;
        } else if (!label1.isEmpty()) {
            optionPrice += optionPortionPriceHappy * modifier1;
        }

        addOnOptionsCart = new CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart(addOnOptions.getId(), addOnOptions.getName(),
                addOnOptions.getP1(), addOnOptions.getP2(), addOnOptions.getP3(), addOnOptions.getP4(), addOnOptions.getP5(),
                addOnOptions.getP6(), addOnOptions.getDflt(), true, optionPortionPriceHappy, optionPrice,
                addOnOptionModifier1, addOnOptionModifier2, label1, modifier1, label2, modifier2);
        // Options with children get their nested defaults for the line's portion.
        if (NestedAddOnHelper.hasChildren(addOnOptions)) {
            NestedAddOnHelper.defaults(addOnOptionsCart, addOnOptions, currentItemToAddToCart.getItemPortionPriceName());
        }

        // A new option is appended, with its group added or updated, and counts as a fresh
        // selection.
        if (!isOptionFound) {
            addOnListCart.getAddOnOptions().add(addOnOptionsCart);
            if (isAddCat) {
                currentItemToAddToCart.getCartAddonList().set(indexOfCatCart, addOnListCart);
            } else {
                currentItemToAddToCart.getCartAddonList().add(addOnListCart);
            }
            isOptionNotAddedDueToSelection = true;
        } else if (isOnlyAdd) {
            // option already present and only adding is allowed: nothing to change
        } else {
            // A tap on a default option already listed flips its selected flag, so re-selecting it
            // counts as a fresh selection; a non-default option is removed instead.
            if (addOnOptionsCart.getDflt() != null && addOnOptionsCart.getDflt().equals("T")) {
                boolean isOldSelected = currentItemToAddToCart.getCartAddonList().get(indexOfCatCart).getAddOnOptions().get(indexOfOptionCart).isSelected(); // selected before click
                isOptionNotAddedDueToSelection = !isOldSelected;
                currentItemToAddToCart.getCartAddonList().get(indexOfCatCart).getAddOnOptions().get(indexOfOptionCart).setSelected(!isOldSelected);
            } else {
                currentItemToAddToCart.getCartAddonList().get(indexOfCatCart).getAddOnOptions().remove(indexOfOptionCart);
            }
        }
        boolean isNotifyCat = false;
        int indexToRemoveIfSingleSelection = -1;
        // For a single-select group the first other option is removed after a fresh selection.
        // Example: option 11 is chosen, option 12 is tapped, 12 is appended, 11 is removed and 11
        // is returned.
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

        // The category row is refreshed when another option was removed, otherwise just the option
        // row; null adapters throw and are ignored.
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
     * Decides whether "view more" is needed: none for no groups, always for several groups or a
     * single group with a null option list, and for one group only when it has more than 3 options
     * (8 when isBigAddOn is false).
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
        if (requestCode == REQUEST_CODE_CART || requestCode == REQUEST_CODE_RECOMMENDED) {
            currentSelectedItemAddOnList = new ArrayList<>();
            currentSelectedItemAddOnListIndex = 0;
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
                    Intent intent = new Intent();
                    intent.putExtra(OrderPlacedActivity.IS_ORDER_PLACED, true);
                    intent.putExtra(OrderPlacedActivity.IS_FOR_MENU_UPDATING, data.getBooleanExtra(OrderPlacedActivity.IS_FOR_MENU_UPDATING, false));
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (isBackPressed || recommendationRemovedAll) {
                    try {
                        // The item count is read before the refresh; a null cart counts as 0.
                        int cartListLength = ConstantVariables.cartModelG != null ? ConstantVariables.cartModelG.getItemList().size() : 0;
                        refreshBottomLayout();
                        showMenuLayout();
                        cartQtyTextView.setText("" + cartListLength);
                    } catch (Exception ex) {

                    }
                } else if (recommendedItemSelected) {
                    try {
                        // Both JSON extras must be present; the chosen item then opens at step 0
                        // in its category, with the item arrows set.
                        String jsonItem = data.getStringExtra("Data");
                        String jsonConvertedItem = data.getStringExtra("itemConvertedDataModelData");
                        MenuModel.CatList.ItemList selectedItemList = null;
                        ItemConvertedDataModel itemConvertedDataModel = null;
                        if (jsonItem != null && jsonConvertedItem != null) {
                            try {
                                selectedItemList = gson.fromJson(jsonItem, MenuModel.CatList.ItemList.class);
                                itemConvertedDataModel = gson.fromJson(jsonConvertedItem, ItemConvertedDataModel.class);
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
                    // The edited line from CartActivity becomes the open item and opens at its
                    // first add-on group.
                    CartModel.ItemListCart selectedItemListCart = null;
                    if (itemJson != null) {
                        try {
                            selectedItemListCart = gson.fromJson(itemJson, CartModel.ItemListCart.class);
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
     * Shows or hides the item arrows from the item's position. Example with five items: position 0
     * shows only next, position 4 shows only previous, anything between shows both. If the item or
     * category is not found, position and length stay -1 and both arrows show.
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

    /**
     * Both buttons only close this dialog, and since setCancelable is not called, the back key
     * closes it too.
     */
    public void warningDialog(String warningTxt){


        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);

        Dialog dialogWarning = new Dialog(context);
        dialogWarning.setContentView(R.layout.dialog_warning);
        dialogWarning.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWarning.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        GradientDrawable gdDialog = new GradientDrawable();
        gdDialog.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
        gdDialog.setCornerRadii(new float[] { 30, 30, 30, 30, 30, 30, 30, 30 });
        dialogWarning.getWindow().setBackgroundDrawable(gdDialog);

        TextView tvTitleText = dialogWarning.findViewById(R.id.titleText);
        TextView errorText = dialogWarning.findViewById(R.id.errorText);

        LinearLayout rejectBtn = dialogWarning.findViewById(R.id.rejectBtn);
        LinearLayout confirmBtn = dialogWarning.findViewById(R.id.confirmBtn);

        TextView rejectBtnText = dialogWarning.findViewById(R.id.rejectBtnText);
        TextView confirmBtnText = dialogWarning.findViewById(R.id.confirmBtnText);


        tvTitleText.setText("Warning");
        errorText.setText(warningTxt);
        rejectBtnText.setText("CANCEL");
        confirmBtnText.setText("OKAY");


        //set background Color
        confirmBtn.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));

        //set text Color
        confirmBtnText.setTextColor(context.getResources().getColor(R.color.white));

        tvTitleText.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        errorText.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        rejectBtnText.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));

        fontsHelper = new FontsHelper(this);
        fontsHelper.applyFontsToTextView(tvTitleText, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(errorText, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(rejectBtnText, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(confirmBtnText, FontsHelper.fontRegular);


        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    dialogWarning.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    dialogWarning.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        fontsHelper.getKioskSavedFontsByName(FontsHelper.fontRegular);

        // ✅ Hide system UI for dialog
        hideSystemUI(dialogWarning.getWindow().getDecorView());

// ✅ Attach safe touch listener
        DialogTouchListener.attach(dialogWarning, MenuActivity.this);

        dialogWarning.show();


    }

    /**
     * Applies a chosen portion: its id, name and price name go on the line and its amount becomes
     * the unit price, then the add-on list is reloaded. If the add-on adapter does not exist yet,
     * the reload throws and is ignored, but the portion fields are already set.
     */
    public void onPortionSelect(PortionModel pojo){
        try {

            currentItemToAddToCart.setPortionId(pojo.getCP().getId());
            currentItemToAddToCart.setPortionName(pojo.getCP().getName());

            currentItemToAddToCart.setItemPortionPriceName(pojo.getName());
            // A special-offer item stays free in every portion, as ItemHelper.getItemData prices it.
            double portionPrice = pojo.getPortionAmount();
            for (MenuModel.CatList.ItemList item : selectedCategory.getItemList()) {
                if (item.getId() == currentItemToAddToCart.getId() && item.getSpecialOffer() != null) portionPrice = 0;
            }
            currentItemToAddToCart.setUnitPrice(portionPrice);

            ArrayList<MenuModel.CatList.ItemList.AddOnList> addOnList = addonCatItemListRecyclerAdapter.list;
            addonCatItemListRecyclerAdapter.loadDataWithOutDelay(addOnList);
        }catch (Exception e){

        }
    }

    /**
     * Edit from the cart strip here. A Gson round trip makes currentItemToAddToCart a separate
     * copy, so the cart line changes only when Update replaces it.
     */
    public void onItemClickEditCart(CartModel.ItemListCart pojo){


        String jsonStr = gson.toJson(pojo);
        currentItemToAddToCart = gson.fromJson(jsonStr,CartModel.ItemListCart.class);


        for (int i = 0; i < ConstantVariables.menuModelG.getCatList().size(); i++) {

            if(ConstantVariables.menuModelG.getCatList().get(i).getCatId() == currentItemToAddToCart.getCatId()){
                selectedCategory = ConstantVariables.menuModelG.getCatList().get(i);
                break;
            }

        }
        if(selectedCategory != null) {
            categoryAdapter.notifyDataSetChanged();
            setItemListAdapter();
        }


        onItemClickForEdit(currentItemToAddToCart, ITEM_EDIT_FROM_CART_DASHBOARD);


    }

    /**
     * False from the moment onDestroy begins, while finishing, or once destroyed; guards every
     * posted printer callback.
     */
    private boolean isMenuActivityAlive(){

        if(menuActivityDestroyed){
            return false;
        }

        if(isFinishing()){
            return false;
        }

        return !isDestroyed();
    }

    /**
     * A decor view with a window token is attached to the screen; adding a dialog without one
     * throws BadTokenException.
     */
    private boolean canShowMenuWindow(){

        if(!isMenuActivityAlive()){
            return false;
        }

        if(!mIsForeground){
            return false;
        }

        try{

            android.view.Window window = getWindow();

            if(window == null){
                return false;
            }

            android.view.View decorView = window.getDecorView();

            if(decorView == null){
                return false;
            }

            return decorView.getWindowToken() != null;

        }
        catch(Exception e){

            android.util.Log.e("MenuPrinter", "Unable to validate MenuActivity window", e);
            return false;
        }
    }

    /**
     * Shows the printer progress dialog on the main thread only, and only when a window is
     * available. It returns true when a dialog is showing, including one that already was, and
     * false on any failure, which makes the caller stop the check.
     */
    private boolean showPrinterProgressSafe(){

        if(Looper.myLooper() != Looper.getMainLooper()){

            android.util.Log.w("MenuPrinter", "showPrinterProgressSafe called outside main thread");
            return false;
        }

        if(!canShowMenuWindow()){

            android.util.Log.w("MenuPrinter", "Printer dialog ignored - invalid Activity/window");
            return false;
        }

        try{

            if(progressDialogCheckingAnyIssue != null
                    && progressDialogCheckingAnyIssue.isShowing()){
                return true;
            }

            progressDialogCheckingAnyIssue = new ProgressDialog(this);

            progressDialogCheckingAnyIssue.setTitle("Checking Connections....");
            progressDialogCheckingAnyIssue.setMessage("Please wait");
            progressDialogCheckingAnyIssue.setIndeterminate(true);
            progressDialogCheckingAnyIssue.setCancelable(false);

            progressDialogCheckingAnyIssue.show();

            return true;

        }
        catch(android.view.WindowManager.BadTokenException e){

            android.util.Log.e("MenuPrinter", "BadToken while showing printer dialog", e);
        }
        catch(IllegalStateException e){

            android.util.Log.e("MenuPrinter", "Invalid Activity state while showing printer dialog", e);
        }
        catch(Exception e){

            android.util.Log.e("MenuPrinter", "Unable to show printer dialog", e);
        }

        progressDialogCheckingAnyIssue=null;

        return false;
    }

    /**
     * Can be called from any thread; off the main thread it reposts itself to printerHandler.
     */
    private void dismissPrinterProgressSafe(){

        if(Looper.myLooper() != Looper.getMainLooper()){

            printerHandler.post(this::dismissPrinterProgressSafe);
            return;
        }

        try{

            if(progressDialogCheckingAnyIssue != null
                    && progressDialogCheckingAnyIssue.isShowing()){

                progressDialogCheckingAnyIssue.dismiss();
            }

        }
        catch(Exception e){

            android.util.Log.e("MenuPrinter", "Unable to dismiss printer dialog", e);
        }
        finally{

            progressDialogCheckingAnyIssue=null;
        }
    }

    /**
     * Printer check. Any thread may call it; it runs on the main thread and only when printer
     * warnings are "1". A missing printer record shows the no-printer error. A Star printer gets a
     * status request with a 5 s progress timeout. A generic printer is queried on
     * printerIoExecutor and answered on the main thread.
     */
    private void checkIsAnyPrinterIssueAndPlaceOrder(boolean isPlaceOrder, boolean isShowProgressBar, boolean isShowConnectionSuccess, int tryCount){

        if(Looper.myLooper() != Looper.getMainLooper()){

            printerHandler.post(()->
                    checkIsAnyPrinterIssueAndPlaceOrder(
                            isPlaceOrder,
                            isShowProgressBar,
                            isShowConnectionSuccess,
                            tryCount));

            return;
        }

        if(!isMenuActivityAlive()){

            android.util.Log.w("MenuPrinter", "Printer check ignored - MenuActivity is gone");
            return;
        }

        String isPrinterWarningsOn = deviceSettingsConfigurationModel.getIs_PRINTER_WARNINGS_On();

        if(isPrinterWarningsOn != null
                && isPrinterWarningsOn.equals("1")){

            if(isShowProgressBar){

                // If the progress dialog cannot be shown, the whole check stops.
                if(!showPrinterProgressSafe()){
                    return;
                }
            }

            AppDataBase db = AppDataBase.getInstance(getApplicationContext());

            if(db == null){

                dismissPrinterProgressSafe();
                return;
            }

            PrinterDBModel printerDBModel = db.printerDBDao().getLastItem();

            if(printerDBModel == null){

                dismissPrinterProgressSafe();

                if(!canShowMenuWindow()){
                    return;
                }

                ArrayList<PlaceOrderResponseModel.ErrorInfo> errorInfo = new ArrayList<>();

                errorInfo.add(new PlaceOrderResponseModel.ErrorInfo(PaymentActivity.NO_PRINTER_CONNECTED_MSG));

                showPlaceOrderErrorDialog(errorInfo,true,isShowConnectionSuccess);

                return;
            }

            // Star Printer
            if("1".equals(printerDBModel.getIsStarPrinter())){

                // Safety Timeout

                printerHandler.postDelayed(()->{

                    if(!isMenuActivityAlive()){
                        return;
                    }

                    dismissPrinterProgressSafe();

                },STAR_PROGRESS_TIMEOUT);

                checkStarPrinterStatus(
                        printerDBModel,
                        "",
                        MenuActivity.this,
                        isPlaceOrder,
                        isShowConnectionSuccess,
                        0);

            }

            // Generic Printer
            else if("0".equals(printerDBModel.getIsStarPrinter())){

                // Query the printer status off the UI thread and deliver the result on the main thread

                try{

                    // The USB port is opened with the saved address and the status is queried; an
                    // empty result means the printer is fine, and any exception becomes "Printer
                    // connection error.".
                    printerIoExecutor.execute(()->{

                        String result;

                        try{

                            result = PrinterGenericActivity.Test_Pos_QueryRTStatus(

                                    MenuActivity.this,

                                    AutoReplyPrint.INSTANCE.CP_Port_OpenUsb(
                                            printerDBModel.getmMacAddress(),
                                            0));

                        }
                        catch(Exception e){

                            android.util.Log.e("MenuPrinter", "Generic printer check failed", e);

                            result = "Printer connection error.";
                        }

                        final String finalResult = result;

                        // The result goes back to the main thread before any view or dialog is
                        // touched.
                        printerHandler.post(()->{

                            handleGenericPrinterCheckResult(
                                    isPlaceOrder,
                                    isShowConnectionSuccess,
                                    tryCount,
                                    finalResult);

                        });

                    });

                }
                catch(Exception e){

                    android.util.Log.w("MenuPrinter", "Printer check ignored because executor is shutting down", e);

                    dismissPrinterProgressSafe();
                }
            }

            // fallback
            else{

                dismissPrinterProgressSafe();
            }

        }

        // printer warnings disabled
        else {

            dismissPrinterProgressSafe();
        }
    }

    /**
     * Handles a generic printer result on the main thread. A non-empty message is an error: after
     * 1700 ms it retries with the next try count, or shows the error once tries reach
     * printerConnectionRetryCount. An empty message marks the check successful unless an order is
     * being placed.
     */
    private void handleGenericPrinterCheckResult(

            boolean isPlaceOrder,
            boolean isShowConnectionSuccess,
            int tryCount,
            String errorMsg){

        if(!isMenuActivityAlive()){

            return;
        }

        dismissPrinterProgressSafe();

        // Printer Error
        if(errorMsg != null && !errorMsg.isEmpty()){

            printerHandler.postDelayed(()->{

                if(!isMenuActivityAlive()){

                    android.util.Log.w("MenuPrinter", "Generic printer retry cancelled - Activity gone");
                    return;
                }

                if(tryCount >= printerConnectionRetryCount){

                    dismissPrinterProgressSafe();

                    if(canShowMenuWindow()){

                        ArrayList<PlaceOrderResponseModel.ErrorInfo> errorInfo = new ArrayList<>();
                        errorInfo.add(new PlaceOrderResponseModel.ErrorInfo(errorMsg));
                        showPlaceOrderErrorDialog(errorInfo, true, isShowConnectionSuccess);
                    }

                }

                else{

                    // Retries skip the progress dialog, so only the first attempt shows it.
                    checkIsAnyPrinterIssueAndPlaceOrder(
                            isPlaceOrder,
                            false,
                            isShowConnectionSuccess,
                            tryCount + 1);
                }

            },PRINTER_RETRY_DELAY);

        }

        // Success
        else if(!isPlaceOrder){

            if(isShowConnectionSuccess){

                PrinterCheckHelper.markCheckSuccessful();

                if(canShowMenuWindow()){
                    showSuccessConnection();
                }
            }

            else{

                PrinterCheckHelper.markCheckSuccessful();
            }
        }
    }

    /**
     * Error dialog for printer problems; any earlier one is dismissed first so only one is open.
     * The button reads "Understood" for a missing printer or when a success dialog was requested,
     * and "Check Again" otherwise.
     */
    private void showPlaceOrderErrorDialog(ArrayList<PlaceOrderResponseModel.ErrorInfo> errorInfo,boolean isGotoAdmin,boolean isShowConnectionSuccess){

        if(!canShowMenuWindow()){

            android.util.Log.w("MenuPrinter", "Printer error dialog ignored - invalid Activity");

            return;
        }

        try{

            dismissPrinterErrorDialogSafe();

            Dialog errorDialog = new Dialog(MenuActivity.this);

            errorDialog.setContentView(R.layout.dialog_error_messages);

            errorDialog.getWindow().setLayout(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            errorDialog.getWindow().getAttributes().windowAnimations =
                    R.style.DialogAnimation;

            errorDialog.setCancelable(false);
            errorDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            printerErrorDialog = errorDialog;

            RecyclerView recyclerView = (RecyclerView) errorDialog.findViewById(R.id.recyclerViewErrors);
            MaterialButton okBtn = (MaterialButton) errorDialog.findViewById(R.id.okBtn);
            MaterialButton cancelBtn = (MaterialButton) errorDialog.findViewById(R.id.cancelBtn);
            TextView headerTitle = (TextView) errorDialog.findViewById(R.id.header_title);

            deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
            okBtn.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));

            fontsHelper = new FontsHelper(MenuActivity.this);
            fontsHelper.applyFontsToTextView(okBtn, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cancelBtn, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(headerTitle, FontsHelper.fontBold);

            if(isGotoAdmin){

                boolean isStarAndGenericConnectionNull = false;

                for(int i=0;i<errorInfo.size();i++){

                    if(errorInfo.get(i).getText().equals(PaymentActivity.NO_PRINTER_CONNECTED_MSG)){
                        isStarAndGenericConnectionNull = true;
                        break;
                    }

                }

                if(isStarAndGenericConnectionNull || isShowConnectionSuccess){
                    okBtn.setText("Understood");
                }

                else{
                    cancelBtn.setVisibility(View.GONE);
                    okBtn.setText("Check Again");
                }

                headerTitle.setText("Warning‼️");
            }

            else{
                cancelBtn.setVisibility(View.GONE);
            }

            // The cancel button ends up hidden in every case.
            cancelBtn.setVisibility(View.GONE);

            cancelBtn.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view){

                    try{
                        dismissPrinterErrorDialogSafe();
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });

            okBtn.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view){

                    try{

                        dismissPrinterErrorDialogSafe();

                        if(isGotoAdmin){

                            boolean isStarAndGenericConnectionNull = false;

                            for(int i=0;i<errorInfo.size();i++){

                                if(errorInfo.get(i)
                                        .getText()
                                        .equals(PaymentActivity.NO_PRINTER_CONNECTED_MSG)){

                                    isStarAndGenericConnectionNull = true;
                                    break;
                                }

                            }

                            // "Understood" only closes the dialog. "Check Again" reassigns the
                            // Star printer and, 2000 ms later, rechecks with progress and success
                            // dialogs; since that recheck passes isShowConnectionSuccess, a
                            // further failure shows "Understood" and the chain stops.
                            if(isStarAndGenericConnectionNull){
                                return;
                            }

                            if(isShowConnectionSuccess){
                                return;
                            }

                            if(!isMenuActivityAlive()){
                                return;
                            }

                            // other error
                            try{

                                Helper.checkIsStarAndReassign(
                                        context,
                                        MenuActivity.this);

                            }
                            catch(Exception ignored){

                            }

                            printerHandler.postDelayed(()->{

                                if(!isMenuActivityAlive()){
                                    return;
                                }

                                try{

                                    checkIsAnyPrinterIssueAndPlaceOrder(
                                            false,
                                            true,
                                            true,
                                            0);

                                }
                                catch(Exception e){

                                    android.util.Log.e("MenuPrinter", "Printer recheck failed", e);
                                }

                            },2000);
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });


            ArrayList<PlaceOrderResponseModel.ErrorInfo> errorInfoFin;

            if(isGotoAdmin){

                // With isGotoAdmin the counter note is placed before the printer errors.
                ArrayList<PlaceOrderResponseModel.ErrorInfo> finalErrorInfo = new ArrayList<>();
                finalErrorInfo.add(new PlaceOrderResponseModel.ErrorInfo("Please report to the counter."));
                finalErrorInfo.addAll(errorInfo);

                errorInfoFin = finalErrorInfo;
            }

            else{
                errorInfoFin = errorInfo;
            }


            ErrorMsgListRecyclerAdapter errorMsgListRecyclerAdapter = new ErrorMsgListRecyclerAdapter(errorInfoFin,context,isGotoAdmin);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(errorMsgListRecyclerAdapter);

            fontsHelper.getKioskSavedFontsByName(FontsHelper.fontRegular);

            // The window is checked once more right before show().
            if(!canShowMenuWindow()){

                printerErrorDialog = null;

                return;
            }

            errorDialog.show();

            // The field is cleared only if it still holds this dialog, so a newer dialog's
            // reference is kept.
            errorDialog.setOnDismissListener(dialog -> {
                if(printerErrorDialog == errorDialog){
                    printerErrorDialog = null;
                }
            });

            // ✅ Attach safe touch listener here too
            DialogTouchListener.attach(errorDialog, MenuActivity.this);
        }catch (Exception e){

        }
    }

    /**
     * Safe dialog dismiss - prevents BadTokenException when Activity is destroyed
     */
    private void dismissPrinterErrorDialogSafe() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            printerHandler.post(this::dismissPrinterErrorDialogSafe);
            return;
        }
        try {
            if (printerErrorDialog != null && printerErrorDialog.isShowing()) {
                printerErrorDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("MenuPrinter", "Unable to dismiss printer error dialog", e);
        } finally {
            printerErrorDialog = null;
        }
    }

    /**
     * Stores the request in the start...Temp fields and asks the Star printer for its status.
     * paperSize comes from the record, and the settings use the record's port name, MAC address
     * and model name. The answer arrives through mStatusCallback within the 7000 ms timeout passed
     * here.
     */
    public void checkStarPrinterStatus(PrinterDBModel printer, String settingStr, Context context, boolean isPlaceOrder,
                                       boolean isShowConnectionSuccess, int currentTryCount) {
        if (!isMenuActivityAlive()) {
            return;
        }

        startCurrentTryCount = currentTryCount;
        startprinter = printer;
        startsettingStr = settingStr;
        isPlaceOrderTemp = isPlaceOrder;
        isShowConnectionSuccessTemp = isShowConnectionSuccess;
        int paperSize;
        try {
            // A missing or non-numeric paper size falls back to ConstantVariables.PAPER_SIZE (576).
            paperSize = Integer.parseInt(printer.getmPaperSize());
        } catch (Exception e) {
            paperSize = ConstantVariables.PAPER_SIZE;
        }
        PrinterSettings settings = new PrinterSettings(0, "", "", "", "", false, ConstantVariables.PAPER_SIZE);
        settings.setmPortName(printer.getmPortName());
        settings.setmPortSettings(settingStr);
        settings.setmMacAddress(printer.getmMacAddress());
        settings.setmModelIndex(ConstantVariables.MODEL_INDEX);
        settings.setmPaperSize(paperSize);
        settings.setmCashDrawerOpenActiveHigh(false);
        settings.setmModelName(printer.getmModelName());
        Communication.retrieveStatus(this,  settings.getPortName(), settings.getPortSettings(), 7000,
                this, mStatusCallback);
    }

    /**
     * Handles a Star status on the main thread. A null or empty status (rawLength 0) shows
     * "Printer is offline." at once without retries. Otherwise the first problem found is
     * reported, checked in the order offline, cover open, paper out, paper near end.
     */
    private void handleStarPrinterStatus(StarPrinterStatus starPrinterStatus) {
        if (!isMenuActivityAlive()) {
            Log.w("MenuPrinter", "Star printer callback ignored - Activity gone");
            return;
        }
        dismissPrinterProgressSafe();

        if (starPrinterStatus == null || starPrinterStatus.rawLength == 0) {
            if (canShowMenuWindow()) {
                ArrayList<PlaceOrderResponseModel.ErrorInfo> errorInfoArrayList = new ArrayList<>();
                errorInfoArrayList.add(new PlaceOrderResponseModel.ErrorInfo("Printer is offline."));
                showPlaceOrderErrorDialog(errorInfoArrayList, true, isShowConnectionSuccessTemp);
            }
            return;
        }

        String warningMessage = "";
        if (starPrinterStatus.offline) {
            warningMessage = "Printer is offline";
        } else if (starPrinterStatus.coverOpen) {
            warningMessage = "Printer cover is open";
        } else if (starPrinterStatus.receiptPaperEmpty) {
            warningMessage = "Receipt printer is out of paper. Please report to the staff";
        } else if (starPrinterStatus.receiptPaperNearEmptyInner || starPrinterStatus.receiptPaperNearEmptyOuter) {
            warningMessage = "Printer is near out of paper.";
        }

        // StarPrinter Error
        if(!warningMessage.isEmpty()) {

                // Star retries start at once, with no delay as on the generic path. Tries 0 to 4
                // mean five requests before the warning is shown.
                if (startCurrentTryCount < printerConnectionRetryCount) {
                    if(isMenuActivityAlive()) {
                        checkStarPrinterStatus(startprinter, startsettingStr, MenuActivity.this, isPlaceOrderTemp,
                                isShowConnectionSuccessTemp, startCurrentTryCount + 1);
                    }
                } else {
                    if (canShowMenuWindow()) {
                        ArrayList<PlaceOrderResponseModel.ErrorInfo> errorInfoArrayList = new ArrayList<>();
                        errorInfoArrayList.add(new PlaceOrderResponseModel.ErrorInfo(warningMessage));
                        showPlaceOrderErrorDialog(errorInfoArrayList, true, isShowConnectionSuccessTemp);
                    }
                }
            return;
        }

        // During order placement a healthy printer needs no further action here.
        if (isPlaceOrderTemp) {
            return;
        }

        if (isShowConnectionSuccessTemp) {
            PrinterCheckHelper.markCheckSuccessful();
            if (canShowMenuWindow()) {
                showSuccessConnection();
            }
        } else {
            PrinterCheckHelper.markCheckSuccessful();

        }

    }

    /**
     * "Printer ready" dialog that replaces any earlier one and closes itself after 2000 ms if it
     * is still the current one.
     */
    private void showSuccessConnection() {
        if (!canShowMenuWindow()) {
            return;
        }
        try {
            dismissPrinterSuccessDialogSafe();
            Dialog dialog = new Dialog(this);
            printerSuccessDialog = dialog;
            dialog.setContentView(R.layout.dialog_success_messages);
            if (dialog.getWindow() == null) {
                printerSuccessDialog = null;
                return;
            }
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            RecyclerView recyclerViewError = dialog.findViewById(R.id.recyclerViewErrors);
            MaterialButton okBtn = dialog.findViewById(R.id.okBtn);
            MaterialButton cancelBtn = dialog.findViewById(R.id.cancelBtn);
            TextView headerTitle = dialog.findViewById(R.id.header_title);
            deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(this);
            okBtn.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            fontsHelper = new FontsHelper(this);
            fontsHelper.applyFontsToTextView(okBtn, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cancelBtn, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(headerTitle, FontsHelper.fontBold);

            ArrayList<PlaceOrderResponseModel.ErrorInfo> errorInfoArrayList = new ArrayList<>();
            errorInfoArrayList.add(new PlaceOrderResponseModel.ErrorInfo("The printer is ready. You can place your order now."));
            okBtn.setOnClickListener(v -> dismissPrinterSuccessDialogSafe());
            ErrorMsgListRecyclerAdapter errorMsgListRecyclerAdapter = new ErrorMsgListRecyclerAdapter(errorInfoArrayList, this,false);
            recyclerViewError.setLayoutManager(new GridLayoutManager(MenuActivity.this, 1, GridLayoutManager.VERTICAL, false));
            recyclerViewError.setItemAnimator(new DefaultItemAnimator());
            recyclerViewError.setAdapter(errorMsgListRecyclerAdapter);
            if (!canShowMenuWindow()) {
                printerSuccessDialog = null;
                return;
            }
            dialog.show();
            DialogTouchListener.attach(dialog, MenuActivity.this);
            // Auto-dismiss after 2 seconds using handler
            printerHandler.postDelayed(() -> {
                if (printerSuccessDialog == dialog) {
                    dismissPrinterSuccessDialogSafe();
                }
            }, 2000);
        } catch (WindowManager.BadTokenException e) {
            Log.e("MenuPrinter", "BadToken showing success dialog", e);
            printerSuccessDialog = null;
        } catch (Exception e) {
            Log.e("MenuPrinter", "Unable to show success dialog", e);
            printerSuccessDialog = null;
        }
    }

    /**
     * Same thread rule and finally reset as dismissPrinterErrorDialogSafe.
     */
    private void dismissPrinterSuccessDialogSafe() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            printerHandler.post(this::dismissPrinterSuccessDialogSafe);
            return;
        }
        try {
            if (printerSuccessDialog != null && printerSuccessDialog.isShowing()) {
                printerSuccessDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("MenuPrinter", "Unable to dismiss success dialog", e);
        } finally {
            printerSuccessDialog = null;
        }
    }

    public void updateConnectionStatus(boolean isConnected) {

    }

    @Override
    protected void onResume() {
        // mIsForeground is set after super.onResume(), and cleared in onPause before
        // super.onPause().
        super.onResume();
        Helper.FullScreenCall(MenuActivity.this);
        mIsForeground = true;
    }

    @Override
    protected void onPause() {
        mIsForeground=false;
        super.onPause();
    }

    /**
     * synchronized with the flag, so a second call cannot register the receiver twice.
     * LocalBroadcastManager.getInstance returns one instance per process, so registering through
     * the application context and unregistering through the activity context reach the same
     * manager.
     */
    private synchronized void registerServiceBroadcast() {
        try {
            if (mServiceBroadcastReceiverRegistered) {
                return;
            }
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(serviceBroadcastReceiver,
                    new IntentFilter(".kioskbroadcast"));
            mServiceBroadcastReceiverRegistered = true;
        } catch (Exception ignored) {

        }

    }

    private synchronized void unregisterServiceBroadcast() {
        try {
            if (!mServiceBroadcastReceiverRegistered) {
                return;
            }
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(serviceBroadcastReceiver);
            }
            mServiceBroadcastReceiverRegistered = false;
        } catch (Exception ignored) {

        }
    }

    private void onMenuUpdateNotification() {
        long currentTime = System.currentTimeMillis();
        // This is a DELAY (5000 ms) debounce. lastMenuUpdateTime starts at 0, so the first
        // notification always shows. A second notification 3000 ms later is ignored; one 5000 ms
        // later shows again.
        if (currentTime - lastMenuUpdateTime >= DELAY) {
            lastMenuUpdateTime = currentTime;
            // The timestamp is updated even when showInterruptionDialog then shows nothing (in the
            // background or with a user logged in), so that notification still starts a new 5000
            // ms window.
            showInterruptionDialog("Menu Sync in Progress. Your cart will be cleared. Thank you for your patience.");
        }
    }

    /**
     * Menu sync notice: adds time first, then shows only in the foreground with no user logged in.
     * If nobody taps within 5000 ms, the session ends through onTimeoutGoBack(true); continuing
     * keeps the order, and starting over ends it at once.
     */
    private void showInterruptionDialog(String message) {
        resetTimer();
        if (!mIsForeground) {
            return;
        }
        if (ConstantVariables.currentLoggedInUserData != null) {
            return;
        }
        final Handler handler = new Handler();
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_interruption);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView msgStartNewOrderOrContinue = dialog.findViewById(R.id.msgStartNewOrcontinue);
        LinearLayout continueExisting = dialog.findViewById(R.id.continueExisting);
        TextView continueExistingTV = dialog.findViewById(R.id.continueExistingTV);
        LinearLayout startNewOrder = dialog.findViewById(R.id.startNewOrder);
        TextView startNewOrderTV = dialog.findViewById(R.id.startNewOrderTV);
        RelativeLayout dialogTimerPageLayout = dialog.findViewById(R.id.timerDialogPageLayout);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        progressBar.setMax(5000); // 5000ms
        progressBar.setVisibility(View.VISIBLE);

        // Progress update timer
        CountDownTimer progressTimer = new CountDownTimer(5000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                int progress = 5000 - (int) millisUntilFinished;
                progressBar.setProgress(progress);
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        }.start();

        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        msgStartNewOrderOrContinue.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        continueExistingTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        startNewOrder.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        startNewOrderTV.setTextColor(Color.WHITE);
        Runnable dismissRunnable = () -> {
            try {
                dialog.dismiss();
                onTimeoutGoBack(true);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        };

        // Both buttons share one listener that passes the click on to
        // handleInterruptionDialogClick.
        InterruptionDialogClickListener clickListener = new InterruptionDialogClickListener(this, handler, dismissRunnable, progressTimer, dialog);
        continueExisting.setOnClickListener(clickListener);
        startNewOrder.setOnClickListener(clickListener);

        // The go-back fires at 5000 ms, when the countdown also closes the dialog.
        handler.postDelayed(dismissRunnable, 5000);

        fontsHelper.applyFontsToTextView(msgStartNewOrderOrContinue, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(continueExistingTV, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(startNewOrderTV, FontsHelper.fontRegular);
        msgStartNewOrderOrContinue.setText(message);
        dialog.setCanceledOnTouchOutside(false);
        hideSystemUI(dialog.getWindow().getDecorView());
        dialog.show();
        DialogTouchListener.attach(dialog, MenuActivity.this);

        dialog.setOnCancelListener(dialog1 -> {
            handler.removeCallbacks(dismissRunnable);
            progressTimer.cancel();
            resetTimer();
            finish();
            onTimeoutGoBack(true);
        });
    }

    /**
     * Clicks on showInterruptionDialog's two buttons, passed on by InterruptionDialogClickListener.
     */
    public void handleInterruptionDialogClick(Handler handler, Runnable dismissRunnable, CountDownTimer progressTimer, Dialog dialog, View v) {
        // Any view other than continueExisting counts as starting a new order.
        if (v.getId() == R.id.continueExisting) {
            try {
                handler.removeCallbacks(dismissRunnable);
                progressTimer.cancel();
                resetTimer();
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                handler.removeCallbacks(dismissRunnable);
                progressTimer.cancel();
                onTimeoutGoBack(true);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            try {
                dialog.dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends the session: service type, cart, user and coupons are cleared and the activity finishes
     * with RESULT_OK and IS_ORDER_PLACED true, the same extras onActivityResult sends after a
     * placed order, plus the menu updating flag.
     */
    private void onTimeoutGoBack(boolean isForMenuUpdating) {
        ConstantVariables.selectedServiceTypeG = null;
        ConstantVariables.cartModelG = null;
        ConstantVariables.currentLoggedInUserData = null;
        ConstantVariables.couponDataModels = new ArrayList<>();
        Intent resultIntent = new Intent();
        resultIntent.putExtra(OrderPlacedActivity.IS_ORDER_PLACED, true);
        resultIntent.putExtra(OrderPlacedActivity.IS_FOR_MENU_UPDATING, isForMenuUpdating);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void resetTimer() {
        try {
            Intent serviceIntent = new Intent(this, TimerService.class);
            serviceIntent.setAction("ADD_TIME");
            startService(serviceIntent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops TimerService and clears the user and cart; this screen stays open.
     */
    private void logoutUser() {
        // Stop TimerService
        stopService(new Intent(this, TimerService.class));
        ConstantVariables.currentLoggedInUserData = null;
        ConstantVariables.cartModelG = null;
    }

    @Override
    public void onDestroy() {
        menuActivityDestroyed = true;
        mIsForeground = false;

        // Remove all callbacks from main handler
        printerHandler.removeCallbacksAndMessages(null);
        printerIoExecutor.shutdownNow();

        // Remove long-press handler callbacks
        try {
            if (handler != null && longPressRunnable != null) {
                handler.removeCallbacks(longPressRunnable);
            }
        } catch (Exception ignored) {
        }

        // Safely dismiss all dialogs - these may already be gone
        dismissPrinterProgressSafe();
        dismissPrinterErrorDialogSafe();
        dismissPrinterSuccessDialogSafe();

        // Safely dismiss internet dialog
        try {
            if (internetConnectionDialog != null && internetConnectionDialog.isShowing()) {
                internetConnectionDialog.dismiss();
            }
        } catch (Exception ignored) {
        }

        // Unregister broadcast receiver
        try {
            unregisterServiceBroadcast();
        } catch (Exception e) {
            Log.e("MenuPrinter", "Unable to unregister service receiver", e);
        }

        // Unregister connectivity listener
        try {
            ConnectionHelper.removeConnectivityListener(this, this);
        } catch (Exception e) {
            Log.e("MenuPrinter", "Unable to remove connectivity listener", e);
        }

        // Clear all RecyclerViews
        try {
            if (recyclerViewCategory != null) {
                recyclerViewCategory.setAdapter(null);
                recyclerViewCategory.setItemAnimator(null);
            }
            if (recyclerViewCategoryHorizontal != null) {
                recyclerViewCategoryHorizontal.setAdapter(null);
                recyclerViewCategoryHorizontal.setItemAnimator(null);
            }
            if (recyclerViewItems != null) {
                recyclerViewItems.setAdapter(null);
                recyclerViewItems.setItemAnimator(null);
            }
            if (recyclerViewItemsAddon != null) {
                recyclerViewItemsAddon.setAdapter(null);
                recyclerViewItemsAddon.setItemAnimator(null);
            }
        } catch (Exception e) {
            Log.e("MenuPrinter", "RecyclerView cleanup failed", e);
        }

        // Clear ImageView
        try {
            if (bannerImage != null) {
                bannerImage.setImageDrawable(null);
            }
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    private void hideSystemUIForMenu() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Immersive sticky mode hides the status and navigation bars; a swipe shows them briefly
     * before they hide again.
     */
    public void hideSystemUI(View decorView) {
        // Hide the navigation and status bars
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Dialogs and other windows take focus and can bring the bars back, so the flags are
        // applied again whenever focus returns.
        if (hasFocus) {
            hideSystemUI(getWindow().getDecorView()); // Re-apply flags when window regains focus
        }
    }

}
