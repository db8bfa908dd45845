/*
 * Binds the payment-screen layout, whose root must be a RelativeLayout, to final fields holding
 * one MaterialButton and four LinearLayouts. inflate builds the tree and hands the root to bind,
 * which looks up each child by id and either constructs the binding or throws a
 * NullPointerException naming the first id not found.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;

public final class ActivityPaymentScreenBinding implements ViewBinding {
  /**
   * No public field refers to the root in this binding, so getRoot is the only way to reach it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton iconButton;

  @NonNull
  public final LinearLayout itemListPayment;

  @NonNull
  public final LinearLayout itemListPricePayment;

  @NonNull
  public final LinearLayout itemQuantity;

  @NonNull
  public final LinearLayout paymentTitle;

  /**
   * Private, so instances exist only after bind has found all five children.
   */
  private ActivityPaymentScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton iconButton, @NonNull LinearLayout itemListPayment,
      @NonNull LinearLayout itemListPricePayment, @NonNull LinearLayout itemQuantity,
      @NonNull LinearLayout paymentTitle) {
    this.rootView = rootView;
    this.iconButton = iconButton;
    this.itemListPayment = itemListPayment;
    this.itemListPricePayment = itemListPricePayment;
    this.itemQuantity = itemQuantity;
    this.paymentTitle = paymentTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the view detached; the caller must attach getRoot() itself.
   */
  @NonNull
  public static ActivityPaymentScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so parent only supplies layout params; a true attachToParent
    // with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_payment_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentScreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every search so that, after a break, it holds the id of the view not
    // found; the lookups stop at the first null.
    missingId: {
      id = R.id.iconButton;
      MaterialButton iconButton = ViewBindings.findChildViewById(rootView, id);
      if (iconButton == null) {
        break missingId;
      }

      id = R.id.itemListPayment;
      LinearLayout itemListPayment = ViewBindings.findChildViewById(rootView, id);
      if (itemListPayment == null) {
        break missingId;
      }

      id = R.id.itemListPricePayment;
      LinearLayout itemListPricePayment = ViewBindings.findChildViewById(rootView, id);
      if (itemListPricePayment == null) {
        break missingId;
      }

      id = R.id.itemQuantity;
      LinearLayout itemQuantity = ViewBindings.findChildViewById(rootView, id);
      if (itemQuantity == null) {
        break missingId;
      }

      id = R.id.paymentTitle;
      LinearLayout paymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentTitle == null) {
        break missingId;
      }

      // Casting here throws ClassCastException if the root is not a RelativeLayout, and this cast
      // runs only after all five children were found.
      return new ActivityPaymentScreenBinding((RelativeLayout) rootView, iconButton, itemListPayment,
          itemListPricePayment, itemQuantity, paymentTitle);
    }
    // Example: a layout lacking itemQuantity breaks out with id equal to R.id.itemQuantity, so the
    // message is the prefix followed by a full resource name ending in id/itemQuantity.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
