/*
 * Builds the coupon rows on the payment screen and checks each coupon against the current cart
 * before showing it. Binding reads the shared cart in ConstantVariables.cartModelG, the currency
 * in LOCATION_CURRENCY and the location's current date saved in the "kiosk" preferences. From
 * these it decides whether the coupon is valid, expired, below its minimum order or used up. Valid
 * rows show the saving; other rows show the reason. A tap is passed back to PaymentActivity to
 * apply or remove the coupon, or shakes the reason text when the coupon cannot be applied.
 */
package com.tortatra.kiosk.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.BaseAppCompatTimerActivity;
import com.tortatra.kiosk.activity.PaymentActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.listeners.OnSwipeTouchListener;
import com.tortatra.kiosk.model.CouponDataModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CouponListRecyclerAdapter extends RecyclerView.Adapter<CouponListRecyclerAdapter.RecyclerViewHolder> {

    /**
     * Coupons shown, by position; clearList swaps in a new empty list rather than emptying this
     * one.
     */
    ArrayList<CouponDataModel> list;
    Context context;
    FontsHelper fontsHelper;
    PaymentActivity activity;

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView labelCoupon, errorTV, couponTV, tapBtn;
        CharSequence applyLabel;
        View topView;
        CardView cardLayout;
        LinearLayout couponLayout;
        ImageView image;

        public RecyclerViewHolder(View view) {
            super(view);
            labelCoupon = (TextView) view.findViewById(R.id.labelCoupon);
            errorTV = (TextView) view.findViewById(R.id.errorTV);
            tapBtn = (TextView) view.findViewById(R.id.tapBtn);
            // Keeps the button's text from the layout before any bind changes it, so a row that
            // showed "TAP TO REMOVE" can get its apply text back.
            applyLabel = tapBtn.getText();
            couponTV = (TextView) view.findViewById(R.id.couponTV);
            image = (ImageView) view.findViewById(R.id.image);
            couponLayout = (LinearLayout) view.findViewById(R.id.couponLayout);
            topView = (View) view.findViewById(R.id.topView);
            cardLayout = (CardView) view.findViewById(R.id.cardLayout);

            // Uses the adapter's context field, set in the constructor, and replaces the shared
            // fontsHelper with a new one for each holder created.
            fontsHelper = new FontsHelper(context);
            fontsHelper.applyFontsToTextView(labelCoupon, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(tapBtn, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(couponTV, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(errorTV, fontsHelper.fontRegular);
        }
    }

    public CouponListRecyclerAdapter(ArrayList<CouponDataModel> list, Context context, PaymentActivity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.card_apply_coupon, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        CouponDataModel pojo = list.get(position);

        // Only the first row shows the top spacer; the else branch resets a reused holder.
        if (position == 0) {
            holder.topView.setVisibility(View.VISIBLE);
        } else {
            holder.topView.setVisibility(View.GONE);
        }

        try {
            holder.labelCoupon.setText(pojo.getCouponCode());
            boolean flag = true;
            String message = "";
            // Starts as the raw discount value; for a "%" coupon it is turned into a currency
            // amount further down, once the coupon is known to be valid.
            double amount = pojo.getDiscount();

            // The headline depends only on the type, so it is shown whatever the coupon's state;
            // any type other than "$" or "%" gives an empty headline. From here on message is
            // reused for the status text.
            if (pojo.getType().equals("$")) {
                message = "Flat " + ConstantVariables.LOCATION_CURRENCY + Helper.getTwoDecimalDouble(pojo.getDiscount()) + " OFF";
            } else if (pojo.getType().equals("%")) {
                message = "Flat " + pojo.getDiscount() + "% OFF";
            } else {
                message = "";
            }
            holder.couponTV.setText(message);


            try {

                // Both dates must match the pattern exactly; if either fails to parse, including
                // the empty default, the exception is caught and the coupon counts as not expired.
                // A current date equal to the expiry also counts as valid.
                String endDate = pojo.getExpDate();
                SharedPreferences pref = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
                String currentDate = pref.getString("locationCurrentDate", "");
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
                Date d1 = null;
                Date d2 = null;
                d1 = sdf.parse(currentDate);
                d2 = sdf.parse(endDate);
                if (d1 != null && d2 != null) {
                    if (d1.after(d2)) {
                        flag = false;
                        message = "Coupon Expired";
                    } else if (d1.before(d2)) {
                        //valid
                    }
                }
            } catch (Exception e) {

            }


            // The minimum is compared with total plus coupon amount. Example: minimum 20, total
            // 12, coupon amount 3 gives 15 < 20, so the row asks for 5 more. If the minimum is not
            // a number, the check is skipped.
            try {
                if (Double.parseDouble(pojo.getMinOrderAmt()) > (ConstantVariables.cartModelG.getTotalAmount() + ConstantVariables.cartModelG.getCouponAmt())) {
                    flag = false;
                    double balAmount = Double.parseDouble(pojo.getMinOrderAmt()) - (ConstantVariables.cartModelG.getTotalAmount() + ConstantVariables.cartModelG.getCouponAmt());
                    message = "Add items worth " + ConstantVariables.LOCATION_CURRENCY + Helper.getTwoDecimalDouble(balAmount) + " more to unlock";
                }
            } catch (Exception e) {

            }

            // The checks run in order and each failure overwrites message, so the last one wins: a
            // coupon that is both expired and used up shows "Coupon Used".
            try {
                if (pojo.getUsageCountLeft() <= 0) {
                    flag = false;
                    message = "Coupon Used";
                }
            } catch (Exception e) {

            }

            // Any exception while reading the cart's coupon details leaves the row marked as not
            // selected.
            boolean isAlreadySelected = false;
            try {
                if (ConstantVariables.cartModelG.getCouponDetails().getCustCouponId() == pojo.getCustCouponId()) {
                    isAlreadySelected = true;
                }
            } catch (Exception e) {

            }

            // Final copies so the click listener can capture the state worked out here.
            final boolean finalIsAlreadySelected = isAlreadySelected;
            final boolean finalIsValid = flag;

            if (flag) {
                if (pojo.getType().equals("$")) {
                    // flat discount is used as is
                } else if (pojo.getType().equals("%")) {
                    // A percentage is applied to total plus coupon amount: 10% of 50 gives 5 as
                    // the saving shown.
                    amount = amount * ((ConstantVariables.cartModelG.getTotalAmount() + ConstantVariables.cartModelG.getCouponAmt()) / 100);
                } else {
                    amount = 0;
                }
                String pre = "Save ";
                if (finalIsAlreadySelected)
                    pre = "You saved ";

                message = pre + ConstantVariables.LOCATION_CURRENCY + Helper.getTwoDecimalDouble(amount) + " with this code";
                holder.errorTV.setText(message);
                holder.errorTV.setTextColor(context.getResources().getColor(R.color.blue));
                holder.tapBtn.setTextColor(context.getResources().getColor(R.color.blue));
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.discount_blue));
            } else {
                holder.errorTV.setText(message);
                holder.errorTV.setTextColor(context.getResources().getColor(R.color.coloPrimaryRed));
                holder.tapBtn.setTextColor(context.getResources().getColor(R.color.light_black70));
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.discount_ic_2));
            }

            // Runs after the validity colours, so a selected coupon always gets the remove label
            // and its own colour, whatever its validity.
            if (finalIsAlreadySelected) {
                holder.tapBtn.setText("TAP TO REMOVE");
                holder.tapBtn.setTextColor(context.getResources().getColor(R.color.light_black));
            } else {
                holder.tapBtn.setText(holder.applyLabel);
            }

            // A selected coupon is removed first, even if it would now fail validation; only a
            // valid, unselected coupon is applied, with "Generic" as the second argument.
            holder.couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalIsAlreadySelected) {
                        activity.removeCoupon();
                    } else if (finalIsValid) {
                        Animation myanim = AnimationUtils.loadAnimation(activity, R.anim.splash_animation2);
                        holder.cardLayout.startAnimation(myanim);
                        activity.applyCoupon(pojo, "Generic");
                    } else {
                        shakeView(holder.errorTV);
                    }
                }
            });

        } catch (Exception e) {

        }

        // Set outside the try block, and it needs the adapter's context to be a
        // BaseAppCompatTimerActivity, or the cast throws.
        holder.itemView.setOnTouchListener(new OnSwipeTouchListener(context, (BaseAppCompatTimerActivity) context));
    }

    /**
     * Moves the view right 8 px, across to -8 px, then back to 0, one step after another, over 45
     * ms in total.
     */
    public void shakeView(View v) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(v, "translationX", 0, 8);
        animation.setDuration(10);

        ObjectAnimator animation1 = ObjectAnimator.ofFloat(v, "translationX", 8, -8);
        animation1.setDuration(25);

        ObjectAnimator animation2 = ObjectAnimator.ofFloat(v, "translationX", -8, 0);
        animation2.setDuration(10);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animation, animation1, animation2);
        animatorSet.start();
    }

    public void clearList(){
        this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id.
        return (long) i;
    }

    @Override
    public int getItemViewType(int i) {
        // Each position has its own view type, so RecyclerView only reuses a holder at the
        // position it was created for.
        return i;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
