/*
 * Shows the kiosk's confirmation screen after checkout. It reads the order number and sequence
 * from the launching intent, fills in the greeting, order number card and checkout instruction,
 * themes them from device settings, and starts a background receipt print. A layout-change
 * listener re-runs a fit routine that shrinks text, images, margins and padding by one shared
 * scale until the content and end button fit the screen height. The screen closes through goBack,
 * which taps and a 20-second timer both call; it clears the global cart, user and coupon state and
 * returns RESULT_OK with IS_ORDER_PLACED. onDestroy removes the callbacks posted to the handler
 * and the layout.
 */
package com.tortatra.kiosk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.db.AppDataBase;
import com.tortatra.kiosk.db.PrinterDBModel;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.helper.PrinterGeneric;
import com.tortatra.kiosk.helper.PrinterStar;
import com.tortatra.kiosk.helper.UserLogoutHelper;
import com.tortatra.kiosk.helper.VoicePromptHelper;
import com.tortatra.kiosk.printing.MainReceiptBitmap;

import java.util.ArrayList;

public class OrderPlacedActivity extends BaseAppCompatTimerActivity {
    /**
     * Result extra key that goBack sets to true.
     */
    public static String IS_ORDER_PLACED = "IS_ORDER_PLACED";
    public static String IS_FOR_MENU_UPDATING = "IS_FOR_MENU_UPDATING";
    LinearLayout layoutSuccess, orderEndButton;
    Context context;
    ImageView appLogoMain, downArrow;
    TextView labelThankyou, userNameTV, orderNumTV, orderEndButtonTV, orderTV, labelOrderPlaced, labelCollectCard, labelCollectReceipt;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    /**
     * Set by goBack so the global reset and finish run once, even though background taps, the end
     * button and the delayed timer can all call it.
     */
    boolean isFinished = false;
    /**
     * True only between onResume and onPause.
     */
    private boolean mIsForeground;
    /**
     * Kept as one Runnable instance so removeCallbacks can match it and cancel a pending fit.
     */
    private final Runnable fitOrderPlacedLayout = this::fitOrderPlacedLayoutToScreen;
    private final View.OnLayoutChangeListener orderPlacedSizeListener = (view, left, top, right, bottom,
            oldLeft, oldTop, oldRight, oldBottom) -> {
                // Only a change in width or height schedules a fit, so a relayout that keeps the
                // same size does not re-run it.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    // Removing before posting collapses several size changes in one frame into a
                    // single fit.
                    view.removeCallbacks(fitOrderPlacedLayout);
                    view.post(fitOrderPlacedLayout);
                }
            };
    private LinearLayout orderPlacedContent, orderNumberCard;
    private ScrollView orderPlacedScroll;
    private TextView orderNumberTitle;
    private ImageView orderReceiptIcon;

    public void onResume() {
        super.onResume();
        mIsForeground = true;
    }

    public void onPause() {
        super.onPause();
        mIsForeground = false;

    }

    /**
     * Start as empty strings so the trim and isEmpty checks later never meet null when extras are
     * missing.
     */
    String OrderNumber = "", OrderSeq = "", deviceId = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_placed);
        // Three separate try blocks follow: a failure while binding views does not stop the print
        // job or the tap handlers and timers. Exceptions in the first and third blocks are dropped
        // without a log.
        try {
            Helper.FullScreenCall(this);
            resetTimer();
            context = this;
            layoutSuccess = findViewById(R.id.layoutSuccess);
            appLogoMain = findViewById(R.id.appLogoMain);
            labelThankyou = findViewById(R.id.labelThankyou);
            userNameTV = findViewById(R.id.userNameTV);
            labelOrderPlaced = findViewById(R.id.labelOrderPlaced);
            orderTV = findViewById(R.id.orderTV);
            labelCollectReceipt = findViewById(R.id.labelCollectReceipt);
            labelCollectCard = findViewById(R.id.labelCollectCard);
            downArrow = findViewById(R.id.downArrow);
            orderNumTV = findViewById(R.id.orderNumTV);
            orderEndButton = findViewById(R.id.orderEndButton);
            orderEndButtonTV = findViewById(R.id.orderEndButtonTV);
            orderPlacedContent = findViewById(R.id.orderPlacedContent);
            orderPlacedScroll = findViewById(R.id.orderPlacedScroll);
            orderNumberCard = findViewById(R.id.orderNumberCard);
            orderNumberTitle = findViewById(R.id.orderNumberTitle);
            orderReceiptIcon = findViewById(R.id.orderReceiptIcon);
            // A card payment (payment_method "CC") adds a reminder to take the card; otherwise the
            // label keeps its layout default.
            if (getIntent().getStringExtra("payment_method") != null && getIntent().getStringExtra("payment_method").equals("CC")) {
                labelCollectCard.setText("Please collect your card");
                labelCollectCard.setVisibility(View.VISIBLE);
            }
            deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
            FontsHelper fontsHelper = new FontsHelper(context);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Each extra is copied only when present, so a missing one leaves the empty
                // string.
                if (extras.getString("OrderNumber") != null) {
                    OrderNumber = extras.getString("OrderNumber");
                }
                if (extras.getString("OrderSeq") != null) {
                    OrderSeq = extras.getString("OrderSeq");
                    Log.d("order seq opa", OrderSeq);
                }
                // Written back into the global cart that MainReceiptBitmap receives below. If the
                // cart is null this throws, and the outer catch skips the rest of the view setup.
                ConstantVariables.cartModelG.orderNumber = OrderNumber;
                ConstantVariables.cartModelG.orderSequence = OrderSeq;
                deviceId = Helper.getDeviceId(context);
            }

            String userName = "";
            // The logged-in user's first name wins. The cart's first name is used only when no
            // user is logged in, and an empty logged-in name gives no greeting rather than falling
            // back.
            if (ConstantVariables.currentLoggedInUserData != null) {
                if (ConstantVariables.currentLoggedInUserData.getFName() != null && !ConstantVariables.currentLoggedInUserData.getFName().isEmpty()) {
                    userName = ConstantVariables.currentLoggedInUserData.getFName();
                }
            } else {
                if (ConstantVariables.cartModelG.getfName() != null) {
                    userName = ConstantVariables.cartModelG.getfName();
                }
            }

            // The greeting is shown only for a non-blank name; otherwise the view keeps its layout
            // visibility.
            if (!userName.trim().isEmpty()) {
                userNameTV.setText(userName);
                userNameTV.setVisibility(View.VISIBLE);
            }
            bindOrderNumberDisplay();

            String additionalMsg = "";
            if (deviceSettingsConfigurationModel.checkoutInstruction != null) {
                additionalMsg = deviceSettingsConfigurationModel.checkoutInstruction;
            }
            // A blank or missing checkout instruction hides the label entirely.
            labelOrderPlaced.setText(additionalMsg);
            labelOrderPlaced.setVisibility(additionalMsg.trim().isEmpty() ? View.GONE : View.VISIBLE);

            // Colors are applied in their own try, so a malformed color does not skip the rest of
            // the setup.
            try {
                layoutSuccess.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.LocationPageBackgroundColor));

                labelThankyou.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.LocationPrimaryColor));
                orderNumTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.LocationPrimaryColor));

                // These two labels stay black whatever the theme colors are.
                labelOrderPlaced.setTextColor(Color.BLACK);
                labelCollectCard.setTextColor(Color.BLACK);
                labelCollectReceipt.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.LocationPrimaryColor));
                orderEndButtonTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
                userNameTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
                orderTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            } catch (Exception e) {
                Log.e("OrderPlacedActivity", "Applying colors failed", e);
            }

            fontsHelper.applyFontsToTextView(orderNumTV, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(labelThankyou, FontsHelper.fontBold);
            fontsHelper.applyFontsToTextView(orderTV, FontsHelper.fontBold);
            fontsHelper.applyFontsToTextView(orderNumberTitle, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(labelOrderPlaced, FontsHelper.fontLight);
            fontsHelper.applyFontsToTextView(labelCollectReceipt, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(labelCollectCard, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(orderEndButtonTV, FontsHelper.fontBold);
            fontsHelper.applyFontsToTextView(userNameTV, FontsHelper.fontBold);
            // Has its own try, so a color that fails to parse here does not skip the listeners and
            // logo set below.
            try {
                applyOrderPlacedTheme();
            } catch (Exception e) {
                Log.e("OrderPlacedActivity", "Applying theme failed", e);
            }
            // The listener handles later resizes. The post covers the first pass, which must wait
            // until layoutSuccess has a measured size.
            layoutSuccess.addOnLayoutChangeListener(orderPlacedSizeListener);
            layoutSuccess.post(fitOrderPlacedLayout);

            orderEndButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            // A logo tap builds the receipt preview, which appears only in debug mode.
            appLogoMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageDialog();
                }
            });

        } catch (Exception e) {
        }
        try {
            printOrder();
        } catch (Exception e) {
        }

        try {
            UserLogoutHelper userLogoutHelper = new UserLogoutHelper(context);
            // Stops the logout timer so this screen is ended by its own 20-second goBack timer and
            // taps instead.
            userLogoutHelper.stopTimer();
            // Taps on the background or on the content also end the screen.
            layoutSuccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });

            orderPlacedContent.setOnClickListener(view -> goBack());

            ImagesHelper imagesHelper = new ImagesHelper(context);

            // Uses the stored logo banner when one exists, otherwise a default placeholder
            // drawable.
            Bitmap AppLogoMainImage = imagesHelper.getImageByBannerName(ImagesHelper.AppLogoMainImageFileName);
            if (AppLogoMainImage != null) {

                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), AppLogoMainImage);
                appLogoMain.setBackground(bitmapDrawable);
            } else {
                appLogoMain.setBackground(context.getResources().getDrawable(R.drawable.bg_no_image_default));
            }

        } catch (Exception e) {

        }

        // Both runnables go through the activity's handler, and onDestroy cancels them if the
        // screen closes first.
        handler.postDelayed(this::goBack, 20000);
        handler.postDelayed(this::playThankYouVoice, 500);
    }

    /**
     * Picks what the card shows. With OrderSeq "42" and OrderNumber "A1B", the title is "Your
     * Order Number", orderTV shows "#42" and orderNumTV shows "A1B". With only "A1B", the title is
     * "Your Order Reference" and orderTV shows "A1B". With both blank, the card is hidden.
     */
    private void bindOrderNumberDisplay() {
        boolean hasOrderSequence = !OrderSeq.trim().isEmpty();
        boolean hasOrderReference = !OrderNumber.trim().isEmpty();

        orderNumberCard.setVisibility(hasOrderSequence || hasOrderReference ? View.VISIBLE : View.GONE);

        if (hasOrderSequence) {
            orderNumberTitle.setText("Your Order Number");
            // A sequence that already starts with "#" is not prefixed again, so "#42" stays "#42".
            orderTV.setText(OrderSeq.trim().startsWith("#") ? OrderSeq.trim() : "#" + OrderSeq.trim());
            orderNumTV.setText(OrderNumber);
            orderNumTV.setVisibility(hasOrderReference ? View.VISIBLE : View.GONE);
        } else if (hasOrderReference) {
            orderNumberTitle.setText("Your Order Reference");
            orderTV.setText(OrderNumber);
            orderNumTV.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a rounded rectangle whose radius is given in dp.
     */
    private GradientDrawable orderPlacedShape(int fillColor, int strokeColor, int radiusDp, boolean outlined) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(orderPlacedDp(radiusDp));
        if (outlined) {
            // The stroke is 1.5 dp rounded to pixels but never below 1 px. At density 1.0 it is
            // round(1.5) = 2 px; at density 0.25 it would round to 0 and is raised to 1.
            drawable.setStroke(Math.max(1, orderPlacedDp(1.5f)), strokeColor);
        }
        return drawable;
    }

    /**
     * The number card is outlined in the primary color with a transparent fill, and the end button
     * is filled with it. calculateContrast needs opaque colors, so alpha is forced to 255 before
     * comparing.
     */
    private void applyOrderPlacedTheme() {
        int primary = Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor());
        int background = Color.parseColor(deviceSettingsConfigurationModel.LocationPageBackgroundColor);

        orderNumberTitle.setTextColor(primary);
        orderNumberCard.setBackground(orderPlacedShape(Color.TRANSPARENT, primary, 16, true));
        orderEndButtonTV.setBackground(orderPlacedShape(primary, primary, 14, false));

        double contrast = ColorUtils.calculateContrast(ColorUtils.setAlphaComponent(background, 255),
                ColorUtils.setAlphaComponent(primary, 255));
        // The button text defaults to the page background color.
        int menuButtonTextColor = background;

        // Fall back to white or black text when the background color is hard to read on the button
        if (contrast < 4.5) {
            menuButtonTextColor = ColorUtils.calculateContrast(Color.WHITE, ColorUtils.setAlphaComponent(primary, 255))
                    >= ColorUtils.calculateContrast(Color.BLACK, ColorUtils.setAlphaComponent(primary, 255))
                    ? Color.WHITE : Color.BLACK;
        }
        orderEndButtonTV.setTextColor(menuButtonTextColor);

        orderReceiptIcon.setColorFilter(primary);
        downArrow.setColorFilter(primary);
    }

    /**
     * Converts dp to pixels, rounded to nearest: 16 dp at density 2.0 gives 32 px.
     */
    private int orderPlacedDp(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private void fitOrderPlacedLayoutToScreen() {
        // Returns early while the screen is closing or before the first layout has given a size;
        // the layout listener posts the fit again once a size exists.
        if (isFinishing() || isDestroyed() || orderPlacedContent == null || orderPlacedScroll == null) {
            return;
        }

        int availableWidth = layoutSuccess.getWidth();
        int availableHeight = layoutSuccess.getHeight();
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }

        float screenDensity = getResources().getDisplayMetrics().density;
        float availableWidthDp = availableWidth / screenDensity;
        float availableHeightDp = availableHeight / screenDensity;

        // Scale relative to a 470 x 840 dp reference layout.
        float layoutScale = Math.min(availableWidthDp / 470f, availableHeightDp / 840f);
        layoutScale = Math.max(0.78f, Math.min(2.4f, layoutScale));

        int widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY);
        // UNSPECIFIED height lets the trial measure report the content's full natural height
        // instead of clipping it to the screen.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Each pass applies the scale, measures, and shrinks by 10% if the content plus button is
        // still taller than the screen. Example: 1.143, 1.029, 0.926, 0.833, then the 0.78 floor.
        // The loop always ends, because at the floor it breaks even if the content still does not
        // fit.
        while (true) {
            applyOrderPlacedScale(layoutScale, availableWidth);
            orderPlacedContent.measure(widthSpec, heightSpec);
            orderEndButton.measure(widthSpec, heightSpec);

            int requiredHeight = orderPlacedContent.getMeasuredHeight() + orderEndButton.getMeasuredHeight();
            if (requiredHeight <= availableHeight || layoutScale <= 0.78f) {
                break;
            }

            layoutScale = Math.max(0.78f, layoutScale * 0.90f);
        }

        // The trial measures only size the views; requestLayout runs a real layout pass with the
        // final parameters.
        layoutSuccess.requestLayout();
    }

    private void applyOrderPlacedScale(float scale, int availableWidth) {
        // Padding is the larger of 24 dp and half the width beyond 660 dp, both scaled, which
        // centers the content in a column at most 660 dp times scale wide. At 2560 px width,
        // density 2 and scale 0.952, 660 dp becomes 1257 px and (2560 - 1257) / 2 = 651 px wins
        // over 46 px.
        int sidePaddingPx = Math.max(orderPlacedDp(24f * scale),
                (availableWidth - orderPlacedDp(660f * scale)) / 2);

        orderPlacedContent.setPadding(sidePaddingPx, orderPlacedDp(16f * scale), sidePaddingPx, orderPlacedDp(12f * scale));
        orderEndButton.setPadding(sidePaddingPx, orderPlacedDp(8f * scale), sidePaddingPx, orderPlacedDp(24f * scale));
        orderNumberCard.setPadding(orderPlacedDp(16f * scale), orderPlacedDp(12f * scale), orderPlacedDp(16f * scale), orderPlacedDp(12f * scale));

        setOrderPlacedImageSize(appLogoMain, 88, scale);
        setOrderPlacedImageSize(orderReceiptIcon, 34, scale);
        setOrderPlacedImageSize(downArrow, 34, scale);

        // setTextSize(float) takes sp, so the user's font scale also affects these sizes on top of
        // layoutScale.
        labelThankyou.setTextSize(50f * scale);
        userNameTV.setTextSize(42f * scale);
        orderNumberTitle.setTextSize(23f * scale);
        // The larger 82 size applies only when orderTV shows a sequence number; a reference shown
        // there uses 44.
        orderTV.setTextSize((OrderSeq.trim().isEmpty() ? 44f : 82f) * scale);
        orderNumTV.setTextSize(21f * scale);
        labelOrderPlaced.setTextSize(20f * scale);
        labelCollectCard.setTextSize(20f * scale);
        labelCollectReceipt.setTextSize(22f * scale);

        orderEndButtonTV.setTextSize(26f * scale);
        // The button's minimum height never drops below 56 dp, even when the scale is under 1.
        orderEndButtonTV.setMinHeight(Math.max(orderPlacedDp(56f), orderPlacedDp(56f * scale)));
        orderEndButtonTV.setPadding(orderPlacedDp(14f * scale), orderPlacedDp(12f * scale),
                orderPlacedDp(14f * scale), orderPlacedDp(12f * scale));

        // Each view passed here must have LinearLayout.LayoutParams, or the cast in
        // setOrderPlacedTopMargin throws.
        setOrderPlacedTopMargin(labelThankyou, 18, scale);
        setOrderPlacedTopMargin(orderNumberCard, 22, scale);
        setOrderPlacedTopMargin(labelOrderPlaced, 22, scale);
        setOrderPlacedTopMargin(orderReceiptIcon, 20, scale);
        setOrderPlacedTopMargin(labelCollectReceipt, 6, scale);
        setOrderPlacedTopMargin(downArrow, 16, scale);
    }

    /**
     * Sets width and height to the same pixel value, so the image box is square.
     */
    private void setOrderPlacedImageSize(ImageView imageView, int baseSizeDp, float scale) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = params.height = orderPlacedDp(baseSizeDp * scale);
        imageView.setLayoutParams(params);
    }

    private void setOrderPlacedTopMargin(View view, int baseMarginDp, float scale) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = orderPlacedDp(baseMarginDp * scale);
        view.setLayoutParams(params);
    }

    /**
     * Runs on the main looper, so the delayed goBack and the voice prompt run on the UI thread. As
     * a field initializer it exists before onCreate uses it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        if (appLogoMain != null) {
            appLogoMain.setImageDrawable(null);
        }
        // Cancels the pending goBack and voice prompt so neither fires after destruction.
        handler.removeCallbacksAndMessages(null);
        if (layoutSuccess != null) {
            // Detaches the resize listener and any queued fit so the fit cannot run against a
            // destroyed activity.
            layoutSuccess.removeOnLayoutChangeListener(orderPlacedSizeListener);
            layoutSuccess.removeCallbacks(fitOrderPlacedLayout);
        }
    }

    /**
     * Renders the receipt for display (last argument true) into a dismissible dialog. The bitmap
     * is built on every call, but the dialog is shown only when ConstantVariables.isDebugMode is
     * set. Any exception is dropped.
     */
    public void showImageDialog() {
        try {
            Dialog dialog = new Dialog(context);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            LayoutInflater li = LayoutInflater.from(context);
            View promptView = li.inflate(R.layout.image_dialog, null);
            dialog.setContentView(promptView);
            Bitmap receipt = MainReceiptBitmap.createMainReceipt(context, ConstantVariables.cartModelG, ConstantVariables.currentLoggedInUserData, true);

            LinearLayout okBtn = promptView.findViewById(R.id.okBtn);
            ImageView imageOfDialog = promptView.findViewById(R.id.imageOfDialog);
            imageOfDialog.setImageBitmap(receipt);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            if (ConstantVariables.isDebugMode) {
                dialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Called from the handler 500 ms after onCreate.
     */
    public void playThankYouVoice() {
        VoicePromptHelper voicePromptHelper = new VoicePromptHelper(context);
        voicePromptHelper.playVoice(VoicePromptHelper.ThankYouForYourOrder_voice);
    }

    /**
     * On a worker thread, renders the receipt bitmap and reads the last saved printer record, then
     * switches to the UI thread to print. An isStarPrinter value of "1" uses PrinterStar, "0" uses
     * PrinterGeneric by MAC address with "USB" and the parsed paper size, and any other value or a
     * missing record prints nothing. The catch covers only the worker's own steps; exceptions from
     * the printing code run later on the UI thread and are not caught there.
     */
    private void printOrder() {
        Thread workerThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    final Bitmap img = MainReceiptBitmap.createMainReceipt(context, ConstantVariables.cartModelG, ConstantVariables.currentLoggedInUserData, false);
                    AppDataBase db = AppDataBase.getInstance(context.getApplicationContext());
                    if (db != null) {
                        final PrinterDBModel printer = db.printerDBDao().getLastItem();
                        if (printer != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (printer.getIsStarPrinter().equals("1")) {
                                        PrinterStar printerStar = new PrinterStar(context, OrderPlacedActivity.this);
                                        printerStar.printMethod(img, printer, "", context);
                                    } else if (printer.getIsStarPrinter().equals("0")) {
                                        new PrinterGeneric(context, OrderPlacedActivity.this).printWithMacAdd(printer.getmMacAddress(),
                                                "USB", Integer.parseInt(printer.getmPaperSize()), img);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failure during rendering or the database read is shown to the user
                            // as a toast with the exception text.
                            Helper.showToastKiosk(context, "error " + e);
                        }
                    });
                }
            }
        });
        workerThread.start();
    }

    /**
     * Clears the selected service type, cart and logged-in user, and replaces the coupons with a
     * new empty list rather than null. It then returns RESULT_OK with IS_ORDER_PLACED true and
     * finishes.
     */
    void goBack() {
        if (!isFinished) {
            ConstantVariables.selectedServiceTypeG = null;
            ConstantVariables.cartModelG = null;
            ConstantVariables.currentLoggedInUserData = null;
            ConstantVariables.couponDataModels = new ArrayList<>();

            Intent intent = new Intent();
            intent.putExtra(IS_ORDER_PLACED, true);
            setResult(Activity.RESULT_OK, intent);
            finish();
            // Set after finish, so any later tap or timer call does nothing.
            isFinished = true;
        }
    }
}
