/*
 * Binds the card_item_add_on_cat layout: a name label, a reqd label and a RecyclerView, exposed as
 * final fields. Callers either inflate or pass an existing root to bind. bind checks the three
 * children in a fixed order and throws on the first one it cannot find, so a returned binding
 * always has all three.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortatra.kiosk.R;

public final class CardItemAddOnCatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView name;

  /**
   * Only the view is bound here; its adapter and layout manager are left to the caller.
   */
  @NonNull
  public final RecyclerView recyclerViewItemsAddonOption;

  @NonNull
  public final TextView reqd;

  private CardItemAddOnCatBinding(@NonNull RelativeLayout rootView, @NonNull TextView name,
      @NonNull RecyclerView recyclerViewItemsAddonOption, @NonNull TextView reqd) {
    this.rootView = rootView;
    this.name = name;
    this.recyclerViewItemsAddonOption = recyclerViewItemsAddonOption;
    this.reqd = reqd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemAddOnCatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardItemAddOnCatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters; attaching happens in the
    // next step.
    View root = inflater.inflate(R.layout.card_item_add_on_cat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemAddOnCatBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so the exception below can report which id was not found.
    int id;
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.recyclerViewItemsAddonOption;
      RecyclerView recyclerViewItemsAddonOption = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewItemsAddonOption == null) {
        break missingId;
      }

      id = R.id.reqd;
      TextView reqd = ViewBindings.findChildViewById(rootView, id);
      if (reqd == null) {
        break missingId;
      }

      return new CardItemAddOnCatBinding((RelativeLayout) rootView, name,
          recyclerViewItemsAddonOption, reqd);
    }
    // getResourceName gives a package-qualified name, so a missing reqd yields a message ending in
    // a name of the form package:id/reqd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
