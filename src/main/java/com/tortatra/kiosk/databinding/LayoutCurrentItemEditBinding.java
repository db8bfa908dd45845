/*
 * Gives typed access to the view for the cart item being edited. The layout has a RelativeLayout
 * root and eight TextViews: quantity, name, options and price, plus two label and price pairs for
 * add-on modifiers. Either inflate overload inflates the layout, optionally attaches it to a
 * parent and forwards the root to bind, which can also be called on an existing tree. bind
 * resolves all eight views by ID in a fixed order. It returns an instance only when every one is
 * found and otherwise throws a NullPointerException naming the first missing ID.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortatra.kiosk.R;

/**
 * A view binding class for the layout file "R.layout.layout_current_item_edit".
 * This class holds references to views and implements {@link androidx.viewbinding.ViewBinding}.
 */
public final class LayoutCurrentItemEditBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind casts the supplied root to RelativeLayout, so any other root
   * class fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cartItemCurrentQty;

  @NonNull
  public final TextView cartItemNameCurrent;

  @NonNull
  public final TextView cartItemOptionsCurrent;

  @NonNull
  public final TextView cartItemPriceCurrent;

  /**
   * Both modifier label and price pairs are required views. A layout that drops the second pair
   * makes bind throw instead of leaving these fields empty.
   */
  @NonNull
  public final TextView currentItemAddonModifierLabel;

  @NonNull
  public final TextView currentItemAddonModifierLabel2;

  @NonNull
  public final TextView currentItemAddonModifierPrice;

  @NonNull
  public final TextView currentItemAddonModifierPrice2;

  /**
   * Every argument after the root is a TextView, so two swapped arguments would still compile but
   * bind each field to the wrong view. The parameter order must match the call in bind.
   */
  private LayoutCurrentItemEditBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cartItemCurrentQty, @NonNull TextView cartItemNameCurrent,
      @NonNull TextView cartItemOptionsCurrent, @NonNull TextView cartItemPriceCurrent,
      @NonNull TextView currentItemAddonModifierLabel,
      @NonNull TextView currentItemAddonModifierLabel2,
      @NonNull TextView currentItemAddonModifierPrice,
      @NonNull TextView currentItemAddonModifierPrice2) {
    this.rootView = rootView;
    this.cartItemCurrentQty = cartItemCurrentQty;
    this.cartItemNameCurrent = cartItemNameCurrent;
    this.cartItemOptionsCurrent = cartItemOptionsCurrent;
    this.cartItemPriceCurrent = cartItemPriceCurrent;
    this.currentItemAddonModifierLabel = currentItemAddonModifierLabel;
    this.currentItemAddonModifierLabel2 = currentItemAddonModifierLabel2;
    this.currentItemAddonModifierPrice = currentItemAddonModifierPrice;
    this.currentItemAddonModifierPrice2 = currentItemAddonModifierPrice2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of this layout from the given [layoutInflater].
   */
  @NonNull
  public static LayoutCurrentItemEditBinding inflate(@NonNull LayoutInflater layoutInflater) {
    // Without a parent, the inflated root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(layoutInflater, null, false);
  }

  /**
   * Inflate a new instance of this layout from the given [layoutInflater]
   * and attached to
   * [parent] if [attachToParent] is set to `true`.
   */
  @NonNull
  public static LayoutCurrentItemEditBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the inflater only uses parent for layout params, and the
    // addView below performs any attaching. attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = layoutInflater.inflate(R.layout.layout_current_item_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind the view from the given [rootView].
   */
  @NonNull
  public static LayoutCurrentItemEditBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first records its ID in id, so breaking out of this labeled block jumps
    // straight to the throw with the failing ID in hand. For example, with cartItemPriceCurrent
    // missing, the three earlier lookups succeed, the remaining four are skipped, and the message
    // names R.id.cartItemPriceCurrent.
    missingId: {
      id = R.id.cartItemCurrentQty;
      // The child search returns the first match it finds among the root's descendants. A view
      // with this ID but a non-TextView class causes a ClassCastException at this assignment
      // rather than the missing-view exception.
      TextView cartItemCurrentQty = ViewBindings.findChildViewById(rootView, id);
      if (cartItemCurrentQty == null) {
        break missingId;
      }

      id = R.id.cartItemNameCurrent;
      TextView cartItemNameCurrent = ViewBindings.findChildViewById(rootView, id);
      if (cartItemNameCurrent == null) {
        break missingId;
      }

      id = R.id.cartItemOptionsCurrent;
      TextView cartItemOptionsCurrent = ViewBindings.findChildViewById(rootView, id);
      if (cartItemOptionsCurrent == null) {
        break missingId;
      }

      id = R.id.cartItemPriceCurrent;
      TextView cartItemPriceCurrent = ViewBindings.findChildViewById(rootView, id);
      if (cartItemPriceCurrent == null) {
        break missingId;
      }

      id = R.id.currentItemAddonModifierLabel;
      TextView currentItemAddonModifierLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentItemAddonModifierLabel == null) {
        break missingId;
      }

      id = R.id.currentItemAddonModifierLabel2;
      TextView currentItemAddonModifierLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (currentItemAddonModifierLabel2 == null) {
        break missingId;
      }

      id = R.id.currentItemAddonModifierPrice;
      TextView currentItemAddonModifierPrice = ViewBindings.findChildViewById(rootView, id);
      if (currentItemAddonModifierPrice == null) {
        break missingId;
      }

      id = R.id.currentItemAddonModifierPrice2;
      TextView currentItemAddonModifierPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (currentItemAddonModifierPrice2 == null) {
        break missingId;
      }

      // Reached only after all eight lookups return non-null, so the constructed binding never has
      // an empty field.
      return new LayoutCurrentItemEditBinding((RelativeLayout) rootView, cartItemCurrentQty,
          cartItemNameCurrent, cartItemOptionsCurrent, cartItemPriceCurrent,
          currentItemAddonModifierLabel, currentItemAddonModifierLabel2,
          currentItemAddonModifierPrice, currentItemAddonModifierPrice2);
    }
    // getResourceName turns the numeric ID into its package-qualified name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
