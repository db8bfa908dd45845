/*
 * Holds typed references to the menu screen's lists, layouts, image and text views, so screen code
 * reaches them without its own ID lookups. Both inflate overloads inflate the layout detached,
 * attach it by hand when asked, and hand the root to bind; bind can also be called on a tree
 * inflated elsewhere. bind resolves twenty-four children by ID in a fixed order and throws with
 * the name of the first one not found. A layout edit that drops or renames any of these IDs
 * therefore fails as soon as the screen is bound, not on first use of the view. The root view
 * fills both rootView and menuRelativeLayout, so those two fields refer to one object.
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

import com.tortatra.kiosk.R;

/**
 * 菜单页面的 ViewBinding 类。
 * 见 res/layout/activity_menu.xml
 *
 */
public final class ActivityMenuBinding implements ViewBinding {
  /**
   * Always the same object as menuRelativeLayout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addToCartBtn; // 加入购物车按钮

  @NonNull
  public final LinearLayout addonSelectLayout;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final LinearLayout bottomCartLayout; // 底部购物栏

  @NonNull
  public final LinearLayout bottomCurrentItemCartLayout;

  /**
   * Typed as plain View, so bind accepts any kind of view under this ID, and callers get only View
   * methods without a cast.
   */
  @NonNull
  public final View cartBottomShadow; // 购物车阴影部分

  @NonNull
  public final View cartTopShadow;  // 购物车阴影部分

  @NonNull
  public final LinearLayout menuLayout;

  /**
   * Not found by an ID lookup: bind fills it with the root itself, so it is always identical to
   * getRoot().
   */
  @NonNull
  public final RelativeLayout menuRelativeLayout;

  @NonNull
  public final TextView myOrderFText;

  @NonNull
  public final LinearLayout noBannerImageLayout;

  /**
   * bind only finds the lists and sets no adapter or layout manager on them. Screen code must
   * attach those before any list shows rows.
   */
  @NonNull
  public final RecyclerView recyclerViewCart; // 展示购物车项

  @NonNull
  public final RecyclerView recyclerViewCategory; // 种类

  @NonNull
  public final RecyclerView recyclerViewCategoryHorizontal; // 种类，横向

  @NonNull
  public final RecyclerView recyclerViewItems;  // 菜品

  @NonNull
  public final TextView restNameTV; // 餐厅名字

  @NonNull
  public final TextView restNameWelcomeTV;

  @NonNull
  public final LinearLayout selectedItemLayout; // 选中的菜品

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final TextView totalOrderText;

  @NonNull
  public final LinearLayout totalPriceBarLayout;
  @NonNull
  public final LinearLayout totalPriceLayout;
  @NonNull
  public final TextView totalPriceText;

  @NonNull
  public final TextView viewOrder;

  /**
   * Argument order must match bind's final call. Many neighbouring parameters share a type, such
   * as the LinearLayouts, so swapping two would still compile but wire the wrong view into a
   * field.
   */
  private ActivityMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addToCartBtn, @NonNull LinearLayout addonSelectLayout,
      @NonNull ImageView bannerImage, @NonNull LinearLayout bannerLayout,
      @NonNull LinearLayout bottomCartLayout,
      @NonNull LinearLayout bottomCurrentItemCartLayout, @NonNull View cartBottomShadow,
      @NonNull View cartTopShadow, @NonNull LinearLayout menuLayout,
      @NonNull RelativeLayout menuRelativeLayout, @NonNull TextView myOrderFText,
      @NonNull LinearLayout noBannerImageLayout, @NonNull RecyclerView recyclerViewCart,
      @NonNull RecyclerView recyclerViewCategory,
      @NonNull RecyclerView recyclerViewCategoryHorizontal,
      @NonNull RecyclerView recyclerViewItems, @NonNull TextView restNameTV,
      @NonNull TextView restNameWelcomeTV, @NonNull LinearLayout selectedItemLayout,
      @NonNull LinearLayout topLayout, @NonNull TextView totalOrderText,
      @NonNull LinearLayout totalPriceBarLayout,@NonNull LinearLayout totalPriceLayout,
      @NonNull TextView totalPriceText,
      @NonNull TextView viewOrder) {
    this.rootView = rootView;
    this.addToCartBtn = addToCartBtn;
    this.addonSelectLayout = addonSelectLayout;
    this.bannerImage = bannerImage;
    this.bannerLayout = bannerLayout;
    this.bottomCartLayout = bottomCartLayout;
    this.bottomCurrentItemCartLayout = bottomCurrentItemCartLayout;
    this.cartBottomShadow = cartBottomShadow;
    this.cartTopShadow = cartTopShadow;
    this.menuLayout = menuLayout;
    this.menuRelativeLayout = menuRelativeLayout;
    this.myOrderFText = myOrderFText;
    this.noBannerImageLayout = noBannerImageLayout;
    this.recyclerViewCart = recyclerViewCart;
    this.recyclerViewCategory = recyclerViewCategory;
    this.recyclerViewCategoryHorizontal = recyclerViewCategoryHorizontal;
    this.recyclerViewItems = recyclerViewItems;
    this.restNameTV = restNameTV;
    this.restNameWelcomeTV = restNameWelcomeTV;
    this.selectedItemLayout = selectedItemLayout;
    this.topLayout = topLayout;
    this.totalOrderText = totalOrderText;
    this.totalPriceBarLayout = totalPriceBarLayout;
    this.totalPriceLayout = totalPriceLayout;
    this.totalPriceText = totalPriceText;
      this.viewOrder = viewOrder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller is responsible for adding the root to a view
    // tree, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false in the inflate call and is done by addView instead. A non-null
    // parent is therefore required whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a null result breaks out of this block with id still
    // naming the missing view for the error after it.
    missingId: {
      id = R.id.addToCartBtn;
      LinearLayout addToCartBtn = ViewBindings.findChildViewById(rootView, id);
      if (addToCartBtn == null) {
        break missingId;
      }

      id = R.id.addonSelectLayout;
      LinearLayout addonSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (addonSelectLayout == null) {
        break missingId;
      }

      id = R.id.bannerImage;
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.bannerLayout;
      LinearLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.bottomCartLayout;
      LinearLayout bottomCartLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomCartLayout == null) {
        break missingId;
      }

      id = R.id.bottomCurrentItemCartLayout;
      LinearLayout bottomCurrentItemCartLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomCurrentItemCartLayout == null) {
        break missingId;
      }

      id = R.id.cartBottomShadow;
      View cartBottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (cartBottomShadow == null) {
        break missingId;
      }

      id = R.id.cartTopShadow;
      View cartTopShadow = ViewBindings.findChildViewById(rootView, id);
      if (cartTopShadow == null) {
        break missingId;
      }

      id = R.id.menuLayout;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      // This field takes the root itself instead of a child lookup, so it can never be missing.
      // The cast runs here, before the remaining lookups, so a root that is not a RelativeLayout
      // throws ClassCastException before totalPriceText or viewOrder is ever checked.
      RelativeLayout menuRelativeLayout = (RelativeLayout) rootView;

      id = R.id.myOrderFText;
      TextView myOrderFText = ViewBindings.findChildViewById(rootView, id);
      if (myOrderFText == null) {
        break missingId;
      }

      id = R.id.noBannerImageLayout;
      LinearLayout noBannerImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (noBannerImageLayout == null) {
        break missingId;
      }

      id = R.id.recyclerViewCart;
      RecyclerView recyclerViewCart = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCart == null) {
        break missingId;
      }

      id = R.id.recyclerViewCategory;
      RecyclerView recyclerViewCategory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCategory == null) {
        break missingId;
      }

      id = R.id.recyclerViewCategoryHorizontal;
      RecyclerView recyclerViewCategoryHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCategoryHorizontal == null) {
        break missingId;
      }

      id = R.id.recyclerViewItems;
      RecyclerView recyclerViewItems = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewItems == null) {
        break missingId;
      }

      id = R.id.restNameTV;
      TextView restNameTV = ViewBindings.findChildViewById(rootView, id);
      if (restNameTV == null) {
        break missingId;
      }

      id = R.id.restNameWelcomeTV;
      TextView restNameWelcomeTV = ViewBindings.findChildViewById(rootView, id);
      if (restNameWelcomeTV == null) {
        break missingId;
      }

      id = R.id.selectedItemLayout;
      LinearLayout selectedItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemLayout == null) {
        break missingId;
      }

      id = R.id.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.totalOrderText;
      TextView totalOrderText = ViewBindings.findChildViewById(rootView, id);
      if (totalOrderText == null) {
        break missingId;
      }

      id = R.id.totalPriceBarLayout;
      LinearLayout totalPriceBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceBarLayout == null) {
        break missingId;
      }

      id = R.id.totalPriceLayout;
      LinearLayout totalPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceLayout == null) {
        break missingId;
      }
      id = R.id.totalPriceText;
      TextView totalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceText == null) {
        break missingId;
      }

      id = R.id.viewOrder;
      TextView viewOrder = ViewBindings.findChildViewById(rootView, id);
      if (viewOrder == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeed. rootView is cast again for the root
      // field, and the arguments follow the constructor's parameter order exactly.
      return new ActivityMenuBinding((RelativeLayout) rootView, addToCartBtn,
          addonSelectLayout, bannerImage, bannerLayout, bottomCartLayout,
          bottomCurrentItemCartLayout, cartBottomShadow, cartTopShadow, menuLayout,
          menuRelativeLayout, myOrderFText, noBannerImageLayout, recyclerViewCart,
          recyclerViewCategory, recyclerViewCategoryHorizontal, recyclerViewItems, restNameTV,
          restNameWelcomeTV, selectedItemLayout, topLayout, totalOrderText, totalPriceBarLayout, totalPriceLayout
              ,totalPriceText ,viewOrder);
    }
    // Only reached through a break, with id left at the first missing view in lookup order. For
    // example, if totalPriceLayout and viewOrder are both absent, the message names
    // totalPriceLayout, because the break skips the viewOrder check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
