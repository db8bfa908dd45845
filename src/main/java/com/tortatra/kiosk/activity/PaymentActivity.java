/*
 * Runs the kiosk's checkout on top of the shared session in ConstantVariables, reading the cart,
 * location, logged-in user, coupon list and chosen payment type there and writing changes back
 * there. "Order now" checks the payment type and phone and may collect a name through
 * CheckoutPhoneDialog. A counter order then goes straight to placeOrder; a card order first opens
 * CardPaymentActivity and, after an approved sale, logs in through DoLogin.processPaid before
 * placing the order with the sale response. placeOrder builds a PlaceOrderModel and sends it with
 * SetOrder; success opens OrderPlacedActivity, whose return finishes this screen, and a failure
 * shows an error dialog. orderInFlight, cardBlockedMsg and checkoutId carry state across these
 * asynchronous steps, while a local broadcast receiver and a connectivity listener drive the
 * connection indicator, the no-internet warning and the menu-sync dialog.
 */
package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.CouponListRecyclerAdapter;
import com.tortatra.kiosk.adapter.ErrorMsgListRecyclerAdapter;
import com.tortatra.kiosk.adapter.PaymentItemAddonListRecylerAdapter;
import com.tortatra.kiosk.api.LunchAPI;
import com.tortatra.kiosk.api.RetrofitClient;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.databinding.ActivityPaymentBinding;
import com.tortatra.kiosk.helper.CardOrderReliability;
import com.tortatra.kiosk.helper.CartHelper;
import com.tortatra.kiosk.helper.CheckoutPhoneDialog;
import com.tortatra.kiosk.helper.CheckoutPhoneInline;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.DoLogin;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.NestedAddOnHelper;
import com.tortatra.kiosk.helper.NoInternetVoiceHelper;
import com.tortatra.kiosk.helper.TimerService;
import com.tortatra.kiosk.helper.VoicePromptHelper;
import com.tortatra.kiosk.listeners.DialogTouchListener;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.CouponDataModel;
import com.tortatra.kiosk.model.DataModel;
import com.tortatra.kiosk.model.LocationModel;
import com.tortatra.kiosk.model.PaymentResponseBridgePay;
import com.tortatra.kiosk.model.PlaceOrderModel;
import com.tortatra.kiosk.model.PlaceOrderResponseModel;
import com.tortatra.kiosk.model.SaleResponseSt;
import com.tortatra.kiosk.services.InternetConnectionCheckerService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The payment screen: the cart's lines and totals, the location's coupons and payment types, the
 * optional phone (and name) of a guest, and "order now", which places the order at the counter or
 * after a card sale on CardPaymentActivity, then shows OrderPlacedActivity.
 * <p>
 * It always returns RESULT_OK with an Intent: IS_ORDER_PLACED once the order is placed or the
 * session ended (with IS_FOR_MENU_UPDATING when a menu sync ended it), BACK_BTN_PRESSED_FROM_CART
 * on back.
 */
public class PaymentActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener {
    /**
     * The error text MenuActivity shows, and compares against, when no printer is stored.
     */
    public static String NO_PRINTER_CONNECTED_MSG = "No printer connected. Please report to the counter.";

    /**
     * The two request codes let onActivityResult tell the card screen's return from the return of
     * OrderPlacedActivity; they only need to differ from each other.
     */
    static final int REQUEST_CODE_CARD_PAYMENT = 311;
    static final int REQUEST_CODE_ORDER_PLACED = 411;
    /**
     * The payment method sent to OrderPlacedActivity and printed on the receipt for a card order.
     */
    static final String PAYMENT_METHOD_CARD = "CC";
    /**
     * Shown, and stored in cardBlockedMsg, when onCardResult cannot read any sale response,
     * because the card may still have been charged.
     */
    static final String UNKNOWN_CARD_OUTCOME_MSG = "We could not confirm your card payment. Please see the counter.";

    /**
     * View binding inflated in onCreate; the inline phone section and the connection indicator are
     * the only views here found by id instead.
     */
    ActivityPaymentBinding binding;
    Context context;
    /**
     * One Gson instance parses card outcomes and order replies, and serialises the approved sale
     * response into the order.
     */
    Gson gson = new Gson();
    /**
     * The private "kiosk" preferences: provider statuses, the phone and name switches, the stored
     * customer id, the location id and the API token are all read from it.
     */
    SharedPreferences prefs;
    FontsHelper fontsHelper;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    /**
     * Created in onCreate only after the empty-cart check; onOrderNowClicked calls it without a
     * null test, so it relies on onCreate having got that far.
     */
    CheckoutPhoneInline phoneInline;
    NoInternetVoiceHelper noInternetVoiceHelper;
    /**
     * One Dialog object reused for every connection warning; showInternetDialog rebinds it and
     * skips when it is already showing, so repeated losses never stack warnings.
     */
    Dialog internetConnectionDialog;
    ImageView connectionStatusIndicator;
    /**
     * Non-null only while the coupon dialog is open: applyCoupon and removeCoupon refresh it when
     * present, and the dialog's dismiss listener sets it back to null.
     */
    CouponListRecyclerAdapter couponAdapter;
    PaymentTypeAdapter paymentTypeAdapter;
    /**
     * The filtered payment types behind PaymentTypeAdapter; ConstantVariables.locationPaymentType
     * points at one of these same objects, and the adapter compares by identity.
     */
    ArrayList<LocationModel.PaymentTypes> paymentChoices = new ArrayList<>();
    /**
     * Read from preferences in setPaymentTypeAdapter and handed unchanged to CardPaymentActivity
     * as intent extras.
     */
    boolean isBridgePayActive, isSoftTouchActive;
    /**
     * Set in onResume and cleared in onPause. The broadcast dialogs are only shown while it is
     * true.
     */
    boolean mIsForeground = false;
    /**
     * True from "order now" until the order is placed or has failed, so a second tap sends nothing.
     */
    boolean orderInFlight = false;
    /**
     * Set when a card outcome is unknown or a paid order could not be placed. The card is then not
     * offered again on this screen, so the guest is never charged twice; the text is shown instead.
     */
    String cardBlockedMsg = null;
    /**
     * Set by onOrderNowClicked or the name dialog; placeOrder copies non-empty values onto the
     * cart and buildOrder sends both with the customer details.
     */
    String checkoutPhone = "", checkoutName = "";
    /**
     * One id per card checkout, passed to DoLogin.processPaid for its log lines.
     */
    String checkoutId = "";
    /**
     * Lets registerServiceBroadcast and unregisterServiceBroadcast run safely twice; both are
     * synchronized on the activity and test it first.
     */
    private boolean mServiceBroadcastReceiverRegistered = false;
    /**
     * Built with this activity and registered for ConstantVariables.ACTION_BROADCAST in onCreate,
     * then unregistered in onDestroy.
     */
    private final PaymentServiceBroadcastReceiver serviceBroadcastReceiver = new PaymentServiceBroadcastReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPaymentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
        Helper.FullScreenCall(this);
        // Every setting this screen reads comes from this one preferences file.
        prefs = getSharedPreferences("kiosk", MODE_PRIVATE);
        fontsHelper = new FontsHelper(context);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        noInternetVoiceHelper = new NoInternetVoiceHelper(context);
        // Created up front so showInternetDialog and onConnectionRestored can call isShowing on it
        // before it was ever shown.
        internetConnectionDialog = new Dialog(context);

        // Nothing to pay for: the caller gets the same result as a back press.
        if (ConstantVariables.cartModelG == null || ConstantVariables.cartModelG.getItemList().isEmpty()) {
            goBack();
            return;
        }

        // Theme, cart lines and payment types are set up only past the cart check, since
        // setItemListAdapter reads the item list of cartModelG.
        applyTheme();
        setItemListAdapter();
        // This also resets ConstantVariables.locationPaymentType, so a type chosen on an earlier
        // visit is not carried into this one.
        setPaymentTypeAdapter();

        // The location's coupons are offered when the session has none of its own.
        if (ConstantVariables.couponDataModels.isEmpty() && ConstantVariables.locationModelG != null
                && ConstantVariables.locationModelG.getCoupons() != null) {
            // A new list, so adding or removing entries in the session list leaves the location
            // model's list as it was; the coupon objects are shared.
            ConstantVariables.couponDataModels = new ArrayList<>(ConstantVariables.locationModelG.getCoupons());
        }
        binding.couponLayout.setOnClickListener(v -> showCouponDialog());
        binding.removeBtn.setOnClickListener(v -> removeCoupon());
        // Runs after the coupon list is filled, because refreshTotals shows the coupon row only
        // when a coupon is applied or the list is non-empty.
        refreshTotals();

        // A guest is asked for a phone inline; where a name is required the dialog asks for both
        // when the order is placed.
        View section = findViewById(R.id.checkoutPhoneInlineSection);
        // Each focus report from the field goes to resetTimer, like every other interaction on
        // this screen.
        phoneInline = new CheckoutPhoneInline(this, section, binding.paymentContentScroll, focused -> resetTimer());
        // isNameRequired already implies a guest, so the three tests reduce to: guest, phone
        // switch on, name switch off.
        phoneInline.setEligible(ConstantVariables.currentLoggedInUserData == null
                && prefs.getBoolean("isShowPhoneOnCheckout", false) && !isNameRequired());

        binding.orderNowBtn.setOnClickListener(v -> onOrderNowClicked());
        binding.backToCartButton.setOnClickListener(v -> goBack());

        // Registered once; a second call returns at once because the flag is already true.
        registerServiceBroadcast();
        // The indicator layout is laid over the whole content, so its view exists only after
        // addContentView.
        View internetConnectionIndicator = LayoutInflater.from(this).inflate(R.layout.internet_connection, null);
        addContentView(internetConnectionIndicator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        connectionStatusIndicator = findViewById(R.id.connection_status_indicator);
        // Removed again in onDestroy; the change events only recolour the indicator through
        // updateConnectionStatus.
        ConnectionHelper.setConnectivityListener(this, this);
        // Paints the indicator from the current state at once instead of waiting for the first
        // change event.
        updateConnectionStatus(ConnectionHelper.isInternetConnected(this));
    }

    private void applyTheme() {
        // Color.parseColor throws IllegalArgumentException on a malformed string and nothing here
        // catches it, so the stored location colours must be valid colour strings such as
        // "#RRGGBB".
        int primary = Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor());
        binding.orderNowBtn.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryYellowColor()));
        binding.backToCartButton.setTextColor(primary);
        binding.labelPayment.setTextColor(primary);
        binding.labelSelectPaymentMethod.setTextColor(primary);
        binding.totalTV.setTextColor(primary);
        binding.labelTotal.setTextColor(primary);

        fontsHelper.applyFontsToTextView(binding.labelPayment, FontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(binding.labelPaymentOption, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(binding.labelSelectPaymentMethod, FontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(binding.labelSubTotal, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(binding.subTotalTV, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(binding.labelTax, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(binding.taxTV, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(binding.labelDiscount, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(binding.discountTV, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(binding.labelRestServiceCharge, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(binding.restServiceChargeTV, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(binding.labelCoupon, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(binding.couponTV, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(binding.removeBtn, FontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(binding.labelTotal, FontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(binding.totalTV, FontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(binding.orderNowBtn, FontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(binding.backToCartButton, FontsHelper.fontRegular);

        // Only the card sale of this screen is offered; the STAR branding and discount stay hidden.
        binding.myltStarBrandingIV.setVisibility(View.GONE);
        binding.labelStarPaymentDiscount.setVisibility(View.GONE);

        // The first name shows only for a logged-in user who has one; a guest or a nameless user
        // gets neither the name nor the icon.
        if (ConstantVariables.currentLoggedInUserData != null && ConstantVariables.currentLoggedInUserData.getFName() != null) {
            binding.userNamePayment.setText(ConstantVariables.currentLoggedInUserData.getFName());
        } else {
            binding.userNamePayment.setVisibility(View.GONE);
            binding.userIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Builds every price text: the location currency symbol followed by the amount passed through
     * Helper.getFormattedDouble and then Helper.getTwoDecimalDouble, in that order.
     */
    private String money(double amount) {
        return ConstantVariables.LOCATION_CURRENCY + Helper.getTwoDecimalDouble(Helper.getFormattedDouble(amount));
    }

    /**
     * Shows the cart's totals as CartHelper last worked them out. Discount, service charge and
     * coupon rows show only when they apply.
     */
    void refreshTotals() {
        CartModel cart = ConstantVariables.cartModelG;
        // A null cart leaves the last shown values untouched.
        if (cart == null) return;
        binding.subTotalTV.setText(money(cart.getSubtotal()));
        binding.taxTV.setText(money(cart.getTaxammount()));
        binding.totalTV.setText(money(cart.getTotalAmount()));

        // A zero or negative discount hides both amount and label; the text is still set, e.g. a
        // discount of 2.5 becomes "-" followed by the money text, so it is current whenever the
        // row shows.
        int discountVisibility = cart.getDiscountAmt() > 0 ? View.VISIBLE : View.GONE;
        binding.discountTV.setText("-" + money(cart.getDiscountAmt()));
        binding.discountTV.setVisibility(discountVisibility);
        binding.labelDiscount.setVisibility(discountVisibility);

        // The service charge is read from the cart's public field and follows the same
        // show-only-when-positive rule.
        int serviceVisibility = cart.restServiceCharge > 0 ? View.VISIBLE : View.GONE;
        binding.restServiceChargeTV.setText(money(cart.restServiceCharge));
        binding.restServiceChargeTV.setVisibility(serviceVisibility);
        binding.labelRestServiceCharge.setVisibility(serviceVisibility);

        CouponDataModel coupon = cart.getCouponDetails();
        boolean hasCoupon = coupon != null;
        // With no coupon the row invites one with "Apply Coupon" and a blank amount; with one it
        // names the code, e.g. "Coupon (SAVE10)", and shows the coupon amount negated.
        binding.labelCoupon.setText(hasCoupon ? "Coupon (" + coupon.getCouponCode() + ")" : "Apply Coupon");
        binding.couponTV.setText(hasCoupon ? "-" + money(cart.getCouponAmt()) : "");
        binding.removeBtn.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
        // The row stays visible while any coupon could be picked, so the list can be opened; it
        // hides only when none is applied and the session has no coupons.
        int couponVisibility = hasCoupon || !ConstantVariables.couponDataModels.isEmpty() ? View.VISIBLE : View.GONE;
        binding.couponLayout.setVisibility(couponVisibility);
        binding.dashLineAboveCoupon.setVisibility(couponVisibility);
    }

    //region Coupons

    /**
     * Called by CouponListRecyclerAdapter for a coupon it found usable. CartHelper works out the
     * coupon amount and the new totals.
     */
    public void applyCoupon(CouponDataModel coupon, String source) {
        // resetTimer runs first, even when the cart is gone and nothing else happens.
        resetTimer();
        if (ConstantVariables.cartModelG == null) return;
        // The coupon is attached before calculateCart runs, because the recalculation works from
        // the cart's coupon details.
        ConstantVariables.cartModelG.setCouponDetails(coupon);
        CartHelper.calculateCart();
        refreshTotals();
        // The open coupon list, if any, is rebound against the changed cart.
        if (couponAdapter != null) couponAdapter.notifyDataSetChanged();
        try {
            // The voice prompt is best effort: any exception it throws is swallowed, so the
            // applied coupon stays applied.
            new VoicePromptHelper(context).playVoice(VoicePromptHelper.CouponAdded_voice);
        } catch (Exception ignored) {
        }
    }

    /**
     * Called by CouponListRecyclerAdapter for the applied coupon, and by the remove button.
     */
    public void removeCoupon() {
        resetTimer();
        if (ConstantVariables.cartModelG == null) return;
        // The amount is zeroed as well as the details cleared, so the totals cannot keep the old
        // coupon amount whatever calculateCart does without a coupon.
        ConstantVariables.cartModelG.setCouponAmt(0.0);
        ConstantVariables.cartModelG.setCouponDetails(null);
        CartHelper.calculateCart();
        refreshTotals();
        if (couponAdapter != null) couponAdapter.notifyDataSetChanged();
    }

    private void showCouponDialog() {
        resetTimer();
        // No dialog opens for an empty list; refreshTotals hides the row then unless a coupon is
        // applied, in which case the remove button is the way out.
        if (ConstantVariables.couponDataModels.isEmpty()) return;
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_coupon_list);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        TextView title = dialog.findViewById(R.id.couponDialogTitle);
        RecyclerView list = dialog.findViewById(R.id.couponListRecyclerView);
        MaterialButton close = dialog.findViewById(R.id.couponDialogClose);
        fontsHelper.applyFontsToTextView(title, FontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(close, FontsHelper.fontRegular);
        close.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));

        // The adapter works on the session list itself and gets this activity in two roles, as
        // context and as the target of applyCoupon and removeCoupon.
        couponAdapter = new CouponListRecyclerAdapter(ConstantVariables.couponDataModels, this, this);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setItemAnimator(new DefaultItemAnimator());
        list.setAdapter(couponAdapter);
        close.setOnClickListener(v -> dialog.dismiss());
        // Setting the field back to null on dismiss stops applyCoupon and removeCoupon from
        // notifying an adapter whose dialog is gone.
        dialog.setOnDismissListener(d -> couponAdapter = null);
        // Immersive flags are set on the dialog's own decor view, which is separate from the
        // activity's.
        hideSystemUI(dialog.getWindow().getDecorView());
        dialog.show();
        DialogTouchListener.attach(dialog, this);
    }
    //endregion

    //region Cart lines
    private void setItemListAdapter() {
        binding.recyclerViewPaymentItem.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerViewPaymentItem.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps a reference to the cart's own item list, not a copy.
        binding.recyclerViewPaymentItem.setAdapter(new PaymentItemAdapter(ConstantVariables.cartModelG.getItemList()));
    }

    /**
     * Static, so it holds no reference to the activity; it only caches the four views of
     * card_payment_item.
     */
    static class PaymentItemHolder extends RecyclerView.ViewHolder {
        TextView qty, name, price;
        RecyclerView addons;

        PaymentItemHolder(View view) {
            super(view);
            qty = view.findViewById(R.id.paymentItemQty);
            name = view.findViewById(R.id.paymentItemName);
            price = view.findViewById(R.id.paymentItemPrice);
            addons = view.findViewById(R.id.paymentItemAddonRecyclerView);
        }
    }

    /**
     * One row per cart line: quantity, name with portion, line price, and the options that differ
     * from their defaults through PaymentItemAddonListRecylerAdapter.
     */
    class PaymentItemAdapter extends RecyclerView.Adapter<PaymentItemHolder> {
        /**
         * The cart's live list; getItemCount reads its size on each layout pass.
         */
        final ArrayList<CartModel.ItemListCart> items;

        PaymentItemAdapter(ArrayList<CartModel.ItemListCart> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public PaymentItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Fonts are set once per created holder, not per bind, since a recycled holder keeps
            // them.
            PaymentItemHolder holder = new PaymentItemHolder(LayoutInflater.from(context).inflate(R.layout.card_payment_item, parent, false));
            fontsHelper.applyFontsToTextView(holder.qty, FontsHelper.fontRegularMenu);
            fontsHelper.applyFontsToTextView(holder.name, FontsHelper.fontRegularMenu);
            fontsHelper.applyFontsToTextView(holder.price, FontsHelper.fontRegularMenu);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull PaymentItemHolder holder, int position) {
            CartModel.ItemListCart item = items.get(position);
            String name = item.getName();
            // A blank or whitespace-only portion adds nothing; otherwise e.g. "Burrito" with
            // portion " Large " shows as "Burrito (Large)".
            if (item.getPortionName() != null && !item.getPortionName().trim().isEmpty()) {
                name += " (" + item.getPortionName().trim() + ")";
            }
            // Quantity 2 shows as "2x"; the price shown is the item's getPrice value as stored,
            // not a product worked out here.
            holder.qty.setText(item.getQty() + "x");
            holder.name.setText(name);
            holder.price.setText(money(item.getPrice()));

            // The option adapter leaves a selected default blank and names an unselected extra, so
            // only the options that differ from their default are handed to it.
            ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> changed = new ArrayList<>();
            for (CartModel.ItemListCart.AddOnListCart group : item.getCartAddonList()) {
                for (CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart option : group.getAddOnOptions()) {
                    // Selected is compared with whether dflt is exactly "T": a selected option
                    // with dflt "T", or an unselected one with any other dflt, matches and is
                    // skipped; a selected non-default or an unselected default is kept.
                    if (option.isSelected() != "T".equals(option.getDflt())) changed.add(option);
                }
            }
            // A new layout manager and adapter on each bind, so a recycled row never shows the
            // options of the line it held before.
            holder.addons.setLayoutManager(new LinearLayoutManager(context));
            holder.addons.setAdapter(new PaymentItemAddonListRecylerAdapter(changed, context, PaymentActivity.this));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
    //endregion

    //region Payment types
    private static boolean isCounter(LocationModel.PaymentTypes type) {
        // Matches the type name, ignoring case, against ConstantVariables.pay_at_counter_type; a
        // null type is never the counter one.
        return type != null && ConstantVariables.pay_at_counter_type.equalsIgnoreCase(type.getName());
    }

    /**
     * The location's payment types: the counter one always, any other (card) one only when the
     * location settings saved BridgePay or SoftTouch as "Active". The counter one is preselected.
     */
    private void setPaymentTypeAdapter() {
        // A missing key counts as "Inactive"; only "Active", in any letter case, turns a provider
        // on.
        isBridgePayActive = "Active".equalsIgnoreCase(prefs.getString("bridge_pay_paymentTypeStatus", "Inactive"));
        isSoftTouchActive = "Active".equalsIgnoreCase(prefs.getString("softouch_pay_paymentTypeStatus", "Inactive"));
        paymentChoices.clear();
        if (ConstantVariables.locationModelG != null && ConstantVariables.locationModelG.getPaymentTypes() != null) {
            for (LocationModel.PaymentTypes type : ConstantVariables.locationModelG.getPaymentTypes()) {
                // With either provider on every listed type is kept, not only card ones; with both
                // off only counter-named types remain.
                if (isCounter(type) || isBridgePayActive || isSoftTouchActive) paymentChoices.add(type);
            }
        }
        ConstantVariables.locationPaymentType = null;
        // The loop does not stop at the first match, so when several types carry the counter name
        // the last one becomes the selection.
        for (LocationModel.PaymentTypes type : paymentChoices) {
            if (isCounter(type)) ConstantVariables.locationPaymentType = type;
        }
        // With no counter type the first remaining choice is selected; with an empty list the
        // selection stays null and onOrderNowClicked asks for a payment method.
        if (ConstantVariables.locationPaymentType == null && !paymentChoices.isEmpty()) {
            ConstantVariables.locationPaymentType = paymentChoices.get(0);
        }

        paymentTypeAdapter = new PaymentTypeAdapter();
        binding.paymentsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.paymentsRecyclerView.setAdapter(paymentTypeAdapter);
    }

    static class PaymentTypeHolder extends RecyclerView.ViewHolder {
        TextView name;

        PaymentTypeHolder(View view) {
            super(view);
            name = view.findViewById(R.id.paymentTypeName);
        }
    }

    /**
     * Reads paymentChoices directly, so setPaymentTypeAdapter fills that list before attaching the
     * adapter.
     */
    class PaymentTypeAdapter extends RecyclerView.Adapter<PaymentTypeHolder> {
        @NonNull
        @Override
        public PaymentTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PaymentTypeHolder holder = new PaymentTypeHolder(LayoutInflater.from(context).inflate(R.layout.card_payment_type, parent, false));
            fontsHelper.applyFontsToTextView(holder.name, FontsHelper.fontBold);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull PaymentTypeHolder holder, int position) {
            LocationModel.PaymentTypes type = paymentChoices.get(position);
            // Identity comparison holds because locationPaymentType is only ever set to one of the
            // objects in paymentChoices, or to null.
            boolean selected = type == ConstantVariables.locationPaymentType;
            int primary = Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor());
            // A fresh drawable each bind: the selected type gets the primary colour as fill with
            // white text, the others white fill with primary text; both have a 3 px primary
            // outline and a 16 px corner radius.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(16);
            shape.setStroke(3, primary);
            shape.setColor(selected ? primary : Color.WHITE);
            holder.name.setBackground(shape);
            holder.name.setTextColor(selected ? Color.WHITE : primary);
            holder.name.setText(type.getName());
            holder.name.setOnClickListener(v -> {
                resetTimer();
                ConstantVariables.locationPaymentType = type;
                // The whole list is rebound so the old selection loses its fill as the new one
                // gains it.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return paymentChoices.size();
        }
    }
    //endregion

    //region Placing the order
    private boolean isNameRequired() {
        // Only a guest is ever asked for a name.
        return ConstantVariables.currentLoggedInUserData == null && prefs.getBoolean("isShowNameOnCheckout", false);
    }

    void onOrderNowClicked() {
        resetTimer();
        // A tap while an order or card sale is under way does nothing beyond resetting the timer.
        if (orderInFlight) return;
        if (ConstantVariables.locationPaymentType == null) {
            showErrorDialog(errors("Please select a payment method."));
            return;
        }
        // "" is no phone, null an invalid one (the field shows why).
        String phone = phoneInline.phoneForCheckout();
        if (phone == null) return;
        // Stored before the name dialog opens; when that dialog runs, its own phone value replaces
        // this one.
        checkoutPhone = phone;
        if (isNameRequired()) {
            // pay is called from the dialog's callback rather than here, so nothing is sent until
            // the dialog hands back its values.
            CheckoutPhoneDialog.showDetails(this, (dialogPhone, customerName) -> {
                checkoutPhone = dialogPhone;
                checkoutName = customerName;
                pay();
            }, this::resetTimer, true, false);
            return;
        }
        pay();
    }

    private void pay() {
        // Tested again because two taps can each open the name dialog before either reaches pay;
        // the later callback then sends nothing.
        if (orderInFlight) return;
        // Any type that is not the counter one is paid by card.
        if (!isCounter(ConstantVariables.locationPaymentType)) {
            // After an unknown card outcome or a charged-but-unplaced order, the stored text is
            // repeated instead of starting a new card sale.
            if (cardBlockedMsg != null) {
                showErrorDialog(errors(cardBlockedMsg));
                return;
            }
            startCardPayment();
        } else {
            // A counter order goes straight to SetOrder under the stored customer id, 0 when none
            // is stored, with no sale response.
            placeOrder(prefs.getInt("custId", 0), null, null);
        }
    }

    /**
     * CardPaymentActivity runs SoftTouch when both providers are active, else BridgePay.
     */
    void startCardPayment() {
        // Set before the card screen opens; onActivityResult clears it when that screen returns
        // without a usable result.
        orderInFlight = true;
        // A fresh id per card attempt, so the log lines of a card retried after a decline are told
        // apart.
        checkoutId = UUID.randomUUID().toString();
        Intent intent = new Intent(this, CardPaymentActivity.class);
        // The intent carries only the card type and the two provider flags.
        intent.putExtra("cctype", "CC");
        intent.putExtra("isBridgePay", isBridgePayActive);
        intent.putExtra("isSoftTouchPay", isSoftTouchActive);
        startActivityForResult(intent, REQUEST_CODE_CARD_PAYMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CARD_PAYMENT) {
            // Closing the card screen gives no result: the guest is back on this screen.
            if (resultCode == RESULT_OK && data != null) {
                onCardResult(data);
            } else {
                orderInFlight = false;
            }
        } else if (requestCode == REQUEST_CODE_ORDER_PLACED) {
            // Any return from OrderPlacedActivity, whatever its result code, ends this screen as
            // placed.
            Intent intent = new Intent();
            intent.putExtra(OrderPlacedActivity.IS_ORDER_PLACED, true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * An approved sale logs in for the paid order, then places it with the card's reference. A
     * decline shows the gateway's text. An empty or unreadable outcome may have charged the card,
     * so the guest is sent to the counter and the card is not offered again.
     */
    void onCardResult(Intent data) {
        // The card screen returns its sale response as JSON under "data", with flags naming the
        // provider that produced it.
        String json = data.getStringExtra("data");
        boolean isBridgePay = data.getBooleanExtra("isBridgePay", false);
        boolean isSoftTouch = data.getBooleanExtra("isSoftTouch", false);
        PaymentResponseBridgePay bridgePay = null;
        SaleResponseSt softTouch = null;
        try {
            if (json != null && !json.isEmpty()) {
                // isSoftTouch is tested first, so when both flags are set the JSON is read as
                // SaleResponseSt.
                if (isSoftTouch) softTouch = gson.fromJson(json, SaleResponseSt.class);
                else if (isBridgePay) bridgePay = gson.fromJson(json, PaymentResponseBridgePay.class);
            }
        } catch (Exception ignored) {
        }
        // Covers missing or empty JSON, a parse exception swallowed above, and a result that set
        // neither provider flag.
        if (bridgePay == null && softTouch == null) {
            orderInFlight = false;
            cardBlockedMsg = UNKNOWN_CARD_OUTCOME_MSG;
            showErrorDialog(errors(UNKNOWN_CARD_OUTCOME_MSG));
            return;
        }

        boolean approved;
        String declineText;
        if (softTouch != null) {
            // SaleResponseSt is approved on its processor status code alone;
            // PaymentResponseBridgePay also needs a sale transaction type, so a successful
            // non-sale response counts as declined.
            approved = Helper.isResulCodeSuccess(softTouch.processorStatusCode);
            declineText = softTouch.message;
        } else {
            approved = Helper.isResulCodeSuccess(bridgePay.getResultCode()) && CardOrderReliability.isSale(bridgePay.getTransType());
            declineText = bridgePay.getResultTxt();
        }
        if (!approved) {
            orderInFlight = false;
            // cardBlockedMsg is left alone on a decline, so the card stays on offer; a decline
            // without text gets the generic message.
            showErrorDialog(errors(CardOrderReliability.hasText(declineText) ? declineText : "Payment didn't go through. Please try again."));
            return;
        }

        // Effectively final copies for the anonymous callback below.
        final PaymentResponseBridgePay approvedBridgePay = bridgePay;
        final SaleResponseSt approvedSoftTouch = softTouch;
        // The supplier tells processPaid whether this activity is still neither finishing nor
        // destroyed; checkoutId ties its log lines to this sale.
        new DoLogin(context).processPaid(1, checkoutId, () -> !isFinishing() && !isDestroyed(), new DoLogin.LoginCallback() {
            @Override
            public void onSuccess(int customerId) {
                // On success the order is placed under the customer id the login returned.
                placeOrder(customerId, approvedBridgePay, approvedSoftTouch);
            }

            @Override
            public void onFailure(String errorMessage) {
                // The card is already charged, so the order still goes in, under the stored id.
                placeOrder(prefs.getInt("custId", 0), approvedBridgePay, approvedSoftTouch);
            }
        });
    }

    /**
     * The selected options of a line with, under each, its selected nested options.
     */
    private ArrayList<PlaceOrderModel.Data.OrderData.ItemList.ItemAddOnList> orderAddOns(CartModel.ItemListCart item) {
        // orderGroups builds the option groups for the line's portion; the loop below only
        // attaches nested options to them.
        ArrayList<PlaceOrderModel.Data.OrderData.ItemList.ItemAddOnList> groups =
                NestedAddOnHelper.orderGroups(item.getCartAddonList(), item.getPortionId(), item.getItemPortionPriceName());
        // orderGroups keeps, in order, the groups with a selected option and their selected
        // options, so the sent options line up with the selected ones here.
        int sentGroup = 0;
        // sentGroup advances only on groups that have a selection, mirroring what orderGroups left
        // out; e.g. with group A none selected and group B two selected, B's options pair with
        // entries 0 and 1 of groups.get(0).
        for (CartModel.ItemListCart.AddOnListCart group : item.getCartAddonList()) {
            ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> selected = new ArrayList<>();
            for (CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart option : group.getAddOnOptions()) {
                if (option.isSelected()) selected.add(option);
            }
            if (selected.isEmpty()) continue;
            ArrayList<PlaceOrderModel.Data.OrderData.ItemList.ItemAddOnList.AddOnOptions> sent = groups.get(sentGroup++).getAddOnOptions();
            for (int i = 0; i < selected.size(); i++) {
                // Nested groups are sent only under selected options that have some, built with
                // the parent line's portion.
                if (!selected.get(i).getNestedAddons().isEmpty()) {
                    sent.get(i).NestedAddons = NestedAddOnHelper.orderGroups(selected.get(i).getNestedAddons(),
                            item.getPortionId(), item.getItemPortionPriceName());
                }
            }
        }
        return groups;
    }

    /**
     * Assumes a non-null cart and a chosen payment type: placeOrder checks the cart and
     * onOrderNowClicked the type before this runs.
     */
    PlaceOrderModel buildOrder(int custId, PaymentResponseBridgePay bridgePay, SaleResponseSt softTouch) {
        CartModel cart = ConstantVariables.cartModelG;
        ArrayList<PlaceOrderModel.Data.OrderData.ItemList> items = new ArrayList<>();
        // Each order line takes the cart line's ids, prices, quantity, instructions and category,
        // with fixed empty values in the remaining positions.
        for (CartModel.ItemListCart item : cart.getItemList()) {
            items.add(new PlaceOrderModel.Data.OrderData.ItemList(item.getId(), item.getPortionId(), item.getUnitPrice(),
                    item.getQty(), item.getPrice(), item.getSpecialInstrItem(), "", false, item.getCatId(),
                    orderAddOns(item), new ArrayList<>()));
        }

        // A missing or non-numeric "restLocationId" leaves the location id at 0 instead of
        // stopping the order.
        int locationId = 0;
        try {
            locationId = Integer.parseInt(prefs.getString("restLocationId", ""));
        } catch (Exception ignored) {
        }
        // The location's first menu id is sent; with no menus it is 0.
        int menuId = 0;
        if (ConstantVariables.locationModelG != null && ConstantVariables.locationModelG.getMenus() != null
                && !ConstantVariables.locationModelG.getMenus().isEmpty()) {
            menuId = ConstantVariables.locationModelG.getMenus().get(0).getId();
        }
        // 0 when no service type is chosen.
        int serviceId = ConstantVariables.selectedServiceTypeG != null ? ConstantVariables.selectedServiceTypeG.getId() : 0;
        CouponDataModel coupon = cart.getCouponDetails();

        // Positional constructor: besides totals and ids it carries the coupon id and amount only
        // when a coupon is applied, the approved PaymentResponseBridgePay as JSON, and the
        // SaleResponseSt guid, card type and last four digits when present.
        PlaceOrderModel.Data.OrderData orderData = new PlaceOrderModel.Data.OrderData("1", "1", locationId, menuId, 0, custId,
                ConstantVariables.getCurrentDateTimePlaceOrder(context), cart.getSubtotal(), cart.getTaxammount(),
                cart.serviceCharges, cart.tipAmmount, cart.getTotalAmount(), ConstantVariables.locationPaymentType.getId(),
                null, serviceId, null, 0, ConstantVariables.getAsapDueOnDateTime(0, context), cart.specialInstr, "kiosk",
                items, 0, "", "", "", "", "", 0, "", "Kiosk", null,
                coupon != null ? coupon.getCustCouponId() : null, null, coupon != null ? cart.getCouponAmt() : null,
                checkoutName, "", bridgePay != null ? gson.toJson(bridgePay) : null, cart.restServiceCharge,
                softTouch != null ? softTouch.guid : null,
                softTouch != null && softTouch.card != null ? softTouch.card.getCardType() : null,
                softTouch != null && softTouch.card != null ? softTouch.card.getLast4() : null);

        // A logged-in user's name is first and last joined by a space and trimmed, e.g. "Ana" with
        // a null last name gives "Ana"; the checkout phone is sent for users and guests alike.
        if (ConstantVariables.currentLoggedInUserData != null) {
            String fName = ConstantVariables.currentLoggedInUserData.getFName();
            String lName = ConstantVariables.currentLoggedInUserData.getLName();
            orderData.setKioskCheckoutCustomerDetails(((fName == null ? "" : fName) + " " + (lName == null ? "" : lName)).trim(),
                    ConstantVariables.currentLoggedInUserData.getEmail(), checkoutPhone,
                    ConstantVariables.currentLoggedInUserData.getId() + "");
        } else {
            orderData.setKioskCheckoutCustomerDetails(checkoutName, "", checkoutPhone, "");
        }
        // The request wraps the stored token, the device id and the order data.
        return new PlaceOrderModel(prefs.getString("token", ""), new PlaceOrderModel.Data(Helper.getDeviceId(context), orderData));
    }

    /**
     * Sends SetOrder once. A placed order opens OrderPlacedActivity; a refused or lost one shows
     * why. After a card sale nothing is retried: the guest is sent to the counter with the card's
     * reference and the card is not offered again.
     */
    void placeOrder(int custId, PaymentResponseBridgePay bridgePay, SaleResponseSt softTouch) {
        // Set here too because counter orders arrive without going through startCardPayment.
        orderInFlight = true;
        // A timeout or menu sync may have ended the session while the card was read.
        if (ConstantVariables.cartModelG == null || isFinishing() || isDestroyed()) return;
        final boolean isCard = bridgePay != null || softTouch != null;
        // The reference quoted to the guest if the order fails: the PnRefNum of a
        // PaymentResponseBridgePay, else the SaleResponseSt guid.
        final String cardReference = bridgePay != null ? bridgePay.getPnRefNum() : softTouch != null ? softTouch.guid : null;
        CartModel cart = ConstantVariables.cartModelG;
        // Copied onto the cart only when given, so empty values never overwrite what the cart
        // already holds.
        if (!checkoutName.isEmpty()) cart.setfName(checkoutName);
        if (!checkoutPhone.isEmpty()) cart.setTelephone(checkoutPhone);

        // The JSON from orderJson is what getBase64RequestJson wraps for the SetOrder call.
        String json = NestedAddOnHelper.orderJson(gson, buildOrder(custId, bridgePay, softTouch));
        // Card orders log CardOrderReliability.reference of checkoutId, tying this line to the
        // processPaid log lines of the same sale.
        Helper.writeToLog("SetOrder sent" + (isCard ? " CC checkout=" + CardOrderReliability.reference(checkoutId) : ""));

        // Each order builds its API client from RetrofitClient with the fixed base address.
        LunchAPI api = RetrofitClient.getInstance("https://kiosk-api.example/").create(LunchAPI.class);
        // Retrofit runs the call off the main thread and on Android delivers both callbacks on the
        // main thread, so the dialogs and activity start below run on the UI thread.
        api.SetOrder(ConstantVariables.getBase64RequestJson(json)).enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                // A reply arriving after the screen ended is dropped.
                if (isFinishing() || isDestroyed()) return;
                DataModel body = response.body();
                PlaceOrderResponseModel reply = null;
                // The reply payload is decoded with getStringFromEncodedBase64String and then
                // parsed; any error here just leaves reply null.
                try {
                    if (body != null && body.getData() != null && !body.getData().isEmpty()) {
                        reply = gson.fromJson(ConstantVariables.getStringFromEncodedBase64String(body.getData()), PlaceOrderResponseModel.class);
                    }
                } catch (Exception ignored) {
                }
                // Success needs HTTP success, a body with service status "S", a readable reply and
                // an order number; a 200 response with another status counts as refused.
                if (response.isSuccessful() && body != null && "S".equals(body.getServiceStatus())
                        && reply != null && reply.getOrderNumber() != null) {
                    startOrderPlaced(reply.getOrderNumber(), reply.getOrderSequence(), isCard);
                    return;
                }
                // Texts in order of preference: the reply's error list, else the body's message,
                // else a generic line, so the dialog never opens empty.
                ArrayList<PlaceOrderResponseModel.ErrorInfo> refusal = new ArrayList<>();
                if (reply != null && reply.getErrorInfo() != null) refusal.addAll(reply.getErrorInfo());
                if (refusal.isEmpty() && body != null && CardOrderReliability.hasText(body.getMessage())) {
                    refusal.add(new PlaceOrderResponseModel.ErrorInfo(body.getMessage()));
                }
                if (refusal.isEmpty()) refusal.add(new PlaceOrderResponseModel.ErrorInfo("Your order could not be placed."));
                onOrderFailed(refusal, isCard, cardReference);
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                if (isFinishing() || isDestroyed()) return;
                // A transport failure is handled like a refusal, including blocking the card after
                // a sale.
                onOrderFailed(errors("Your order could not be sent. Please check the connection and try again."), isCard, cardReference);
            }
        });
    }

    /**
     * For a card order the blocking text goes first, above the server's reasons; with reference
     * "ABC" it ends "Please see the counter with reference ABC.", with none it ends "counter.".
     */
    private void onOrderFailed(ArrayList<PlaceOrderResponseModel.ErrorInfo> errors, boolean isCard, String cardReference) {
        // Cleared so the counter can still be chosen; pay blocks only the card through
        // cardBlockedMsg.
        orderInFlight = false;
        if (isCard) {
            cardBlockedMsg = "Your card was charged but the order was not placed. Please see the counter"
                    + (CardOrderReliability.hasText(cardReference) ? " with reference " + cardReference + "." : ".");
            errors.add(0, new PlaceOrderResponseModel.ErrorInfo(cardBlockedMsg));
        }
        showErrorDialog(errors);
    }

    /**
     * Fills in the cart fields the receipt reads, then shows the order number.
     */
    void startOrderPlaced(String orderNumber, String orderSequence, boolean isCard) {
        // The counter type name, or "CC" for a card, is stored on the cart and passed to
        // OrderPlacedActivity.
        String paymentMethod = isCard ? PAYMENT_METHOD_CARD : ConstantVariables.pay_at_counter_type;
        CartModel cart = ConstantVariables.cartModelG;
        if (cart != null) {
            // All receipt times come from one reading of the location calendar, so they agree;
            // e.g. five past three in the afternoon gives a due time of "03:05 PM" and the same
            // time in the 12-hour created stamp.
            java.util.Date now = ConstantVariables.getLocationCalender(context).getTime();
            cart.paymentMethodType = paymentMethod;
            cart.orderfrom = "Kiosk";
            cart.createAtTemp = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(now);
            cart.dueDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(now);
            cart.setDueTime(new SimpleDateFormat("hh:mm a", Locale.US).format(now));
            // The order type is overwritten only when a service type with a name is selected.
            if (ConstantVariables.selectedServiceTypeG != null && ConstantVariables.selectedServiceTypeG.getName() != null) {
                cart.orderType = ConstantVariables.selectedServiceTypeG.getName();
            }
        }
        Intent intent = new Intent(this, OrderPlacedActivity.class);
        intent.putExtra("OrderNumber", orderNumber);
        intent.putExtra("OrderSeq", orderSequence == null ? "" : orderSequence);
        intent.putExtra("payment_method", paymentMethod);
        // Started for a result so that its return, through onActivityResult, ends this screen as
        // placed.
        startActivityForResult(intent, REQUEST_CODE_ORDER_PLACED);
    }
    //endregion

    //region Dialogs
    static ArrayList<PlaceOrderResponseModel.ErrorInfo> errors(String text) {
        // Returns a mutable list, because onOrderFailed inserts the card text at position 0.
        ArrayList<PlaceOrderResponseModel.ErrorInfo> list = new ArrayList<>();
        list.add(new PlaceOrderResponseModel.ErrorInfo(text));
        return list;
    }

    /**
     * dialog_error_messages with the texts listed by ErrorMsgListRecyclerAdapter and one button.
     */
    private void bindErrorDialog(Dialog dialog, String title, String okText, ArrayList<PlaceOrderResponseModel.ErrorInfo> errors,
                                 boolean isPrinterError, View.OnClickListener onOk) {
        dialog.setContentView(R.layout.dialog_error_messages);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Not cancelable by back or outside touch; only the button closes it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        RecyclerView recyclerViewErrors = dialog.findViewById(R.id.recyclerViewErrors);
        MaterialButton okBtn = dialog.findViewById(R.id.okBtn);
        MaterialButton cancelBtn = dialog.findViewById(R.id.cancelBtn);
        TextView headerTitle = dialog.findViewById(R.id.header_title);

        okBtn.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        fontsHelper.applyFontsToTextView(okBtn, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(headerTitle, FontsHelper.fontBold);
        headerTitle.setText(title);
        okBtn.setText(okText);
        // The layout's cancel button is hidden, leaving one action.
        cancelBtn.setVisibility(View.GONE);
        okBtn.setOnClickListener(onOk);

        recyclerViewErrors.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewErrors.setItemAnimator(new DefaultItemAnimator());
        // isPrinterError is passed through to the adapter: showInternetDialog passes true,
        // showErrorDialog false.
        recyclerViewErrors.setAdapter(new ErrorMsgListRecyclerAdapter(errors, context, isPrinterError));
        hideSystemUI(dialog.getWindow().getDecorView());
    }

    void showErrorDialog(ArrayList<PlaceOrderResponseModel.ErrorInfo> errors) {
        // Errors arriving after the screen ended are dropped rather than shown on a finished
        // window.
        if (isFinishing() || isDestroyed()) return;
        Dialog dialog = new Dialog(context);
        // Each call builds a new dialog, so two errors in a row give two dialogs, each closed by
        // its own button.
        bindErrorDialog(dialog, "Sorry", "OK", errors, false, v -> {
            resetTimer();
            dialog.dismiss();
        });
        dialog.show();
        DialogTouchListener.attach(dialog, this);
    }

    /**
     * One dialog instance for every lost-connection event, as on the suggestions screen; closing
     * it silences further warnings until the service turns them on again.
     */
    void showInternetDialog() {
        try {
            // A warning still on screen is left as is; nothing is rebound.
            if (internetConnectionDialog.isShowing()) return;
            // Two lines: the counter instruction first, then the reason.
            ArrayList<PlaceOrderResponseModel.ErrorInfo> errorInfo = errors("Please report to the counter.");
            errorInfo.add(new PlaceOrderResponseModel.ErrorInfo("No Internet Connection"));
            bindErrorDialog(internetConnectionDialog, "Warning‼️", "UNDERSTOOD", errorInfo, true, v -> {
                resetTimer();
                internetConnectionDialog.dismiss();
                // The voice is stopped only while this screen is in front.
                if (mIsForeground) noInternetVoiceHelper.stopVoice();
                // onConnectionLost tests this shared flag, so while it is false later losses only
                // turn the indicator red.
                InternetConnectionCheckerService.isShowWarning = false;
            });
            internetConnectionDialog.show();
            DialogTouchListener.attach(internetConnectionDialog, this);
        } catch (Exception ignored) {
        }
    }

    void onConnectionRestored() {
        try {
            // The warning is dismissed even in the background; only stopping the voice needs the
            // foreground.
            connectionStatusIndicator.setBackgroundResource(R.drawable.internet_connection_green);
            if (internetConnectionDialog.isShowing()) internetConnectionDialog.dismiss();
            if (mIsForeground) noInternetVoiceHelper.stopVoice();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void onConnectionLost() {
        try {
            connectionStatusIndicator.setBackgroundResource(R.drawable.internet_connection_red);
            // Needs both the service's warning flag and the foreground; otherwise only the
            // indicator changes.
            if (InternetConnectionCheckerService.isShowWarning && mIsForeground) {
                showInternetDialog();
                noInternetVoiceHelper.playVoice(NoInternetVoiceHelper.InternetDisconnected_voice);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starting at 0 lets the first notification through at once.
     */
    private long lastMenuUpdateTime = 0L;
    /**
     * Menu-sync notifications closer together than this are dropped.
     */
    private final long DELAY = 5000L;

    void onMenuUpdateNotification() {
        long now = System.currentTimeMillis();
        // E.g. notifications at 10000 ms and 13000 ms are 3000 ms apart, under 5000, so the second
        // is dropped and the window still counts from 10000.
        if (now - lastMenuUpdateTime < DELAY) return;
        lastMenuUpdateTime = now;
        showInterruptionDialog("Menu Sync in Progress. Your cart will be cleared. Thank you for your patience.");
    }

    /**
     * The menu-sync dialog: after 5 s, or on "start new order", the session ends with
     * IS_FOR_MENU_UPDATING. Both buttons go through PaymentInterruptionDialogClickListener.
     */
    void showInterruptionDialog(String message) {
        resetTimer();
        if (!mIsForeground) return;
        // Logged-in users get no menu-sync dialog, though the timer is still reset above.
        if (ConstantVariables.currentLoggedInUserData != null) return;

        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one.
        Handler handler = new Handler();
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_interruption);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView msgStartNewOrcontinue = dialog.findViewById(R.id.msgStartNewOrcontinue);
        LinearLayout continueExisting = dialog.findViewById(R.id.continueExisting);
        TextView continueExistingTV = dialog.findViewById(R.id.continueExistingTV);
        LinearLayout startNewOrder = dialog.findViewById(R.id.startNewOrder);
        TextView startNewOrderTV = dialog.findViewById(R.id.startNewOrderTV);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);

        // The bar runs from 0 to 5000 with the timer: each 50 ms tick sets elapsed time, e.g. 2000
        // ms left shows 3000.
        progressBar.setMax(5000);
        progressBar.setVisibility(View.VISIBLE);
        CountDownTimer countDownTimer = new CountDownTimer(5000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressBar.setProgress((int) (5000 - millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // The countdown only closes the dialog; the session end comes from the handler
                // post below, also at 5000 ms.
                dialog.dismiss();
            }
        };
        countDownTimer.start();

        msgStartNewOrcontinue.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        continueExistingTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        startNewOrder.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        startNewOrderTV.setTextColor(Color.WHITE);

        // Shared by the 5-second post and the dialog's timeout path; it closes the dialog and ends
        // the session as a menu sync.
        Runnable nextOrderRunnable = () -> {
            try {
                dialog.dismiss();
                onTimeoutGoBack(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        // The listener receives everything a click must cancel or close.
        PaymentInterruptionDialogClickListener listener =
                new PaymentInterruptionDialogClickListener(this, handler, nextOrderRunnable, countDownTimer, dialog);
        continueExisting.setOnClickListener(listener);
        startNewOrder.setOnClickListener(listener);
        // A click removes this exact runnable from the same handler, so it must be the instance
        // passed to the listener.
        handler.postDelayed(nextOrderRunnable, 5000);

        fontsHelper.applyFontsToTextView(msgStartNewOrcontinue, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(continueExistingTV, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(startNewOrderTV, FontsHelper.fontRegular);
        msgStartNewOrcontinue.setText(message);
        dialog.setCanceledOnTouchOutside(false);
        hideSystemUI(dialog.getWindow().getDecorView());
        dialog.show();
        DialogTouchListener.attach(dialog, this);
    }

    /**
     * Both interruption-dialog buttons: "start new order" ends the session for the menu sync, the
     * other keeps it. Either way the pending end and the countdown stop.
     */
    void handleInterruptionDialogClick(Handler handler, Runnable runnable,
            CountDownTimer countDownTimer, Dialog dialog, View view) {
        try {
            // removeCallbacks matches by instance, so the runnable given here must be the one
            // posted, or the end would still fire.
            handler.removeCallbacks(runnable);
            countDownTimer.cancel();
            if (view.getId() == R.id.startNewOrder) {
                // Start new order ends the session directly instead of through the runnable, which
                // was just removed, so the session ends once.
                onTimeoutGoBack(true);
            } else {
                resetTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismiss is tried on its own so an exception above still closes the dialog.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops TimerService and clears the logged-in user and cart.
     */
    void logoutUser() {
        // Unlike onTimeoutGoBack it keeps the service type and coupons and sets no result.
        stopService(new Intent(this, TimerService.class));
        ConstantVariables.currentLoggedInUserData = null;
        ConstantVariables.cartModelG = null;
    }

    /**
     * Clears the session (service type, cart, logged-in user, coupons) and reports it to the
     * caller as ended, with isForMenuUpdating telling a menu sync from an inactivity timeout.
     */
    void onTimeoutGoBack(boolean isForMenuUpdating) {
        ConstantVariables.selectedServiceTypeG = null;
        ConstantVariables.cartModelG = null;
        ConstantVariables.currentLoggedInUserData = null;
        // A new empty list rather than null, since this screen calls isEmpty on it.
        ConstantVariables.couponDataModels = new ArrayList<>();

        Intent intent = new Intent();
        // The same placed flag as a real order; IS_FOR_MENU_UPDATING carries which kind of ending
        // it was.
        intent.putExtra(OrderPlacedActivity.IS_ORDER_PLACED, true);
        intent.putExtra(OrderPlacedActivity.IS_FOR_MENU_UPDATING, isForMenuUpdating);
        setResult(RESULT_OK, intent);
        finish();
    }
    //endregion

    void goBack() {
        // Back reports RESULT_OK with BACK_BTN_PRESSED_FROM_CART rather than RESULT_CANCELED, so
        // the caller reads the extra to tell back from an order.
        Intent intent = new Intent();
        intent.putExtra(CartActivity.BACK_BTN_PRESSED_FROM_CART, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the on-screen back button.
        goBack();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        updateConnectionStatus(isConnected);
    }

    private void updateConnectionStatus(boolean isConnected) {
        // Null before the indicator is added in onCreate, and for good when onCreate returned
        // early on an empty cart.
        if (connectionStatusIndicator == null) return;
        connectionStatusIndicator.setBackgroundResource(isConnected ? R.drawable.internet_connection_green : R.drawable.internet_connection_red);
    }

    //region Lifecycle
    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is applied again on each resume, since returning to the screen can bring the
        // system bars back.
        Helper.FullScreenCall(this);
        mIsForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each removal is wrapped on its own so one failing still lets the other run; after an
        // early exit in onCreate the flag is false and unregister returns.
        try {
            unregisterServiceBroadcast();
        } catch (Exception ignored) {
        }
        try {
            ConnectionHelper.removeConnectivityListener(this, this);
        } catch (Exception ignored) {
        }
    }

    private synchronized void registerServiceBroadcast() {
        if (mServiceBroadcastReceiverRegistered) return;
        // Uses the application context's LocalBroadcastManager, the same one
        // unregisterServiceBroadcast uses.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(serviceBroadcastReceiver, new IntentFilter(ConstantVariables.ACTION_BROADCAST));
        mServiceBroadcastReceiverRegistered = true;
    }

    private synchronized void unregisterServiceBroadcast() {
        if (!mServiceBroadcastReceiverRegistered) return;
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(serviceBroadcastReceiver);
        mServiceBroadcastReceiverRegistered = false;
    }

    void hideSystemUI(View decorView) {
        // Hides the status and navigation bars; the sticky immersive flag lets a swipe show them
        // briefly before they hide again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied again whenever the window regains focus, e.g. after a dialog closes.
        if (hasFocus) hideSystemUI(getWindow().getDecorView());
    }
    //endregion
}
