package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.icu.text.SimpleDateFormat;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.AddonCatItemListRecyclerAdapter;
import com.tortatra.kiosk.adapter.ErrorMsgListRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.CartHelper;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.helper.ItemHelper;
import com.tortatra.kiosk.helper.NoInternetVoiceHelper;
import com.tortatra.kiosk.helper.VoicePromptHelper;
import com.tortatra.kiosk.listeners.DialogTouchListener;
import com.tortatra.kiosk.model.LocationModel;
import com.tortatra.kiosk.model.MenuModel;
import com.tortatra.kiosk.model.PlaceOrderResponseModel;
import com.tortatra.kiosk.services.InternetConnectionCheckerService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MenuActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener {

    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    FontsHelper fontsHelper;
    Dialog internetConnectionDialog;
    NoInternetVoiceHelper noInternetVoiceHelper;
    RecyclerView recyclerViewCategoryHorizontal, recyclerViewCategory, recyclerViewCart, recyclerViewItems;
    public MenuModel.CatList selectedCategory;
    AddonCatItemListRecyclerAdapter addonCatItemListRecyclerAdapter;
    LinearLayout noBannerImageLayout, totalPriceBarLayout, totalPriceLayout, bannerLayout, addToCartBtn;
    TextView selectedItemName, restNameTV, catName, selectedItemName2, selectedItemDescription, selectedItemPrice, plusIconAddToCart, specialInstrNote, labelAddToCart, looksGoodTV, labelPriceSelectedItemScreen, specialInstrTitle;
    ImageView bannerImage, cartImgSelectedItem;
    Context context;

    Runnable longPressRunnable;
    boolean isLongPress = false;
    private Handler handler;
    private boolean mIsForeground = false;

    /**
     * Called by ConnectionHelper when network availability changes.
     * Updates the connection status UI.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        updateConnectionStatus(isConnected);
    }

    public void showInternetDialog(boolean isConnected) {
        try {
            // A dialog that is already showing is left as is, so repeated connectivity changes do
            // not rebuild it.
            if (internetConnectionDialog.isShowing()) {
                return;
            }
            internetConnectionDialog.setContentView(R.layout.dialog_error_messages);
            internetConnectionDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            internetConnectionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Back and outside touches cannot dismiss the warning; only the OK button closes it
            // because Cancel is hidden.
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
            cancelBtn.setVisibility(View.GONE);

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        resetTimer();
                        internetConnectionDialog.dismiss();
                        InternetConnectionCheckerService.isShowWarning = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ArrayList<PlaceOrderResponseModel.ErrorInfo> dialogMsgs = new ArrayList<>();
            PlaceOrderResponseModel.ErrorInfo errorInfo = new PlaceOrderResponseModel.ErrorInfo("No Internet Connection");
            dialogMsgs.add(errorInfo);

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        resetTimer();
                        internetConnectionDialog.dismiss();
                        // The no-internet voice is stopped only while this activity is in the
                        // foreground.
                        if (mIsForeground) {
                            noInternetVoiceHelper.stopVoice();
                        }

                        InternetConnectionCheckerService.isShowWarning = false;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialogMsgs = new ArrayList<>();
            PlaceOrderResponseModel.ErrorInfo errorInfo2 = new PlaceOrderResponseModel.ErrorInfo("Please report to the counter.");

            // The list shows "Please report to the counter." above "No Internet Connection".
            dialogMsgs.add(errorInfo2);
            dialogMsgs.add(errorInfo);
            ErrorMsgListRecyclerAdapter errorMsgListRecyclerAdapter = new ErrorMsgListRecyclerAdapter(dialogMsgs, context, true);
            recyclerViewErrorMsgs.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
            recyclerViewErrorMsgs.setItemAnimator(new DefaultItemAnimator());
            recyclerViewErrorMsgs.setAdapter(errorMsgListRecyclerAdapter);

            fontsHelper.getKioskSavedFontsByName(FontsHelper.fontRegular);

            // System UI is hidden on the dialog window before show so the kiosk stays full screen
            // while it is open.
            hideSystemUI(internetConnectionDialog.getWindow().getDecorView());
            internetConnectionDialog.show();
            DialogTouchListener.attach(internetConnectionDialog, this);
        } catch (Exception e) {

        }
    }

    private void setupCartScrollShadows() {
        View cartTopShadow = findViewById(R.id.cartTopShadow);
        View cartBottomShadow = findViewById(R.id.cartBottomShadow);

        if (cartTopShadow != null) {
            // The static shadow views stay hidden; the item decoration below draws the shadows
            // instead.
            cartTopShadow.setVisibility(View.GONE);
        }
        if (cartBottomShadow != null) {
            cartBottomShadow.setVisibility(View.GONE);
        }

        float density = getResources().getDisplayMetrics().density;
        // 20 dp and 28 dp in pixels, at least 1 px. At density 2.0 this gives 40 px and 56 px.
        int topShadowHeight = Math.max(1, Math.round(20f * density));
        int bottomShadowHeight = Math.max(1, Math.round(28f * density));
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

                // Padding can leave no drawable area, for example before layout; then nothing is
                // drawn.
                if (right <= left || bottom <= top) {
                    return;
                }

                // The top shadow only appears when content is scrolled past above. It is clipped
                // to the content area when the view is shorter than the shadow.
                if (parent.canScrollVertically(-1)) {
                    topShadowDrawable.setBounds(left, top, right, Math.min(bottom, top + topShadowHeight));
                    topShadowDrawable.draw(c);
                }

                // The bottom shadow only appears while more content lies below.
                if (parent.canScrollVertically(1)) {
                    bottomShadowDrawable.setBounds(left, Math.max(top, bottom - bottomShadowHeight), right, bottom);
                    bottomShadowDrawable.draw(c);
                }
            }
        });
    }


    private void setDashboardImageFromLocal() {
        ImagesHelper imagesHelper = new ImagesHelper(context);
        Bitmap bitmap = imagesHelper.getImageByBannerName(ImagesHelper.BannerImageFileName);
        if (bitmap != null) {
            bannerImage.setImageBitmap(bitmap);
            // With a saved banner, the banner replaces both the placeholder layout and the
            // restaurant name.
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
            // A missing or blank location name hides the name view instead of showing empty text.
            restNameTV.setVisibility(name.isEmpty() ? View.GONE : View.VISIBLE);
            bannerImage.setImageResource(R.drawable.bg_dashboard_default);
        }
    }

    private void playWelcomeVoice() {
        VoicePromptHelper helper = new VoicePromptHelper(context);
        helper.playVoice(VoicePromptHelper.Welcome_voice);
    }

    private void startAnimationOnLoad() {
        // Arguments are fromX, toX, fromY, toY in pixels. The price bar slides in from 20 px right
        // and 200 px below its final spot.
        Animation tbar = new TranslateAnimation(20, 0, 200, 0);
        tbar.setDuration(700);
        totalPriceBarLayout.startAnimation(tbar);

        Animation crv = new TranslateAnimation(-250, 0, 10, 0);
        crv.setDuration(900);
        recyclerViewItems.startAnimation(crv);

        Animation crvc = new TranslateAnimation(250, 0, -10, 0);
        crvc.setDuration(1000);

        // Only the category list for the configured orientation is animated, using the same check
        // as elsewhere.
        if (isCategoryVertical()) {
            recyclerViewCategory.startAnimation(crvc);
        } else {
            recyclerViewCategoryHorizontal.startAnimation(crvc);
        }
    }

    boolean isCategoryVertical() {
        boolean isVertical = true;
        try {
            // Only the value 1 selects the horizontal list. Null, non-numeric or any other value
            // falls back to vertical.
            isVertical = (Integer.parseInt(deviceSettingsConfigurationModel.getLocationCategoryOrientation()) != 1);
        } catch (Exception e) {
        }
        return isVertical;
    }


    private void applyFontsAndColors() {
        if (addonCatItemListRecyclerAdapter != null) {
            // Clears any addon items left over before the screen is restyled.
            addonCatItemListRecyclerAdapter.clearList();
        }
        GradientDrawable drawable = new GradientDrawable();
        float[] radius = {90, 90, 90, 90, 90, 90, 90, 90};
        drawable.setCornerRadii(radius);
        // Color.parseColor throws IllegalArgumentException on a malformed color string from the
        // device settings.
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
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the bottom two corners are rounded by 30 px.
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


        bannerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event, so a short tap has to call performClick
                // itself on ACTION_UP.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Reset on each press so a previous long press does not suppress this
                        // tap's click.
                        isLongPress = false;
                        handler.postDelayed(longPressRunnable, 5000);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting or cancelling before 5000 ms removes the pending admin login.
                        handler.removeCallbacks(longPressRunnable);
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

    private void setData() {

        // Nothing is built until both the location and the menu are loaded.
        if (ConstantVariables.locationModelG == null || ConstantVariables.menuModelG == null) {
            return;
        }

        ArrayList<MenuModel.CatList> catLists = new ArrayList<>();
        try {
            if (ConstantVariables.menuModelG.getCatList() != null) {
                catLists = ConstantVariables.menuModelG.getCatList();
            }
            catLists = sortCategory(catLists);
            // Throws on an empty list. The catch leaves selectedCategory as it was and skips the
            // font call, but the adapters below are still set.
            selectedCategory = catLists.get(0);
            fontsHelper.applyFontsToTextView(catName, FontsHelper.fontRegularMenu);
        } catch (Exception ignored) {
        }
        setCatListAdapter();
        setItemListAdapter();

        ArrayList<LocationModel.Services> serviceTypeList = Helper.getKioskServiceTypes();
        // A single service type is chosen at once. Otherwise the user picks one in a dialog opened
        // after 700 ms.
        if (serviceTypeList.size() == 1) {
            ConstantVariables.selectedServiceTypeG = serviceTypeList.get(0);
        } else {
            new Handler().postDelayed(this::openServiceTypeDialog, 700);
        }

        // These delayed steps are staggered at 1000 ms and 2000 ms after the service type dialog
        // at 700 ms.
        new Handler().postDelayed(this::setButtonClicks, 1000);
        new Handler().postDelayed(() -> CartHelper.getRecommendedItemsStoreToVar(), 2000);
    }


    //////////////############ Sort Category List #############/////////////////


    private ArrayList<MenuModel.CatList> sortCategory(ArrayList<MenuModel.CatList> catLists) {
        // Keeps only categories that have items available today and whose open window contains the
        // current time. Categories with a null item list are dropped outright; a null, unparsable
        // or all-zero time window keeps the category.
        ArrayList<MenuModel.CatList> finalList = new ArrayList<>();
        String currentDate = ConstantVariables.getCurrentDateTimePlaceOrder(context);

        ArrayList<MenuModel.CatList> setCatList = new ArrayList<>();
        for (int i = 0; i < catLists.size(); i++) {
            MenuModel.CatList catm = catLists.get(i);
            if (catm.getItemList() != null) {
                // The location calendar is read once per category, so every category in one pass
                // uses the day of week at that moment.
                Calendar calendar = ConstantVariables.getLocationCalender(context);
                int day = calendar.get(Calendar.DAY_OF_WEEK);
                ArrayList<MenuModel.CatList.ItemList> itemLists = new ArrayList<>();
                for (int j = 0; j < catm.getItemList().size(); j++) {
                    try {
                        MenuModel.CatList.ItemList itemList = catm.getItemList().get(j);
                        if (ItemHelper.getOpenOn(itemList.getOpenOn(), day)) {
                            itemLists.add(itemList);
                        }
                    } catch (Exception ignored) {
                    }
                }
                // This replaces the item list on the category object taken from catLists, so only
                // today's items remain on it after sorting.
                catm.setItemList(itemLists);
                // A category whose items are all closed today is left out, even if its time window
                // is open.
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
                        // A time that cannot be parsed keeps the category rather than hiding it.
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


}
