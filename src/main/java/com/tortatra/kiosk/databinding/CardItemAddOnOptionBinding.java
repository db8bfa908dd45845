/*
 * Holds the checkbox, name and price views of one card_item_add_on_option row along with its root.
 * bind looks up three children by id in order and fails fast with the missing id's name. The
 * layout field is not looked up but set to the root itself, so getRoot() and layout return the
 * same RelativeLayout.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortatra.kiosk.R;

public final class CardItemAddOnOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  /**
   * Same object as rootView, so changing this view's visibility or listeners affects the whole
   * row.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView price;

  private CardItemAddOnOptionBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkbox,
      @NonNull RelativeLayout layout, @NonNull TextView name, @NonNull TextView price) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.layout = layout;
    this.name = name;
    this.price = price;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemAddOnOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardItemAddOnOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here regardless of attachToParent, so the inflater returns the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.card_item_add_on_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemAddOnOptionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run checkbox, then name, then price; the first null ends the block with id still set
    // to that view's id.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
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

      // rootView is cast twice, once for the root and once for layout, so the argument must be a
      // RelativeLayout or a ClassCastException occurs.
      return new CardItemAddOnOptionBinding((RelativeLayout) rootView, checkbox,
          (RelativeLayout) rootView, name, price);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
