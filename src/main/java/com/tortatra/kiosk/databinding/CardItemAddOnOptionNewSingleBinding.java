/*
 * Binds one card_item_add_on_option_new_single card. It exposes labels for name, price and
 * add-item text, an image and a check icon, two Spinners with arrow images and LinearLayout
 * holders, and two alternative containers. bind resolves thirteen children by id in a fixed order
 * and reports the first one missing through a NullPointerException. The fourteenth public field,
 * layout, is the root itself. Every field is final and set once in the private constructor, so a
 * binding always describes one inflated tree.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortatra.kiosk.R;

public final class CardItemAddOnOptionNewSingleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addItemText;

  @NonNull
  public final Spinner addOnModifiersContainer1Big;

  @NonNull
  public final Spinner addOnModifiersContainer2Big;

  @NonNull
  public final ImageView checkIc1;

  @NonNull
  public final ImageView image;

  /**
   * Holds the same RelativeLayout as rootView; bind passes the root for both.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final RelativeLayout layoutWithImg;

  @NonNull
  public final RelativeLayout layoutWithoutImg;

  /**
   * Typed as LinearLayout, so the view carrying this id must be a LinearLayout or the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout modifier1withArrowBig;

  @NonNull
  public final LinearLayout modifier2withArrowBig;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView price;

  @NonNull
  public final ImageView spinnerArrowDown2Big;

  @NonNull
  public final ImageView spinnerArrowDownBig;

  /**
   * Arguments are positional and several share a type, so callers of this private constructor
   * (only bind) must keep the order matching the field list.
   */
  private CardItemAddOnOptionNewSingleBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addItemText, @NonNull Spinner addOnModifiersContainer1Big,
      @NonNull Spinner addOnModifiersContainer2Big, @NonNull ImageView checkIc1,
      @NonNull ImageView image, @NonNull RelativeLayout layout,
      @NonNull RelativeLayout layoutWithImg, @NonNull RelativeLayout layoutWithoutImg,
      @NonNull LinearLayout modifier1withArrowBig, @NonNull LinearLayout modifier2withArrowBig,
      @NonNull TextView name, @NonNull TextView price, @NonNull ImageView spinnerArrowDown2Big,
      @NonNull ImageView spinnerArrowDownBig) {
    this.rootView = rootView;
    this.addItemText = addItemText;
    this.addOnModifiersContainer1Big = addOnModifiersContainer1Big;
    this.addOnModifiersContainer2Big = addOnModifiersContainer2Big;
    this.checkIc1 = checkIc1;
    this.image = image;
    this.layout = layout;
    this.layoutWithImg = layoutWithImg;
    this.layoutWithoutImg = layoutWithoutImg;
    this.modifier1withArrowBig = modifier1withArrowBig;
    this.modifier2withArrowBig = modifier2withArrowBig;
    this.name = name;
    this.price = price;
    this.spinnerArrowDown2Big = spinnerArrowDown2Big;
    this.spinnerArrowDownBig = spinnerArrowDownBig;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemAddOnOptionNewSingleBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root receives no container-derived layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardItemAddOnOptionNewSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the next step adds the root only when asked, and then parent
    // must not be null.
    View root = inflater.inflate(R.layout.card_item_add_on_option_new_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemAddOnOptionNewSingleBinding bind(@NonNull View rootView) {
    int id;
    // A failed check breaks out of this block with id left at that lookup. For example, if
    // modifier2withArrowBig is absent, every earlier lookup has succeeded and the message names
    // modifier2withArrowBig.
    missingId: {
      id = R.id.addItemText;
      TextView addItemText = ViewBindings.findChildViewById(rootView, id);
      if (addItemText == null) {
        break missingId;
      }

      id = R.id.addOnModifiersContainer1Big;
      Spinner addOnModifiersContainer1Big = ViewBindings.findChildViewById(rootView, id);
      if (addOnModifiersContainer1Big == null) {
        break missingId;
      }

      id = R.id.addOnModifiersContainer2Big;
      Spinner addOnModifiersContainer2Big = ViewBindings.findChildViewById(rootView, id);
      if (addOnModifiersContainer2Big == null) {
        break missingId;
      }

      id = R.id.checkIc1;
      ImageView checkIc1 = ViewBindings.findChildViewById(rootView, id);
      if (checkIc1 == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.layoutWithImg;
      RelativeLayout layoutWithImg = ViewBindings.findChildViewById(rootView, id);
      if (layoutWithImg == null) {
        break missingId;
      }

      id = R.id.layoutWithoutImg;
      RelativeLayout layoutWithoutImg = ViewBindings.findChildViewById(rootView, id);
      if (layoutWithoutImg == null) {
        break missingId;
      }

      id = R.id.modifier1withArrowBig;
      LinearLayout modifier1withArrowBig = ViewBindings.findChildViewById(rootView, id);
      if (modifier1withArrowBig == null) {
        break missingId;
      }

      id = R.id.modifier2withArrowBig;
      LinearLayout modifier2withArrowBig = ViewBindings.findChildViewById(rootView, id);
      if (modifier2withArrowBig == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.spinnerArrowDown2Big;
      ImageView spinnerArrowDown2Big = ViewBindings.findChildViewById(rootView, id);
      if (spinnerArrowDown2Big == null) {
        break missingId;
      }

      id = R.id.spinnerArrowDownBig;
      ImageView spinnerArrowDownBig = ViewBindings.findChildViewById(rootView, id);
      if (spinnerArrowDownBig == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned views; the root cast happens twice, so a
      // non-RelativeLayout root fails here.
      return new CardItemAddOnOptionNewSingleBinding((RelativeLayout) rootView, addItemText,
          addOnModifiersContainer1Big, addOnModifiersContainer2Big, checkIc1, image,
          (RelativeLayout) rootView, layoutWithImg, layoutWithoutImg, modifier1withArrowBig,
          modifier2withArrowBig, name, price, spinnerArrowDown2Big, spinnerArrowDownBig);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
