/*
 * Gives typed access to the inline phone-entry section: a country Spinner, a number EditText, an
 * opt-in checkbox, an error TextView and a fields container, all beneath a LinearLayout root. Both
 * inflate overloads inflate the layout, optionally attach it to a parent and pass the root to
 * bind. bind can also be applied to an existing tree. It resolves the five children by ID in a
 * fixed order and reuses the root itself as the section reference. It returns a complete instance
 * or throws a NullPointerException naming the first ID it could not find.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortatra.kiosk.R;

/**
 * A view binding class for the layout file "R.layout.layout_checkout_phone_inline".
 * This class holds references to views and implements {@link androidx.viewbinding.ViewBinding}.
 */
public final class LayoutCheckoutPhoneInlineBinding implements ViewBinding {
  /**
   * Holds the same object as checkoutPhoneInlineSection; bind passes the root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner checkoutPhoneInlineCountry;

  @NonNull
  public final TextView checkoutPhoneInlineError;

  @NonNull
  public final LinearLayout checkoutPhoneInlineFields;

  @NonNull
  public final EditText checkoutPhoneInlineNumber;

  @NonNull
  public final AppCompatCheckBox checkoutPhoneInlineOptIn;

  @NonNull
  public final LinearLayout checkoutPhoneInlineSection;

  private LayoutCheckoutPhoneInlineBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner checkoutPhoneInlineCountry, @NonNull TextView checkoutPhoneInlineError,
      @NonNull LinearLayout checkoutPhoneInlineFields, @NonNull EditText checkoutPhoneInlineNumber,
      @NonNull AppCompatCheckBox checkoutPhoneInlineOptIn,
      @NonNull LinearLayout checkoutPhoneInlineSection) {
    this.rootView = rootView;
    this.checkoutPhoneInlineCountry = checkoutPhoneInlineCountry;
    this.checkoutPhoneInlineError = checkoutPhoneInlineError;
    this.checkoutPhoneInlineFields = checkoutPhoneInlineFields;
    this.checkoutPhoneInlineNumber = checkoutPhoneInlineNumber;
    this.checkoutPhoneInlineOptIn = checkoutPhoneInlineOptIn;
    this.checkoutPhoneInlineSection = checkoutPhoneInlineSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of this layout from the given [layoutInflater].
   */
  @NonNull
  public static LayoutCheckoutPhoneInlineBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  /**
   * Inflate a new instance of this layout from the given [layoutInflater]
   * and attached to
   * [parent] if [attachToParent] is set to `true`.
   */
  @NonNull
  public static LayoutCheckoutPhoneInlineBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses parent to build layout params, while the
    // addView below does the attaching. A null parent with attachToParent true throws
    // NullPointerException at addView.
    View root = layoutInflater.inflate(R.layout.layout_checkout_phone_inline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind the view from the given [rootView].
   */
  @NonNull
  public static LayoutCheckoutPhoneInlineBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each search, so when a lookup returns null and breaks out, id still
    // holds that view's ID for the error message. Lookups stop at the first miss, so only one
    // missing view is reported even if several are absent.
    missingId: {
      id = R.id.checkoutPhoneInlineCountry;
      Spinner checkoutPhoneInlineCountry = ViewBindings.findChildViewById(rootView, id);
      if (checkoutPhoneInlineCountry == null) {
        break missingId;
      }

      id = R.id.checkoutPhoneInlineError;
      TextView checkoutPhoneInlineError = ViewBindings.findChildViewById(rootView, id);
      if (checkoutPhoneInlineError == null) {
        break missingId;
      }

      id = R.id.checkoutPhoneInlineFields;
      LinearLayout checkoutPhoneInlineFields = ViewBindings.findChildViewById(rootView, id);
      if (checkoutPhoneInlineFields == null) {
        break missingId;
      }

      id = R.id.checkoutPhoneInlineNumber;
      EditText checkoutPhoneInlineNumber = ViewBindings.findChildViewById(rootView, id);
      if (checkoutPhoneInlineNumber == null) {
        break missingId;
      }

      id = R.id.checkoutPhoneInlineOptIn;
      // A view that carries this ID but is not an AppCompatCheckBox makes the assignment throw
      // ClassCastException rather than reach the missing-view path. The same holds for each typed
      // lookup here.
      AppCompatCheckBox checkoutPhoneInlineOptIn = ViewBindings.findChildViewById(rootView, id);
      if (checkoutPhoneInlineOptIn == null) {
        break missingId;
      }

      // The section is the root view itself.
      LinearLayout checkoutPhoneInlineSection = (LinearLayout) rootView;

      // The section is taken from rootView instead of being searched for, because the child lookup
      // covers only the root's descendants. As a result, getRoot() and checkoutPhoneInlineSection
      // refer to one view, and the cast requires the root to be a LinearLayout.
      return new LayoutCheckoutPhoneInlineBinding((LinearLayout) rootView,
          checkoutPhoneInlineCountry, checkoutPhoneInlineError, checkoutPhoneInlineFields,
          checkoutPhoneInlineNumber, checkoutPhoneInlineOptIn, checkoutPhoneInlineSection);
    }
    // getResourceName returns the package-qualified "package:id/name" form, which is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
