/*
 * Holds typed references to the card-payment layout's root RelativeLayout and four views beneath
 * it: a MaterialButton, two ImageViews and a TextView. Callers get an instance by inflating the
 * layout through either inflate overload, both of which end in bind, or by calling bind on a view
 * tree they already have. bind looks up each required child by ID and either returns a complete
 * instance or throws, naming the first view it could not find.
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

import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;

/**
 * A view binding class for the layout file "R.layout.layout_card_payment".
 * This class holds references to views and implements {@link androidx.viewbinding.ViewBinding}.
 */
public final class LayoutCardPaymentBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the supplied root to RelativeLayout, so any other root class
   * fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton ccBackButton;

  @NonNull
  public final ImageView closeIc;

  @NonNull
  public final ImageView fingerIcon;

  @NonNull
  public final TextView label;

  private LayoutCardPaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton ccBackButton, @NonNull ImageView closeIc,
      @NonNull ImageView fingerIcon, @NonNull TextView label) {
    this.rootView = rootView;
    this.ccBackButton = ccBackButton;
    this.closeIc = closeIc;
    this.fingerIcon = fingerIcon;
    this.label = label;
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
  public static LayoutCardPaymentBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  /**
   * Inflate a new instance of this layout from the given [layoutInflater]
   * and attached to
   * [parent] if [attachToParent] is set to `true`.
   */
  @NonNull
  public static LayoutCardPaymentBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // the parent but leaves attaching to the explicit addView below. parent must be non-null
    // whenever attachToParent is true.
    View root = layoutInflater.inflate(R.layout.layout_card_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind the view from the given [rootView].
   */
  @NonNull
  public static LayoutCardPaymentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break from this labeled block leaves
    // id naming the first missing view. For example, with closeIc absent, the message carries the
    // full resource name of R.id.closeIc and the later two lookups never run.
    missingId: {
      id = R.id.ccBackButton;
      MaterialButton ccBackButton = ViewBindings.findChildViewById(rootView, id);
      if (ccBackButton == null) {
        break missingId;
      }

      id = R.id.closeIc;
      ImageView closeIc = ViewBindings.findChildViewById(rootView, id);
      if (closeIc == null) {
        break missingId;
      }

      id = R.id.fingerIcon;
      ImageView fingerIcon = ViewBindings.findChildViewById(rootView, id);
      if (fingerIcon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new LayoutCardPaymentBinding((RelativeLayout) rootView, ccBackButton, closeIc,
          fingerIcon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
