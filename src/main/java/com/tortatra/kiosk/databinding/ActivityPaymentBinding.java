/*
 * Holds typed references to the views of the payment layout so that screen code reads and sets
 * them through final fields. inflate turns the layout resource into a view tree, optionally
 * attaches it to a parent, and passes the root to bind. bind finds each required descendant by id
 * in a fixed order, leaves the labelled block at the first id it cannot find and reports that id
 * in a NullPointerException, and otherwise builds the binding through the private constructor. The
 * root must be a RelativeLayout: it becomes both rootView and the public paymentLayout field.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;

public final class ActivityPaymentBinding implements ViewBinding {
  /**
   * Top of the inflated tree and the value getRoot returns; paymentLayout refers to the same
   * object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton backToCartButton;

  @NonNull
  public final LinearLayout belowLayout;

  @NonNull
  public final CardView cardViewLayout;

  @NonNull
  public final ImageView couponIc;

  @NonNull
  public final LinearLayout couponLayout;

  @NonNull
  public final TextView couponTV;

  /**
   * Declared as a plain View, so bind accepts any view class under this id, and only View members
   * are reachable without a cast.
   */
  @NonNull
  public final View dashLineAboveCoupon;

  @NonNull
  public final TextView discountTV;

  @NonNull
  public final TextView labelCoupon;

  @NonNull
  public final TextView labelDiscount;

  @NonNull
  public final TextView labelPayment;

  @NonNull
  public final TextView labelPaymentOption;

  @NonNull
  public final TextView labelRestServiceCharge;

  @NonNull
  public final TextView labelSelectPaymentMethod;

  @NonNull
  public final TextView labelStarPaymentDiscount;

  @NonNull
  public final TextView labelSubTotal;

  @NonNull
  public final TextView labelTax;

  @NonNull
  public final TextView labelTotal;

  @NonNull
  public final ImageView myltStarBrandingIV;

  @NonNull
  public final MaterialButton orderNowBtn;

  @NonNull
  public final FrameLayout overlayContainer;

  /**
   * Typed as the AndroidX NestedScrollView, so the view under this id must be that class; a
   * platform ScrollView would fail the cast in bind.
   */
  @NonNull
  public final NestedScrollView paymentContentScroll;

  /**
   * Not looked up by id: bind casts the root into this field, so it is the same object as
   * rootView.
   */
  @NonNull
  public final RelativeLayout paymentLayout;

  @NonNull
  public final LinearLayout paymentTitleAndSubTitle;

  @NonNull
  public final RelativeLayout paymentTitleBar;

  @NonNull
  public final RecyclerView paymentsRecyclerView;

  @NonNull
  public final RecyclerView recyclerViewPaymentItem;

  @NonNull
  public final TextView removeBtn;

  @NonNull
  public final TextView restServiceChargeTV;

  @NonNull
  public final TextView subTotalTV;

  @NonNull
  public final TextView taxTV;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final TextView totalTV;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final TextView userNamePayment;

  /**
   * Private, so instances come only from bind once every required view was found; each argument is
   * stored once in its final field and the fields never change afterwards.
   */
  private ActivityPaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton backToCartButton, @NonNull LinearLayout belowLayout,
      @NonNull CardView cardViewLayout, @NonNull ImageView couponIc,
      @NonNull LinearLayout couponLayout, @NonNull TextView couponTV,
      @NonNull View dashLineAboveCoupon, @NonNull TextView discountTV,
      @NonNull TextView labelCoupon, @NonNull TextView labelDiscount,
      @NonNull TextView labelPayment, @NonNull TextView labelPaymentOption,
      @NonNull TextView labelRestServiceCharge, @NonNull TextView labelSelectPaymentMethod,
      @NonNull TextView labelStarPaymentDiscount, @NonNull TextView labelSubTotal,
      @NonNull TextView labelTax, @NonNull TextView labelTotal, @NonNull ImageView myltStarBrandingIV,
      @NonNull MaterialButton orderNowBtn, @NonNull FrameLayout overlayContainer,
      @NonNull NestedScrollView paymentContentScroll, @NonNull RelativeLayout paymentLayout,
      @NonNull LinearLayout paymentTitleAndSubTitle, @NonNull RelativeLayout paymentTitleBar,
      @NonNull RecyclerView paymentsRecyclerView, @NonNull RecyclerView recyclerViewPaymentItem,
      @NonNull TextView removeBtn, @NonNull TextView restServiceChargeTV,
      @NonNull TextView subTotalTV, @NonNull TextView taxTV, @NonNull LinearLayout topLayout,
      @NonNull TextView totalTV, @NonNull ImageView userIcon, @NonNull TextView userNamePayment) {
    this.rootView = rootView;
    this.backToCartButton = backToCartButton;
    this.belowLayout = belowLayout;
    this.cardViewLayout = cardViewLayout;
    this.couponIc = couponIc;
    this.couponLayout = couponLayout;
    this.couponTV = couponTV;
    this.dashLineAboveCoupon = dashLineAboveCoupon;
    this.discountTV = discountTV;
    this.labelCoupon = labelCoupon;
    this.labelDiscount = labelDiscount;
    this.labelPayment = labelPayment;
    this.labelPaymentOption = labelPaymentOption;
    this.labelRestServiceCharge = labelRestServiceCharge;
    this.labelSelectPaymentMethod = labelSelectPaymentMethod;
    this.labelStarPaymentDiscount = labelStarPaymentDiscount;
    this.labelSubTotal = labelSubTotal;
    this.labelTax = labelTax;
    this.labelTotal = labelTotal;
    this.myltStarBrandingIV = myltStarBrandingIV;
    this.orderNowBtn = orderNowBtn;
    this.overlayContainer = overlayContainer;
    this.paymentContentScroll = paymentContentScroll;
    this.paymentLayout = paymentLayout;
    this.paymentTitleAndSubTitle = paymentTitleAndSubTitle;
    this.paymentTitleBar = paymentTitleBar;
    this.paymentsRecyclerView = paymentsRecyclerView;
    this.recyclerViewPaymentItem = recyclerViewPaymentItem;
    this.removeBtn = removeBtn;
    this.restServiceChargeTV = restServiceChargeTV;
    this.subTotalTV = subTotalTV;
    this.taxTV = taxTV;
    this.topLayout = topLayout;
    this.totalTV = totalTV;
    this.userIcon = userIcon;
    this.userNamePayment = userNamePayment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the result detached; the caller attaches getRoot() itself,
   * and the root's layout_ attributes have no container to resolve against.
   */
  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater only uses parent to build matching layout
    // params; attaching happens separately below, and with attachToParent true a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.activity_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The same bind used for an already inflated view, so both paths enforce the same required
    // ids.
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every step sets id before searching, so after a break id names the view that was not found;
    // the lookups stop at the first null and later ids are never checked.
    missingId: {
      id = R.id.backToCartButton;
      // The type argument comes from the variable, so a view with this id but another class throws
      // ClassCastException rather than being reported as missing; the same holds for the CardView,
      // RecyclerView and other typed lookups below.
      MaterialButton backToCartButton = ViewBindings.findChildViewById(rootView, id);
      if (backToCartButton == null) {
        break missingId;
      }

      id = R.id.belowLayout;
      LinearLayout belowLayout = ViewBindings.findChildViewById(rootView, id);
      if (belowLayout == null) {
        break missingId;
      }

      id = R.id.cardViewLayout;
      CardView cardViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardViewLayout == null) {
        break missingId;
      }

      id = R.id.couponIc;
      ImageView couponIc = ViewBindings.findChildViewById(rootView, id);
      if (couponIc == null) {
        break missingId;
      }

      id = R.id.couponLayout;
      LinearLayout couponLayout = ViewBindings.findChildViewById(rootView, id);
      if (couponLayout == null) {
        break missingId;
      }

      id = R.id.couponTV;
      TextView couponTV = ViewBindings.findChildViewById(rootView, id);
      if (couponTV == null) {
        break missingId;
      }

      id = R.id.dashLineAboveCoupon;
      View dashLineAboveCoupon = ViewBindings.findChildViewById(rootView, id);
      if (dashLineAboveCoupon == null) {
        break missingId;
      }

      id = R.id.discountTV;
      TextView discountTV = ViewBindings.findChildViewById(rootView, id);
      if (discountTV == null) {
        break missingId;
      }

      id = R.id.labelCoupon;
      TextView labelCoupon = ViewBindings.findChildViewById(rootView, id);
      if (labelCoupon == null) {
        break missingId;
      }

      id = R.id.labelDiscount;
      TextView labelDiscount = ViewBindings.findChildViewById(rootView, id);
      if (labelDiscount == null) {
        break missingId;
      }

      id = R.id.labelPayment;
      TextView labelPayment = ViewBindings.findChildViewById(rootView, id);
      if (labelPayment == null) {
        break missingId;
      }

      id = R.id.labelPaymentOption;
      TextView labelPaymentOption = ViewBindings.findChildViewById(rootView, id);
      if (labelPaymentOption == null) {
        break missingId;
      }

      id = R.id.labelRestServiceCharge;
      TextView labelRestServiceCharge = ViewBindings.findChildViewById(rootView, id);
      if (labelRestServiceCharge == null) {
        break missingId;
      }

      id = R.id.labelSelectPaymentMethod;
      TextView labelSelectPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (labelSelectPaymentMethod == null) {
        break missingId;
      }

      id = R.id.labelStarPaymentDiscount;
      TextView labelStarPaymentDiscount = ViewBindings.findChildViewById(rootView, id);
      if (labelStarPaymentDiscount == null) {
        break missingId;
      }

      id = R.id.labelSubTotal;
      TextView labelSubTotal = ViewBindings.findChildViewById(rootView, id);
      if (labelSubTotal == null) {
        break missingId;
      }

      id = R.id.labelTax;
      TextView labelTax = ViewBindings.findChildViewById(rootView, id);
      if (labelTax == null) {
        break missingId;
      }

      id = R.id.labelTotal;
      TextView labelTotal = ViewBindings.findChildViewById(rootView, id);
      if (labelTotal == null) {
        break missingId;
      }

      id = R.id.myltStarBrandingIV;
      ImageView myltStarBrandingIV = ViewBindings.findChildViewById(rootView, id);
      if (myltStarBrandingIV == null) {
        break missingId;
      }

      id = R.id.orderNowBtn;
      MaterialButton orderNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (orderNowBtn == null) {
        break missingId;
      }

      id = R.id.overlayContainer;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.paymentContentScroll;
      NestedScrollView paymentContentScroll = ViewBindings.findChildViewById(rootView, id);
      if (paymentContentScroll == null) {
        break missingId;
      }

      // The root is cast, not searched for; a root that is not a RelativeLayout throws
      // ClassCastException here even if every lookup before it succeeded.
      RelativeLayout paymentLayout = (RelativeLayout) rootView;

      id = R.id.paymentTitleAndSubTitle;
      LinearLayout paymentTitleAndSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentTitleAndSubTitle == null) {
        break missingId;
      }

      id = R.id.paymentTitleBar;
      RelativeLayout paymentTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (paymentTitleBar == null) {
        break missingId;
      }

      id = R.id.paymentsRecyclerView;
      RecyclerView paymentsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (paymentsRecyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerViewPaymentItem;
      RecyclerView recyclerViewPaymentItem = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPaymentItem == null) {
        break missingId;
      }

      id = R.id.removeBtn;
      TextView removeBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeBtn == null) {
        break missingId;
      }

      id = R.id.restServiceChargeTV;
      TextView restServiceChargeTV = ViewBindings.findChildViewById(rootView, id);
      if (restServiceChargeTV == null) {
        break missingId;
      }

      id = R.id.subTotalTV;
      TextView subTotalTV = ViewBindings.findChildViewById(rootView, id);
      if (subTotalTV == null) {
        break missingId;
      }

      id = R.id.taxTV;
      TextView taxTV = ViewBindings.findChildViewById(rootView, id);
      if (taxTV == null) {
        break missingId;
      }

      id = R.id.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.totalTV;
      TextView totalTV = ViewBindings.findChildViewById(rootView, id);
      if (totalTV == null) {
        break missingId;
      }

      id = R.id.userIcon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.userNamePayment;
      TextView userNamePayment = ViewBindings.findChildViewById(rootView, id);
      if (userNamePayment == null) {
        break missingId;
      }

      // Arguments are positional and many share the type TextView, so a reordered argument still
      // compiles but binds the wrong view; this list must follow the constructor's parameter
      // order.
      return new ActivityPaymentBinding((RelativeLayout) rootView, backToCartButton, belowLayout,
          cardViewLayout, couponIc, couponLayout, couponTV, dashLineAboveCoupon, discountTV,
          labelCoupon, labelDiscount, labelPayment, labelPaymentOption, labelRestServiceCharge,
          labelSelectPaymentMethod, labelStarPaymentDiscount, labelSubTotal, labelTax, labelTotal,
          myltStarBrandingIV, orderNowBtn, overlayContainer, paymentContentScroll, paymentLayout,
          paymentTitleAndSubTitle, paymentTitleBar, paymentsRecyclerView, recyclerViewPaymentItem,
          removeBtn, restServiceChargeTV, subTotalTV, taxTV, topLayout, totalTV, userIcon,
          userNamePayment);
    }
    // Example: if both couponTV and taxTV are missing, couponTV is checked first, so id equals
    // R.id.couponTV, the message names only couponTV, and taxTV is reported only after couponTV is
    // present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
