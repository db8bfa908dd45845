/*
 * Shows the customer a paged grid of recommended add-on items before payment and reports the
 * outcome to the activity that opened it through setResult. setDataFirstTime asks CartHelper to
 * fill the shared ConstantVariables.recommendedItemListG, then copies one page of pageLimit items
 * into sublist, and setRecommendedItemListAdapter builds a fresh adapter for it; loadNext and
 * loadPrev move currentPage and repeat the slice. "No thanks" opens PaymentActivity for a result,
 * and onActivityResult forwards that result upward or falls back to goBack. A local broadcast
 * receiver reacts to connectivity, inactivity, session-timeout and menu-update events from
 * background services by showing dialogs gated on mIsForeground. The timeout paths clear shared
 * cart and user state in ConstantVariables before finishing.
 */
package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.ErrorMsgListRecyclerAdapter;
import com.tortatra.kiosk.adapter.RecommendedItemListRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.CartHelper;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.NoInternetVoiceHelper;
import com.tortatra.kiosk.helper.TimerService;
import com.tortatra.kiosk.helper.VoicePromptHelper;
import com.tortatra.kiosk.listeners.DialogTouchListener;
import com.tortatra.kiosk.model.ItemConvertedDataModel;
import com.tortatra.kiosk.model.MenuModel;
import com.tortatra.kiosk.model.PlaceOrderResponseModel;
import com.tortatra.kiosk.services.FcmMessagingService;
import com.tortatra.kiosk.services.InternetConnectionCheckerService;

import java.util.ArrayList;

/**
 * Implements ConnectionHelper.ConnectivityListener so connectivity changes reach
 * onNetworkConnectionChanged once onCreate registers it; the base class supplies the
 * inactivity-timer contract that resetTimer overrides.
 */
public class RecommendationActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener{
    private RecommendedItemListRecyclerAdapter recommendedItemAdapter;
    Context context;
    RecyclerView recyclerViewRecommendedItems;
    ImageView prevAddonBtn;
    MaterialButton nextAddonBtn;
    MaterialButton backFromRecommendations;
    TextView noThanksBtn;
    TextView label;
    ImageView connectionStatusIndicator,nextAddonBtnArrow;
    /**
     * Request code for the PaymentActivity launch; onActivityResult only forwards payment extras
     * when the returning code matches it, and treats every other result as a back press.
     */
    int REQUEST_CODE_PAYMENT = 211;
    Gson gson = new Gson();
    TimerService timerService = new TimerService();

    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    /**
     * Extra key set to true in the result whenever the user leaves without choosing an item or
     * finishing an order.
     */
    public static String BACK_BTN_PRESSED_FROM_RECOMMENDED="BACK_BTN_PRESSED_FROM_RECOMMENDED";
    /**
     * Items per page; with the grid's three rows this gives three columns per page.
     */
    public int pageLimit=9;
    /**
     * One-based page number. Page n covers list indexes (n - 1) * pageLimit up to n * pageLimit,
     * so page 2 holds indexes 9 to 17.
     */
    int currentPage=1;
    /**
     * Copy of the items on the current page, rebuilt by each page change and handed to the
     * adapter.
     */
    ArrayList<MenuModel.CatList.ItemList> sublist = new ArrayList<MenuModel.CatList.ItemList>();

    NoInternetVoiceHelper noInternetVoiceHelper;
    Dialog internetConnectionDialog;
    FontsHelper fontsHelper;
    /**
     * Guards the local broadcast registration so a second register call, or an unregister without
     * a prior register, does nothing.
     */
    private boolean mServiceBroadcastReceiverRegistered = false;
    /**
     * True between onResume and onPause; dialogs and voice prompts from the broadcast receiver
     * only appear while it is true.
     */
    private boolean mIsForeground = false;
    View internetConnectionIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation);
        resetTimer();
        context = RecommendationActivity.this;
        Helper.FullScreenCall(this);
        internetConnectionDialog = new Dialog(context);
        noInternetVoiceHelper = new NoInternetVoiceHelper(context);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);

        recyclerViewRecommendedItems = findViewById(R.id.recyclerViewRecommendedItems);
        prevAddonBtn = findViewById(R.id.prevAddonBtn);
        prevAddonBtn.setRotation(180);
        noThanksBtn = findViewById(R.id.noThanksBtn);
        nextAddonBtnArrow = findViewById(R.id.nextAddonBtnArrow);
        label = findViewById(R.id.label);
        // Runs only after label, noThanksBtn and the arrows are looked up, because
        // setDataFirstTime changes their visibility and starts animations on them.
        setDataFirstTime();

        prevAddonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    loadPrev();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        noThanksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    startActivityForResult(new Intent(RecommendationActivity.this, PaymentActivity.class), REQUEST_CODE_PAYMENT);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        nextAddonBtnArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    loadNext();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });


        // The suggestive-sell prompt is posted 300 ms later instead of being played inline; any
        // failure from the voice helper is printed and ignored.
        new Handler().postDelayed(() -> {

            try {
                playSuggestiveSellVoice();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }, 300);


        fontsHelper = new FontsHelper(context);
        fontsHelper.applyFontsToTextView(label, FontsHelper.fontBold);

        fontsHelper.applyFontsToTextView(noThanksBtn, FontsHelper.fontRegular);
        // Registration is undone in onDestroy, so the receiver only lives as long as this
        // activity.
        registerServiceBroadcast();
        resetTimer();
        // The connection indicator is a full-screen overlay added on top of the main layout;
        // connection_status_indicator lives inside it, which is why it is looked up only after
        // addContentView.
        internetConnectionIndicator = LayoutInflater.from(this).inflate(R.layout.internet_connection,null);
        addContentView(internetConnectionIndicator,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        connectionStatusIndicator = findViewById(R.id.connection_status_indicator);


        // Registers for connectivity callbacks, then applies the current state at once so the
        // screen does not wait for the first change; onDestroy removes the listener again.
        ConnectionHelper.setConnectivityListener(this,this);
        updateConnectionStatus(ConnectionHelper.isInternetConnected(this));
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        updateConnectionStatus(isConnected);
    }

    public void updateConnectionStatus(boolean isConnected){
    }

    /**
     * Builds and shows a non-cancelable warning dialog about lost connectivity. It returns at once
     * if the dialog is already showing, so repeated loss events do not rebuild it. The dialog
     * object is created once in onCreate and reused here, so its content view and listeners are
     * replaced on each showing. Any exception is swallowed and no dialog appears.
     */
    public void showInternetDialog(boolean isConnected) {
        try {
            if (internetConnectionDialog.isShowing()) return;

            internetConnectionDialog.setContentView(R.layout.dialog_error_messages);

            internetConnectionDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            internetConnectionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            internetConnectionDialog.setCancelable(false);
            internetConnectionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            RecyclerView recyclerViewErrors = internetConnectionDialog.findViewById(R.id.recyclerViewErrors);
            MaterialButton okBtn = internetConnectionDialog.findViewById(R.id.okBtn);
            MaterialButton cancelBtn = internetConnectionDialog.findViewById(R.id.cancelBtn);
            TextView header_title = internetConnectionDialog.findViewById(R.id.header_title);

            deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
            okBtn.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            fontsHelper = new FontsHelper(this);
            fontsHelper.applyFontsToTextView(okBtn, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cancelBtn, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(header_title, fontsHelper.fontBold);
            header_title.setText("Warning‼️");
            okBtn.setText("UNDERSTOOD");
            // Only the OK button is offered; the cancel listener below has the same effect apart
            // from stopping the voice.
            cancelBtn.setVisibility(View.GONE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        resetTimer();
                        internetConnectionDialog.dismiss();
                        // Clearing the service's warning flag means later loss broadcasts will
                        // neither reopen this dialog nor replay the voice while the flag stays
                        // false.
                        InternetConnectionCheckerService.isShowWarning = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            ArrayList<PlaceOrderResponseModel.ErrorInfo> errorInfoList = new ArrayList<PlaceOrderResponseModel.ErrorInfo>();
            errorInfoList.add(new PlaceOrderResponseModel.ErrorInfo("No Internet Connection"));

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        resetTimer();
                        internetConnectionDialog.dismiss();
                        // Stops the disconnection voice only while this screen is in front,
                        // matching the condition under which the receiver starts it.
                        if (mIsForeground) noInternetVoiceHelper.stopVoice();
                        InternetConnectionCheckerService.isShowWarning = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // The counter instruction goes first, then the "No Internet Connection" line from the
            // first list, so the dialog lists two messages in that order.
            ArrayList<PlaceOrderResponseModel.ErrorInfo> errorInfoList2 = new ArrayList<PlaceOrderResponseModel.ErrorInfo>();
            errorInfoList2.add(new PlaceOrderResponseModel.ErrorInfo("Please report to the counter."));
            errorInfoList2.addAll(errorInfoList);

            ErrorMsgListRecyclerAdapter errorMsgListRecyclerAdapter = new ErrorMsgListRecyclerAdapter(errorInfoList2, context, true);
            RecyclerView.LayoutManager recyclerViewLayoutManagerErrors = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
            recyclerViewErrors.setLayoutManager(recyclerViewLayoutManagerErrors);
            recyclerViewErrors.setItemAnimator(new DefaultItemAnimator());
            recyclerViewErrors.setAdapter(errorMsgListRecyclerAdapter);

            fontsHelper.getKioskSavedFontsByName(FontsHelper.fontRegular);
            // Dialogs have their own window, so the immersive flags must be set on the dialog's
            // decor view as well as on the activity's.
            hideSystemUI(internetConnectionDialog.getWindow().getDecorView());
            internetConnectionDialog.show();
            DialogTouchListener.attach(internetConnectionDialog, this);
        }catch (Exception ex){}
    }

    public void playSuggestiveSellVoice() {
        new VoicePromptHelper(context).playVoice(VoicePromptHelper.SuggestiveSell_voice);
    }

    /**
     * Loads the first page. CartHelper refreshes the shared recommended list, any old adapter is
     * cleared, and an empty list returns early, leaving the grid empty and skipping every entry
     * animation. With 20 items, indexes 0 to 8 are shown and the next arrow stays visible because
     * 0 + 9 < 20; with 5 items, endIndex is min(9, 5) = 5 and the arrow is hidden because 9 >= 5.
     */
    private void setDataFirstTime() {
        CartHelper.getRecommendedItemsStoreToVar();
        if (recommendedItemAdapter != null) recommendedItemAdapter.clearList();
        if (ConstantVariables.recommendedItemListG.isEmpty()) return;

        int startIndex = (currentPage - 1) * pageLimit;
        int endIndex = Math.min(startIndex + pageLimit, ConstantVariables.recommendedItemListG.size());

        // subList is only a view over the shared list, so a new ArrayList copy is kept to stay
        // independent of later changes to that list.
        sublist = new ArrayList<>(ConstantVariables.recommendedItemListG.subList(startIndex, endIndex));


        setRecommendedItemListAdapter();

        // Hides the next arrow when this page already reaches the end of the list; this keeps
        // loadNext from being offered a start index past the list size.
        if (startIndex + pageLimit >= ConstantVariables.recommendedItemListG.size()) {
            nextAddonBtnArrow.setVisibility(View.INVISIBLE);
        }


        //animation slide in recycleview

        final TranslateAnimation ta = new TranslateAnimation(500, 0, 0, 0);
        ta.setDuration(400);
        recyclerViewRecommendedItems.startAnimation(ta);



        // The label text is set here instead of being left to the layout, and all-caps is switched
        // off so it shows in mixed case.
        label.setText("Can we interest you in any of these?");
        label.setAllCaps(false);
        TranslateAnimation ta1 = new TranslateAnimation(250, 0, -15, 0);
        ta1.setDuration(750);
        label.startAnimation(ta1);


        //bottom images animation
        final TranslateAnimation ta2 = new TranslateAnimation(-70f, 0f, 400f, 0f);
        ta2.setDuration(700);
        noThanksBtn.startAnimation(ta2);

          final TranslateAnimation ta3 = new TranslateAnimation(-70f, 0f, 600f, 0f);
          ta3.setDuration(1000);


          if (ConstantVariables.recommendedItemListG.size()>pageLimit){
              final TranslateAnimation ta4 = new TranslateAnimation(-40, 0f, 200f, 0f);
              ta4.setDuration(500);

          }



    }


    /**
     * Advances one page. The post-increment uses the old page number for the start index: from
     * page 1, startIndex = 1 * 9 = 9 and currentPage becomes 2. It is reachable only while the
     * next arrow is visible, and the arrow is hidden once a page reaches the list end; with 18
     * items, page 2 covers indexes 9 to 17 and 9 + 9 >= 18 hides it.
     */
    void loadNext() {
        int startIndex = currentPage++ * pageLimit;
        int endIndex = Math.min(startIndex + pageLimit, ConstantVariables.recommendedItemListG.size());

        sublist = new ArrayList<>(ConstantVariables.recommendedItemListG.subList(startIndex, endIndex));
        setRecommendedItemListAdapter();

        if (startIndex + pageLimit >= ConstantVariables.recommendedItemListG.size()) {
            nextAddonBtnArrow.setVisibility(View.INVISIBLE);
        }

        //enable prev button when in a middle/lat page
        prevAddonBtn.setVisibility(View.VISIBLE);


        //animation slide in recycleview
        final TranslateAnimation ta = new TranslateAnimation(500, 0, 0, 0);
        ta.setDuration(400);
        recyclerViewRecommendedItems.startAnimation(ta);
    }

    /**
     * Goes back one page. On page 1 it only tidies the arrows and returns without reloading.
     * Otherwise it decrements first and then computes the start, so moving from page 3 to page 2
     * gives startIndex = (2 - 1) * 9 = 9 and indexes 9 to 17.
     */
    void loadPrev() {
        if (currentPage == 1) {
            prevAddonBtn.setVisibility(View.INVISIBLE);
            nextAddonBtnArrow.setVisibility(View.VISIBLE);
            return;
        }
        currentPage--;
        int startIndex = (currentPage - 1) * pageLimit;
        int endIndex = Math.min(startIndex + pageLimit, ConstantVariables.recommendedItemListG.size());

        sublist = new ArrayList<>(ConstantVariables.recommendedItemListG.subList(startIndex, endIndex));
        setRecommendedItemListAdapter();


        //animation slide in recycleview
        final TranslateAnimation ta = new TranslateAnimation(-500, 0, 0, 0);
        ta.setDuration(400);
        recyclerViewRecommendedItems.startAnimation(ta);


        if (currentPage == 1) {
            prevAddonBtn.setVisibility(View.INVISIBLE);
        }

        // Going back always leaves at least one later page, so the next arrow is shown again.
        nextAddonBtnArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the grid content with sublist. A new adapter and layout manager are built on every
     * call instead of updating the old adapter, and an empty sublist only clears the old adapter.
     * In a horizontal GridLayoutManager the span count is the number of rows: three rows normally,
     * one row when the page has only one or two items, so those items sit in a single line.
     */
    public void setRecommendedItemListAdapter() {
        if (recommendedItemAdapter != null) recommendedItemAdapter.clearList();
        if (sublist.isEmpty()) return;
        int spanCount = 3;
        if (sublist.size() <= 2) {
            spanCount = 1;
        }
        recommendedItemAdapter = new RecommendedItemListRecyclerAdapter(sublist, context, RecommendationActivity.this);
        RecyclerView.LayoutManager recyclerViewLayoutManager = new GridLayoutManager(context, spanCount, GridLayoutManager.HORIZONTAL, false);
        recyclerViewRecommendedItems.setLayoutManager(recyclerViewLayoutManager);
        recyclerViewRecommendedItems.setItemAnimator(new DefaultItemAnimator());
        recyclerViewRecommendedItems.setAdapter(recommendedItemAdapter);

        // Each item enters with a fast slide-in from the right combined with a fade-in, applied as
        // a layout animation that scheduleLayoutAnimation starts on the next layout pass.
        AnimationSet set = new AnimationSet(true);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_fast);
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        set.addAnimation(animation);
        set.addAnimation(animation1);

        LayoutAnimationController controller =
                new LayoutAnimationController(set);
        recyclerViewRecommendedItems.setLayoutAnimation(controller);
        recyclerViewRecommendedItems.scheduleLayoutAnimation();
    }

    /**
     * Ends the screen with the chosen item. Both the menu item and its converted form are
     * serialized to JSON with Gson under "Data" and "itemConvertedDataModelData", and the cart's
     * back-press extra is set false while the recommended-selection extra is true. The adapter is
     * given this activity when it is built, which is how it can reach this public method.
     */
    public void onItemClick(MenuModel.CatList.ItemList data, ItemConvertedDataModel itemConvertedDataModelData) {
        String json = gson.toJson(data);
        String json2 = gson.toJson(itemConvertedDataModelData);
        Intent intent = new Intent();
        intent.putExtra(CartActivity.BACK_BTN_PRESSED_FROM_CART, false);
        intent.putExtra(CartActivity.RECOMMENDED_ITEM_SELECTED, true);
        intent.putExtra("Data", json);
        intent.putExtra("itemConvertedDataModelData", json2);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Finishes with a result marking a plain back navigation from this screen.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra(BACK_BTN_PRESSED_FROM_RECOMMENDED, true);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Forwards the payment screen's outcome. A placed order is passed upward with the
     * menu-updating flag copied across; an edit request passes its "Data" JSON upward, or falls
     * back to goBack when that JSON is missing; any other case, including a non-OK result or a
     * different request code, is treated as a back press.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            boolean isOrderPlaced = data.getBooleanExtra(OrderPlacedActivity.IS_ORDER_PLACED, false);
            boolean isItemEdit = data.getBooleanExtra(CartActivity.ITEM_EDIT_FROM_CART_ACTIVITY, false);
            if (isOrderPlaced) {
                Intent intent = new Intent();
                intent.putExtra(OrderPlacedActivity.IS_ORDER_PLACED, true);
                intent.putExtra(OrderPlacedActivity.IS_FOR_MENU_UPDATING, data.getBooleanExtra(OrderPlacedActivity.IS_FOR_MENU_UPDATING, false));
                setResult(RESULT_OK, intent);
                finish();
            } else if (isItemEdit) {
                String json = data.getStringExtra("Data");
                if (json == null) {
                    goBack();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(CartActivity.ITEM_EDIT_FROM_CART_ACTIVITY, true);
                intent.putExtra("Data", json);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                goBack();
            }
        } else {
            goBack();
        }
    }


    //region Activity Foreground/Background
    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen mode is applied again on every resume, because the system bars can return
        // while another screen or dialog was in front.
        Helper.FullScreenCall(this);

        mIsForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        mIsForeground = false;
    }
    //endregion

    //region Register service broadcast
    private synchronized void registerServiceBroadcast() {
        try {
            if (mServiceBroadcastReceiverRegistered)
                return;
            // Receives only local broadcasts whose action is ".kioskbroadcast"; what happens for
            // each event is chosen by the "action" int in the extras.
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .registerReceiver(serviceBroadcastReceiver,
                            new IntentFilter(".kioskbroadcast"));

            mServiceBroadcastReceiverRegistered = true;
        }catch (Exception ex){}
    }

    private synchronized void unregisterServiceBroadcast() {
        try {
            if (!mServiceBroadcastReceiverRegistered)
                return;

            if (context != null)
                LocalBroadcastManager.getInstance(context)
                        .unregisterReceiver(serviceBroadcastReceiver);

            mServiceBroadcastReceiverRegistered = false;

        }catch (Exception ex ){}
    }
    //endregion

    //region receive broadcast from services
    // all events received from background services
    private BroadcastReceiver serviceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The extras bundle is read without a null check, so every sender must include an
            // "action" int; a missing key reads as 0 and matches no case.
            Bundle bundle = intent.getExtras();
            switch (bundle.getInt("action")) {
                case ConstantVariables.MSG_ON_INTERNET_AVAIL: { // connection restored
                    try {
                        connectionStatusIndicator.setBackgroundResource(R.drawable.internet_connection_green);
                        // When the connection returns, the indicator turns green and any open
                        // warning dialog is closed.
                        if (internetConnectionDialog.isShowing()) {
                            internetConnectionDialog.dismiss();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (mIsForeground) noInternetVoiceHelper.stopVoice();
                    }catch (Exception ex){}
                    break;
                }

                case ConstantVariables.MSG_ON_INTERNET_GONE: { // connection lost

                    try {
                        // The warning dialog and the disconnection voice appear only when the
                        // service's warning flag is set and this screen is in front; the red
                        // indicator is set either way.
                        if (InternetConnectionCheckerService.isShowWarning && mIsForeground) {
                            showInternetDialog(false);
                        }
                        connectionStatusIndicator.setBackgroundResource(R.drawable.internet_connection_red);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (mIsForeground && InternetConnectionCheckerService.isShowWarning) {
                        noInternetVoiceHelper.playVoice(NoInternetVoiceHelper.InternetDisconnected_voice);
                    }

                    break;
                }
                case ConstantVariables.MSG_ON_R_U_THERE: { // inactivity timeout
                    try {
                        showTimeoutDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case ConstantVariables.MSG_ON_SHOW_USER_TIMEOUT_DIALOG: { // stay signed in or log out
                    try {
                        // Returning here leaves onReceive altogether, so a session-timeout event
                        // that arrives while the screen is in the background is dropped.
                        if (!mIsForeground)
                            return;

                        final Dialog stayLoginOrLogoutDialog = new Dialog(context);
                        stayLoginOrLogoutDialog.setContentView(R.layout.dialog_stay_login_logout);
                        stayLoginOrLogoutDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        stayLoginOrLogoutDialog.setCancelable(false);
                        stayLoginOrLogoutDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        stayLoginOrLogoutDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        TextView messageLoginLogout = stayLoginOrLogoutDialog.findViewById(R.id.messageLoginLogout);
                        TextView stayLoginTV = stayLoginOrLogoutDialog.findViewById(R.id.stayLoginTV);
                        TextView logoutTV = stayLoginOrLogoutDialog.findViewById(R.id.logoutTV);
                        LinearLayout LogoutBtnLayout = stayLoginOrLogoutDialog.findViewById(R.id.logoutBtn);
                        LinearLayout StayLoginLayout = stayLoginOrLogoutDialog.findViewById(R.id.stayLogin);
                        RelativeLayout LoginLogoutDialogLayout = stayLoginOrLogoutDialog.findViewById(R.id.loginLogoutDialogLayout);

                        String logoutMsg = "Time's up. Do you want to stay signed in or log out?";
                        messageLoginLogout.setText(logoutMsg);

                        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
                        messageLoginLogout.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
                        stayLoginTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
                        LogoutBtnLayout.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
                        logoutTV.setTextColor(Color.WHITE);

                        StayLoginLayout.setOnClickListener(view -> {
                            try {
                                resetTimer();
                                stayLoginOrLogoutDialog.dismiss();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        });
                        // Logging out stops TimerService and clears the shared user and cart, then
                        // closes the dialog.
                        LogoutBtnLayout.setOnClickListener(view -> {
                            try {
                                logoutUser();
                                stayLoginOrLogoutDialog.dismiss();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        });

                        fontsHelper.applyFontsToTextView(messageLoginLogout, FontsHelper.fontRegular);
                        fontsHelper.applyFontsToTextView(logoutTV, FontsHelper.fontRegular);
                        fontsHelper.applyFontsToTextView(stayLoginTV, FontsHelper.fontRegular);

                        hideSystemUI(stayLoginOrLogoutDialog.getWindow().getDecorView());
                        stayLoginOrLogoutDialog.show();
                        DialogTouchListener.attach(stayLoginOrLogoutDialog, RecommendationActivity.this);

                        // With no answer within 7000 ms the dialog closes itself and the session
                        // is kept as it is.
                        new Handler().postDelayed(() -> {
                            try {
                                stayLoginOrLogoutDialog.dismiss();
                            } catch (Exception ignored) {
                            }
                        }, 7000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case ConstantVariables.MSG_ON_NOTIFICATION_ALERT_TYPE: { // menu update notification
                    try {
                        String alertType = bundle.getString("alertType");
                        // An event without an alert type is ignored; of all alert types, only the
                        // menu-update one is acted on.
                        if (alertType == null)
                            return;

                        switch (alertType) {
                            case FcmMessagingService.ALERT_TYPE_MENU_UPDATE: { // menu updating
                                onMenuUpdateNotification();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };
    //endregion

    //region Menu update
    private long lastMenuUpdateTime = 0L;
    /**
     * Menu-sync notifications closer together than this are dropped. lastMenuUpdateTime moves only
     * when one is accepted. With a notification every second, dialogs open at 0, 5 and 10 seconds.
     * The starting value of 0 lets the first one through.
     */
    private final long DELAY = 5000L;

    /**
     * Applies the DELAY throttle, then shows the five-second interruption dialog, whose outcome
     * ends this screen through onTimeoutGoBack(true).
     */
    private void onMenuUpdateNotification() {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastMenuUpdateTime < DELAY) return;
        lastMenuUpdateTime = currentClickTime;

        showInterruptionDialog("Menu Sync in Progress. Your cart will be cleared. Thank you for your patience.");
    }
    //endregion

    //region Timeout dialog
    private void showTimeoutDialog() {
        // Make sure this activity is on foreground
        if (!mIsForeground) return;
        // Not shown while a user is logged in
        if (ConstantVariables.currentLoggedInUserData != null) return;

        // The handler drives the automatic "start new order" step after ten seconds; both buttons
        // remove that callback so it cannot fire after the user has chosen.
        Handler handler = new Handler();

        Dialog newOrderOrContinueOld = new Dialog(context);
        newOrderOrContinueOld.setContentView(R.layout.dialog_new_ordere_or_continue);
        newOrderOrContinueOld.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        newOrderOrContinueOld.setCancelable(false);
        newOrderOrContinueOld.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        newOrderOrContinueOld.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView msgStartNewOrcontinue = newOrderOrContinueOld.findViewById(R.id.msgStartNewOrcontinue);
        LinearLayout continueExisting = newOrderOrContinueOld.findViewById(R.id.continueExisting);
        TextView continueExistingTV = newOrderOrContinueOld.findViewById(R.id.continueExistingTV);
        LinearLayout startNewOrder = newOrderOrContinueOld.findViewById(R.id.startNewOrder);
        TextView startNewOrderTV = newOrderOrContinueOld.findViewById(R.id.startNewOrderTV);
        RelativeLayout timerDialogPageLayout = newOrderOrContinueOld.findViewById(R.id.timerDialogPageLayout);

        ProgressBar progressBar = newOrderOrContinueOld.findViewById(R.id.progressBar);
        // The bar's maximum equals the timer length in milliseconds and each 50 ms tick sets
        // progress to the elapsed time: with 7500 ms left the bar shows 2500 of 10000.
        progressBar.setMax(10000);
        progressBar.setVisibility(View.VISIBLE);
        CountDownTimer countDownTimer = new CountDownTimer(10000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressBar.setProgress((int) (10000 - millisUntilFinished));
            }

            @Override
            public void onFinish() {
                newOrderOrContinueOld.dismiss();
            }
        };
        countDownTimer.start();

        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        msgStartNewOrcontinue.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        continueExistingTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        startNewOrder.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        startNewOrderTV.setTextColor(Color.WHITE);

        // Shared by the automatic expiry and the cancel listener; it resets the session with
        // isForMenuUpdating false.
        Runnable nextOrderRunnable = () -> {
            try {
                newOrderOrContinueOld.dismiss();
                onTimeoutGoBack(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        // Keeping the order cancels the pending reset and the countdown and pushes back the
        // inactivity timer before closing the dialog.
        continueExisting.setOnClickListener(view -> {
            try {
                handler.removeCallbacks(nextOrderRunnable);
                countDownTimer.cancel();
                resetTimer();
                newOrderOrContinueOld.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Starting over cancels the pending reset before calling onTimeoutGoBack, so the reset
        // runs only once; the dialog is dismissed in a separate try so it closes even if the reset
        // throws.
        startNewOrder.setOnClickListener(view -> {
            try {
                handler.removeCallbacks(nextOrderRunnable);
                countDownTimer.cancel();
                onTimeoutGoBack(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                newOrderOrContinueOld.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        handler.postDelayed(nextOrderRunnable, 10000);

        fontsHelper.applyFontsToTextView(msgStartNewOrcontinue, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(continueExistingTV, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(startNewOrderTV, FontsHelper.fontRegular);

        newOrderOrContinueOld.setCanceledOnTouchOutside(false);
        hideSystemUI(newOrderOrContinueOld.getWindow().getDecorView());
        newOrderOrContinueOld.show();
        DialogTouchListener.attach(newOrderOrContinueOld, this);

        newOrderOrContinueOld.setOnCancelListener(dialogInterface -> {
            handler.removeCallbacks(nextOrderRunnable);
            countDownTimer.cancel();
            resetTimer();
            finish();
            this.onTimeoutGoBack(false);
        });
    }

    /**
     * Five-second version of the timeout dialog that shows the given message and, on expiry or on
     * the start-over button, resets the session with isForMenuUpdating true. The inactivity timer
     * is reset before the foreground and login checks, so it is pushed back even when no dialog is
     * shown.
     */
    private void showInterruptionDialog(String message) {
        // Reset the timer for TimeoutDialog
        resetTimer();
        // Make sure this activity is on foreground
        if (!mIsForeground) return;
        // Not shown while a user is logged in
        if (ConstantVariables.currentLoggedInUserData != null) return;

        Handler handler = new Handler();

        Dialog newOrderOrContinueOld = new Dialog(context);
        newOrderOrContinueOld.setContentView(R.layout.dialog_interruption);
        newOrderOrContinueOld.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        newOrderOrContinueOld.setCancelable(false);
        newOrderOrContinueOld.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        newOrderOrContinueOld.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView msgStartNewOrcontinue = newOrderOrContinueOld.findViewById(R.id.msgStartNewOrcontinue);
        LinearLayout continueExisting = newOrderOrContinueOld.findViewById(R.id.continueExisting);
        TextView continueExistingTV = newOrderOrContinueOld.findViewById(R.id.continueExistingTV);
        LinearLayout startNewOrder = newOrderOrContinueOld.findViewById(R.id.startNewOrder);
        TextView startNewOrderTV = newOrderOrContinueOld.findViewById(R.id.startNewOrderTV);
        RelativeLayout timerDialogPageLayout = newOrderOrContinueOld.findViewById(R.id.timerDialogPageLayout);

        ProgressBar progressBar = newOrderOrContinueOld.findViewById(R.id.progressBar);
        // The maximum and timer length are both 5000 ms; with 2000 ms left the bar shows 3000 of
        // 5000.
        progressBar.setMax(5000);
        progressBar.setVisibility(View.VISIBLE);
        CountDownTimer countDownTimer = new CountDownTimer(5000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressBar.setProgress((int) (5000 - millisUntilFinished));
            }

            @Override
            public void onFinish() {
                newOrderOrContinueOld.dismiss();
            }
        };
        countDownTimer.start();

        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        msgStartNewOrcontinue.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        continueExistingTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        startNewOrder.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        startNewOrderTV.setTextColor(Color.WHITE);

        Runnable nextOrderRunnable = () -> {
            try {
                newOrderOrContinueOld.dismiss();
                onTimeoutGoBack(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        continueExisting.setOnClickListener(view -> {
            try {
                handler.removeCallbacks(nextOrderRunnable);
                countDownTimer.cancel();
                resetTimer();
                newOrderOrContinueOld.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        startNewOrder.setOnClickListener(view -> {
            try {
                handler.removeCallbacks(nextOrderRunnable);
                countDownTimer.cancel();
                onTimeoutGoBack(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                newOrderOrContinueOld.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        handler.postDelayed(nextOrderRunnable, 5000);

        fontsHelper.applyFontsToTextView(msgStartNewOrcontinue, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(continueExistingTV, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(startNewOrderTV, FontsHelper.fontRegular);


        // The layout's text is replaced with the caller's message just before the dialog is shown.
        msgStartNewOrcontinue.setText(message);
        newOrderOrContinueOld.setCanceledOnTouchOutside(false);
        hideSystemUI(newOrderOrContinueOld.getWindow().getDecorView());
        newOrderOrContinueOld.show();
        DialogTouchListener.attach(newOrderOrContinueOld, this);

        newOrderOrContinueOld.setOnCancelListener(dialogInterface -> {
            handler.removeCallbacks(nextOrderRunnable);
            countDownTimer.cancel();
            resetTimer();
            finish();
            this.onTimeoutGoBack(true);
        });
    }

    /**
     * Pushes back the inactivity deadline by sending an "ADD_TIME" action to TimerService through
     * startService; any failure to start the service is swallowed.
     */
    @Override
    public void resetTimer() {
        try {
            Intent intentTimer = new Intent(this, TimerService.class);
            intentTimer.setAction("ADD_TIME");
            startService(intentTimer);
        }catch (Exception ex){}
    }

    /**
     * Stops TimerService and clears the logged-in user and cart.
     */
    private void logoutUser() {
        stopService(new Intent(this, TimerService.class));
        ConstantVariables.currentLoggedInUserData = null;
        ConstantVariables.cartModelG = null;
    }

    /**
     * Drops the service type, cart, logged-in user and coupons from the shared state, then
     * finishes with the same IS_ORDER_PLACED and IS_FOR_MENU_UPDATING extras that onActivityResult
     * forwards after a placed order, with IS_ORDER_PLACED set to true.
     */
    private void onTimeoutGoBack(boolean isForMenuUpdating) {
        ConstantVariables.selectedServiceTypeG = null;
        ConstantVariables.cartModelG = null;
        ConstantVariables.currentLoggedInUserData = null;
        ConstantVariables.couponDataModels = new ArrayList<>();

        Intent intent = new Intent();
        intent.putExtra(OrderPlacedActivity.IS_ORDER_PLACED, true);
        intent.putExtra(OrderPlacedActivity.IS_FOR_MENU_UPDATING, isForMenuUpdating);
        setResult(RESULT_OK, intent);
        finish();
    }
    //endregion

    //region lifecycle
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister service broadcast
        try {
            // Each cleanup step has its own try, so a failure in unregistering the receiver does
            // not stop the connectivity listener from being removed.
            unregisterServiceBroadcast();
        } catch (Exception ignored) {
        }
        try {
            ConnectionHelper.removeConnectivityListener(this, this);
        }catch (Exception ex){}

    }
    //endregion
    // When user clicks back button on device
    @Override
    public void onBackPressed() {
        // Sets the back-press result before finishing, so the caller can tell a device back press
        // apart from an item choice or a placed order.
        Intent intent = new Intent();
        intent.putExtra(BACK_BTN_PRESSED_FROM_RECOMMENDED, true);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    //region New interactive mode
    private void hideSystemUI(View decorView) {
        // Hides both system bars in sticky immersive mode; a swipe shows them only briefly and
        // they hide again on their own.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus returns after dialogs, the keyboard or system overlays close, so the flags are
        // reapplied to the activity window each time focus is gained.
        super.onWindowFocusChanged(hasFocus);

        // When the window gains focus, hide the system UI.
        if (hasFocus) {
            hideSystemUI(getWindow().getDecorView());
        }
    }
    //endregion New interactive mode
}
