/*
 * Gives screen code fixed references to the child views of the selected-item layout, so they are
 * found once instead of on every use. A caller either calls inflate, which builds the view tree
 * and passes it to bind, or passes an existing tree straight to bind. bind looks up each child
 * view by id in a fixed order. At the first view it cannot find, it throws with that view's
 * resource name. Otherwise it passes every view to the private constructor, and the references
 * never change after that.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;

/**
 * Uses View Binding to reference the child views of the layout.
 */
public final class LayoutSelectedItemBinding implements ViewBinding {
  /**
   * Root of the tree. It stays private and is reached only through getRoot. bind fills it by
   * casting the given view, so the layout's root element must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The declared type must match the widget in the layout, because bind assigns the lookup result
   * to this type and a mismatch fails with ClassCastException. addItemQty is an ImageView while
   * plusQtyItemBtn is a TextView, so do not assume that similar controls share a type.
   */
  @NonNull
  public final ImageView addItemQty;

  @NonNull
  public final LinearLayout addToCartBtn;

  @NonNull
  public final LinearLayout addonsShimmerLayout;

  @NonNull
  public final ImageView backButtonToMenuPage;

  @NonNull
  public final ImageView cartImgSelectedItem;

  @NonNull
  public final LinearLayout cartItemLayout;

  @NonNull
  public final TextView cartItemOptionsCurrent2;

  @NonNull
  public final LinearLayout editItemAddonBtn;

  @NonNull
  public final CardView itemCard;

  @NonNull
  public final TextView itemQty;

  /**
   * Typed EditText, so callers can read or change the text that has been entered.
   */
  @NonNull
  public final EditText itemSpecialInstruction;

  @NonNull
  public final TextView labelAddToCart;

  @NonNull
  public final TextView labelPriceSelectedItemScreen;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final TextView looksGoodTV;

  @NonNull
  public final TextView minusQtyItemBtn;

  @NonNull
  public final LinearLayout nonClickable;

  @NonNull
  public final TextView plusIconAddToCart;

  @NonNull
  public final TextView plusQtyItemBtn;

  @NonNull
  public final LinearLayout portionLayout;

  @NonNull
  public final LinearLayout recommendedItemsLayout;

  /**
   * Only the view reference is kept; nothing in this class sets an adapter or a layout manager on
   * this list or the two below.
   */
  @NonNull
  public final RecyclerView recyclerViewItemPortion;

  @NonNull
  public final RecyclerView recyclerViewItemsAddon;

  @NonNull
  public final RecyclerView recyclerViewRecommendedItems;

  /**
   * Typed MaterialButton, so the lookup in bind fails with a cast error if the layout uses a plain
   * Button here.
   */
  @NonNull
  public final MaterialButton removeItemBtnItemSelectedView;

  @NonNull
  public final ImageView removeItemQty;

  @NonNull
  public final TextView selectedItemDescription;

  @NonNull
  public final ImageView selectedItemImage;

  @NonNull
  public final ImageView selectedItemImage2;

  @NonNull
  public final TextView selectedItemName;

  @NonNull
  public final TextView selectedItemName2;

  @NonNull
  public final TextView selectedItemPrice;

  @NonNull
  public final TextView selectedItemPrice2;

  @NonNull
  public final TextView selectedItemQty;

  @NonNull
  public final LinearLayout showAllOptionBtn;

  @NonNull
  public final CardView specialInstrCard;

  @NonNull
  public final LinearLayout specialInstrLL;

  @NonNull
  public final TextView specialInstrNote;

  @NonNull
  public final TextView specialInstrTitle;

  @NonNull
  public final LinearLayout specialIntrLayout;

  @NonNull
  public final LinearLayout totalPriceLayout;

  /**
   * Looked up by the id view_more_option_textView. It is the one field in this class whose id is
   * not spelled the same as the field name, so renaming either one needs a change to bind.
   */
  @NonNull
  public final TextView viewMoreOptionTextView;

  @NonNull
  public final LinearLayout viewMoreOptionsBtn;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so no field is ever
   * null once an instance exists.
   */
  private LayoutSelectedItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView addItemQty, @NonNull LinearLayout addToCartBtn,
      @NonNull LinearLayout addonsShimmerLayout, @NonNull ImageView backButtonToMenuPage,
      @NonNull ImageView cartImgSelectedItem, @NonNull LinearLayout cartItemLayout,
      @NonNull TextView cartItemOptionsCurrent2, @NonNull LinearLayout editItemAddonBtn,
      @NonNull CardView itemCard, @NonNull TextView itemQty,
      @NonNull EditText itemSpecialInstruction, @NonNull TextView labelAddToCart,
      @NonNull TextView labelPriceSelectedItemScreen, @NonNull LinearLayout listLayout,
      @NonNull TextView looksGoodTV, @NonNull TextView minusQtyItemBtn,
      @NonNull LinearLayout nonClickable, @NonNull TextView plusIconAddToCart,
      @NonNull TextView plusQtyItemBtn, @NonNull LinearLayout portionLayout,
      @NonNull LinearLayout recommendedItemsLayout, @NonNull RecyclerView recyclerViewItemPortion,
      @NonNull RecyclerView recyclerViewItemsAddon,
      @NonNull RecyclerView recyclerViewRecommendedItems,
      @NonNull MaterialButton removeItemBtnItemSelectedView, @NonNull ImageView removeItemQty,
      @NonNull TextView selectedItemDescription, @NonNull ImageView selectedItemImage,
      @NonNull ImageView selectedItemImage2, @NonNull TextView selectedItemName,
      @NonNull TextView selectedItemName2, @NonNull TextView selectedItemPrice,
      @NonNull TextView selectedItemPrice2, @NonNull TextView selectedItemQty,
      @NonNull LinearLayout showAllOptionBtn, @NonNull CardView specialInstrCard,
      @NonNull LinearLayout specialInstrLL, @NonNull TextView specialInstrNote,
      @NonNull TextView specialInstrTitle, @NonNull LinearLayout specialIntrLayout,
      @NonNull LinearLayout totalPriceLayout, @NonNull TextView viewMoreOptionTextView,
      @NonNull LinearLayout viewMoreOptionsBtn) {
    // The fields are final, so these assignments are the only place the references are set.
    this.rootView = rootView;
    this.addItemQty = addItemQty;
    this.addToCartBtn = addToCartBtn;
    this.addonsShimmerLayout = addonsShimmerLayout;
    this.backButtonToMenuPage = backButtonToMenuPage;
    this.cartImgSelectedItem = cartImgSelectedItem;
    this.cartItemLayout = cartItemLayout;
    this.cartItemOptionsCurrent2 = cartItemOptionsCurrent2;
    this.editItemAddonBtn = editItemAddonBtn;
    this.itemCard = itemCard;
    this.itemQty = itemQty;
    this.itemSpecialInstruction = itemSpecialInstruction;
    this.labelAddToCart = labelAddToCart;
    this.labelPriceSelectedItemScreen = labelPriceSelectedItemScreen;
    this.listLayout = listLayout;
    this.looksGoodTV = looksGoodTV;
    this.minusQtyItemBtn = minusQtyItemBtn;
    this.nonClickable = nonClickable;
    this.plusIconAddToCart = plusIconAddToCart;
    this.plusQtyItemBtn = plusQtyItemBtn;
    this.portionLayout = portionLayout;
    this.recommendedItemsLayout = recommendedItemsLayout;
    this.recyclerViewItemPortion = recyclerViewItemPortion;
    this.recyclerViewItemsAddon = recyclerViewItemsAddon;
    this.recyclerViewRecommendedItems = recyclerViewRecommendedItems;
    this.removeItemBtnItemSelectedView = removeItemBtnItemSelectedView;
    this.removeItemQty = removeItemQty;
    this.selectedItemDescription = selectedItemDescription;
    this.selectedItemImage = selectedItemImage;
    this.selectedItemImage2 = selectedItemImage2;
    this.selectedItemName = selectedItemName;
    this.selectedItemName2 = selectedItemName2;
    this.selectedItemPrice = selectedItemPrice;
    this.selectedItemPrice2 = selectedItemPrice2;
    this.selectedItemQty = selectedItemQty;
    this.showAllOptionBtn = showAllOptionBtn;
    this.specialInstrCard = specialInstrCard;
    this.specialInstrLL = specialInstrLL;
    this.specialInstrNote = specialInstrNote;
    this.specialInstrTitle = specialInstrTitle;
    this.specialIntrLayout = specialIntrLayout;
    this.totalPriceLayout = totalPriceLayout;
    this.viewMoreOptionTextView = viewMoreOptionTextView;
    this.viewMoreOptionsBtn = viewMoreOptionsBtn;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use RelativeLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater cannot turn the root's layout_ attributes into LayoutParams.
   * The caller must set LayoutParams before adding the root to a container.
   */
  @NonNull
  public static LayoutSelectedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only to resolve the root's layout parameters and, on request, to attach the
   * root. When attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static LayoutSelectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching the root itself. Attaching is left to the addView
    // call below, so both paths return the inflated root and not the parent.
    View root = inflater.inflate(R.layout.layout_selected_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflating and binding share one path, so a view missing from the XML fails here the same way
    // it fails for a caller of bind.
    return bind(root);
  }

  /**
   * Works on any view tree whose descendants carry these ids, not only one built by inflate. The
   * cast on return throws ClassCastException if the root is not a RelativeLayout.
   */
  @NonNull
  public static LayoutSelectedItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // A break out of this labeled block skips the return. Control reaches the code after the block
    // only when a lookup returned null, and at that point id still holds the id that failed.
    missingId: {
      // Lookups run in field order, and the first null ends the block. If both addItemQty and
      // itemQty are missing, only addItemQty is reported; a second failure shows only after the
      // first is resolved.
      id = R.id.addItemQty;
      // findChildViewById returns null instead of throwing when no match is found, so each result
      // needs its own null check.
      ImageView addItemQty = ViewBindings.findChildViewById(rootView, id);
      if (addItemQty == null) {
        break missingId;
      }

      id = R.id.addToCartBtn;
      LinearLayout addToCartBtn = ViewBindings.findChildViewById(rootView, id);
      if (addToCartBtn == null) {
        break missingId;
      }

      id = R.id.addonsShimmerLayout;
      LinearLayout addonsShimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (addonsShimmerLayout == null) {
        break missingId;
      }

      id = R.id.backButtonToMenuPage;
      ImageView backButtonToMenuPage = ViewBindings.findChildViewById(rootView, id);
      if (backButtonToMenuPage == null) {
        break missingId;
      }

      id = R.id.cartImgSelectedItem;
      ImageView cartImgSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (cartImgSelectedItem == null) {
        break missingId;
      }

      id = R.id.cartItemLayout;
      LinearLayout cartItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (cartItemLayout == null) {
        break missingId;
      }

      id = R.id.cartItemOptionsCurrent2;
      TextView cartItemOptionsCurrent2 = ViewBindings.findChildViewById(rootView, id);
      if (cartItemOptionsCurrent2 == null) {
        break missingId;
      }

      id = R.id.editItemAddonBtn;
      LinearLayout editItemAddonBtn = ViewBindings.findChildViewById(rootView, id);
      if (editItemAddonBtn == null) {
        break missingId;
      }

      id = R.id.itemCard;
      CardView itemCard = ViewBindings.findChildViewById(rootView, id);
      if (itemCard == null) {
        break missingId;
      }

      id = R.id.itemQty;
      TextView itemQty = ViewBindings.findChildViewById(rootView, id);
      if (itemQty == null) {
        break missingId;
      }

      id = R.id.itemSpecialInstruction;
      EditText itemSpecialInstruction = ViewBindings.findChildViewById(rootView, id);
      if (itemSpecialInstruction == null) {
        break missingId;
      }

      id = R.id.labelAddToCart;
      TextView labelAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (labelAddToCart == null) {
        break missingId;
      }

      id = R.id.labelPriceSelectedItemScreen;
      TextView labelPriceSelectedItemScreen = ViewBindings.findChildViewById(rootView, id);
      if (labelPriceSelectedItemScreen == null) {
        break missingId;
      }

      id = R.id.listLayout;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.looksGoodTV;
      TextView looksGoodTV = ViewBindings.findChildViewById(rootView, id);
      if (looksGoodTV == null) {
        break missingId;
      }

      id = R.id.minusQtyItemBtn;
      TextView minusQtyItemBtn = ViewBindings.findChildViewById(rootView, id);
      if (minusQtyItemBtn == null) {
        break missingId;
      }

      id = R.id.nonClickable;
      LinearLayout nonClickable = ViewBindings.findChildViewById(rootView, id);
      if (nonClickable == null) {
        break missingId;
      }

      id = R.id.plusIconAddToCart;
      TextView plusIconAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (plusIconAddToCart == null) {
        break missingId;
      }

      id = R.id.plusQtyItemBtn;
      TextView plusQtyItemBtn = ViewBindings.findChildViewById(rootView, id);
      if (plusQtyItemBtn == null) {
        break missingId;
      }

      id = R.id.portionLayout;
      LinearLayout portionLayout = ViewBindings.findChildViewById(rootView, id);
      if (portionLayout == null) {
        break missingId;
      }

      id = R.id.recommendedItemsLayout;
      LinearLayout recommendedItemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (recommendedItemsLayout == null) {
        break missingId;
      }

      id = R.id.recyclerViewItemPortion;
      RecyclerView recyclerViewItemPortion = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewItemPortion == null) {
        break missingId;
      }

      id = R.id.recyclerViewItemsAddon;
      RecyclerView recyclerViewItemsAddon = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewItemsAddon == null) {
        break missingId;
      }

      id = R.id.recyclerViewRecommendedItems;
      RecyclerView recyclerViewRecommendedItems = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRecommendedItems == null) {
        break missingId;
      }

      id = R.id.removeItemBtnItemSelectedView;
      MaterialButton removeItemBtnItemSelectedView = ViewBindings.findChildViewById(rootView, id);
      if (removeItemBtnItemSelectedView == null) {
        break missingId;
      }

      id = R.id.removeItemQty;
      ImageView removeItemQty = ViewBindings.findChildViewById(rootView, id);
      if (removeItemQty == null) {
        break missingId;
      }

      id = R.id.selectedItemDescription;
      TextView selectedItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemDescription == null) {
        break missingId;
      }

      id = R.id.selectedItemImage;
      ImageView selectedItemImage = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemImage == null) {
        break missingId;
      }

      id = R.id.selectedItemImage2;
      ImageView selectedItemImage2 = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemImage2 == null) {
        break missingId;
      }

      id = R.id.selectedItemName;
      TextView selectedItemName = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemName == null) {
        break missingId;
      }

      id = R.id.selectedItemName2;
      TextView selectedItemName2 = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemName2 == null) {
        break missingId;
      }

      id = R.id.selectedItemPrice;
      TextView selectedItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemPrice == null) {
        break missingId;
      }

      id = R.id.selectedItemPrice2;
      TextView selectedItemPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemPrice2 == null) {
        break missingId;
      }

      id = R.id.selectedItemQty;
      TextView selectedItemQty = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemQty == null) {
        break missingId;
      }

      id = R.id.showAllOptionBtn;
      LinearLayout showAllOptionBtn = ViewBindings.findChildViewById(rootView, id);
      if (showAllOptionBtn == null) {
        break missingId;
      }

      id = R.id.specialInstrCard;
      CardView specialInstrCard = ViewBindings.findChildViewById(rootView, id);
      if (specialInstrCard == null) {
        break missingId;
      }

      id = R.id.specialInstrLL;
      LinearLayout specialInstrLL = ViewBindings.findChildViewById(rootView, id);
      if (specialInstrLL == null) {
        break missingId;
      }

      id = R.id.specialInstrNote;
      TextView specialInstrNote = ViewBindings.findChildViewById(rootView, id);
      if (specialInstrNote == null) {
        break missingId;
      }

      id = R.id.specialInstrTitle;
      TextView specialInstrTitle = ViewBindings.findChildViewById(rootView, id);
      if (specialInstrTitle == null) {
        break missingId;
      }

      id = R.id.specialIntrLayout;
      LinearLayout specialIntrLayout = ViewBindings.findChildViewById(rootView, id);
      if (specialIntrLayout == null) {
        break missingId;
      }

      id = R.id.totalPriceLayout;
      LinearLayout totalPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceLayout == null) {
        break missingId;
      }

      // The id name uses snake case while the local and field use camel case. This lookup is the
      // one place that connects the two.
      id = R.id.view_more_option_textView;
      TextView viewMoreOptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreOptionTextView == null) {
        break missingId;
      }

      id = R.id.viewMoreOptionsBtn;
      LinearLayout viewMoreOptionsBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreOptionsBtn == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The arguments must stay in the constructor's
      // parameter order. Many parameters share a type, such as the TextViews and LinearLayouts, so
      // a swapped pair would still compile but would bind the wrong views.
      return new LayoutSelectedItemBinding((RelativeLayout) rootView, addItemQty, addToCartBtn,
          addonsShimmerLayout, backButtonToMenuPage, cartImgSelectedItem, cartItemLayout,
          cartItemOptionsCurrent2, editItemAddonBtn, itemCard, itemQty, itemSpecialInstruction,
          labelAddToCart, labelPriceSelectedItemScreen, listLayout, looksGoodTV, minusQtyItemBtn,
          nonClickable, plusIconAddToCart, plusQtyItemBtn, portionLayout, recommendedItemsLayout,
          recyclerViewItemPortion, recyclerViewItemsAddon, recyclerViewRecommendedItems,
          removeItemBtnItemSelectedView, removeItemQty, selectedItemDescription, selectedItemImage,
          selectedItemImage2, selectedItemName, selectedItemName2, selectedItemPrice,
          selectedItemPrice2, selectedItemQty, showAllOptionBtn, specialInstrCard, specialInstrLL,
          specialInstrNote, specialInstrTitle, specialIntrLayout, totalPriceLayout,
          viewMoreOptionTextView, viewMoreOptionsBtn);
    }
    // The block label and this local both use the name missingId, which Java allows because labels
    // and variables are separate namespaces. The resource name has the package:type/entry form,
    // e.g. "com.tortatra.kiosk:id/itemQty".
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on this path. The message is the fixed prefix joined to the resource
    // name of the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
