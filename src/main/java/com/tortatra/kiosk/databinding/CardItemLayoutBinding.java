/*
 * Binds the card_item_layout used for one item card: an image, item name and price labels, a
 * spacer view and a nested with-image container. bind checks five child ids in order and throws
 * naming the first one absent. The layout field reuses the root rather than a lookup, so it and
 * getRoot() are the same object.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortatra.kiosk.R;

public final class CardItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView itemName;

  /**
   * Same RelativeLayout as rootView.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView price;

  /**
   * Typed as plain View, so any widget with this id satisfies bind.
   */
  @NonNull
  public final View spaceBetweenNamePrice;

  @NonNull
  public final RelativeLayout withImageLayout;

  private CardItemLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull TextView itemName, @NonNull RelativeLayout layout, @NonNull TextView price,
      @NonNull View spaceBetweenNamePrice, @NonNull RelativeLayout withImageLayout) {
    this.rootView = rootView;
    this.image = image;
    this.itemName = itemName;
    this.layout = layout;
    this.price = price;
    this.spaceBetweenNamePrice = spaceBetweenNamePrice;
    this.withImageLayout = withImageLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so bind receives the layout's own root even when a parent
    // is given.
    View root = inflater.inflate(R.layout.card_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so after a break the exception below can name the
    // missing view, e.g. withImageLayout when only that one is absent.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.itemName;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // The resource id uses underscores while the field uses the camelCase form of the same name.
      id = R.id.space_between_name_price;
      View spaceBetweenNamePrice = ViewBindings.findChildViewById(rootView, id);
      if (spaceBetweenNamePrice == null) {
        break missingId;
      }

      id = R.id.withImageLayout;
      RelativeLayout withImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (withImageLayout == null) {
        break missingId;
      }

      // Requires rootView to be a RelativeLayout, since it is cast for both the root and layout.
      return new CardItemLayoutBinding((RelativeLayout) rootView, image, itemName,
          (RelativeLayout) rootView, price, spaceBetweenNamePrice, withImageLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
