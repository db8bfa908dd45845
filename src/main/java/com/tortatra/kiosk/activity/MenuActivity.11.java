package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.ErrorMsgListRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.db.PrinterDBModel;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.PrinterCheckHelper;
import com.tortatra.kiosk.helper.TimerService;
import com.tortatra.kiosk.listeners.DialogTouchListener;
import com.tortatra.kiosk.model.PlaceOrderResponseModel;
import com.tortatra.kiosk.printing.Communication;
import com.tortatra.kiosk.printing.PrinterSettings;
import com.starmicronics.stario.StarPrinterStatus;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MenuActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener{
    Context context;
    FontsHelper fontsHelper;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    ImageView bannerImage;
    RecyclerView recyclerViewCategory,recyclerViewCategoryHorizontal,recyclerViewItems,recyclerViewItemsAddon;
    Dialog internetConnectionDialog;
    private Handler handler;
    Runnable longPressRunnable;

    private boolean mServiceBroadcastReceiverRegistered = false;
    private final Handler printerHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService printerIoExecutor = Executors.newSingleThreadExecutor();
    private Dialog printerErrorDialog;
    private Dialog printerSuccessDialog;
    private boolean menuActivityDestroyed = false;
    private int printerConnectionRetryCount = 4;
    public PrinterDBModel startprinter;
    public String startsettingStr;
    public boolean isPlaceOrderTemp = false;
    public boolean isShowConnectionSuccessTemp = false;
    public int startCurrentTryCount = 0;

    private final Communication.StatusCallback mStatusCallback = new Communication.StatusCallback() {
        @Override
        public void onStatus(StarPrinterStatus starPrinterStatus) {
            // The status may arrive off the main thread; it is posted to the main looper because
            // the handler touches dialogs.
            printerHandler.post(() -> handleStarPrinterStatus(starPrinterStatus));
        }
    };

    /**
     * Safe dialog dismiss - prevents BadTokenException when Activity is destroyed
     */
    private void dismissPrinterErrorDialogSafe() {
        // Dialog calls must run on the main thread, so a call from another thread re-posts itself
        // to the main looper and returns.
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
            // The reference is cleared even when dismiss throws, so a dialog that failed to
            // dismiss is never reused or dismissed again.
            printerErrorDialog = null;
        }
    }

    public void checkStarPrinterStatus(PrinterDBModel printer, String settingStr, Context context, boolean isPlaceOrder,
                                       boolean isShowConnectionSuccess, int currentTryCount) {
        if (!isMenuActivityAlive()) {
            return;
        }

        // The arguments are kept in fields so the status callback can re-run the same check for a
        // retry. Each retry overwrites them with the next try count.
        startCurrentTryCount = currentTryCount;
        startprinter = printer;
        startsettingStr = settingStr;
        isPlaceOrderTemp = isPlaceOrder;
        isShowConnectionSuccessTemp = isShowConnectionSuccess;
        int paperSize;
        try {
            // A missing or non-numeric paper size falls back to 576.
            paperSize = Integer.parseInt(printer.getmPaperSize());
        } catch (Exception e) {
            paperSize = 576;
        }
        PrinterSettings settings = new PrinterSettings(0, "", "", "", "", false, 576);
        settings.setmPortName(printer.getmPortName());
        settings.setmPortSettings(settingStr);
        settings.setmMacAddress(printer.getmMacAddress());
        settings.setmModelIndex(2);
        settings.setmPaperSize(paperSize);
        settings.setmCashDrawerOpenActiveHigh(false);
        settings.setmModelName(printer.getmModelName());
        Communication.retrieveStatus(this,  settings.getPortName(), settings.getPortSettings(), 7000,
                this, mStatusCallback);
    }

    private void handleStarPrinterStatus(StarPrinterStatus starPrinterStatus) {
        if (!isMenuActivityAlive()) {
            Log.w("MenuPrinter", "Star printer callback ignored - Activity gone");
            return;
        }
        dismissPrinterProgressSafe();

        // A null or empty status is reported as offline at once, with no retry.
        if (starPrinterStatus == null || starPrinterStatus.rawLength == 0) {
            if (canShowMenuWindow()) {
                ArrayList<PlaceOrderResponseModel.ErrorInfo> errorInfoArrayList = new ArrayList<>();
                errorInfoArrayList.add(new PlaceOrderResponseModel.ErrorInfo("Printer is offline."));
                showPlaceOrderErrorDialog(errorInfoArrayList, true, isShowConnectionSuccessTemp);
            }
            return;
        }

        // Only the first matching condition is reported: offline takes priority over cover open,
        // then paper empty, then paper near empty.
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

                // The printer is re-queried while the try count is below 4. Starting from 0, that
                // is up to five checks in all, and the error dialog appears only after the last
                // one fails.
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

        // During order placement a healthy printer needs no dialog and is not marked as checked
        // here.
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

    private void showSuccessConnection() {
        if (!canShowMenuWindow()) {
            return;
        }
        try {
            // Any earlier success dialog is closed first, so only one is tracked in
            // printerSuccessDialog.
            dismissPrinterSuccessDialogSafe();
            Dialog dialog = new Dialog(this);
            // The field is set before show so the delayed auto-dismiss below can tell whether this
            // dialog is still the current one.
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
            // The window state is checked again right before show, because showing on a finished
            // activity throws BadTokenException.
            if (!canShowMenuWindow()) {
                printerSuccessDialog = null;
                return;
            }
            dialog.show();
            DialogTouchListener.attach(dialog, MenuActivity.this);
            // Auto-dismiss after 2 seconds using handler
            printerHandler.postDelayed(() -> {
                // This comparison by identity keeps an older timer from closing a newer success
                // dialog.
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

    @Override
    public void updateConnectionStatus(boolean isConnected) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Helper.FullScreenCall(MenuActivity.this);
        // showInterruptionDialog reads this flag and shows nothing while it is false.
        mIsForeground = true;
    }
    private boolean mIsForeground = false;
    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause so no interruption dialog is started during
        // pausing.
        mIsForeground=false;
        super.onPause();
    }
    private synchronized void registerServiceBroadcast() {
        try {
            // The flag stops the same receiver from being registered twice. It is guarded by the
            // same lock as unregistering.
            if (mServiceBroadcastReceiverRegistered) {
                return;
            }
            // Only broadcasts with the exact action ".kioskbroadcast" reach this receiver.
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
    private long lastClickTime = 0;
    private void onMenuUpdateNotification() {
        long currentTime = System.currentTimeMillis();
        // This is a 5000 ms debounce. lastClickTime starts at 0, so the first notification always
        // shows. A second notification 3000 ms later is ignored; one 5000 ms later shows again.
        if (currentTime - lastClickTime >= 5000) {
            lastClickTime = currentTime;
            showInterruptionDialog("Menu Sync in Progress. Your cart will be cleared. Thank you for your patience.");
        }
    }
    private void showInterruptionDialog(String message) {
        // The session timer is extended even when the dialog is then skipped.
        resetTimer();
        // Nothing is shown while the activity is in the background or while a user is logged in.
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
                // This turns remaining time into elapsed progress. For example, 3200 ms left gives
                // progress 1800 of 5000.
                int progress = 5000 - (int) millisUntilFinished;
                progressBar.setProgress(progress);
            }

            @Override
            public void onFinish() {
                // This only closes the dialog. The session reset is done by dismissRunnable, which
                // is posted for the same 5000 ms.
                dialog.dismiss();
            }
        }.start();

        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        msgStartNewOrderOrContinue.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        continueExistingTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        startNewOrder.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        startNewOrderTV.setTextColor(Color.WHITE);
        // When nobody answers within 5000 ms, the cart and session are cleared and the activity
        // finishes, the same as choosing a new order.
        Runnable dismissRunnable = () -> {
            try {
                dialog.dismiss();
                onTimeoutGoBack(true);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        };

        continueExisting.setOnClickListener(v -> {
            try {
                // Continuing cancels both the reset runnable and the progress timer, so the
                // existing cart survives.
                handler.removeCallbacks(dismissRunnable);
                progressTimer.cancel();
                resetTimer();
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        startNewOrder.setOnClickListener(v -> {
            try {
                handler.removeCallbacks(dismissRunnable);
                progressTimer.cancel();
                // The dismiss is in its own try so the dialog is still closed if the reset throws.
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
        });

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
     * All global order state is cleared before the result is set, so the caller starts from an
     * empty session. IS_ORDER_PLACED is always sent as true.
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
            // The "ADD_TIME" action asks TimerService to extend the idle timeout. Any failure to
            // start the service is ignored.
            serviceIntent.setAction("ADD_TIME");
            startService(serviceIntent);
        } catch (Exception ignored) {
        }
    }
    private void logoutUser() {
        // Stop TimerService
        stopService(new Intent(this, TimerService.class));
    }
    @Override
    public void onDestroy() {
        // This is set before any cleanup.
        menuActivityDestroyed = true;
        mIsForeground = false;

        // Remove all callbacks from main handler
        printerHandler.removeCallbacksAndMessages(null);
        // shutdownNow interrupts any running printer task and discards the queued ones. The
        // executor cannot be reused after this.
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
        // onDestroy runs on the main thread, so these helpers dismiss right away instead of
        // re-posting.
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
            // Adapters and animators are detached so the views release the adapters they hold.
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

        // super.onDestroy is called last, after all cleanup.
        super.onDestroy();
    }

    private void hideSystemUIForMenu() {
        View decorView = getWindow().getDecorView();
        // Sticky immersive mode hides the bars again shortly after the user swipes them in.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }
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
        if (hasFocus) {
            // The system can restore the bars when focus moves, for example to a dialog, so the
            // flags are applied again when focus returns.
            hideSystemUI(getWindow().getDecorView()); // Re-apply flags when window regains focus
        }
    }


}
