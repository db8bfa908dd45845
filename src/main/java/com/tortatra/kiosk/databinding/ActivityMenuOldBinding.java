/*
 * Holds typed references to the fifteen required child views of the older menu layout, one of
 * which is a labeled toggle switch from an external library. Callers get an instance through
 * inflate, which inflates the layout detached, attaches it by hand when asked, and passes the root
 * to bind. bind can also be called on a tree inflated elsewhere. It checks each ID in turn and
 * stops at the first one not found, throwing with its resource name. Only when every lookup
 * succeeds is the root cast to RelativeLayout and the object built.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.tortatra.kiosk.R;

/**
 * Instances exist only through bind, so each holds views from a single inflated tree, and none of
 * its fields is null.
 */
public final class ActivityMenuOldBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adminBtn;

  @NonNull
  public final TextView cancelOrder;

  @NonNull
  public final RelativeLayout cartBtnLayout;

  @NonNull
  public final RelativeLayout cartIcon;

  @NonNull
  public final ImageView cartIconImg;

  @NonNull
  public final TextView cartQtyText;

  @NonNull
  public final TextView chooseMenuTV;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final LinearLayout menuLayout;

  /**
   * Its layout ID is menu_yellow_bar, not the field name, so searching the layout or R.id for
   * menuYellowBar will not find it.
   */
  @NonNull
  public final LinearLayout menuYellowBar;

  @NonNull
  public final RecyclerView recyclerViewCategory;

  @NonNull
  public final RecyclerView recyclerViewItems;

  @NonNull
  public final LinearLayout selectedItemLayout;

  @NonNull
  public final LabeledSwitch serviceSwitch;

  @NonNull
  public final LinearLayout topLayout;

  /**
   * Argument order must match the call at the end of bind. Several neighbouring parameters share a
   * type, so a swap would still compile but bind the wrong views.
   */
  private ActivityMenuOldBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout adminBtn, @NonNull TextView cancelOrder,
      @NonNull RelativeLayout cartBtnLayout, @NonNull RelativeLayout cartIcon,
      @NonNull ImageView cartIconImg, @NonNull TextView cartQtyText,
      @NonNull TextView chooseMenuTV, @NonNull LinearLayout itemLayout,
      @NonNull LinearLayout menuLayout, @NonNull LinearLayout menuYellowBar,
      @NonNull RecyclerView recyclerViewCategory, @NonNull RecyclerView recyclerViewItems,
      @NonNull LinearLayout selectedItemLayout, @NonNull LabeledSwitch serviceSwitch,
      @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.adminBtn = adminBtn;
    this.cancelOrder = cancelOrder;
    this.cartBtnLayout = cartBtnLayout;
    this.cartIcon = cartIcon;
    this.cartIconImg = cartIconImg;
    this.cartQtyText = cartQtyText;
    this.chooseMenuTV = chooseMenuTV;
    this.itemLayout = itemLayout;
    this.menuLayout = menuLayout;
    this.menuYellowBar = menuYellowBar;
    this.recyclerViewCategory = recyclerViewCategory;
    this.recyclerViewItems = recyclerViewItems;
    this.selectedItemLayout = selectedItemLayout;
    this.serviceSwitch = serviceSwitch;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuOldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_menu_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuOldBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so when a lookup returns null and breaks out, id still
    // holds the ID that was missing.
    missingId: {
      id = R.id.adminBtn;
      LinearLayout adminBtn = ViewBindings.findChildViewById(rootView, id);
      if (adminBtn == null) {
        break missingId;
      }

      id = R.id.cancelOrder;
      TextView cancelOrder = ViewBindings.findChildViewById(rootView, id);
      if (cancelOrder == null) {
        break missingId;
      }

      id = R.id.cartBtnLayout;
      RelativeLayout cartBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (cartBtnLayout == null) {
        break missingId;
      }

      id = R.id.cartIcon;
      RelativeLayout cartIcon = ViewBindings.findChildViewById(rootView, id);
      if (cartIcon == null) {
        break missingId;
      }

      id = R.id.cartIconImg;
      ImageView cartIconImg = ViewBindings.findChildViewById(rootView, id);
      if (cartIconImg == null) {
        break missingId;
      }

      id = R.id.cartQtyText;
      TextView cartQtyText = ViewBindings.findChildViewById(rootView, id);
      if (cartQtyText == null) {
        break missingId;
      }

      id = R.id.chooseMenuTV;
      TextView chooseMenuTV = ViewBindings.findChildViewById(rootView, id);
      if (chooseMenuTV == null) {
        break missingId;
      }

      id = R.id.itemLayout;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.menuLayout;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.menu_yellow_bar;
      LinearLayout menuYellowBar = ViewBindings.findChildViewById(rootView, id);
      if (menuYellowBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewCategory;
      RecyclerView recyclerViewCategory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCategory == null) {
        break missingId;
      }

      id = R.id.recyclerViewItems;
      RecyclerView recyclerViewItems = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewItems == null) {
        break missingId;
      }

      id = R.id.selectedItemLayout;
      LinearLayout selectedItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemLayout == null) {
        break missingId;
      }

      // The lookup is generic, so the result is cast to LabeledSwitch at this assignment. Any
      // other widget type under this ID throws ClassCastException here instead of returning null.
      id = R.id.serviceSwitch;
      LabeledSwitch serviceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (serviceSwitch == null) {
        break missingId;
      }

      id = R.id.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The root cast happens here, so a root that
      // is not a RelativeLayout passes every lookup and fails only at this point.
      return new ActivityMenuOldBinding((RelativeLayout) rootView, adminBtn, cancelOrder,
          cartBtnLayout, cartIcon, cartIconImg, cartQtyText, chooseMenuTV, itemLayout, menuLayout,
          menuYellowBar, recyclerViewCategory, recyclerViewItems, selectedItemLayout, serviceSwitch,
          topLayout);
    }
    // Reached only through a break. For example, if adminBtn and cancelOrder are both missing, the
    // message names adminBtn, since it is checked first and the break skips the rest.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
