package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caysn.autoreplyprint.AutoReplyPrint;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.AddonCatItemListRecyclerAdapter;
import com.tortatra.kiosk.adapter.CategoryListRecyclerAdapter;
import com.tortatra.kiosk.adapter.ErrorMsgListRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.db.AppDataBase;
import com.tortatra.kiosk.db.PrinterDBModel;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.PrinterCheckHelper;
import com.tortatra.kiosk.listeners.DialogTouchListener;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.MenuModel;
import com.tortatra.kiosk.model.PlaceOrderResponseModel;
import com.tortatra.kiosk.model.PortionModel;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MenuActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener {

    public static String ITEM_EDIT_FROM_CART_DASHBOARD = "ITEM_EDIT_FROM_CART_DASHBOARD";

    Context context;


    CategoryListRecyclerAdapter categoryAdapter;

    Gson gson = new Gson();


    AddonCatItemListRecyclerAdapter addonCatItemListRecyclerAdapter;
    public CartModel.ItemListCart currentItemToAddToCart;
    public MenuModel.CatList selectedCategory;

    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    FontsHelper fontsHelper;
    private ProgressDialog progressDialogCheckingAnyIssue;

    private Dialog printerErrorDialog;

    /**
     * Main-thread handler used for all delayed retries, timeouts and results coming back from the
     * background thread.
     */
    private final Handler printerHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService printerIoExecutor = Executors.newSingleThreadExecutor();

    private boolean menuActivityDestroyed = false;
    private int printerConnectionRetryCount = 4;
    private boolean mIsForeground = false;

    /**
     * Both buttons only dismiss the dialog. Colours are re-read from device settings on each call;
     * Color.parseColor throws on a malformed colour string.
     */
    public void warningDialog(String warningTxt){


        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);

        Dialog dialogWarning = new Dialog(context);
        dialogWarning.setContentView(R.layout.dialog_warning);
        dialogWarning.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWarning.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        GradientDrawable gdDialog = new GradientDrawable();
        gdDialog.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
        // Eight values give an x and y radius for each of the four corners, 30 px each.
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
     * Copies the chosen portion's id, name, label and price onto the item being built. Any
     * exception is swallowed, and setters that already ran keep their changes.
     */
    public void onPortionSelect(PortionModel pojo){
        try {

            currentItemToAddToCart.setPortionId(pojo.getCP().getId());
            currentItemToAddToCart.setPortionName(pojo.getCP().getName());

            currentItemToAddToCart.setItemPortionPriceName(pojo.getName());
            currentItemToAddToCart.setUnitPrice(pojo.getPortionAmount());

            // The adapter is given its own current list back so it refreshes after the portion
            // changes.
            ArrayList<MenuModel.CatList.ItemList.AddOnList> addOnList = addonCatItemListRecyclerAdapter.list;
            addonCatItemListRecyclerAdapter.loadDataWithOutDelay(addOnList);
        }catch (Exception e){

        }
    }
    public void onItemClickEditCart(CartModel.ItemListCart pojo){


        // Serialising to JSON and parsing back gives a separate object. Edits made through
        // currentItemToAddToCart do not change the cart entry passed in.
        String jsonStr = gson.toJson(pojo);
        currentItemToAddToCart = gson.fromJson(jsonStr,CartModel.ItemListCart.class);


        // Finds the first category whose id matches the edited item. If none matches,
        // selectedCategory keeps its earlier value.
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
     * False once the activity is finishing or destroyed, or once menuActivityDestroyed is set.
     * Delayed and background callbacks check this before touching the UI.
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

            // A null window token means the decor view is not attached. Showing a dialog then
            // would throw BadTokenException.
            return decorView.getWindowToken() != null;

        }
        catch(Exception e){

            android.util.Log.e("MenuPrinter", "Unable to validate MenuActivity window", e);
            return false;
        }
    }

    /**
     * Main thread only; returns false otherwise. It returns true if the dialog is already showing,
     * so repeated checks reuse one spinner. A false result makes the caller abort the whole check.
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

        // Reached only after a caught failure, so the field never points at a dialog that was not
        // shown.
        progressDialogCheckingAnyIssue=null;

        return false;
    }


    /**
     * Safe to call from any thread: off the main thread it re-posts itself. The field is cleared
     * even if dismiss throws.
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
     * Entry point for printer checks from any thread; off the main thread it re-posts itself with
     * the same arguments. Nothing is checked unless the printer warnings setting is exactly "1".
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

                // If the progress dialog cannot be shown, the window is unusable, so no check is
                // started.
                if(!showPrinterProgressSafe()){
                    return;
                }
            }

            AppDataBase db = AppDataBase.getInstance(getApplicationContext());

            if(db == null){

                dismissPrinterProgressSafe();
                return;
            }

            // Only the most recently stored printer record is checked. No record means no printer
            // is configured, and the user is told so directly without retries.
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

                },5000);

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

                    // Opening the USB port and querying status can block, so this runs on a single
                    // background thread, one query at a time. The result is always handed back to
                    // the main thread through printerHandler.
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

                            // A thrown exception becomes a non-empty message, so it is treated as
                            // a printer failure and goes through the same retry path.
                            result = "Printer connection error.";
                        }

                        final String finalResult = result;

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
     * Runs on the main thread. When isPlaceOrder is true, a successful check does nothing further
     * here.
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

                // tryCount starts at 0 and each retry adds 1, so with a limit of 4 the printer is
                // queried five times (tries 0 to 4). The error dialog appears 1.7 s after the
                // fifth failure.
                if(tryCount >= printerConnectionRetryCount){

                    dismissPrinterProgressSafe();

                    if(canShowMenuWindow()){

                        ArrayList<PlaceOrderResponseModel.ErrorInfo> errorInfo = new ArrayList<>();
                        errorInfo.add(new PlaceOrderResponseModel.ErrorInfo(errorMsg));
                        showPlaceOrderErrorDialog(errorInfo, true, isShowConnectionSuccess);
                    }

                }

                else{

                    // Retries pass isShowProgressBar as false. The progress dialog was already
                    // dismissed above, so no spinner shows while retries run.
                    checkIsAnyPrinterIssueAndPlaceOrder(
                            isPlaceOrder,
                            false,
                            isShowConnectionSuccess,
                            tryCount + 1);
                }

            },1700);

        }

        // Success
        else if(!isPlaceOrder){

            // A success is recorded either way; the success dialog appears only when
            // isShowConnectionSuccess is true and the window is usable.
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
    private void showPlaceOrderErrorDialog(ArrayList<PlaceOrderResponseModel.ErrorInfo> errorInfo,boolean isGotoAdmin,boolean isShowConnectionSuccess){

        if(!canShowMenuWindow()){

            android.util.Log.w("MenuPrinter", "Printer error dialog ignored - invalid Activity");

            return;
        }

        try{

            // Only one printer error dialog is kept at a time; any earlier one is closed first.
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

            // The dialog is stored before show() so dismissPrinterErrorDialogSafe can reach it,
            // including from its own buttons.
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

            // The no-printer message, or a check started with isShowConnectionSuccess, gets an
            // "Understood" button that only closes the dialog. Other errors get "Check Again",
            // which reassigns the printer and rechecks.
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

                            // With no printer configured, a recheck cannot succeed, so OK only
                            // closes the dialog.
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

                            // The 2 s delay lets the printer reassignment settle before the
                            // recheck, which shows progress and reports success.
                            printerHandler.postDelayed(()->{

                                if(!isMenuActivityAlive()){
                                    return;
                                }

                                try{

                                    // This recheck passes isShowConnectionSuccess as true. If it
                                    // fails, the dialog shows "Understood" and its OK button
                                    // returns early, so the user gets only one "Check Again"
                                    // round.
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

            // In admin mode the counter instruction is always the first line, followed by the
            // actual errors.
            if(isGotoAdmin){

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

            // Window state is checked again right before show(). If showing is not possible, the
            // field is cleared so no unshown dialog is kept as current.
            if(!canShowMenuWindow()){

                printerErrorDialog = null;

                return;
            }

            errorDialog.show();

            // The field is cleared only if it still points at this dialog. Dismissing an older
            // dialog later cannot wipe the reference to a newer one.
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
}
